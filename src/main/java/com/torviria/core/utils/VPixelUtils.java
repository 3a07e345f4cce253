package com.torviria.core.utils;

import android.content.Context;

/** dp to px. */
public class VPixelUtils {

    public static int dp2Px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** A font size (sp) in px at the context's font scale. */
    public static int sp2Px(Context context, float sp) {
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
