/*
 * Static entry point of the clean SDK. init stores the application context, and the getters and
 * factories call checkInitialized, which throws until then. The database load status is kept here
 * and pushed to a registered listener by setDbStatus, while a newly registered listener gets the
 * current status without a callback. release frees the shared manager and the package data and
 * drops the listener.
 */
package com.vivo.cleansdk;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.cleansdk.cache.CleanManager;
import com.vivo.cleansdk.cache.InstallPackageManager;
import com.vivo.cleansdk.update.DefaultUpdateManager;
import com.vivo.cleansdk.utils.CommonUtils;

import java.util.Collection;

public final class CleanSDK {
    private CleanSDK() {
    }
    /**
     * Holds the application context rather than the one passed in, so no activity is retained.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static CleanDBListener sdkInitListener;
    /**
     * Starts at INIT, so a listener registered before any update still receives a status.
     */
    private static CleanDBStatus dbStatus = CleanDBStatus.INIT;

    public static void setDbStatus(CleanDBStatus status) {
        dbStatus = status;
        if (sdkInitListener != null) {
            sdkInitListener.setCleanDBStatusAndNotify(status);
        }
    }

    /**
     * Throws an unchecked exception on use before init, whereas release logs and returns instead.
     */
    private static void checkInitialized() {
        if (appContext == null) {
            throw new RuntimeException("Please call CleanSDK.init(context) before use");
        }
    }

    @Keep
    public static void init(Context context) {
        // A null context is ignored, leaving any earlier context in place.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Keep
    public static void setConfig(ICleanSdkConfig config) {
        // Must be called at most once and before anything reads the config, since the holder
        // throws once a config exists.
        CleanSdkConfigHolder.setConfig(config);
    }

    @Keep
    public static void setUninstallPackages(Collection<String> whiteListPaths) {
        CommonUtils.setPathCollection(whiteListPaths);
    }

    @Keep
    public static IDbQuery getDbQuery() {
        checkInitialized();
        // Returns the shared instance, unlike the manager getters, which call createInstance.
        return CleanManager.getInstance(appContext);
    }

    @Keep
    public static void setDebugLog(boolean enabled) {
        CleanLog.setDebugEnabled(enabled);
    }

    /**
     * Defaults to true here, while getPhoneCleanManager defaults to false.
     */
    @Keep
    public static ICleanManager getCleanManager() {
        return getCleanManager(true);
    }

    @Keep
    public static ICleanManager getCleanManager(boolean isUserIdentityManager) {
        checkInitialized();
        return CleanManager.createInstance(appContext, isUserIdentityManager);
    }

    @Keep
    public static IPhoneCleanManager getPhoneCleanManager() {
        return getPhoneCleanManager(false);
    }

    /**
     * 垃圾清理管理类
     */
    @Keep
    public static IPhoneCleanManager getPhoneCleanManager(boolean isUserIdentityManager) {
        checkInitialized();
        return CleanManager.createInstance(appContext, isUserIdentityManager);
    }

    @Deprecated
    @Keep
    public static IUpdateManager createUpdateManager(IUpdateListener listener) {
        checkInitialized();
        return new DefaultUpdateManager(appContext, listener, null);
    }

    @Keep
    public static IUpdateManager createUpdateManager(IUpdateListener listener, String blackList){
        checkInitialized();
        return new DefaultUpdateManager(appContext, listener, blackList);
    }

    @Keep
    public static void release() {
        if (appContext == null) {
            CleanLog.error("Not called init()");
            return;
        }
        // appContext is kept, so the getters still pass checkInitialized after release.
        CleanManager.getInstance(appContext).release();
        InstallPackageManager.release();
        sdkInitListener = null;
    }
    @Keep
    public static void setCleanSdkInitListener(final CleanDBListener initListener) {
        sdkInitListener = initListener;
        if (sdkInitListener != null) {
            // Stores the current status without calling statusChangeListener; later changes made
            // through setDbStatus do notify.
            sdkInitListener.setCleanDBStatus(dbStatus);
        }
    }
    @Keep
    public static void deletePackage(String paths) {
        CommonUtils.clearPackageRecord(getAppContext(), paths);
    }

    public static Context getAppContext() {
        checkInitialized();
        return appContext;
    }
}
