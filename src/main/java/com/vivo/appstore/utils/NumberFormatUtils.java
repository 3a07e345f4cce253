package com.vivo.appstore.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/** Numbers shown in notifications and search cards: compact counts, dp to pixels, text direction. */
public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    /** dp to pixels with the system density, unrounded. */
    public static float toPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** A compact count in the current locale, e.g. 12000 gives "12K". */
    public static String formatCount(int count) {
        return ScreenUtils.formatCompact(count);
    }

    public static String formatNumber(long count) {
        return ScreenUtils.formatCompact(count);
    }

    /** True when the current locale is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
