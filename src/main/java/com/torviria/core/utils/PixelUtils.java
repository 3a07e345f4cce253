package com.torviria.core.utils;

/**
 * Whole-dp to pixel conversion with the display density (DensityUtils).
 */
public class PixelUtils {

    public static int dpToPx(int dp) {
        return DensityUtils.dpToPx((float) dp);
    }
}
