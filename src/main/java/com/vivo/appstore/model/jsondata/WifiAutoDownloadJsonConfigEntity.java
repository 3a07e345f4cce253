/*
 * Keeps Wi-Fi auto-download settings as strings and converts them on each read, falling back to
 * defaults when a value is missing or malformed.
 */
package com.vivo.appstore.model.jsondata;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;

public class WifiAutoDownloadJsonConfigEntity {
    private static final String TAG = "AppStore.WifiAutoDownloadJsonConfigEntity";
    public String wifiThreshold;
    public String packageVolume;
    public String autoDownloadScene = "1,3";

    public String getAutoDownloadScene() {
        // A null or empty value falls back to 1,3, which matches the field's initial value.
        if (TextUtils.isEmpty(autoDownloadScene)) {
            return "1,3";
        }
        return autoDownloadScene;
    }

    public int getPackageVolume() {
        try {
            // The value is parsed on every call; for example, 200 gives 200, while null or abc
            // throws, is logged, and gives 150.
            return Integer.parseInt(packageVolume);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getPackageVolume", e);
            return 150;
        }
    }

    public int getWifiThreshold() {
        try {
            return Integer.parseInt(wifiThreshold);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getWifiThreshold", e);
            // A bad wifiThreshold falls back to the page limit from AppConstants rather than to a
            // fixed number.
            return AppConstants.getPageLimit();
        }
    }

    @Override
    public String toString() {
        return "WifiAutoDownloadJsonConfigEntity{" +
                "wifiThreshold='" + wifiThreshold + '\'' +
                ", packageVolume='" + packageVolume + '\'' +
                ", autoDownloadScene='" + autoDownloadScene + '\'' +
                '}';
    }
}
