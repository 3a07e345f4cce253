/*
 * Tells whether the app is in multi-window or freeform mode. isInMultiWindow reads a system
 * setting, isFreeFormSupported asks a vendor manager through reflection on Android 15 and later,
 * and isWindowModeFreeForm probes the activity's window by API level. The probe result is stored
 * in the shared static freeFormMode by updateFreeFormState, and isMultiWindowMode reads it on API
 * 34 and later. updateFreeFormState must therefore run for the current activity before
 * isMultiWindowMode can report freeform there.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import java.lang.reflect.Method;

import app.reflect.ReflectUtil;

public class MultiWindowUtil {
    private static final String TAG = "MultiWindowUtils";
    /**
     * Not volatile; written only by updateFreeFormState and read only by isMultiWindowMode.
     */
    public static boolean freeFormMode = false;

    public static boolean isInMultiWindow(Context context) {
        int inMultiwindow = 0;
        try {
            // Without a default value, getInt throws when the setting is missing; that case is
            // caught below and reported as false.
            inMultiwindow = Settings.System.getInt(context.getContentResolver(), "in_multi_window");
        } catch (Throwable throwable) {
            AppLog.logThrowable(TAG, throwable);
            return false;
        }
        return 1 == inMultiwindow;
    }

    public static boolean isMultiWindowMode(Context context) {
        boolean multiWindowMode = false;
        // Non-activity contexts always give false.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            // On API 34 and later, the stored freeform flag also counts as multi-window. From API
            // 24 only the platform check is used, and below 24 the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                 multiWindowMode = freeFormMode || act.isInMultiWindowMode();
            } else if (Build.VERSION.SDK_INT >= 24) {
                multiWindowMode = act.isInMultiWindowMode();
            }
        }
        return multiWindowMode;
    }

    public static boolean isFreeFormSupported() {
        try {
            if (GeneralUtils.isAndroid15OrLater()) {
                // A missing class, lookup or invoke failure throws into the catch below, is
                // logged, and gives false; below Android 15 the answer is false.
                Class clazz = Class.forName("vivo.app.vivofreeform.VivoFreeformManager");
                final Object manager = ReflectUtil.invokeObjectMethod(clazz, "getInstance", null);
                if (manager == null) {
                    return false;
                }
                final Method method = ReflectUtil.getMethodSafe(clazz,
                        "isVivoFreeFormSupportsApp", String.class);
                // Asks about this app's own package; a non-Boolean result is treated as
                // unsupported.
                final Object result = method.invoke(manager, "com.vivo.appstore");
                if (result instanceof Boolean) {
                    return (boolean) result;
                }
            }
            return false;
        } catch (Throwable e) {
            AppLog.logThrowable(TAG, e);
        }
        return false;
    }

    /**
     * Uses one of three reflection strategies by API level. From R, it uses the window's
     * controller callback. From P, it calls isInVivoFreeformMode on the activity. On older levels,
     * it compares the window stack id with 2.
     */
    private static boolean isWindowModeFreeForm(Activity act) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = act.getWindow();
            try {
                Class<?> aClass = window.getClass();
                Method methodGetWindowManager = null;
                if (aClass != null && aClass.getSuperclass() != null){
                    // Only methods declared directly on the window class's superclass are scanned,
                    // and the last one whose name matches wins.
                    Method[] methodList = aClass.getSuperclass().getDeclaredMethods();
                    int size = methodList.length;
                    for (int i = 0; i < size; i++) {
                        Method method = methodList[i];
                        if(method != null){
                            if("getWindowControllerCallback".equals(method.getName())){
                                methodGetWindowManager = method;
                            }
                        }
                    }
                }

                if(methodGetWindowManager != null){
                    final Object windowControllerCallback = methodGetWindowManager.invoke(window);
                    if(windowControllerCallback != null){
                        // Second scan, for the freeform query on the callback object's own class.
                        final Method[] methodList = windowControllerCallback.getClass().getDeclaredMethods();
                        int size = methodList.length;
                        for(int i = 0; i < size; i++){
                            Method method = methodList[i];
                            if(method != null){
                                if("isInVivoFreeformMode".equals(method.getName())){
                                    methodGetWindowManager = method;
                                }
                            }
                        }
                        final Object inFreeform = methodGetWindowManager.invoke(windowControllerCallback);
                        if (inFreeform != null) {
                            // Unboxing a non-Boolean result throws ClassCastException, which the
                            // catch turns into false.
                            ret = (boolean) inFreeform;
                        }
                    }else {
                        ret = false;
                    }
                } else {
                    AppLog.logError(TAG, "<isWindowModeFreeForm> " +
                            "registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "<isWindowModeFreeForm> " +
                        "registerActivityObserver-e = ", e);
                ret = false;
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            final Object ret1 = ReflectUtil.invokeMethodByName(act, "android.app.Activity",
                    "isInVivoFreeformMode", null);
            if(ret1 != null){
                ret = (boolean) ret1;
            }else {
                ret = false;
            }
        } else {
            // stack id 2 is the freeform stack
            final Object ret1 = ReflectUtil.invokeMethodByName(act, "android.app.Activity",
                    "getWindowStackId", null);
            if(ret1 != null){
                ret = (int) ret1 == 2;
            }else{
                ret = false;
            }
        }
        AppLog.logDebugObjects(TAG, "isWindowModeFreeForm\uff0cret = ", ret);
        return ret;
    }

    public static void updateFreeFormState(Activity activity) {
        // Refreshes the shared flag from the given activity's window.
        freeFormMode = isWindowModeFreeForm(activity);
    }
}
