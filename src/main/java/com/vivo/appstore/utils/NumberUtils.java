/*
 * Parses strings into boolean, float, int, long and short. It returns a default instead of
 * throwing when the text is null, empty or unparsable, and it logs parse failures. The get*
 * methods do the parsing. Every other public method forwards to getInteger, getLong, getFloat or
 * getBoolean, either with 0, 0L, 0f or false or with the caller's default.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

public class NumberUtils {

    private static final String TAG = "NumberUtil";

    /** 获取boolean类型的值,默认为false,解析错误则为false */
    public static boolean getBoolean(String text) {
        return getBoolean(text, false);
    }

    public static boolean getBoolean(String text, boolean defVal) {
        // TextUtils.isEmpty catches only null and "", so blank text such as " " reaches the check
        // below and ends as a logged defVal.
        if (TextUtils.isEmpty(text)) {
            return defVal;
        }

        try {
            // Only "true" or "false", in any case, is parsed. Any other text, such as "yes",
            // is logged and gives defVal.
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
            AppLog.logError(TAG, "getBoolean() Str:" + text + ",Exception: unparsable boolean");
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getBoolean() error:", e);
        }
        return defVal;
    }

    /** 获取float类型的值,默认为0,解析错误则为0 */
    public static float getFloat(String text) {
        return getFloat(text, 0f);
    }

    public static float getFloat(String text, float defValue) {
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }

        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3" or
            // "NaN", so " 2.5 " gives 2.5f.
            return Float.parseFloat(text);
        } catch (Exception e) {
            // Unlike the int, long and short parsers, this one passes the exception object to the
            // logger rather than only its message.
            AppLog.logErrorException(TAG, "getFloat() error:", e);
        }
        return defValue;
    }

    /** 获取integer类型的值,默认为0,解析错误则为0 */
    public static int getInteger(String text) {
        return getInteger(text, 0);
    }

    public static int getInteger(String text, int defValue) {
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        try {
            // parseInt takes an optional sign but no spaces or decimals: "+7" gives 7, while " 7",
            // "7.0" or "2147483648" (past Integer.MAX_VALUE) fall to defValue.
            return Integer.parseInt(text);
        } catch (Exception e) {
            AppLog.logError(TAG, "getInteger() Str:" + text + ",Exception:" + e.getMessage());
        }
        return defValue;
    }

    /** 获取long类型的值,默认为0,解析错误则为0 */
    public static long getLong(String text) {
        return getLong(text, 0L);
    }

    public static long getLong(String text, long defValue) {
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        try {
            // Text beyond the long range, such as "9223372036854775808", fails here and gives
            // defValue.
            return Long.parseLong(text);
        } catch (Exception e) {
            AppLog.logError(TAG, "getLong() Str:" + text + ",Exception:" + e.getMessage());
        }
        return defValue;
    }

    /** 获取short类型的值,默认为0,解析错误则为0 */
    public static short getShort(String text) {
        if (TextUtils.isEmpty(text)) {
            return (short) 0;
        }

        try {
            // The short range is -32768 to 32767, so "40000" is logged and gives 0; no overload
            // takes a caller default.
            return Short.parseShort(text);
        } catch (Exception e) {
            AppLog.logError(TAG, "getShort() Str:" + text + ",Exception:" + e.getMessage());
        }
        return (short) 0;
    }

    // ---- The names under which other parts of the app call the same parsing.

    public static int parseInt(String text) {
        // Forwards with a default of 0; none of the aliases below add any parsing of their own.
        return getInteger(text, 0);
    }

    public static int parseInt(String text, int defValue) {
        return getInteger(text, defValue);
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return getInteger(text, defValue);
    }

    public static int parseIntSafe(String text) {
        return getInteger(text, 0);
    }

    public static int parseIntValue(String text) {
        return getInteger(text, 0);
    }

    public static int toInt(String text) {
        return getInteger(text, 0);
    }

    public static Integer toInteger(String text) {
        // The int result is autoboxed, so this never returns null, even for unparsable text.
        return getInteger(text, 0);
    }

    public static int parseNumber(String text) {
        return getInteger(text, 0);
    }

    public static int parseCode(String text) {
        return getInteger(text, 0);
    }

    public static int formatNumber(String text) {
        return getInteger(text, 0);
    }

    public static int formatPageId(String text) {
        return getInteger(text, 0);
    }

    public static long parseLong(String text) {
        return getLong(text, 0L);
    }

    public static long parseLong(String text, long defValue) {
        return getLong(text, defValue);
    }

    public static long parseLongOrDefault(String text, long defValue) {
        return getLong(text, defValue);
    }

    public static long parseDurationMillis(String text) {
        return getLong(text, 0L);
    }

    public static float parseFloat(String text) {
        return getFloat(text, 0f);
    }

    public static float parseFloat(String text, float defValue) {
        return getFloat(text, defValue);
    }

    public static float parseFloatValue(String text) {
        return getFloat(text, 0f);
    }

    public static boolean isTrue(String text) {
        return getBoolean(text, false);
    }

    public static boolean toBoolean(String text, boolean defValue) {
        return getBoolean(text, defValue);
    }

    public static int getPushType(String text) {
        return getInteger(text, 0);
    }

    public static int getPushTypeOrDefault(String text, int defValue) {
        return getInteger(text, defValue);
    }

    public static int stringToInt(String text) {
        return getInteger(text, 0);
    }

    /**
     * Only a plain base-10 long parses; text such as "1.5e9" gives 0.
     */
    public static long parseTimestamp(String text) {
        return getLong(text, 0L);
    }

    public static int parseCategoryId(String text) {
        return getInteger(text, 0);
    }

    public static int parseAgeLevel(String text) {
        return getInteger(text, 0);
    }
}
