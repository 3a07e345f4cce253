package com.torviria.core.utils;

import android.view.View;

public class c_2 {

    /** Clips the view to rounded corners of the given radius (px). */
    public static void w(View view, int radius) {
        SmoothCornerUtils.setCornerRadius(view, radius);
    }
}
