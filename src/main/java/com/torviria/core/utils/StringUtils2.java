package com.torviria.core.utils;

import android.text.TextUtils;

/** String and value conversions of the UI kit; bad input gives the default instead of an exception. */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean isEmptyString(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsString(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(String part, String whole, boolean ignoreCase) {
        if (part == null || whole == null) {
            return false;
        }
        return ignoreCase ? whole.toLowerCase().contains(part.toLowerCase()) : whole.contains(part);
    }

    public static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? def : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getIntValue(Object value, int def) {
        return toInt(value, def);
    }

    public static float toFloat(Object value, float def) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? def : Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float toFloatOrDefault(Object value, float def) {
        return toFloat(value, def);
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }

    public static String getSimpleName(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName();
    }

    public static String getClassName(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    public static String getObjectIdentity(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
