/*
 * Checks a group of switch bits: true only when every bit of flag is set in the stored
 * "KEY_TECH_SWITCH_FLAG" value (default 0), so a flag of 0 is always true.
 */
package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;

public class TechSwitchUtils {
    public static boolean hasTechSwitch(long flag) {
        return (PrefsRegistry.getDefaultPrefs()
                        .getLong("KEY_TECH_SWITCH_FLAG", 0L)
                & flag)
                == flag;
    }
}
