package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ResUtils {

    public static int getColor(Context context, int resId) {
        return ColorCompatUtils.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ColorCompatUtils.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ColorCompatUtils.getDrawable(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
