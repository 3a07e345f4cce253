/*
 * Tests bits of a long bitmask stored under KEY_SERVER_SWITCH_FLAG; a flag counts as enabled only
 * when every one of its bits is set.
 */
package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;

public class ServerSwitchUtils {

    public static boolean isFlagEnabled(long flag) {
        return isFlagEnabledWithDefault(flag, 61014384L);
    }

    /**
     * Example: flag 6 with stored 4 gives 4 & 6 = 4, not 6, so false; flag 0 is always true.
     */
    public static boolean isFlagEnabledWithDefault(long flag, long defaultConf) {
        boolean enable = (PrefsRegistry.getDefaultPrefs().getLong(
                "KEY_SERVER_SWITCH_FLAG",
                defaultConf) & flag) == flag;
        return enable;
    }

}
