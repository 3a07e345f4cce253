/*
 * Draws a circular progress track and arc using sizes and colours from a CircularProgressSpec.
 * setupCanvas, or prepareCanvas which calls it, must run first on each canvas: it moves the origin
 * to the centre, turns it so angle 0 points up, clips to the square and computes the stroke width,
 * cap size, radius and direction the draw calls read.
 */
package app.progress.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torviria.widget.smartrefresh.circularprogress.CircularProgressSpec;

public class CircleProgressRenderer {
    private float strokeWidth;
    private float capSize;

    private float radius;
    private int direction = 1;

    private CircularProgressSpec progressConfig;

    public CircleProgressRenderer(CircularProgressSpec progressConfig) {
        this.progressConfig = progressConfig;
    }

    /**
     * Draws a rounded bar across the stroke at the radius, turned to the given arc end.
     */
    private void drawCap(Canvas canvas, Paint paint, float strokeWidth, float capSize, float angle) {
        canvas.save();
        canvas.rotate(angle);
        RectF rect = new RectF(radius - strokeWidth / 2f, capSize, radius + strokeWidth / 2f, -capSize);
        canvas.drawRoundRect(rect, capSize, capSize, paint);
        canvas.restore();
    }

    private int getTotalSize() {
        return progressConfig.progressSize + ( progressConfig.indicatorInset * 2);
    }

    public void setupCanvas(Canvas canvas, float scale) {
        // Half of progressSize plus the inset: with size 48 and inset 4 the centre sits at 24 + 4
        // = 28, half of the 56 from getTotalSize.
        float totalSize = progressConfig.progressSize / 2f + progressConfig.indicatorInset;
        canvas.translate(totalSize, totalSize);
        canvas.rotate(-90f);
        canvas.clipRect(-totalSize, -totalSize, totalSize, totalSize);
        direction = progressConfig.rotation == 0 ? 1 : -1;
        strokeWidth = progressConfig.trackThickness * scale;
        capSize = progressConfig.trackOffset * scale;
        // Keeps the stroke inside progressSize: size 48 and thickness 4 give a radius of 22.
        radius = (progressConfig.progressSize - progressConfig.trackThickness) / 2f;
    }

    public void drawProgressArc(Canvas canvas, Paint paint, float startFraction, float endFraction, int colorRgb) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(colorRgb);
        paint.setStrokeWidth(strokeWidth);

        float sweepStart = 360f * startFraction * direction;
        // When end is before start the arc wraps past zero: start 0.8, end 0.2 sweeps 0.4 of a
        // turn, 144 degrees; direction -1, set when rotation is nonzero, draws it the other way.
        float sweepEnd = 360f * (endFraction >= startFraction ? (endFraction - startFraction) : (1.0f + endFraction - startFraction)) * direction;
        RectF oval = new RectF(-radius, -radius, radius, radius);
        canvas.drawArc(oval, sweepStart, sweepEnd, false,  paint);

        // Caps are skipped when capSize is 0 or the sweep is a full circle, where there are no
        // ends to mark.
        if (capSize > 0 && Math.abs(sweepEnd) < 360.0f) {
            paint.setStyle(Paint.Style.FILL);
            float cap = strokeWidth;
            float size = capSize;
            drawCap(canvas, paint, cap, size, sweepStart);
            drawCap(canvas, paint, cap, size, sweepStart + sweepEnd);
        }
    }

    public void drawTrack(Canvas canvas, Paint paint) {
        int colorRgb = progressConfig.trackColor;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(colorRgb);
        paint.setStrokeWidth(strokeWidth);
        // Cleared so a shader left on the shared paint does not override trackColor.
        paint.setShader(null);
        RectF oval = new RectF(-radius, -radius, radius, radius);
        canvas.drawArc(oval, 0.0f, 360.0f, false,  paint);
    }

    public int getWidth() {
        return getTotalSize();
    }

    public int getHeight() {
        return getTotalSize();
    }

    public void prepareCanvas(Canvas canvas, float scale) {
        setupCanvas(canvas, scale);
    }
}
