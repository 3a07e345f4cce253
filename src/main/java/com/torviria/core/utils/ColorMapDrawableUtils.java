package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.Map;

/** Loads the check box drawables of a style and colours them (see {@link ActivityStack}). */
public class ColorMapDrawableUtils {

    /** The drawable that attribute attrId of style styleRes names. */
    public static Drawable loadDrawable(Context context, int styleRes, int attrId) {
        if (context == null || attrId == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attrId}, 0, styleRes);
        try {
            return a.getDrawable(0);
        } catch (Exception e) {
            return null;
        } finally {
            a.recycle();
        }
    }

    public static Drawable loadDrawableById(Context context, int styleRes, int attrId) {
        return loadDrawable(context, styleRes, attrId);
    }

    public static Drawable applyAlpha(Drawable drawable, int alpha) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable copy = state != null ? state.newDrawable().mutate() : drawable.mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    public static void applyColorMap(Drawable drawable, Map<String, Integer> colorMap) {
        ActivityStack.applyColorMap(drawable, colorMap);
    }

    public static void applyFrameColorMap(Drawable drawable, Map<String, Integer> colorMap) {
        ActivityStack.applyColorMap(drawable, colorMap);
    }

    public static void applyColorPairMap(Drawable drawable, Map<String, Pair<Integer, Integer>> pairColorMap) {
        if (drawable == null || pairColorMap == null || pairColorMap.isEmpty()) {
            return;
        }
        Pair<Integer, Integer> pair = pairColorMap.values().iterator().next();
        if (pair != null && pair.first != null) {
            drawable.mutate().setTint(pair.first);
        }
    }
}
