/*
 * Reflective bridge to the newest upgrade library layout, where the listener, exit-callback and
 * update-info types are compiled against directly and only the helper's methods are reached by
 * name. startQuery first runs initializeUpgrader, which probes for an identifier type and then for
 * an initialize overload taking Application or Context, before building the configure object and
 * passing a proxy listener backed by the given handler to the query method. The helper singleton
 * is fetched through getInstance on every call. Download-progress failures are logged; other
 * reflective failures are swallowed.
 */
package com.vivo.ic.crashcollector.reflectupgrade;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.crashcollector.model.UpgradeCallbackHandler;
import com.vivo.ic.crashcollector.utils.LogConfig;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import vivo.util.VLog;

public final class UpgradeSdk600Bridge extends UpgradeBridge {
    /**
     * Static and shared across instances; the constructor must run before any method, including
     * the static initializeUpgrader.
     */
    public static Class helperClass;
    public static Context appContext;

    public UpgradeSdk600Bridge(Context context) {
        appContext = context.getApplicationContext();
        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
        } catch (Throwable error) {
            boolean debug = LogConfig.debug;
            VLog.e("CrashSDK " + "UpgradeUtilSDK600", "init UpgradeSDK 600 error", error);
        }

    }

    @Override
    public final void stopQuery() {
        try {
            Method stopMethod = helperClass.getDeclaredMethod("doStopQuery", new Class[0]);
            Object helper = helperClass.getDeclaredMethod("getInstance", new Class[0]).invoke((Object) null, (Object[]) null);
            stopMethod.invoke(helper, (Object[]) null);
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void notifyDownloadProgress(Object updateInfo) {
        try {
            Method downloadMethod = helperClass.getDeclaredMethod("doDownloadProgress", AppUpdateInfo.class);
            Object helper = helperClass.getDeclaredMethod("getInstance", new Class[0]).invoke((Object) null, (Object[]) null);
            downloadMethod.invoke(helper, updateInfo);
        } catch (Throwable error) {
            boolean debug = LogConfig.debug;
            // Unlike the other catch blocks in this bridge, this one logs the error.
            VLog.e("CrashSDK " + "UpgradeUtilSDK600", "error", error);
        }

    }

    @Override
    public final int getUpgradeStat(Object updateInfo) {
        int stat = 0;
        try {
            Class updateInfoClass = AppUpdateInfo.class;
            Field statField = updateInfoClass.getField("stat");
            // Returns 0 when updateInfo is null, not an AppUpdateInfo, or has no public int field
            // named stat.
            stat = statField.getInt(updateInfo);
            return stat;
        } catch (Throwable ignored) {
            return stat;
        }
    }

    @Override
    public final void startQuery(final UpgradeCallbackHandler handler) {
        try {
            // Runs before the query so the helper is initialized first; any error it lets escape
            // is caught by the outer block and the query is skipped.
            initializeUpgrader();
            Method queryMethod = helperClass.getDeclaredMethod("doQueryProgress", UpgradeConfigure.class, OnUpgradeQueryListener.class, OnExitApplicationCallback.class);
            int configFlags = 67109378;
            Object configure = UpgradeConfigure.class.getDeclaredMethod("getConfigure", Integer.TYPE).invoke((Object) null, configFlags);
            Method setFlagsMethod = UpgradeConfigure.class.getDeclaredMethod("setUseDefultFlags", Boolean.TYPE);
            if (setFlagsMethod != null) {
                setFlagsMethod.invoke(configure, Boolean.valueOf(false));
                // The proxy must be defined in the listener interface's own class loader; a null
                // loader skips the query.
                ClassLoader classLoader = OnUpgradeQueryListener.class.getClassLoader();
                if (classLoader != null) {
                    // The query listener is implemented by proxying it to the callback handler
                    Object listenerProxy = Proxy.newProxyInstance(classLoader, new Class[]{OnUpgradeQueryListener.class}, handler);
                    Object helper = helperClass.getDeclaredMethod("getInstance", new Class[0]).invoke((Object) null, (Object[]) null);
                    if (queryMethod != null) {
                        // Null is passed for the exit-application callback.
                        queryMethod.invoke(helper, configure, listenerProxy, (Object) null);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Tries Identifier first and then AdapterAndroidQ as the second parameter type, and for each
     * tries initialize(Application, type) before initialize(Context, type). If helperClass is
     * still null, the NullPointerException is not caught by the NoSuchMethodException handlers and
     * escapes to the caller.
     */
    public static void initializeUpgrader() {
        Class identifierClass;

        try {
            // Referencing the class literal throws NoClassDefFoundError when the type is absent at
            // runtime, which is why Throwable is caught here.
            identifierClass = Identifier.class;
        } catch (Throwable error) {
            boolean debug = LogConfig.debug;
            VLog.e("CrashSDK " + "UpgradeUtilSDK600", "not find identifier");
            identifierClass = null;
        }

        // Older upgrade SDKs take AdapterAndroidQ instead of Identifier
        if (identifierClass == null) {
            try {
                identifierClass = Class.forName("com.vivo.upgradelibrary.utils.AdapterAndroidQ");
            } catch (Throwable error) {
                boolean debug = LogConfig.debug;
                VLog.e("CrashSDK " + "UpgradeUtilSDK600", "not find AdapterAndroidQ");
            }
        }

        // When neither type is found, initialization is skipped entirely.
        if (identifierClass != null) {
            Method initializeMethod = null;
            try {
                initializeMethod = helperClass.getDeclaredMethod("initialize", Application.class, identifierClass);
            } catch (NoSuchMethodException ignored) {
            }

            if (initializeMethod == null) {
                try {
                    initializeMethod = helperClass.getDeclaredMethod("initialize", Context.class, identifierClass);
                } catch (NoSuchMethodException ignored) {
                }
            }

            if (initializeMethod != null) {
                try {
                    // The application context fills the first parameter and null the second; a
                    // context that does not match the declared parameter type makes invoke throw,
                    // and that exception is swallowed.
                    initializeMethod.invoke(helperClass.getDeclaredMethod("getInstance").invoke((Object) null), appContext, null);
                } catch (Exception ignored) {
                }
            }
        }

    }
}
