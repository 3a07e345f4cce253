package com.vivo.appstore.utils;

import android.content.Context;

import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;

/**
 * Dimension and theme-colour lookups by resource id.
 */
public class DimenUtils {

    /** A dimension of the app's resources in whole pixels (offset rounding). */
    public static int getDimen(@DimenRes int resId) {
        return ResourceUtil.getAppResources().getDimensionPixelOffset(resId);
    }

    /** A dimension of the context's resources in pixels, unrounded. */
    public static float getDimenAsFloat(Context context, @DimenRes int resId) {
        return context.getResources().getDimension(resId);
    }

    /** A colour attribute of the context's theme. */
    public static int getAttrColor(Context context, @AttrRes int attrId) {
        return ResourceUtil.getThemeAttrValue(context, attrId);
    }
}
