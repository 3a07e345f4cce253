package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource look-ups (see ColorCompatUtils). */
public class z_2 {

    public static int b(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int c(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int e(Context context, int colorRes) {
        return ColorCompatUtils.getColor(context, colorRes);
    }

    public static float g(Context context, int dimenRes) {
        return ColorCompatUtils.getDimension(context, dimenRes);
    }

    public static int i(Context context, int dimenRes) {
        return ColorCompatUtils.getDimensionPixelSize(context, dimenRes);
    }

    /** A dimension (px); the vos flag picks nothing else here since the resource is already the style's. */
    public static int j(Context context, int dimenRes, boolean vosStyle) {
        return ColorCompatUtils.getDimensionPixelSize(context, dimenRes);
    }

    public static Drawable l(Context context, int drawableRes) {
        return ColorCompatUtils.getDrawable(context, drawableRes);
    }

    public static String v(Context context, int stringRes) {
        return ColorCompatUtils.getString(context, stringRes);
    }
}
