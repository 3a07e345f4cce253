package com.torviria.core.utils;

import android.graphics.Path;
import android.graphics.RectF;

/** Builds (and reuses) a rounded-rectangle path with each corner rounded or square. */
public class CornerPathBuilder {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public Path buildPath(float radius, int left, int top, int right, int bottom,
                          boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        path.reset();
        rect.set(left, top, right, bottom);
        path.addRoundRect(rect, SmoothCornerPainter.buildRadii(radius, topLeft, topRight, bottomRight, bottomLeft), Path.Direction.CW);
        return path;
    }
}
