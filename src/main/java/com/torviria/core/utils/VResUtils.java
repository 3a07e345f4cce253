package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource look-ups (see ColorCompatUtils). */
public class VResUtils {

    public static int dp2Px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int getColor(Context context, int colorRes) {
        return ColorCompatUtils.getColor(context, colorRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        return ColorCompatUtils.getDimension(context, dimenRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return ColorCompatUtils.getDimensionPixelSize(context, dimenRes);
    }

    /** A dimension (px); the vos flag picks nothing else here since the resource is already the style's. */
    public static int getDimensionPixelSize(Context context, int dimenRes, boolean vosStyle) {
        return ColorCompatUtils.getDimensionPixelSize(context, dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ColorCompatUtils.getDrawable(context, drawableRes);
    }

    public static String getString(Context context, int stringRes) {
        return ColorCompatUtils.getString(context, stringRes);
    }
}
