/*
 * Thin lookups for colours, dimensions, drawables and strings. Some go through the app-wide
 * context from AppContext, others through the caller's context, whose theme matters for the
 * attribute lookups. Colour attributes resolve through TypedValue, and drawable attributes through
 * a TypedArray that is recycled after use.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.config.AppContext;

public class ResourceUtil {

    public static int getColorById(@ColorRes int resId) {
        // Resolves against the application context, so colours that depend on a theme follow the
        // app theme rather than an activity's.
        return ContextCompat.getColor(AppContext.getInstance().getContext(),resId);
    }

    /** A colour attribute of the context's theme (same lookup as getThemeAttrValue). */
    public static int getComponentColor(Context context, @AttrRes int attrId) {
        return getThemeAttrValue(context, attrId);
    }

    public static int getAttrColor(Context context, @AttrRes int attrId) {
        // Same lookup as getComponentColor.
        return getThemeAttrValue(context, attrId);
    }

    public static int getThemeAttrValue(Context context, @AttrRes int attrId) {
        final TypedValue value = new TypedValue();
        // Passing true follows references to the final value, so data holds the packed colour. If
        // the attribute is not set, data keeps its default of 0.
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }

    @Deprecated
    public static int getDimenPixelOffset(@DimenRes int resId) {
        // Uses application resources, not the configuration of a particular activity.
        return getAppResources().getDimensionPixelOffset(resId);
    }

    public static int getDimenPixelOffsetWithContext(@NonNull Context context, @DimenRes int resId){
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable getDrawableById(@DrawableRes int resId) {
        return ContextCompat.getDrawable(AppContext.getInstance().getContext(),resId);
    }

    public static Resources getAppResources() {
        return AppContext.getInstance().getContext().getResources();
    }

    public static String getStringById(@StringRes int resId) {
        return getAppResources().getString(resId);
    }

    public static String getFormattedString(@StringRes int resId, Object... args) {
        // The varargs array is passed through as the format arguments of getString.
        return getAppResources().getString(resId, args);
    }

    /**
     * The drawable an attribute of the context's theme names; a colour attribute gives a colour
     * drawable. Null when the theme does not set the attribute.
     */
    public static Drawable getAttrDrawable(Context context, @AttrRes int attrId) {
        android.content.res.TypedArray typedArray = context.obtainStyledAttributes(new int[]{attrId});
        try {
            return typedArray.getDrawable(0);
        } finally {
            // Recycling in finally hands the array back even when getDrawable throws.
            typedArray.recycle();
        }
    }
}
