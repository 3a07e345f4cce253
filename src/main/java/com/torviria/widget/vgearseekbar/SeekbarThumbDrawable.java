package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The stretch-style thumb: an outer disc in the thumb colour with an inner disc in the inner
 * colour, both centred in the bounds.
 */
public class SeekbarThumbDrawable extends Drawable {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outerRadius;
    private int innerRadius;

    public SeekbarThumbDrawable(Context context) {
        outerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the radius of the outer and of the inner disc. */
    public void setStrokeSizes(int outerRadius, int innerRadius) {
        this.outerRadius = Math.max(0, outerRadius);
        this.innerRadius = Math.max(0, innerRadius);
        invalidateSelf();
    }

    /** Sets both colours and both radii at once. */
    public void updateAppearance(int outerColor, int innerColor, int outerRadius, int innerRadius) {
        outerPaint.setColor(outerColor);
        innerPaint.setColor(innerColor);
        setStrokeSizes(outerRadius, innerRadius);
    }

    public int getOuterRadius() {
        return outerRadius;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        canvas.drawCircle(cx, cy, outerRadius, outerPaint);
        if (innerRadius > 0) {
            canvas.drawCircle(cx, cy, Math.min(innerRadius, outerRadius), innerPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return outerRadius * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return outerRadius * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        outerPaint.setAlpha(alpha);
        innerPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        outerPaint.setColorFilter(colorFilter);
        innerPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
