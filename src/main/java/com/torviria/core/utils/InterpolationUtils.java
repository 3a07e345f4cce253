/*
 * Maps a progress value onto a value range by linear interpolation, optionally reshaping progress
 * with a TimeInterpolator first. The range methods return an end value when progress falls outside
 * a progress window, or, with useNegativeMultiplier, that end value times progress plus one, and
 * map progress inside the window linearly onto the values.
 */
package com.torviria.core.utils;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class InterpolationUtils {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * V of 0 gives start and 1 gives end, while values outside 0..1 extrapolate; for example,
     * lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float start, float end, float v) {
        return start + (v * (end - start));
    }

    public static float interpolateRange(float startValue, float endValue, float startProgress, float endProgress, float progress, boolean useNegativeMultiplier) {
        return interpolateRangeWithInterpolator(startValue, endValue, startProgress, endProgress, progress, useNegativeMultiplier, null);
    }

    public static float interpolateRangeWithInterpolator(float startValue, float endValue, float startProgress, float endProgress, float progress, boolean useNegativeMultiplier, TimeInterpolator interpolator) {
        if (interpolator != null) {
            progress = interpolator.getInterpolation(progress);
        }
        // A window given high-to-low flips which side of progress counts as before the start.
        if (startProgress > endProgress) {
            if (progress > startProgress) {
                // Equals startValue * (progress + 1); progress 0.9 with startValue 10 gives 19.
                return !useNegativeMultiplier ? startValue : (progress * startValue) + startValue;
            }
            if (progress < endProgress) {
                return !useNegativeMultiplier ? endValue : (progress * endValue) + endValue;
            }
        } else {
            if (progress < startProgress) {
                return !useNegativeMultiplier ? startValue : (progress * startValue) + startValue;
            }
            if (progress > endProgress) {
                return !useNegativeMultiplier ? endValue : (progress * endValue) + endValue;
            }
        }
        // Window 0.2..0.6 with progress 0.4 normalizes to 0.5, so values 0..100 yield 50.
        return lerp(startValue, endValue, (progress - startProgress) / (endProgress - startProgress));
    }

    public static float lerpWithInterpolator(float start, float end, float progress, TimeInterpolator interpolator) {
        return lerp(start, end, interpolator != null ? interpolator.getInterpolation(progress) : progress);
    }
}
