/*
 * Turns over-scroll on or off for a view through OverScrollCompat. When enabling leaves a
 * ScrollView or HorizontalScrollView whose edge glow field is still null, it disables over-scroll,
 * sets the mode to OVER_SCROLL_ALWAYS and enables again. The glow fields are read by reflection.
 * Each Field is cached in a static field on first use, and a failed lookup sets a static flag so
 * later checks return false without trying again.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

import overscroll.OverScrollCompat;

public class OverScrollHelper {
    /**
     * Null until a reflective read on a ScrollView throws, then true for the life of the process;
     * horizontalReflectFailed plays the same role for HorizontalScrollView.
     */
    private static Boolean scrollViewReflectFailed;
    private static Boolean horizontalReflectFailed;
    private static Field edgeGlowLeftField;
    private static Field edgeGlowTopField;

    // Views whose edge glow field is still null get over-scroll applied again after resetting the mode
    public static boolean applyOverScroll(Context context, View view, boolean enable) {
        if (!enable) {
            // Disabling uses the view's own context rather than the context argument, and it never
            // runs the edge glow check.
            return OverScrollCompat.setOverScrollEnabled(view.getContext(), view, false);
        }
        boolean ret = OverScrollCompat.setOverScrollEnabled(context, view, true);
        if (isEdgeGlowNull(view)) {
            return resetOverScroll(view);
        }
        return ret;
    }

    private static boolean isHorizontalEdgeGlowNull(HorizontalScrollView view) {
        if (horizontalReflectFailed != null && horizontalReflectFailed) {
            return false;
        }
        try {
            Field field = edgeGlowLeftField;
            if (field == null) {
                // getDeclaredField throws if the platform class has no field of this name, and the
                // catch below then turns the check off for good.
                field = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
                edgeGlowLeftField = field;
                field.setAccessible(true);
            }
            Object edgeGlowLeft = field.get(view);
            return edgeGlowLeft == null;
        } catch (Exception e) {
            // Any reflection error counts as "glow present", so applyOverScroll returns the result
            // of the first enable call.
            horizontalReflectFailed = true;
        }
        return false;
    }

    private static boolean isScrollViewEdgeGlowNull(ScrollView view) {
        if (scrollViewReflectFailed != null && scrollViewReflectFailed) {
            return false;
        }
        try {
            Field field = edgeGlowTopField;
            if (field == null) {
                field = ScrollView.class.getDeclaredField("mEdgeGlowTop");
                edgeGlowTopField = field;
                field.setAccessible(true);
            }
            Object edgeGlowTop = field.get(view);
            return edgeGlowTop == null;
        } catch (Exception e) {
            scrollViewReflectFailed = true;
        }
        return false;
    }

    private static boolean resetOverScroll(View view) {
        OverScrollCompat.setOverScrollEnabled(view.getContext(), view, false);
        // The mode is set between the disable and the enable so that the second enable call starts
        // from OVER_SCROLL_ALWAYS.
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        return OverScrollCompat.setOverScrollEnabled(view.getContext(), view, true);
    }

    private static boolean isEdgeGlowNull(View view) {
        if (view instanceof HorizontalScrollView) {
            return isHorizontalEdgeGlowNull((HorizontalScrollView) view);
        }
        if (view instanceof ScrollView) {
            return isScrollViewEdgeGlowNull((ScrollView) view);
        }
        // Views that are neither scroll view type are never re-enabled.
        return false;
    }
}
