/*
 * Reads and writes a few flags in the default preferences store; the mobile traffic switch counts
 * as on until a value has been stored.
 */
package com.vivo.appstore.utils;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class AppSettingsUtils {
    /**
     * Returns the value stored under KEY_GREY_MARK, or an empty string when none is stored.
     */
    public static String getGreyMark() {
        AppPrefs spf = PrefsRegistry.getDefaultPrefs();
        String mCustomGreyMark = spf.getString("custom_grey_mark", "");
        String mGreyMark = spf.getString("KEY_GREY_MARK", "");
        return mGreyMark;
    }

    public static boolean isMobileTrafficSwitchOn() {
        AppPrefs spf = PrefsRegistry.getDefaultPrefs();
        if (spf.contains("mobile_traffic_switch")) {
            return spf.getBoolean3("mobile_traffic_switch", true);
        } else {
            return true;
        }
    }

    public static void setMobileTrafficSwitch(boolean isOn) {
        AppPrefs spf = PrefsRegistry.getDefaultPrefs();
        spf.putBoolean2("mobile_traffic_switch", isOn);
    }
}
