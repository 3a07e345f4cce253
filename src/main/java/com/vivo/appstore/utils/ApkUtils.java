/*
 * Reads facts about installed packages through the shared PackageManager. Each lookup goes through
 * getPackageInfo, which turns an empty name or a lookup failure into null. When a package is
 * absent, callers get neutral defaults: 0 install time, -1 version code, empty version name, and
 * null icon or path. compareVersionUpdateType turns the installed version code and a server
 * version code into a small status number.
 */
package com.vivo.appstore.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.appstore.manager.PackageManagerHolder;

public class ApkUtils {

    public static long getFirstInstallTime(String packageName) {
        long firstInstallTime = 0;
        PackageInfo info = getPackageInfo(packageName);
        if (info != null) {
            // Milliseconds since the epoch as reported by PackageInfo; 0 means not installed or
            // the name was empty.
            firstInstallTime = info.firstInstallTime;
        }
        return firstInstallTime;
    }

    public static PackageInfo getPackageInfo(String targetPkgName) {
        AppLog.logDebugObjects("ApkUtils", "packageName:", targetPkgName);
        if (TextUtils.isEmpty(targetPkgName)) {
            return null;
        }

        PackageManager pm = PackageManagerHolder.getInstance().getPackageManager();
        try {
            // Flags 0 request no extra data, so signatures, activities and similar details are
            // absent from the result.
            return pm.getPackageInfo(targetPkgName, 0);
        } catch (Exception e) {
            // Covers NameNotFoundException for packages that are not installed, making null the
            // single not-installed signal.
            return null;
        }
    }

    public static Bitmap getAppIcon(String targetPkgName) {
        Bitmap icon = null;
        if (TextUtils.isEmpty(targetPkgName)) {
            return icon;
        }
        PackageManager pm = PackageManagerHolder.getInstance().getPackageManager();
        PackageInfo pi = getPackageInfo(targetPkgName);
        if (pi != null) {
            // The icon is loaded from the package's applicationInfo with the shared
            // PackageManager, and BitmapUtils converts the drawable to a Bitmap.
            icon = BitmapUtils.drawableToBitmap(pi.applicationInfo.loadIcon(pm));
        }
        return icon;
    }

    public static int getVersionCode(String targetPkgName) {
        int versionCode = -1;
        if (TextUtils.isEmpty(targetPkgName)) {
            return versionCode;
        }
        PackageInfo packageInfo = getPackageInfo(targetPkgName);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public static String getVersionName(String targetPkgName) {
        String versionName = "";
        if (TextUtils.isEmpty(targetPkgName)) {
            return versionName;
        }
        PackageInfo packageInfo = getPackageInfo(targetPkgName);
        if (packageInfo != null) {
            // The PackageInfo field can itself be null, so the "" default is only guaranteed when
            // the package is missing.
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static String getApkSourcePath(String targetPkgName) {
        if (TextUtils.isEmpty(targetPkgName)) {
            return null;
        }
        String sourcePath = null;
        PackageManager pm = PackageManagerHolder.getInstance().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(targetPkgName, 0);
            if (appInfo != null) {
                // sourceDir is the path of the installed base APK; any lookup failure is swallowed
                // below and yields null.
                sourcePath = appInfo.sourceDir;
            }
        } catch (Exception e) {
        }
        return sourcePath;
    }

    public static boolean isInstalled(String packageName) {
        AppLog.logDebugObjects("ApkUtils", "ApkUtils isInstalled packageName:", packageName);
        return getPackageInfo(packageName) != null;
    }

    /**
     * Returns 1 when not installed, 2 when the server code is strictly greater than the local one,
     * and 3 when it is equal or older. Example: local 10 with server 12 gives 2; server 10 gives
     * 3.
     */
    public static int compareVersionUpdateType(final String packageName, int serverVersionCode) {
        PackageInfo pkgInfo = getPackageInfo(packageName);
        if (pkgInfo == null) {
            AppLog.logDebugObjects("ApkUtils", "isUpdated packageName:",
                    packageName, " is not installed");
            return 1;
        } else {
            int versionCode = pkgInfo.versionCode;
            int updateStatus;
            if (serverVersionCode > versionCode) {
                updateStatus = 2;
            } else {
                updateStatus = 3;
            }
            AppLog.logDebugObjects("ApkUtils",
                    "isUpdated updated_type:  ", updateStatus,
                    " localVersioncode:", versionCode, " serverVersionCode:", serverVersionCode);
            return updateStatus;
        }
    }
}
