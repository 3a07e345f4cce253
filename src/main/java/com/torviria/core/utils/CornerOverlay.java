package com.torviria.core.utils;

import android.graphics.Canvas;

/** Debug overlay of the corner curve; draws only when the UI kit debug flag is on. */
public class CornerOverlay {

    public static void draw(Canvas canvas, int left, int top, int right, int bottom, float radius, String curve) {
        if (!LogUtils2.debugEnabled || canvas == null) {
            return;
        }
        android.graphics.Paint paint = DrawDebugUtils.createPaint(curve);
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
    }
}
