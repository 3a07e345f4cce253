/*
 * Draws a circular progress indicator whose sweep follows the drawable level. setFraction maps a
 * 0–1 fraction onto the level range 0–10000, and onLevelChange converts the level back to a 0–1
 * progress and redraws. draw delegates the track and the arc to the CircleProgressRenderer built
 * from the spec, using one Paint whose alpha and color filter the setters adjust.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.progress.render.CircleProgressRenderer;

public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final CircularProgressSpec spec;
    private float progress;
    private CircleProgressRenderer renderer;

    CircularProgressDrawable(Context context, CircularProgressSpec spec, CircleProgressRenderer renderer) {
        this.spec = spec;
        this.renderer = renderer;
    }

    public static CircularProgressDrawable create(Context context, CircularProgressSpec spec) {
        return new CircularProgressDrawable(context, spec, new CircleProgressRenderer(spec));
    }

    private float getProgress() {
        return this.progress;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        this.invalidateSelf();
    }

    float getStrokeScale() {
        return 1.0F;
    }

    public void draw(Canvas canvas) {
        Rect clipBounds = new Rect();
        // Drawing is skipped when the bounds are empty, the drawable is hidden or the canvas clip
        // is empty. save and restore keep the renderer's canvas preparation from affecting later
        // drawing.
        if(!getBounds().isEmpty() && isVisible() && canvas.getClipBounds(clipBounds)) {
            canvas.save();
            renderer.prepareCanvas(canvas, getStrokeScale());
            renderer.drawTrack(canvas, paint);
            // The arc starts at 0 and ends at the current 0–1 progress, drawn in the spec's
            // indicator color.
            renderer.drawProgressArc(canvas, paint, 0.0F, getProgress(), spec.indicatorColor);
            canvas.restore();
        }
    }

    void setFraction(float fraction) {
        // Example: fraction 0.37 gives level 3700; the cast truncates, so 0.99995 gives 9999.
        this.setLevel((int) (fraction * 10000.0F));
    }

    public int getIntrinsicHeight() {
        return renderer.getWidth();
    }

    public int getIntrinsicWidth() {
        return renderer.getHeight();
    }

    public void jumpToCurrentState() {
        // Re-syncs progress from the current level directly; for example, level 5000 gives 0.5.
        this.setProgress((float) this.getLevel() / 10000.0F);
    }

    protected boolean onLevelChange(int level) {
        this.setProgress((float) level / 10000.0F);
        // Returning true tells Drawable that the appearance changed.
        return true;
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }
}
