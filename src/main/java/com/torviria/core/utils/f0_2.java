package com.torviria.core.utils;

public class f0_2 {

    /** An integer system property. */
    public static int a(String key, int def) {
        return CommandManager.getInt(key, def);
    }
}
