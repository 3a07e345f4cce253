package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The host app's version, read from the package manager ("" when it cannot be read).
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAppVersionCode(Context context) {
        if (context == null) {
            return 0L;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }
}
