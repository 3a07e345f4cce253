package com.torviria.core.utils;

import java.lang.reflect.Method;

/** Reads system properties (android.os.SystemProperties, hidden API) with defaults. */
public class CommandManager {

    private static Method getMethod;

    private static String get(String key, String def) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            Object v = getMethod.invoke(null, key, def);
            return v == null ? def : String.valueOf(v);
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static String getSystemProperty(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        return StringUtils2.toInt(get(key, null), def);
    }

    public static int getIntProperty(String key, int def) {
        return getInt(key, def);
    }
}
