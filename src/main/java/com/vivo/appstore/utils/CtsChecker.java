package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import app.prefs.PrefsRegistry;

/**
 * Tells whether the device runs a compatibility test suite (its test packages are installed), so
 * the store keeps its notices and prompts out of the way: refresh scans the installed packages and
 * keeps the answer, isCtsCondition reads it for a package.
 */
public final class CtsChecker {
    private static final String KEY_CTS_CONDITION = "KEY_CTS_CONDITION";

    private CtsChecker() {
    }

    /** A compatibility test package: android.*.cts... or com.android.cts... */
    public static boolean isCtsPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return packageName.startsWith("com.android.cts") || packageName.startsWith("android.")
                && (packageName.contains(".cts") || packageName.endsWith("cts"));
    }

    /** The package is a test package, or the last scan found test packages on the device. */
    public static boolean isCtsCondition(String packageName) {
        return isCtsPackage(packageName)
                || PrefsRegistry.getDefaultPrefs().getBoolean(KEY_CTS_CONDITION, false);
    }

    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        boolean found = false;
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            if (packages != null) {
                for (PackageInfo info : packages) {
                    if (info != null && isCtsPackage(info.packageName)) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("CtsChecker", "refresh", e);
        }
        PrefsRegistry.getDefaultPrefs().putBoolean(KEY_CTS_CONDITION, found);
    }
}
