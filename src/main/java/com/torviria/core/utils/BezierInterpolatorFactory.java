package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Cubic bezier interpolators, (x1, y1, x2, y2) as in CSS cubic-bezier. */
public class BezierInterpolatorFactory {

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
