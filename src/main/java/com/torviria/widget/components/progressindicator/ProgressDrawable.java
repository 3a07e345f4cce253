package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Base of the progress-indicator drawables: holds the spec, the paint the drawing delegates use,
 * the alpha and the draw fraction (how much of the track thickness is shown, 1 for fully grown).
 * Showing and hiding go through {@link #updateVisibility}, which subclasses extend to start and
 * stop their animation; it animates only while the system animator scale is above 0.
 */
public abstract class ProgressDrawable extends Drawable implements Animatable {

    final Context context;
    final IndicatorSpec spec;
    final Paint paint = new Paint();
    AnimationScaleProvider animationScaleProvider = new AnimationScaleProvider();

    private float drawFraction;
    private int alpha = 255;

    ProgressDrawable(Context context, IndicatorSpec spec) {
        this.context = context;
        this.spec = spec;
        paint.setAntiAlias(true);
    }

    float getDrawFraction() {
        return drawFraction;
    }

    void setDrawFraction(float drawFraction) {
        if (this.drawFraction != drawFraction) {
            this.drawFraction = drawFraction;
            invalidateSelf();
        }
    }

    /** Returns whether the visibility changed. */
    boolean updateVisibility(boolean visible, boolean restart, boolean animate) {
        return super.setVisible(visible, restart);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean animate = animationScaleProvider.getAnimationScale(context.getContentResolver()) > 0;
        return updateVisibility(visible, restart, animate);
    }

    /** Runs while shown. */
    @Override
    public boolean isRunning() {
        return isVisible();
    }

    @Override
    public void start() {
        updateVisibility(true, true, true);
    }

    @Override
    public void stop() {
        updateVisibility(false, false, false);
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
