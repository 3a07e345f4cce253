package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A ring inside the drawable's bounds; fraction 0 is at the top and the indicator runs
 * clockwise, 1 being a full turn. Fractions above 1 wrap round.
 */
final class CircularDrawingDelegate extends DrawingDelegate {

    private final RectF arcBounds = new RectF();
    private float displayedThickness;

    CircularDrawingDelegate(IndicatorSpec spec) {
        super(spec);
    }

    @Override
    int getPreferredWidth() {
        return spec.indicatorSize;
    }

    @Override
    int getPreferredHeight() {
        return spec.indicatorSize;
    }

    @Override
    void adjustCanvas(Canvas canvas, float trackThicknessFraction) {
        Rect bounds = drawable.getBounds();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(-90f);
        displayedThickness = spec.trackThickness * trackThicknessFraction;
        // The stroke is centred on the radius, so half the full thickness stays inside the bounds.
        float radius = (Math.min(bounds.width(), bounds.height()) - spec.trackThickness) / 2f;
        arcBounds.set(-radius, -radius, radius, radius);
    }

    @Override
    void drawTrack(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(displayedThickness);
        paint.setColor(trackColor());
        canvas.drawArc(arcBounds, 0, 360, false, paint);
    }

    @Override
    void drawIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color) {
        if (endFraction <= startFraction) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(displayedThickness);
        paint.setColor(color);
        canvas.drawArc(arcBounds, startFraction * 360f,
                Math.min(endFraction - startFraction, 1f) * 360f, false, paint);
    }
}
