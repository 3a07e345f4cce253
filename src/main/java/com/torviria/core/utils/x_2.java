package com.torviria.core.utils;

import android.content.Context;

/** dp to px. */
public class x_2 {

    public static int a(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int b(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** A font size (sp) in px at the context's font scale. */
    public static int f(Context context, float sp) {
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
