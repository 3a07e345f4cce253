package com.torviria.core.utils;

import android.content.Context;

public class q_2 {

    /** The system font size level. */
    public static int a(Context context) {
        return FontSizeLimitUtils.getFontSizeLevel(context);
    }

    /** A size scaled by the current font level, plus the offset per level above the default. */
    public static float j(Context context, int size, int offsetPerLevel) {
        int level = a(context);
        return size + Math.max(0, level - 2) * offsetPerLevel;
    }
}
