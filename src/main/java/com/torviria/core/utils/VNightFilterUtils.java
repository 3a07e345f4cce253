package com.torviria.core.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** Colour filters for images shown in night mode. */
public class VNightFilterUtils {

    /** A filter that dims an image for a dark background (80 % brightness), or none. */
    public static ColorFilter getColorFilter(boolean night) {
        if (!night) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.8f, 0.8f, 0.8f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
