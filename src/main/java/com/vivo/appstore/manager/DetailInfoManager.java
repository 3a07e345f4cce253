/*
 * Collects device facts once, when the singleton is first requested: screen size and density,
 * status bar height, whether the app is a system app or root is available, and a platform version
 * string. The constructor fills every field in a fixed order and logs them. After that the getters
 * only return the stored values. The one exception is getPlatformVersion, which queries again
 * while its cached string is still empty.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.config.AppContext;
import app.reflect.ReflectUtil;
import app.reflect.SystemPropertiesHelper;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShellUtils;
import com.vivo.appstore.utils.SingletonHolder;

public class DetailInfoManager {
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;
    private int statusBarHeight;
    private boolean hasRootPermission;
    private String platformVersion;
    private static SingletonHolder<DetailInfoManager> instanceHolder =
            new SingletonHolder<DetailInfoManager>() {
        @Override
        protected DetailInfoManager newInstance() {
            return new DetailInfoManager();
        }
    };

    public static DetailInfoManager getInstance() {
        return instanceHolder.getInstance();
    }

    private final Context context;

    /**
     * context must be assigned first because initScreenMetrics, initRootPermission and the
     * platform version lookup all read it. None of these values is recomputed later, so a rotation
     * or display change after construction is not reflected.
     */
    private DetailInfoManager() {
        context = AppContext.getInstance().getContext();
        initScreenMetrics();
        initRootPermission();
        getPlatformVersion();
        dumpInfo();
    }

    private void dumpInfo() {
        AppLog.i("DetailInfoManager", "dump appstore info: mScreenWidth:" + screenWidth
            + " mScreenHeight:" + screenHeight + " mScreenDensity:" + screenDensity
            + " mStatusBarHeight:" + statusBarHeight + " mHasRootPermission:" + hasRootPermission
            + " versionCode:7309952 versionName:7.30.99.52 mPlatFormVersion:" + platformVersion);
    }

    private void initScreenMetrics() {
        final Resources res = context.getResources();

        // If reading the display metrics throws, the three screen values fall back to fixed
        // defaults and an error is logged. The status bar lookup below runs in either case.
        try {
            screenWidth = res.getDisplayMetrics().widthPixels;
            screenHeight = res.getDisplayMetrics().heightPixels;
            screenDensity = res.getDisplayMetrics().density;
        } catch (Exception e) {
            screenWidth = 720;
            screenHeight = 1080;
            screenDensity = 2.0f;
            AppLog.e("DetailInfoManager", "get Resource is null or getDisplaymetrics is null");
        }

        // The status bar dimension id is read reflectively, with 0 as the not-found result. A
        // result of 0 selects the fixed fallback instead of a resource lookup.
        int statusBarHeightId = ReflectUtil.getStaticIntOrDefault("com.android.internal.R$dimen", "status_bar_height", 0);
        if (statusBarHeightId != 0) {
            statusBarHeight = res.getDimensionPixelSize(statusBarHeightId);
        } else {
            statusBarHeight = 46;
        }
    }

    private void initRootPermission() {
        // Root is reported as available when the app is itself a system app, even if ShellUtils
        // finds no root.
        hasRootPermission = PackageUtils.isSelfSystemApp(context)
                || ShellUtils.isRootAvailable();
    }

    public boolean hasRootPermission() {
        return hasRootPermission;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * Lazy cache: a null or empty cached value triggers a new SystemPropertiesHelper query on
     * every call until one returns non-empty text.
     */
    public String getPlatformVersion() {
        if (TextUtils.isEmpty(platformVersion)) {
            platformVersion = SystemPropertiesHelper.getPlatformKeyVersion();
        }
        return platformVersion;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
