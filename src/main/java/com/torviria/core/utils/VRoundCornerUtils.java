package com.torviria.core.utils;

import android.view.View;

public class VRoundCornerUtils {

    /** Clips the view to rounded corners of the given radius (px). */
    public static void setCornerRadius(View view, int radius) {
        SmoothCornerUtils.setCornerRadius(view, radius);
    }
}
