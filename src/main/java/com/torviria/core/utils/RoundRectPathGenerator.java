package com.torviria.core.utils;

import android.graphics.Path;

/** Rounded-rectangle paths for selector drawables. */
public class RoundRectPathGenerator {

    private final CornerPathBuilder builder = new CornerPathBuilder();

    public Path createPath(float radius, int left, int top, int right, int bottom,
                           boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        return builder.buildPath(radius, left, top, right, bottom, topLeft, topRight, bottomRight, bottomLeft);
    }
}
