/*
 * Reflective bridge to an upgrade library whose helper needs no context in its query call and is
 * fetched through getInstance on every call rather than cached. startQuery first tries the
 * helper's initialize(Context) in its own try block, so a failed initialization does not stop the
 * query. It then builds a configure object and passes it, together with a proxy of the
 * query-listener interface backed by the given handler, to the query method. Download progress and
 * stat lookups use the compiled AppUpdateInfo type. All reflective errors after construction are
 * silently swallowed.
 */
package com.vivo.ic.crashcollector.reflectupgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.model.UpgradeCallbackHandler;
import com.vivo.ic.crashcollector.utils.LogConfig;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import vivo.util.VLog;

public final class UpgradeSdk500Bridge extends UpgradeBridge {
    /**
     * Static and shared by all instances; set only by the constructor, so every other method
     * depends on it having run first.
     */
    public static Class helperClass;
    public static Context appContext;

    public UpgradeSdk500Bridge(Context context) {
        appContext = context.getApplicationContext();
        try {
            helperClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper");
        } catch (Throwable error) {
            boolean debug = LogConfig.debug;
            // Only logged; helperClass stays null and later calls fail inside their catch blocks.
            VLog.e("CrashSDK " + "UpgradeUtilSDK500", "init UpgradeSDK 500 error", error);
        }

    }

    @Override
    public final void stopQuery() {
        try {
            Method stopMethod = helperClass.getDeclaredMethod("doStopQuery", new Class[0]);
            // The singleton is fetched again on each call instead of being stored.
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
            // updateInfo must be an AppUpdateInfo instance, or invoke throws and the call is
            // silently dropped.
            downloadMethod.invoke(helper, updateInfo);
        } catch (Throwable ignored) {
        }

    }

    @Override
    public final int getUpgradeStat(Object updateInfo) {
        int stat = 0;
        try {
            Class updateInfoClass = AppUpdateInfo.class;
            Field statField = updateInfoClass.getField("stat");
            // Returns 0 when updateInfo is null, of the wrong type, or lacks a public int field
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
            // Initialization is isolated so that a missing or failing initialize method still lets
            // the query run.
            try {
                Method initializeMethod = helperClass.getDeclaredMethod("initialize", Context.class);
                Object helper = helperClass.getDeclaredMethod("getInstance").invoke((Object) null, (Object[]) null);
                initializeMethod.invoke(helper, appContext);
            } catch (Exception ignored) {
            }

            Class listenerClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            Class exitCallbackClass = Class.forName("com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");
            // Unlike the older signature, this query method takes no Context.
            Method queryMethod = helperClass.getDeclaredMethod("doQueryProgress", UpgradeConfigure.class, listenerClass, exitCallbackClass);
            int configFlags = 67109378;
            Object configure = UpgradeConfigure.class.getDeclaredMethod("getConfigure", Integer.TYPE).invoke((Object) null, configFlags);
            Method setFlagsMethod = UpgradeConfigure.class.getDeclaredMethod("setUseDefultFlags", Boolean.TYPE);
            // The configure object is updated before the proxy is built, so the query always
            // receives it in that state.
            if (setFlagsMethod != null) {
                setFlagsMethod.invoke(configure, Boolean.valueOf(false));
                ClassLoader classLoader = listenerClass.getClassLoader();
                // A null class loader skips the query without any notice.
                if (classLoader != null) {
                    // The query listener is implemented by proxying it to the callback handler
                    Object listenerProxy = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, handler);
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
}
