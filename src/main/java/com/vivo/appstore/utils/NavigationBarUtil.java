/*
 * Computes the navigation bar height in pixels and whether a bar is shown. On Android 15 and
 * later, the decor view's window insets are tried first; otherwise, or when they give no height,
 * getNavBarHeightInternal reads the platform dimension. That dimension is used only when
 * isNavigationBarVisible says the bar is on, which needs isNavigationBarSupported plus a gesture
 * setting of 0. getNavigationBarHeightFromRes reads the same dimension without the visibility
 * check.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.reflect.HiddenApiHelper;

public class NavigationBarUtil {
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int height = 0;
        // fall back to the resource value when the insets give no height
        if(GeneralUtils.isAndroid15OrLater()){
            WindowInsetsCompat windowInsetsCompat = ViewCompat
                    .getRootWindowInsets(activity.getWindow().getDecorView());
            // Root insets can be null, for example before the view is attached; the height then
            // stays 0 and the resource path is used.
            if(windowInsetsCompat != null){
                height = windowInsetsCompat
                        .getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
            if(height <= 0){
                height = getNavBarHeightInternal(activity);
            }
        }else{
            height = getNavBarHeightInternal(activity);
        }

        return height;
    }

    public static int getNavigationBarHeightFromRes(Context context) {
        try {
            int dimenResId = context.getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            int navBarHeight = 0;
            // getIdentifier returns 0 for an unknown name, which leaves the height at 0.
            if (dimenResId > 0) {
                navBarHeight = context.getResources().getDimensionPixelSize(dimenResId);
            }
            return navBarHeight;
        } catch (Throwable e) {
            AppLog.logThrowable("NavigationBarUtil", e);
        }
        return 0;
    }

    public static boolean isNavigationBarVisible(Context context) {
        if (context == null) {
            return false;
        }

        if (!isNavigationBarSupported(context)) {
            return false;
        }

        int showFlag;
        try {
            // A missing setting defaults to 1, which counts as gestures on and therefore no
            // visible bar; only 0 means the bar is shown.
            showFlag = Settings.Secure.getInt(context.getContentResolver(),
                    "navigation_gesture_on", 1);
        } catch (SecurityException e) {
            AppLog.logDebugWithTag("NavigationBarUtil", "isNavigationBarOn: Permission denied!");
            return false;
        }

        return showFlag == 0;
    }

    public static boolean isNavigationBarSupported(Context context) {
        boolean isSupported = false;

        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            isSupported = resources.getBoolean(id);
        }

        try {
            // When this call returns, its value replaces the resource value; the resource value
            // stands only if the call throws.
            isSupported = HiddenApiHelper.isNavigationBarSupported();
        } catch (Exception e) {
            AppLog.logDebugWithTag("NavigationBarUtil", "isNavigationBarSupported: Exception occurred, return false.");
        }

        AppLog.logDebugWithTag("NavigationBarUtil", "isNavigationBarSupported ? " + isSupported);

        return isSupported;
    }

    private static int getNavBarHeightInternal(Activity activity) {
        int navigationBarHeight = 0;
        Resources resources = activity.getResources();
        if (resources == null) {
            return navigationBarHeight;
        }

        // Visibility is checked first, so a hidden bar gives 0 even if the dimension exists.
        if (!isNavigationBarVisible(activity)) {
            return navigationBarHeight;
        }

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        AppLog.logDebugObjects("NavigationBarUtil", "getNavBarHeight resourceId = ", resourceId);
        if (resourceId != 0) {
            try {
                // A failed dimension read is logged and leaves 0.
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                AppLog.logError("NavigationBarUtil", e.getMessage());
            }
        }
        return navigationBarHeight;
    }
}
