package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.core.graphics.ColorUtils;

import com.torviria.core.utils.LogUtils2;

/**
 * Class for the specific logic of the determinate indicator.
 */
public final class DeterminateDrawable extends ProgressDrawable {

    private float progress;
    private DrawingDelegate drawingDelegate;

    /**
     * A draw fraction of 1 draws the indicator fully grown.
     */
    DeterminateDrawable(Context context, IndicatorSpec indicatorSpec, DrawingDelegate drawingDelegate) {
        super(context, indicatorSpec);

        this.setDrawingDelegate(drawingDelegate);

        this.setDrawFraction(1f);
    }

    /**
     * Creates the DeterminateDrawable with a CircularDrawingDelegate.
     */
    public static DeterminateDrawable createCircular(Context context, IndicatorSpec indicatorSpec) {
        return new DeterminateDrawable(context, indicatorSpec, new CircularDrawingDelegate(indicatorSpec));
    }

    /**
     * Creates the DeterminateDrawable with a LinearDrawingDelegate.
     */
    public static DeterminateDrawable createLinear(Context context, IndicatorSpec indicatorSpec) {
        return new DeterminateDrawable(context, indicatorSpec, new LinearDrawingDelegate(indicatorSpec));
    }

    private float getProgress() {
        return progress;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // getClipBounds returns false when the clip is empty, so nothing would be visible.
        Rect rect = new Rect();
        if (getBounds().isEmpty() || !isVisible() || !canvas.getClipBounds(rect)) {
            // Escape if bounds are empty, clip bound does not intersect with current canvas, or
            // visibility is false.
            return;
        }

        // save/restore keeps the delegate's canvas adjustments from leaking to later drawing.
        canvas.save();
        drawingDelegate.adjustCanvas(canvas, getDrawFraction());

        // Fill the track, then the indicator up to the current progress.
        drawingDelegate.drawTrack(canvas, paint);
        // The drawable's alpha replaces the alpha of the first indicator colour.
        int indicatorColor = ColorUtils.setAlphaComponent(spec.indicatorColors[0], this.getAlpha());
        // Determinate progress always starts at 0 and ends at the current fraction.
        drawingDelegate.drawIndicator(canvas, paint, 0, getProgress(), indicatorColor);

        canvas.restore();
    }

    /** Returns the intrinsic height of the indicator. */
    @Override
    public int getIntrinsicHeight() {
        return drawingDelegate.getPreferredHeight();
    }

    /** Returns the intrinsic width of the indicator. */
    @Override
    public int getIntrinsicWidth() {
        return drawingDelegate.getPreferredWidth();
    }

    @Override
    public void jumpToCurrentState() {
        // Levels run from 0 to 10000, so level 2500 maps to progress 0.25.
        this.setProgress(this.getLevel() / 10000f);
    }

    @Override
    protected boolean onLevelChange(int level) {
        LogUtils2.debugWithCaller("onLevelChange level : " + level);
        this.setProgress(level / 10000f);
        // Returning true reports a change, so callers of setLevel redraw.
        return true;
    }

    @Override
    boolean updateVisibility(boolean visible, boolean restart, boolean animate) {
        return super.updateVisibility(visible, restart, animate);
    }

    DrawingDelegate getDrawingDelegate() {
        return drawingDelegate;
    }

    void setDrawingDelegate(DrawingDelegate drawingDelegate) {
        this.drawingDelegate = drawingDelegate;
        // The delegate receives this drawable through registerDrawable. Swapping delegates
        // registers the new one.
        drawingDelegate.registerDrawable(this);
    }

    /**
     * Sets the level from a fraction of the maximum level.
     */
    void setLevelFraction(float levelFraction) {
        // The fraction is truncated, not rounded. For example, 0.12345 gives level 1234.
        this.setLevel((int) (levelFraction * 10000.0f));
    }
}
