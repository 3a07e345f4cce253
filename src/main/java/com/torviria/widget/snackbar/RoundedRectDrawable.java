/*
 * Paints a rounded rectangle with a border in two passes. First a stroke-colored smooth-cornered
 * shape fills the whole bounds, then a fill-colored shape is drawn inset on every side by the
 * stroke width. Only a strokeWidth-wide band of the stroke color therefore stays visible around
 * the edge. Colors, width and radius are fixed at construction.
 * VBaseSnackbarBuilder.createBackground builds one of these on its blur-ready path.
 */
package com.torviria.widget.snackbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.SmoothCornerUtils;
import com.torviria.core.utils.CanvasUtils;

class RoundedRectDrawable extends Drawable {
    private float cornerRadius;
    private Paint fillPaint;
    private Paint strokePaint;
    private int strokeColor = 0;
    private int fillColor = 0;
    private int strokeWidth = 0;

    public RoundedRectDrawable(int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        Paint paint = new Paint();
        this.fillPaint = paint;
        paint.setColor(this.fillColor);
        Paint paint2 = new Paint();
        this.strokePaint = paint2;
        paint2.setColor(this.strokeColor);
        this.fillPaint.setAntiAlias(true);
        this.strokePaint.setAntiAlias(true);
        this.strokeWidth = strokeWidth;
        // The int radius is widened to float here; the caller has already truncated its float
        // radius to int.
        this.cornerRadius = cornerRadius;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        CanvasUtils.setCanvasFlags(canvas, 0);
        Rect bounds = getBounds();
        // Both shapes use the same radius, so the inner corners are not reduced by the inset. With
        // strokeWidth 0 the fill covers the stroke completely; with a width of 3 the border is 3
        // px on each side.
        SmoothCornerUtils.drawSmoothRect(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, SmoothCornerUtils.cornerRadiiOf(this.cornerRadius, true, true, true, true), this.strokePaint);
        SmoothCornerUtils.drawSmoothRect(canvas, bounds.left + this.strokeWidth, bounds.top + this.strokeWidth, bounds.right - this.strokeWidth, bounds.bottom - this.strokeWidth, SmoothCornerUtils.cornerRadiiOf(this.cornerRadius, true, true, true, true), this.fillPaint);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return 0;
    }
}
