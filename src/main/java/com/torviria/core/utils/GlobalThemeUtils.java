/*
 * Decides whether global theme resources should replace an app's own resources, and resolves those
 * resources by name. shouldApplyGlobalTheme returns false when ReflectUtil.isFlat() or
 * VThemeIconUtils.overridesGlobalTheme reports true. Otherwise it caches the result of
 * isApplyGlobalTheme and refreshes it at most once per 100 ms. That check combines a one-time app
 * meta-data opt-in, a hidden Resources flag and the theme_style system setting. The two resource
 * getters take the decision as a parameter and fall back to the caller's resource id.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class GlobalThemeUtils {
    /**
     * Keyed by name, type and package joined together. Only ids found (greater than 0) are stored,
     * so a missing resource is looked up again on every call.
     */
    private static final HashMap<String, Integer> resourceIdCache = new HashMap<>();
    private static final String LOG_TAG = "VGlobalThemeUtils";
    private static boolean globalThemeAdapted = false;
    private static boolean adaptedChecked = false;
    private static Method globalThemeEnabledMethod = null;
    // 缓存的检查结果
    private static Boolean themeInitialized = null;
    /**
     * The last computed decision, returned while isCheckThrottled reports a check within the last
     * 100 ms.
     */
    private static boolean globalThemeApplied = false;
    private static long lastCheckTime = 0;

    private static boolean checkGlobalThemeEnabled(Context context) {
        try {
            Resources resources = context.getResources();
            if (globalThemeEnabledMethod == null) {
                // The Method is looked up once and reused on later calls.
                globalThemeEnabledMethod = Resources.class.getDeclaredMethod("getGlobalThemeEnabled");
                globalThemeEnabledMethod.setAccessible(true);
            }
            boolean sGlobalThemeEnabled = (boolean) globalThemeEnabledMethod.invoke(resources);
            LogUtils2.debug(LOG_TAG, "checkGlobalThemeEnabled sGlobalThemeEnabled = " + sGlobalThemeEnabled);
            return sGlobalThemeEnabled;
        } catch (Exception e) {

        }
        // Any reflective failure counts as enabled, so on devices without the method only the
        // other checks decide.
        return true;

    }

    private static boolean isApplyGlobalTheme(Context context) {
        if (!isAdaptedGlobalTheme(context)) {
            return false;
        }
        Activity activity = ViewUtils.getActivity(context);
        // The log message is built before LogUtils2 checks its flag, so checkGlobalThemeEnabled
        // runs here even with debug logging off.
        LogUtils2.debug(LOG_TAG, "isApplyGlobalTheme getActivityFromContext = " + activity + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // The hidden flag is consulted only when the context leads to an activity; other contexts
        // skip it.
        if (activity != null) {
            if (!checkGlobalThemeEnabled(context)) {
                return false;
            }
        }
        String mThemeStyle;
        // For the privacy file manager, the setting is read for the user id held by XSpaceUtils
        // rather than for the calling user.
        boolean isPrivacyFileManager = XSpaceUtils.isPrivacyFileManager(context);
        if (isPrivacyFileManager) {
            mThemeStyle = Settings.System.getStringForUser(context.getContentResolver(), "theme_style", XSpaceUtils.userId);
        } else {
            mThemeStyle = Settings.System.getString(context.getContentResolver(), "theme_style");
        }
        String wholeValue = "whole";
        // Only the exact value whole enables the theme; null or any other value gives false.
        if (wholeValue.equals(mThemeStyle)) {
            return true;
        }
        return false;
    }

    public static int getVivoColor(Context context, int defResId, boolean isApplyGlobalTheme, String colorId) {
        if (isApplyGlobalTheme) {
            int identifier = getIdentifierCached(context, colorId, "color", "vivo");
            if (identifier > 0) {
                return identifier;
            }
        }
        return defResId;
    }

    public static int getVivoResourceOrDefault(Context context, int defResId, boolean isApplyGlobalTheme, String name, String defType, String defPackage) {
        if (isApplyGlobalTheme) {
            int identifier = getIdentifierCached(context, name, defType, defPackage);
            if (identifier > 0) {
                return identifier;
            }
        }
        return defResId;
    }

    public static int getIdentifierCached(Context context, String resourceName, String defType, String defPackage) {
        if (context == null || TextUtils.isEmpty(resourceName)) {
            return 0;
        }
        StringBuilder cacheName = new StringBuilder(resourceName);
        cacheName.append(defType);
        cacheName.append(defPackage);
        if (resourceIdCache.containsKey(cacheName.toString())) {
            return resourceIdCache.get(cacheName.toString());
        } else {
            int identifier = context.getResources().getIdentifier(resourceName, defType, defPackage);
            if (identifier > 0) {
                resourceIdCache.put(cacheName.toString(), identifier);
            }
            cacheName.setLength(0);
            return identifier;
        }
    }

    public static boolean isAdaptedGlobalTheme(Context context) {
        if (adaptedChecked)
            return globalThemeAdapted;
        // Set before the lookup, so a failure is not retried and later calls return the cached
        // false.
        adaptedChecked = true;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.version.globaltheme");
                // Only a true value is taken. A non-boolean value throws ClassCastException, which
                // is logged and leaves the result false.
                if (obj != null && (boolean) obj) {
                    globalThemeAdapted = (boolean) obj;
                }
            }
        } catch (Exception e) {
            LogUtils2.errorWithException(LOG_TAG, "isAdaptedGlobalTheme error = ",e);
        }
        LogUtils2.infoWithCaller("init isAdaptedGlobalTheme : " + globalThemeAdapted +" , : vcore_ex_6.1.0.1");
        return globalThemeAdapted;
    }

    public static boolean shouldApplyGlobalTheme(Context context) {
        if (ReflectUtil.isFlat() || VThemeIconUtils.overridesGlobalTheme(context)) {
            return false;
        }
        // 首次调用时检查一次配置
        if (themeInitialized == null) {
            // The first call always computes the decision. Because lastCheckTime starts at 0, the
            // throttle check below also passes, so isApplyGlobalTheme runs twice on that call.
            globalThemeApplied = isApplyGlobalTheme(context);
            themeInitialized = true;
        }

        if (!isCheckThrottled()) {
            globalThemeApplied = isApplyGlobalTheme(context);
        }
        return globalThemeApplied;
    }

    public static boolean isCheckThrottled() {
        long currentTime = System.currentTimeMillis();
        // 100毫秒内只检查一次
        if (Math.abs(currentTime - lastCheckTime) > 100) {
            lastCheckTime = currentTime;
            return false;
        } else {
            return true;
        }
    }
}
