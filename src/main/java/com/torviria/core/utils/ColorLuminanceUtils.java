/*
 * Computes a color's weighted luminance from its RGB channels, ignoring alpha, giving 0 for black
 * and about 255 for white.
 */
package com.torviria.core.utils;

import android.graphics.Color;

public class ColorLuminanceUtils {
    public static float getLuminance(int color) {
        return (0.299f * Color.red(color)) + (0.587f * Color.green(color)) + (0.114f * Color.blue(color));
    }
}
