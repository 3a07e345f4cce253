package com.torviria.core.utils;

/** Value conversions with defaults (see {@link StringUtils2}). */
public class ConvertUtils {

    public static boolean isEmpty(String s) {
        return StringUtils2.isEmpty(s);
    }

    public static int toInt(Object value, int def) {
        return StringUtils2.toInt(value, def);
    }

    public static boolean toBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return def;
    }
}
