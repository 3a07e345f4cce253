package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounded corners for drawables (drawing) and views (outline clipping). */
public class SmoothCornerUtils {

    public static float[] cornerRadiiOf(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        return SmoothCornerPainter.buildRadii(radius, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void drawSmoothRect(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        SmoothCornerPainter.drawSmoothRect(canvas, left, top, right, bottom, radii, paint);
    }

    public static void drawRoundRect(Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        if (canvas != null && paint != null) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        }
    }

    /** Smoothing needs room: both sides at least twice the radius. */
    public static boolean canApplySmoothCorner(int width, int height, float radius) {
        return radius > 0 && width >= radius * 2 && height >= radius * 2;
    }

    public static void setRoundRectOutline(Outline outline, int left, int top, int right, int bottom, float radius, View view) {
        if (outline != null) {
            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }

    public static ViewOutlineProvider createCornerOutline(final float radius) {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
    }

    public static ViewOutlineProvider createCornerOutline(int radius) {
        return createCornerOutline((float) radius);
    }

    public static void setCornerOutline(View view, ViewOutlineProvider provider) {
        if (view != null) {
            view.setOutlineProvider(provider);
            view.setClipToOutline(provider != null);
        }
    }

    public static void setCornerRadius(View view, float radius) {
        setCornerOutline(view, radius > 0 ? createCornerOutline(radius) : null);
    }
}
