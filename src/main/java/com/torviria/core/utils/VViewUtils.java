package com.torviria.core.utils;

import android.view.View;
import android.view.ViewGroup;

/** View helpers (see ViewUtils). */
public class VViewUtils {

    /** Measures the view with the given specs and returns {width, height}. */
    public static int[] measureSize(View view, int widthSpec, int heightSpec) {
        return ViewUtils.measureSize(view, widthSpec, heightSpec);
    }

    /** The view's measured {width, height}. */
    public static int[] getMeasuredSize(View view) {
        return ViewUtils.getMeasuredSize(view);
    }

    public static void setViewTag(View view, int key, Object value) {
        ViewUtils.setViewTag(view, key, value);
    }

    public static void setAlphaCompat(View view, float alpha) {
        ViewUtils.setAlphaCompat(view, alpha);
    }

    /** Gives the view the default press (scale/alpha) animation on touch. */
    public static void enableDefaultTouchAnimation(View view) {
        ViewUtils.enableDefaultTouchAnimation(view);
    }

    public static void setClipChildrenAndPadding(ViewGroup group, boolean clip) {
        if (group != null) {
            group.setClipChildren(clip);
            group.setClipToPadding(clip);
        }
    }

    public static Object getViewTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }
}
