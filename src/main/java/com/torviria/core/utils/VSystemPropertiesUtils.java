package com.torviria.core.utils;

public class VSystemPropertiesUtils {

    /** An integer system property. */
    public static int getInt(String key, int def) {
        return CommandManager.getInt(key, def);
    }
}
