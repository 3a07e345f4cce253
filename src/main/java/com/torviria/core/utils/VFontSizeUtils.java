package com.torviria.core.utils;

import android.content.Context;

public class VFontSizeUtils {

    /** The system font size level. */
    public static int getFontSizeLevel(Context context) {
        return FontSizeLimitUtils.getFontSizeLevel(context);
    }

    /** A size scaled by the current font level, plus the offset per level above the default. */
    public static float getSizeByFontLevel(Context context, int size, int offsetPerLevel) {
        int level = getFontSizeLevel(context);
        return size + Math.max(0, level - 2) * offsetPerLevel;
    }
}
