package com.torviria.core.utils;

import android.view.View;
import android.view.ViewGroup;

/** View helpers (see ViewUtils). */
public class o0_2 {

    /** Measures the view with the given specs and returns {width, height}. */
    public static int[] B(View view, int widthSpec, int heightSpec) {
        return ViewUtils.measureSize(view, widthSpec, heightSpec);
    }

    /** The view's measured {width, height}. */
    public static int[] D(View view) {
        return ViewUtils.getMeasuredSize(view);
    }

    public static void M0(View view, int key, Object value) {
        ViewUtils.setViewTag(view, key, value);
    }

    public static void W0(View view, float alpha) {
        ViewUtils.setAlphaCompat(view, alpha);
    }

    /** Gives the view the default press (scale/alpha) animation on touch. */
    public static void b0(View view) {
        ViewUtils.enableDefaultTouchAnimation(view);
    }

    public static void e0(ViewGroup group, boolean clip) {
        if (group != null) {
            group.setClipChildren(clip);
            group.setClipToPadding(clip);
        }
    }

    public static Object w(View view, int key) {
        return view == null ? null : view.getTag(key);
    }
}
