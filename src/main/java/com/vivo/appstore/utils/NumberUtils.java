package com.vivo.appstore.utils;

import android.text.TextUtils;

/**
 * Lenient parsers. Null, empty or unparsable text yields the default, and each failure is logged.
 */
public class NumberUtils {

    private static final String TAG = "NumberUtil";

    /** 获取boolean类型的值,默认为false,解析错误则为false */
    public static boolean getBoolean(String str) {
        return getBoolean(str, false);
    }

    public static boolean getBoolean(String str, boolean defVal) {
        if (TextUtils.isEmpty(str)) {
            return defVal;
        }

        try {
            // Only "true" or "false", in any case, is parsed. Any other text, such as "yes",
            // is logged and gives defVal.
            if ("true".equalsIgnoreCase(str)) {
                return true;
            }
            if ("false".equalsIgnoreCase(str)) {
                return false;
            }
            AppLog.logError(TAG, "getBoolean() Str:" + str + ",Exception: unparsable boolean");
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getBoolean() error:", e);
        }
        return defVal;
    }

    /** 获取float类型的值,默认为0,解析错误则为0 */
    public static float getFloat(String str) {
        return getFloat(str, 0f);
    }

    public static float getFloat(String str, float f) {
        if (TextUtils.isEmpty(str)) {
            return f;
        }

        try {
            // parseFloat trims surrounding whitespace but parseInt does not, so " 1.5" parses
            // while " 15" falls back to the default.
            return Float.parseFloat(str);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getFloat() error:", e);
        }
        return f;
    }

    /** 获取integer类型的值,默认为0,解析错误则为0 */
    public static int getInteger(String str) {
        return getInteger(str, 0);
    }

    public static int getInteger(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            // An out-of-range value such as "3000000000" fails and returns the default instead of
            // wrapping.
            return Integer.parseInt(str);
        } catch (Exception e) {
            AppLog.logError(TAG, "getInteger() Str:" + str + ",Exception:" + e.getMessage());
        }
        return i;
    }

    /** 获取long类型的值,默认为0,解析错误则为0 */
    public static long getLong(String str) {
        return getLong(str, 0L);
    }

    public static long getLong(String str, long l) {
        if (TextUtils.isEmpty(str)) {
            return l;
        }
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            AppLog.logError(TAG, "getLong() Str:" + str + ",Exception:" + e.getMessage());
        }
        return l;
    }

    /** 获取short类型的值,默认为0,解析错误则为0 */
    public static short getShort(String str) {
        // There is no default overload. Out-of-range text such as "40000" gives 0.
        if (TextUtils.isEmpty(str)) {
            return (short) 0;
        }

        try {
            return Short.parseShort(str);
        } catch (Exception e) {
            AppLog.logError(TAG, "getShort() Str:" + str + ",Exception:" + e.getMessage());
        }
        return (short) 0;
    }

    // ---- The names under which other parts of the app call the same parsing.

    public static int parseInt(String str) {
        return getInteger(str, 0);
    }

    public static int parseInt(String str, int defValue) {
        return getInteger(str, defValue);
    }

    public static int parseIntOrDefault(String str, int defValue) {
        return getInteger(str, defValue);
    }

    public static int parseIntSafe(String str) {
        return getInteger(str, 0);
    }

    public static int parseIntValue(String str) {
        return getInteger(str, 0);
    }

    public static int toInt(String str) {
        return getInteger(str, 0);
    }

    public static Integer toInteger(String str) {
        return getInteger(str, 0);
    }

    public static int parseNumber(String str) {
        return getInteger(str, 0);
    }

    public static int parseCode(String str) {
        return getInteger(str, 0);
    }

    public static int formatNumber(String str) {
        return getInteger(str, 0);
    }

    public static int formatPageId(String str) {
        return getInteger(str, 0);
    }

    public static long parseLong(String str) {
        return getLong(str, 0L);
    }

    public static long parseLong(String str, long defValue) {
        return getLong(str, defValue);
    }

    public static long parseLongOrDefault(String str, long defValue) {
        return getLong(str, defValue);
    }

    public static long parseDurationMillis(String str) {
        return getLong(str, 0L);
    }

    public static float parseFloat(String str) {
        return getFloat(str, 0f);
    }

    public static float parseFloat(String str, float defValue) {
        return getFloat(str, defValue);
    }

    public static float parseFloatValue(String str) {
        return getFloat(str, 0f);
    }

    public static boolean isTrue(String str) {
        return getBoolean(str, false);
    }

    public static boolean toBoolean(String str, boolean defValue) {
        return getBoolean(str, defValue);
    }

    public static int getPushType(String str) {
        return getInteger(str, 0);
    }

    public static int getPushTypeOrDefault(String str, int defValue) {
        return getInteger(str, defValue);
    }

    public static int stringToInt(String str) {
        return getInteger(str, 0);
    }

    public static long parseTimestamp(String str) {
        return getLong(str, 0L);
    }

    public static int parseCategoryId(String str) {
        return getInteger(str, 0);
    }

    public static int parseAgeLevel(String str) {
        return getInteger(str, 0);
    }
}
