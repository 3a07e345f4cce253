/*
 * Wraps PackageManager.getPackageArchiveInfo so that an APK whose parsing never returns leaves a
 * persisted record and is refused on later calls. Before parsing, it writes the package name (or,
 * for the sentinel, the path) into a dedicated preferences file and registers the path with
 * RubbishApkCrashHelper. After the call returns, both are cleared. A path that is still registered
 * from an earlier, unfinished call makes later calls return null without opening the APK.
 */
package com.vivo.appstore.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.prefs.AppPrefs;

public class ApkPackageHelper {

    private static SingletonHolder<ApkPackageHelper> sInstanceHolder =
            new SingletonHolder<ApkPackageHelper>() {
                @Override
                protected ApkPackageHelper newInstance() {
                    return new ApkPackageHelper();
                }
            };

    public static ApkPackageHelper getInstance() {
        return sInstanceHolder.getInstance();
    }

    private static final String TAG = "ApkPackageHelper";

    private static final String KEY_CRASH_APK_PACKAGE_NAME = "key_android_p_crash_apk_pkg_name";
    private static final String CRASH_RECORD_SP = "ne_crash_apk_record_preferences";
    /**
     * Sentinel meaning the caller has no package name; only this value causes the path itself to
     * be recorded and registered for skipping.
     */
    private static final String EMPTY_PACKAGE_NAME = "EMPTY_PKG_NAME";
    /**
     * Backed by its own preferences file; the stored value is either a package name or an APK
     * path, depending on which branch wrote it.
     */
    private AppPrefs crashRecordPrefs;

    private ApkPackageHelper() {
        crashRecordPrefs = new AppPrefs(CRASH_RECORD_SP);
    }

    public void clearCrashApkPkgName() {
        crashRecordPrefs.putString(KEY_CRASH_APK_PACKAGE_NAME, null);
    }

    public String getCrashApkPkgName() {
        return crashRecordPrefs.getString(KEY_CRASH_APK_PACKAGE_NAME, null);
    }

    public PackageInfo getPackageArchiveInfo(PackageManager packageManager, String apkPath,
            int flags) {
        // Always passes the sentinel, so every archive parsed through this entry point is guarded
        // by the skip record.
        return getPackageArchiveInfoSafely(packageManager, apkPath, flags, EMPTY_PACKAGE_NAME);
    }

    /**
     * Records the apk before calling getPackageArchiveInfo and clears the record afterwards;
     * an apk that is still recorded is skipped.
     */
    public PackageInfo getPackageArchiveInfoSafely(PackageManager packageManager, String apkPath,
            int flags, String pkgName) {

        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }

        // A record found here was stored by an earlier call that never reached the removal below,
        // so this APK is not parsed again.
        if (RubbishApkCrashHelper.getInstance().containsRecord(apkPath)) {
            AppLog.logError(TAG, "path " + apkPath + " is a ne apk");
            return null;
        }

        PackageInfo pi = null;

        // An empty name bypasses all recording and the surrounding catch, so exceptions from
        // PackageManager reach the caller.
        if (TextUtils.isEmpty(pkgName)) {
            pi = packageManager.getPackageArchiveInfo(apkPath, flags);
        } else {
            try {
                crashRecordPrefs.putString(KEY_CRASH_APK_PACKAGE_NAME, pkgName);
                if (EMPTY_PACKAGE_NAME.equals(pkgName)) {
                    // Overwrites the name stored just above so the preference holds the path,
                    // which is what getCrashApkPkgName later reports.
                    crashRecordPrefs.putString(KEY_CRASH_APK_PACKAGE_NAME, apkPath);
                    RubbishApkCrashHelper.getInstance().addRecord(apkPath);
                }
                pi = packageManager.getPackageArchiveInfo(apkPath, flags);

                // Cleanup has its own catch, so a failure here is logged while the parsed result
                // is still returned.
                try {
                    crashRecordPrefs.putString(KEY_CRASH_APK_PACKAGE_NAME, null);
                    RubbishApkCrashHelper.getInstance().removeRecord(apkPath);
                } catch (Throwable e) {
                    AppLog.logErrorThrowable(TAG, "failed to reset ne sp! " + apkPath, e);
                }

                if (pi != null) {
                    AppLog.logDebugObjects(TAG, "getPackageArchiveInfo, package name is ",
                            pi.packageName, ", apk path is ", apkPath);
                } else {
                    AppLog.logWarn(TAG,
                            "getPackageArchiveInfo, apk path is " + apkPath
                                    + ", package name is null!");
                }
            } catch (Throwable e) {
                // A throwable raised before pi is assigned leaves it null, so the caller sees null
                // rather than an exception.
                AppLog.logErrorThrowable(TAG, "failed to getPackageInfo from path " + apkPath, e);
            }
        }
        return pi;
    }
}
