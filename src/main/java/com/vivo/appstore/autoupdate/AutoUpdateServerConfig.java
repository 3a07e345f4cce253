/*
 * Holds an auto-update type persisted under AUTO_UPDATE_TYPE and cached in a static field loaded
 * once at class initialisation, defaulting to TYPE_SECOND (2). setType writes the preference first
 * and then the cache, so getType returns the new value without rereading.
 */
package com.vivo.appstore.autoupdate;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;

public class AutoUpdateServerConfig {
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    private static final String TAG = "AutoUpdateServerConfig";

    private static int type = 2;

    static {
        type = PrefsRegistry.getDefaultPrefs().getInt("AUTO_UPDATE_TYPE", AutoUpdateServerConfig.TYPE_SECOND);
        AppLog.logDebugWithTag(TAG, "init" + type);
    }

    public static int getType() {
        AppLog.logDebugWithTag(TAG, "get" + type);
        return type;
    }

    public static void setType(int type) {
        PrefsRegistry.getDefaultPrefs().putInt("AUTO_UPDATE_TYPE", type);
        AutoUpdateServerConfig.type = type;
        AppLog.logDebugWithTag(TAG, "update" + AutoUpdateServerConfig.type);
    }
}
