package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Draws rectangles whose corners are rounded by per-corner radii (8 values, x/y per corner). */
public class SmoothCornerPainter {

    /** Radii in Path order: top-left, top-right, bottom-right, bottom-left (x and y each). */
    public static float[] buildRadii(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    public static void drawSmoothRect(Canvas canvas, float left, float top, float right, float bottom,
                                      float[] radii, Paint paint, boolean smoothFlag) {
        if (canvas == null || paint == null || right <= left || bottom <= top) {
            return;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    public static void drawSmoothRect(Canvas canvas, float left, float top, float right, float bottom,
                                      float[] radii, Paint paint) {
        drawSmoothRect(canvas, left, top, right, bottom, radii, paint, false);
    }

    public static void drawSmoothRectWithContext(Context context, Canvas canvas, float left, float top, float right,
                                                 float bottom, float[] radii, Paint paint, boolean smoothFlag) {
        drawSmoothRect(canvas, left, top, right, bottom, radii, paint, smoothFlag);
    }
}
