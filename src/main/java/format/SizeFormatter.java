/*
 * Turns byte counts into display text and builds colored or placeholder-filled strings. Byte sizes
 * go to InfoFormatUtils with a base of 1024 or 1000, or are scaled here by steps of 1000 into a
 * number string and a localized unit. highlightText colors the first match of a target inside a
 * string, and the two replace methods put a target into every "XXX" placeholder, logging and
 * returning "" when the input is missing.
 */
package format;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class SizeFormatter {
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * The same helper as formatDecimal, but with a base of 1024 instead of 1000 and the default
     * locale.
     */
    public static String formatBinary(Context context, long size) {
        return InfoFormatUtils.formatFileSizeWithLocale(context, size, Locale.getDefault(), false, 1024);
    }

    public static String formatDecimal(Context context, long size) {
        return InfoFormatUtils.formatFileSizeWithLocale(context, size, Locale.getDefault(), false, 1000);
    }

    /**
     * Value pair returned by formatParts: the number text and the localized unit string, kept
     * apart.
     */
    public static class SizeParts {
        public final String text;
        public final String unit;

        public SizeParts(String text, String unit) {
            this.text = text;
            this.unit = unit;
        }
    }

    /**
     * Returns null when context is null. The size moves up one unit and is divided by 1000 each
     * time it is above 900, up to petabytes. Example: 1,500,000 bytes gives 1500 KB, then 1.5 MB,
     * and stops; 1.5 lies between 1 and 100, so needFormat gives "2" and otherwise "1.50". A size
     * of 950 bytes gives 0.95 KB, shown as "0.95".
     */
    public static SizeParts formatParts(Context context, long byteSize, boolean needFormat) {
        if (context == null) {
            return null;
        }
        // Byte
        String textSize;
        String unit;
        int unitSize = R.string.byteShort;
        float fSize = (float) byteSize;
        if (fSize > 900) {
            unitSize = R.string.kilobyteShort;
            fSize /= 1000.0f;
        }
        if (fSize > 900) {
            unitSize = R.string.megabyteShort;
            fSize /= 1000.0f;
        }
        if (fSize > 900) {
            unitSize = R.string.gigabyteShort;
            fSize /= 1000.0f;
        }
        if (fSize > 900) {
            unitSize = R.string.terabyteShort;
            fSize /= 1000.0f;
        }
        if (fSize > 900) {
            unitSize = R.string.petabyteShort;
            fSize /= 1000.0f;
        }
        // String.format uses the default locale, so the decimal separator can be a comma. Values
        // under 1, including negative byte counts, always keep two decimals.
        if (fSize < 1) {
            textSize = String.format("%.2f", fSize);
        } else if (fSize < 100) {
            textSize = needFormat ? String.format("%.0f", fSize) :
                    String.format("%.2f", fSize);
        } else {
            textSize = String.format("%.0f", fSize);
        }

        unit = context.getString(unitSize);
        return new SizeParts(textSize, unit);
    }

    /**
     * Divides by 1,000,000 in float and keeps one decimal, so 2,560,000 bytes gives "2.6"; the
     * result carries no unit.
     */
    public static String formatMegabytes(long byteSize) {
        return decimalFormat.format((byteSize) * 1.0f / (1000 * 1000));
    }

    /**
     * Returns null when value or target is empty, or when value does not contain target; only the
     * first match of target gets color2. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public static SpannableStringBuilder highlightText(String value, int color1, String target, int color2) {
        boolean empty = !TextUtils.isEmpty(value) && !TextUtils.isEmpty(target);
        if (empty && value.contains(target)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(value);

            // 当与前面颜色一致时，不需继续处理
            if (color1 == color2) {
                builder.setSpan(new ForegroundColorSpan(color1), 0, value.length(), 33);
                return builder;
            }

            // Example: value "Get 5 apps" and target "5" give targetStart 4, targetSize 1 and end
            // 5, so the spans are [0,4) color1, [4,5) color2 and [5,10) color1.
            int targetStart = value.indexOf(target);
            int targetSize = target.length();
            // end counts the characters after the target; a span of zero length on either side is
            // skipped.
            int end = value.length() - targetStart - targetSize;
            if (targetStart != 0) {
                builder.setSpan(new ForegroundColorSpan(color1), 0, targetStart, 33);
            }
            builder.setSpan(new ForegroundColorSpan(color2), targetStart, (targetStart + targetSize), 33);
            if (end != 0) {
                builder.setSpan(new ForegroundColorSpan(color1), targetStart + targetSize, targetStart + targetSize + end, 33);
            }
            return builder;
        }

        return null;
    }

    /**
     * Logs and returns "" when context is null or stringId is not positive; otherwise it fills the
     * placeholders of the resource string.
     */
    public static String replaceFromResource(Context context, int stringId, String target) {
        if (context == null || stringId <= 0) {
            AppLog.logError("SpannableUtil", "context is null || stringId == " + stringId);
            return "";
        }

        String string = context.getResources().getString(stringId);
        return replacePlaceholder(string, target);
    }

    /**
     * A null or empty input is logged and returns "", so callers never get null from this method.
     */
    public static String replacePlaceholder(CharSequence string, String target) {
        if (TextUtils.isEmpty(string)) {
            AppLog.logError("SpannableUtil", "text is empry");
            return "";
        }

        String text = string.toString();
        // Replaces every "XXX". target is inserted literally, so "$" and "\" in it are plain text,
        // and a null target throws.
        return text.replace("XXX", target);
    }
}
