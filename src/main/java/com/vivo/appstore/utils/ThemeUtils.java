package com.vivo.appstore.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.AttrRes;
import androidx.core.graphics.ColorUtils;

/**
 * Theme look-ups of the clean pages: night mode, and a theme colour as is or lifted toward white
 * for a surface raised over a night background.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isNightMode(Context context) {
        return WindowUtil.isNightMode(context);
    }

    public static int getThemeColor(Context context, @AttrRes int attr) {
        return MaterialYouUtil.getThemeColor(context, attr);
    }

    /** The theme colour blended toward white by ratio (0.04f: 4 %), alpha kept. */
    public static int getThemeColor(Context context, @AttrRes int attr, float ratio) {
        int color = getThemeColor(context, attr);
        return ColorUtils.setAlphaComponent(
                ColorUtils.blendARGB(color, Color.WHITE, ratio), Color.alpha(color));
    }
}
