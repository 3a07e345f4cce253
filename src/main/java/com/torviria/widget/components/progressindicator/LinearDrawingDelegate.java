package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A straight track across the drawable's width, centred vertically; fraction 0 is the start
 * (left) and 1 the end.
 */
final class LinearDrawingDelegate extends DrawingDelegate {

    private float trackLength;
    private float displayedThickness;

    LinearDrawingDelegate(IndicatorSpec spec) {
        super(spec);
    }

    @Override
    int getPreferredWidth() {
        return -1;
    }

    @Override
    int getPreferredHeight() {
        return spec.trackThickness;
    }

    @Override
    void adjustCanvas(Canvas canvas, float trackThicknessFraction) {
        Rect bounds = drawable.getBounds();
        trackLength = bounds.width();
        displayedThickness = spec.trackThickness * trackThicknessFraction;
        canvas.translate(bounds.left, bounds.exactCenterY());
        canvas.clipRect(0, -spec.trackThickness / 2f, trackLength, spec.trackThickness / 2f);
    }

    @Override
    void drawTrack(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor());
        canvas.drawRect(0, -displayedThickness / 2, trackLength, displayedThickness / 2, paint);
    }

    @Override
    void drawIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color) {
        if (endFraction <= startFraction) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(startFraction * trackLength, -displayedThickness / 2,
                endFraction * trackLength, displayedThickness / 2, paint);
    }
}
