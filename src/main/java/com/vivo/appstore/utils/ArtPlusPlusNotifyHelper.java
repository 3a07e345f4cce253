/*
 * Tells the runtime that a downloaded app profile is ready, through the reflected
 * prepareArtProfile call, and then reports an analytics event. notifyProfileUsable runs only if
 * both strings are non-empty, the API level is at least 24, a system property reports support and
 * checkArtppEnabled agrees. checkArtppEnabled reads a global setting under a lock and records in
 * artppChecked that a run was allowed.
 */
package com.vivo.appstore.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;

import app.analytics4.DataAnalyticsReporter;
import app.reflect.SystemPropertiesHelper;
import app.reflect.VivoReflectUtils;

public class ArtPlusPlusNotifyHelper {
    private static final String TAG = "ArtPlusPlusNotifyHelper";
    /**
     * Empty array used only as the monitor for checkArtppEnabled, so reading the setting and
     * updating artppChecked happen as one step.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Set after a run was allowed; from then on a setting of 0 makes checkArtppEnabled refuse.
     */
    private static boolean artppChecked;

    /**
     * Reads the integer global setting artpp_enabled with default 0; any exception is logged and
     * also gives 0.
     */
    private static int getArtppValue() {
        try {
            return SettingsGlobalUtil.getGlobalSetting(
                            AppStoreApplication.getAppContext().getContentResolver(), "artpp_enabled", 0)
                    .intValue();
        } catch (Exception e) {
            AppLog.logError(TAG, "getArtppValue Fail");
            return 0;
        }
    }

    public static void notifyProfileUsable(
            String pkgName, String profilePath, int versionCode, long id) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(profilePath)) {
            return;
        }
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        // Anything thrown by the property read, the reflected call or the report is logged and
        // swallowed, so callers never see a failure.
        try {
            if (!isArtppSupported()) {
                AppLog.logInfo(TAG, "system not support ART++");
                return;
            }
            if (!checkArtppEnabled()) {
                AppLog.logInfo(TAG, "skip artpp because ARTPP_NOT_DEFINE and has exec");
                return;
            }
            AppLog.logDebugWithTag(TAG, "notify#prepareUsableProfileMethodTask result:"
                    + VivoReflectUtils.prepareArtProfile(pkgName, profilePath));
            // Reporting depends only on prepareArtProfile returning without throwing; its result
            // is only logged.
            DataAnalyticsReporter.reportKeyValues(
                    "00199|010",
                    false,
                    new String[] {"id", "package", "versionCode"},
                    new String[] {String.valueOf(id), pkgName, String.valueOf(versionCode)});
        } catch (Throwable e) {
            AppLog.logError(TAG, e.getMessage());
        }
    }

    private static boolean isArtppSupported() {
        return SystemPropertiesHelper.getBoolean2("ro.build.artpp.support", false);
    }

    private static boolean checkArtppEnabled() {
        synchronized (LOCK) {
            int settingVal = getArtppValue();
            // Setting -1 always refuses; 0 allows only the first call in this process, because
            // that call sets artppChecked; any other value always allows. For example, with 0 the
            // first call returns true and sets the flag, and the second returns false.
            if (settingVal == 0 && artppChecked) {
                return false;
            }

            boolean allowAuto = settingVal != -1;
            if (allowAuto) {
                artppChecked = true;
            }
            return allowAuto;
        }
    }
}
