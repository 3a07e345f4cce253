/*
 * Installs crash handling at the level of the main thread's message loop. install picks an
 * ActivityKiller for the running SDK level and keeps it in the package-visible static
 * sActivityKiller. hookmH then uses reflection on the hidden ActivityThread class to fetch its mH
 * Handler and set that Handler's mCallback field to a Companion built around it. Errors thrown by
 * hookmH are caught and printed rather than passed to the caller of install.
 */
package com.vivo.ic.crashcollector.compat;

import android.os.Build;
import android.os.Handler;

import com.vivo.ic.crashcollector.utils.CrashLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Cockroach {

    private static final String TAG = "Cockroach";

    /**
     * Set by initActivityKiller; its branches together cover every SDK level.
     */
    static ActivityKiller sActivityKiller;

    private Cockroach() {
    }

    /**
     * Lookup failures are logged and leave the fields null, which the checks below turn into a
     * silent return; only the field reads and writes after the try block can throw
     * IllegalAccessException.
     */
    private static void hookmH() throws IllegalAccessException {
        Class<?> activityThreadClazz = null;
        Object activityThread = null;
        Field mHField = null;
        Field mCallbackField = null;
        try {
            activityThreadClazz = Class.forName("android.app.ActivityThread");
            if (activityThreadClazz == null) {
                return;
            }
            Method currentActivityThreadMethod = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            // currentActivityThread is static, so invoke takes null as its receiver.
            activityThread = currentActivityThreadMethod.invoke(null);
            mHField = activityThreadClazz.getDeclaredField("mH");
            if (mHField == null) {
                return;
            }
            mHField.setAccessible(true);
            mCallbackField = Handler.class.getDeclaredField("mCallback");
        } catch (Exception e) {
            CrashLogger.error(TAG, "reflect exception", e);
        }
        if (null == mHField) {
            return;
        }
        Handler mhHandler = (Handler) mHField.get(activityThread);
        if (mhHandler == null) {
            return;
        }
        if (mCallbackField == null) {
            return;
        }
        mCallbackField.setAccessible(true);
        // For messages without their own Runnable, Handler.dispatchMessage offers each message to
        // mCallback before mH's own handleMessage.
        mCallbackField.set(mhHandler, new Companion(mhHandler));
    }

    private static void initActivityKiller() {
        // The ranges are checked from newest down; for example, SDK 27 fails the first test and
        // takes the V26 branch.
        if (Build.VERSION.SDK_INT >= 28) {
            sActivityKiller = new ActivityKillerV28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            sActivityKiller = new ActivityKillerV26();
        } else if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
            sActivityKiller = new ActivityKillerV25();
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23) {
            sActivityKiller = new ActivityKillerV21();
        } else if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT <= 20) {
            sActivityKiller = new ActivityKillerV15();
        } else if (Build.VERSION.SDK_INT < 15) {
            sActivityKiller = new ActivityKillerV15();
        }
        try {
            // The hook runs after the killer is chosen, so sActivityKiller is already set when the
            // callback is installed.
            hookmH();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void install() {
        initActivityKiller();
    }

}
