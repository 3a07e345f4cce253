/*
 * String helpers. They cover resource lookups through a lazily cached app context, query-parameter
 * extraction, membership in separated lists, joins and a pipe split. Locale formatting returns ""
 * instead of throwing. formatOrDefault builds on formatSafely and treats that empty text as
 * failure, and other classes rely on it for number display.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.config.AppContext;

public class StringUtil {
    /**
     * Filled on first use; a race only has two threads store the same context.
     */
    private static volatile Context appContext = null;

    /**
     * @param iResId
     *            Resource id
     * @return Resource string
     */
    public static String getStringResource(int iResId) {
        if (appContext == null) {
            appContext = AppContext.getInstance().getContext();
        }
        // A non-positive id gives null instead of a lookup.
        return iResId > 0 ? appContext.getString(iResId) : null;
    }

    /**
     * @param iResId
     *            Resource id
     * @param pFormat
     *            Format string chain
     * @return Resource string
     */
    public static String getFormattedStringResource(int iResId, String pFormat) {
        if (appContext == null) {
            appContext = AppContext.getInstance().getContext();
        }
        return iResId > 0 ? appContext.getString(iResId, pFormat) : null;
    }

    public static String getQueryParamValue(String query, String key) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }
        try {
            String[] strings = query.split("&");
            for (String param : strings) {
                // Matching is by substring, not prefix, so key "id" also matches "uid=5"; the
                // first matching pair wins. For "a=1&b=2" with key "b" the result is "2". A pair
                // like "b=" has no second token and ends in the catch, giving "".
                if (param.contains(key + "=")) {
                    return param.split("=")[1];
                }
            }
        } catch (Exception e) {
            AppLog.logError("StringUtils", "search parse word type:" + e.toString());
            return "";
        }
        return "";
    }

    public static boolean containsValue(String src, String value) {
        return containsValueWithSeparator(src, value, ",");
    }

    /**
     * value is the item sought and dest is the list; the separator is a regex. Each item is
     * trimmed, so containsValue("b", "a, b") is true.
     */
    public static boolean containsValueWithSeparator(String value, String dest, String separator) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(dest) || TextUtils.isEmpty(separator)) {
            return false;
        }
        final String[] split = dest.split(separator);
        for (String item : split) {
            if (value.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public static String joinWithComma(@Nullable List<String> elements) {
        if (GeneralUtils.isNullOrEmpty(elements)) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        final Iterator<String> iterator = elements.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 按照指定符号拼接，未做验证
     * @param elements
     * @param separator
     * @return
     */
    public static String joinWithSeparator(List<String> elements, String separator) {
        if (GeneralUtils.isNullOrEmpty(elements)) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        // The first element goes in first, and then each later one follows a separator, so
        // ["a","b","c"] with "-" gives "a-b-c". Null elements appear as "null".
        builder.append(elements.get(0));
        int i = 0;
        while (i < elements.size() - 1) {
            builder.append(separator);
            i++;
            builder.append(elements.get(i));
        }
        return builder.toString();
    }

    /**
     * return array"|" size = 2
     */
    public static String[] splitPipeSeparated(@Nullable String useData) {
        if (TextUtils.isEmpty(useData)) {
            return new String[2];
        }
        // "|"比较特殊，如果用“|”做split分割会得到错误的结果.
        final String src = "\\|";
        final String[] split = useData.split(src);
        // Any count other than two, like empty input, gives a two-slot array of nulls, so callers
        // can always index 0 and 1.
        if (split.length != 2) {
            return new String[2];
        }
        return split;
    }

    public static String formatOrDefault(String toIgnoreIfNull, Locale locale, String format, Object... args) {
        final String text = formatSafely(locale, format, args);
        // Empty text is formatSafely's failure signal, so the fallback is returned then.
        return text.length() == 0 ? toIgnoreIfNull : text;
    }

    public static String formatSafely(Locale locale, String format, Object... args) {
        try {
            // A null locale falls back to English; any formatting throwable is logged and gives
            // "".
            return String.format(locale == null ? Locale.ENGLISH : locale, format, args);
        } catch (Throwable e) {
            AppLog.logErrorThrowable("StringUtils", "getReportSizeUnitMB throwable ", e);
            return "";
        }
    }

    public static List<String> splitToList(String data, String reg) {
        final List<String> result = new ArrayList<>();
        if(!TextUtils.isEmpty(data)){
            // reg is a regex, and trailing empty strings are dropped by String.split.
            final String[] split = data.split(reg);
            if(!GeneralUtils.isEmptyArray(split)){
                result.addAll(Arrays.asList(split));
            }
        }
        return result;
    }
}
