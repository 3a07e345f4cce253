/*
 * Turns raw numbers into display text for app listings: byte counts become localized size strings
 * with a unit suffix, and there are helpers for speeds, percents, counts, dates and short labels.
 * The three app-size getters pick between plain size text and a variant that puts the app's bundle
 * character after the number. Both paths end in formatFileSizeInternal, which scales by a base
 * (1024 by default) up to petabytes and then picks the decimal places. Numeric formatting goes
 * through StringUtil, so a formatting failure gives empty text instead of an exception.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.resource.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonInfoUtil {

    /**
     * Divisor for each unit step when a caller gives no base; formatFileSizeWithBase lets callers
     * pass a different one.
     */
    private static final int SIZE_UNIT = 1024;

    public static String getTotalSizeText(Context context, BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null || context == null) {
            return "";
        }
        // The bundle-character form needs both the base feature flag and a non-empty bundle
        // character; otherwise the plain two-decimal text is used. A null context or app info
        // gives "".
        if (FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature())&& !TextUtils.isEmpty(baseAppInfo.getBundleChar())) {
            return formatSizeWithBundleChar(context, baseAppInfo, baseAppInfo.getTotalSizeByApk());
        }
        return formatFileSize(context, baseAppInfo.getTotalSizeByApk());
    }

    public static String getPatchSizeText(Context context, BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null || context == null) {
            return "";
        }
        if (FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature())&& !TextUtils.isEmpty(baseAppInfo.getBundleChar())) {
            // Same choice as getTotalSizeText, applied to the patch size.
            return formatSizeWithBundleChar(context, baseAppInfo, baseAppInfo.getTotalSizeByApkPatch());
        }

        return formatFileSize(context, baseAppInfo.getTotalSizeByApkPatch());
    }

    public static String getSizeText(Context context, BaseAppInfo baseAppInfo, long appSize) {
        if (baseAppInfo == null || context == null) {
            return "";
        }
        if (FeatureUtil.hasBaseFeature(baseAppInfo.getAppFeature()) && !TextUtils.isEmpty(baseAppInfo.getBundleChar())) {
            // Same choice again, for a size the caller supplies.
            return formatSizeWithBundleChar(context, baseAppInfo, appSize);
        }
        return formatFileSize(context, appSize);
    }

    private static String formatSizeWithBundleChar(Context context, BaseAppInfo baseAppInfo, long appSize) {
        // trimZero is true, so values from 1 to 99 lose their decimals before the bundle character
        // is inserted.
        String stringWhole = formatFileSizeWithLocale(context, appSize, Locale.getDefault(), true, SIZE_UNIT);
        String[] splits = stringWhole.split("\\s+");
        AppLog.logDebugObjects("CommonInfoUtil", "stringWhole:", stringWhole,",bundleChar:", baseAppInfo.getBundleChar(),",splitCount:",splits.length);
        // Only text of exactly two whitespace-separated tokens (number and unit) is rebuilt: "12"
        // and "MB" become "12" + bundle char + " MB". Any other shape is returned unchanged.
        if (splits != null && splits.length == 2){
            stringWhole = splits[0] + baseAppInfo.getBundleChar() + " " + splits[1];
        }
        return stringWhole;
    }

    /**
     * 添加"#"
     * */
    public static String addHashPrefix(String text) {
        StringBuilder builder = new StringBuilder();
        // The prefix includes a trailing space, so "abc" becomes "# abc".
        String value = builder.append("# ").append(text).toString();
        return value;
    }

    /**
     * 保留一位小数
     */
    public static String formatOneDecimal(String source) {
        String value = source;
        if (!TextUtils.isEmpty(source)) {
            // For example, "3.14159" becomes "3.1" in the default locale; if formatting fails,
            // formatOrDefault hands back the original source.
            value = StringUtil.formatOrDefault(source, Locale.getDefault(), "%.1f", Float.valueOf(source));
        }
        return value;
    }

    public static String formatNumber(int number) {
        final NumberFormat formatter = NumberFormat.getInstance();
        // Uses the default locale's grouping, so 1234567 gives "1,234,567" under an English
        // locale.
        return formatter.format(number);
    }

    public static String formatDate(String date) {
        if (date != null) {
            // Parsing and then formatting with the same pattern rewrites leniently parsed input
            // into zero-padded form. Unparseable input is logged and returned as given, and null
            // stays null.
            DateFormat originDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dt = originDateFormat.parse(date);
                return originDateFormat.format(dt);
            } catch (ParseException e) {
                AppLog.logDebugException("CommonInfoUtil", "exception", e);
            }
        }
        return date;
    }


    public static String formatFileSize(Context context, long size) {
        return formatFileSizeWithLocale(context, size, Locale.getDefault(), false, SIZE_UNIT);
    }

    public static String formatFileSizeWithBase(Context context, long size, int sizeBase) {
        return formatFileSizeWithLocale(context, size, Locale.getDefault(), false, sizeBase);

    }

    public static String formatFileSizeWithLocale(Context context, long size, Locale locale,
                                                  boolean trimZero, int sizeBase) {
        return formatFileSizeInternal(context, size, locale, trimZero, sizeBase,false);

    }

    public static String formatFileSizeInternal(Context context, long size, Locale locale,
                                                 boolean trimZero, int sizeBase,
                                                 boolean oneDecimal) {
        // Works in float; negative sizes are clamped to 0.
        float result = size;
        int suffix = R.string.byteShort;
        if (result <= 0) {
            result = 0;
        }

        // Each check divides once more, so the unit climbs step by step: 1,572,864 bytes with base
        // 1024 becomes 1536 KB, then 1.5 MB.
        if (result >= sizeBase) {
            suffix = R.string.kilobyteShort;
            result = result / sizeBase;
        }
        if (result >= sizeBase) {
            suffix = R.string.megabyteShort;
            result = result / sizeBase;
        }
        if (result >= sizeBase) {
            suffix = R.string.gigabyteShort;
            result = result / sizeBase;
        }
        if (result >= sizeBase) {
            suffix = R.string.terabyteShort;
            result = result / sizeBase;
        }
        // Petabytes is the last unit; anything larger stays in PB with a number above the base.
        if (result >= sizeBase) {
            suffix = R.string.petabyteShort;
            result = result / sizeBase;
        }

        try {
            String value;
            // oneDecimal overrides the size-dependent choice below, so 1536 bytes gives "1.5" with
            // KB.
            if (oneDecimal) {
                // 保留一位小数
                value = StringUtil.formatSafely(locale, "%.1f", result);
            } else {
                // With a positive base, a value under 1 only remains for a zero or negative size,
                // which prints as "0.00".
                if (result < 1) {
                    value = StringUtil.formatSafely(locale, "%.2f", result);
                } else if (result < 100) {
                    // Values from 1 to 99 keep two decimals unless trimZero is set; then "%.0f"
                    // rounds half up, so 1.5 gives "2". Values of 100 and above always print
                    // whole, so 512.7 gives "513".
                    if (trimZero) {
                        value = StringUtil.formatSafely(locale, "%.0f", result);
                    } else {
                        value = StringUtil.formatSafely(locale, "%.2f", result);
                    }
                } else {
                    value = StringUtil.formatSafely(locale, "%.0f", result);
                }
            }

            // Any exception from the resource lookup or formatting falls into the catch below and
            // gives "".
            String suffixStr = context.getResources().getString(suffix);
            return context.getResources().getString(R.string.fileSizeSuffix, value, suffixStr);
        } catch (Exception e) {
            AppLog.logDebugException("CommonInfoUtil", "formatFileSize e:", e);
            return "";
        }
    }

    /**
     * 保留一位小数
     * @param context
     * @param size
     * @return
     */
    public static String formatFileSizeFixed(Context context, long size) {
        return formatFileSizeInternal(context, size, Locale.getDefault(), false, SIZE_UNIT,true);

    }

    public static String formatPercent(float percent) {
        // Two fraction digits, so 0.125 gives "12.50%" under an English locale.
        return formatPercentWithDigits(percent, 2);
    }

    public static String formatPercentWithDigits(float percent, int minFractionDigits) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
        percentFormat.setMinimumFractionDigits(minFractionDigits);
        return percentFormat.format(percent);
    }

    public static String wrapBidi(String word) {
        if (TextUtils.isEmpty(word)) {
            return word;
        }
        final BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        // Wrapping as left-to-right keeps numbers and units in order when the text is shown inside
        // right-to-left text; empty or null input is returned untouched.
        return bidiFormatter.unicodeWrap(word, TextDirectionHeuristics.LTR);
    }

    // 返回当前大小 和 范围内的最大文件大小
    public static String formatSizeRange(Context context, long curSize, long maxSize) {
        String curText = CommonInfoUtil.formatFileSize(context, curSize);
        String maxText = CommonInfoUtil.formatFileSize(context, maxSize);

        // Default result is "cur/max", which is kept whenever the comparison below cannot be made.
        String suffix = curText + "/" + maxText;

        // Assumes each text ends with a separator and a two-character unit. The prefix drops the
        // last three characters and the suffix keeps the last two. For "50.00 MB" and "40.00 MB"
        // the units match and 50 >= 40, so the result is "40.00 MB/40.00 MB" and the current size
        // never shows above the maximum.
        if (curText.length() > 3 && maxText.length() > 3) {
            String curTextNumberPrefix = curText.substring(0, curText.length() - 3);
            String curTextNumberSuffix = curText.substring(curText.length() - 2);
            String maxTextNumberPrefix = maxText.substring(0, maxText.length() - 3);
            String maxTextNumberSuffix = maxText.substring(maxText.length() - 2);
            if (curTextNumberSuffix.equals(maxTextNumberSuffix)) {
                try {
                    float curPrefixFloat = Float.parseFloat(curTextNumberPrefix);
                    float maxPrefixFloat = Float.parseFloat(maxTextNumberPrefix);

                    if (curPrefixFloat >= maxPrefixFloat) {
                        suffix = maxText + "/" + maxText;
                    }
                } catch (NumberFormatException e) {
                    AppLog.logDebugException("CommonInfoUtil", "parser float fail!", e);
                }
            }
        }
        return suffix;
    }

    public static String formatSpeed(Context context, long speed) {
        return formatSpeedWithLocale(context, speed, Locale.getDefault());
    }

    public static String formatSpeedWithLocale(Context context, long speed, Locale locale) {
        int suffix = R.string.byteShort;
        float result = speed;

        // Uses strict ">" with a fixed 1024, unlike the size formatter, so exactly 1024 stays
        // "1024.00" bytes. 2048 gives "2.00" KB, and the output always has two decimals.
        if (result > 1024) {
            suffix = R.string.kilobyteShort;
            result = result / 1024;
        }

        if (result > 1024) {
            suffix = R.string.megabyteShort;
            result = result / 1024;
        }

        if (result > 1024) {
            suffix = R.string.gigabyteShort;
            result = result / 1024;
        }

        if (result > 1024) {
            suffix = R.string.terabyteShort;
            result = result / 1024;
        }

        if (result > 1024) {
            suffix = R.string.petabyteShort;
            result = result / 1024;
        }

        String value = StringUtil.formatSafely(locale, "%.2f", result);
        String suffixStr = context.getString(suffix);
        // value suffix
        return context.getResources().getString(R.string.file_speed_suffix, value, suffixStr);
    }

    /**
     * 计算格式化为省略号的SpannableStringBuilder
     *
     * @param originText 目标文本
     * @param color 高亮的颜色
     */
    public static SpannableStringBuilder formatEllipsisSpannable(String originText, int color) {
        if (originText == null) {
            return new SpannableStringBuilder("");
        }
        // Null gives an empty builder, and text under 15 characters is returned without any span.
        if (originText.length() < 15) {
            // 不足15字，用原text即可
            return new SpannableStringBuilder(originText);
        }

        // Appends a "~" marker and passes it, with the colour, as the match target to
        // GeneralUtils.highlightLastMatch.
        return GeneralUtils.highlightLastMatch(originText + "~", color, "~", 0);
    }

    /**
     * MB 不带有单位
     */
    public static String formatMegabytes(long value) {
        // 1.048576E06 is 1024 × 1024, so 5,242,880 bytes gives "5.0".
        return StringUtil.formatSafely(Locale.getDefault(), "%.1f", value * 1.0F / 1.048576E06F);
    }
}
