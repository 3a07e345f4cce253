/*
 * Drives an upgrade library's helper singleton entirely through reflection, resolving the helper
 * class and its instance once in the constructor and keeping them in static fields that every
 * method reads. startQuery builds a configure object and hands the helper's query method a dynamic
 * proxy of the query-listener interface, backed by the given handler, along with the application
 * context. The other methods look up their target by name on each call. After construction every
 * reflective failure is swallowed, so calls become no-ops and the stat falls back to 0.
 */
package com.vivo.ic.crashcollector.reflectupgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.model.UpgradeCallbackHandler;
import com.vivo.ic.crashcollector.utils.LogConfig;
import com.vivo.upgradelibrary.UpgradeConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import vivo.util.VLog;

public final class UpgradeSdk400Bridge extends UpgradeBridge {
    /**
     * Static, so all bridge instances share whatever the most recently constructed one stored;
     * each stays null if construction never ran or the lookup failed.
     */
    public static Class helperClass;
    public static Object helperInstance;
    public static Context appContext;

    public UpgradeSdk400Bridge(Context context) {
        // Keeping the application context means the static field never holds the caller's own
        // context.
        appContext = context.getApplicationContext();
        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
            // getInstance is static and takes no arguments, hence the null receiver and null
            // argument array.
            helperInstance = helperClass.getDeclaredMethod("getInstance", new Class[0]).invoke((Object) null, (Object[]) null);
        } catch (Throwable error) {
            boolean debug = LogConfig.debug;
            // Failure is only logged; the null fields then make later calls throw inside their own
            // catch blocks.
            VLog.e("CrashSDK " + "UpgradeUtilSDK400", "init UpgradeSDK 400 error", error);
        }

    }

    @Override
    public final void startQuery(final UpgradeCallbackHandler handler) {
        try {
            Class listenerClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            Class exitCallbackClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");
            // This version of the query method takes a Context as its first parameter.
            Method queryMethod = helperClass.getDeclaredMethod("doQueryProgress", Context.class, UpgradeConfigure.class, listenerClass, exitCallbackClass);
            if (queryMethod != null) {
                // Passed unchanged to getConfigure to build the configure object.
                int configFlags = 67109378;
                Object configure = UpgradeConfigure.class.getDeclaredMethod("getConfigure", Integer.TYPE).invoke((Object) null, configFlags);
                Method setFlagsMethod = UpgradeConfigure.class.getDeclaredMethod("setUseDefultFlags", Boolean.TYPE);
                if (setFlagsMethod != null) {
                    setFlagsMethod.invoke(configure, Boolean.valueOf(false));
                    ClassLoader classLoader = listenerClass.getClassLoader();
                    // The proxy needs the listener interface's class loader; if it is null, the
                    // query is skipped without notice.
                    if (classLoader != null) {
                        // The query listener is implemented by proxying it to the callback handler
                        Object listenerProxy = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, handler);
                        // Null is passed for the exit-application callback.
                        queryMethod.invoke(helperInstance, appContext, configure, listenerProxy, (Object) null);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public final void notifyDownloadProgress(Object updateInfo) {
        Class updateInfoClass;
        Method downloadMethod;
        try {
            // Resolved by name, so updateInfo must be an instance of this nested class or invoke
            // throws and the call is dropped.
            updateInfoClass = Class.forName("com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            downloadMethod = helperClass.getDeclaredMethod("doDownloadProgress", updateInfoClass);
            downloadMethod.invoke(helperInstance, updateInfo);
        } catch (Throwable ignored) {
        }

    }

    @Override
    public final void stopQuery() {
        try {
            Method stopMethod = helperClass.getDeclaredMethod("doStopQuery", new Class[0]);
            stopMethod.invoke(helperInstance, (Object[]) null);
        } catch (Exception ignored) {
        }

    }

    @Override
    public final int getUpgradeStat(Object updateInfo) {
        int stat = 0;
        try {
            Class updateInfoClass = Class.forName("com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            Field statField = updateInfoClass.getField("stat");
            // Reads the public int field stat; a missing field, a null updateInfo or the wrong
            // type all leave the result at 0.
            stat = statField.getInt(updateInfo);
            return stat;
        } catch (Throwable ignored) {
            return stat;
        }
    }
}
