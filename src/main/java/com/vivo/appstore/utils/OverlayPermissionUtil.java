package com.vivo.appstore.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.config.AppContext;

/**
 * Whether the store may draw windows over other apps (the floating upgrade tip and the auto-open
 * window need it). Before Android 6 the permission is granted at install.
 */
public final class OverlayPermissionUtil {
    private OverlayPermissionUtil() {
    }

    public static boolean canDrawOverlays() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
