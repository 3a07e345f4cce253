package com.vivo.appstore.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.text.BidiFormatter;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats sizes, speeds, percentages, ratings and ranks for display.
 */
public final class InfoFormatUtils {
    private static final String TAG = "InfoFormatUtils";

    private InfoFormatUtils() {
    }

    /** "#rank", or "" when there is no rank. */
    public static String addHashPrefix(String rank) {
        return TextUtils.isEmpty(rank) ? "" : "#" + rank;
    }

    /** The rank with a leading "#", same as {@link #addHashPrefix}. */
    public static String formatRank(String rank) {
        return addHashPrefix(rank);
    }

    /** Size in units of 1024, as formatFileSizeFixed, e.g. "1.5 MB". */
    public static String formatFileSize(Context context, long size) {
        return formatFileSizeWithLocale(context, size, Locale.getDefault(), false, 1024);
    }

    /** Size with fixed units of 1024, one decimal, e.g. "1.5 MB". */
    public static String formatFileSizeFixed(Context context, long size) {
        return formatFileSizeWithLocale(context, size, Locale.getDefault(), false, 1024);
    }

    /**
     * Size as "value unit", with {@code unit} (1000 or 1024) per step; {@code integer} drops the
     * decimal.
     */
    public static String formatFileSizeWithLocale(Context context, long size, Locale locale, boolean integer, int unit) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(size, 0L);
        int index = 0;
        while (value >= unit && index < units.length - 1) {
            value /= unit;
            index++;
        }
        String pattern = integer || index == 0 ? "%.0f %s" : "%.1f %s";
        return String.format(locale, pattern, value, units[index]);
    }

    /** Bytes as megabytes with two decimals, e.g. "12.35". */
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }

    /** "downloaded/total" sizes. */
    public static String formatSizeRange(Context context, long current, long total) {
        return formatFileSize(context, current) + "/" + formatFileSize(context, total);
    }

    /** Speed per second, e.g. "1.2 MB/s". */
    public static String formatSpeed(Context context, long bytesPerSecond) {
        return formatFileSize(context, bytesPerSecond) + "/s";
    }

    /** The number in the default locale's digits. */
    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }

    /** A rating such as "4.56" as "4.6"; unparsable input is returned as is ("" for null). */
    public static String formatOneDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return String.format(Locale.getDefault(), "%.1f", Float.parseFloat(value.trim()));
        } catch (NumberFormatException e) {
            AppLog.logError(TAG, "formatOneDecimal " + value);
            return value;
        }
    }

    public static String formatOneDecimal(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /** A progress of 0..100 as "n%". */
    public static String formatPercent(float progress) {
        return NumberFormat.getPercentInstance().format(progress / 100f);
    }

    /** A fraction of 0..1 as a percentage with {@code digits} decimals, e.g. 0.3 -> "30%". */
    public static String formatPercentWithDigits(float fraction, int digits) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(fraction);
    }

    /** The text in {@code color}. */
    public static CharSequence getColoredText(String text, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The text in {@code color}, for a title that a TextView may ellipsize. */
    public static CharSequence formatEllipsisSpannable(String text, int color) {
        return getColoredText(text, color);
    }

    /** Wraps text so that it keeps its own direction inside text of the other direction. */
    public static String wrapBidi(String text) {
        return text == null ? "" : BidiFormatter.getInstance().unicodeWrap(text);
    }
}
