package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Class for the specific logic of the indeterminate indicator.
 */
public final class IndeterminateDrawable extends ProgressDrawable {

    private AnimatorSpec animator;
    private DrawingDelegate drawingDelegate;

    /**
     * The delegate is registered before the animator. Each gets a reference back to this drawable.
     */
    IndeterminateDrawable(@NonNull Context context,
                          @NonNull IndicatorSpec indicatorSpec,
                          @NonNull DrawingDelegate drawingDelegate,
                          @NonNull AnimatorSpec animator) {
        super(context, indicatorSpec);

        setDrawingDelegate(drawingDelegate);

        setAnimator(animator);
    }

    /**
     * Creates the IndeterminateDrawable with a CircularDrawingDelegate and a CircularAnimator.
     */
    public static IndeterminateDrawable createCircular(Context context, IndicatorSpec indicatorSpec) {
        return new IndeterminateDrawable(
                context,
                indicatorSpec,
                new CircularDrawingDelegate(indicatorSpec),
                new CircularAnimator(indicatorSpec));
    }

    /**
     * Creates the IndeterminateDrawable with a LinearDrawingDelegate and a LinearAnimator.
     */
    public static IndeterminateDrawable createLinear(Context context, IndicatorSpec indicatorSpec) {
        return new IndeterminateDrawable(
                context,
                indicatorSpec,
                new LinearDrawingDelegate(indicatorSpec),
                new LinearAnimator(context, indicatorSpec));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = new Rect();
        if (getBounds().isEmpty() || !isVisible() || !canvas.getClipBounds(rect)) {
            // Escape if bounds are empty, clip bound does not intersects with current canvas, or
            // visibility is false.
            return;
        }

        // save/restore keeps the delegate's canvas adjustments from affecting later drawing.
        canvas.save();
        drawingDelegate.adjustCanvas(canvas, getDrawFraction());

        drawingDelegate.drawTrack(canvas, paint);

        // Draw each indicator segment between its start and end position with its own color.
        for (int i = 0; i < animator.segmentColors.length; i++) {
            drawingDelegate.drawIndicator(
                    canvas,
                    paint,
                    animator.segmentPositions[i * 2],
                    animator.segmentPositions[i * 2 + 1],
                    animator.segmentColors[i]);
        }
        canvas.restore();
    }

    /** Returns the intrinsic width of the indicator. */
    @Override
    public int getIntrinsicWidth() {
        return drawingDelegate.getPreferredWidth();
    }

    /** Returns the intrinsic height of the indicator. */
    @Override
    public int getIntrinsicHeight() {
        return drawingDelegate.getPreferredHeight();
    }

    /** Starts or stops the animation when the indicator is shown or hidden. */
    @Override
    boolean updateVisibility(boolean visible, boolean restart, boolean animate) {
        boolean changed = super.updateVisibility(visible, restart, animate);

        // Stops the animation when hidden and no longer running.
        if (!isRunning() && !visible) {
            animator.cancelAnimation();
        }

        animationScaleProvider.getAnimationScale(context.getContentResolver());

        // Start the animation when shown with animation.
        if (visible) {
            if (animate) {
                animator.startAnimation();
            }
        }

        return changed;
    }

    @NonNull
    AnimatorSpec getAnimator() {
        return animator;
    }

    /**
     * Registration gives the animator a reference to this drawable, so it can update segment
     * positions and colours.
     */
    void setAnimator(@NonNull AnimatorSpec animator) {
        this.animator = animator;
        animator.registerDrawable(this);
    }

    @NonNull
    DrawingDelegate getDrawingDelegate() {
        return drawingDelegate;
    }

    void setDrawingDelegate(@NonNull DrawingDelegate drawingDelegate) {
        this.drawingDelegate = drawingDelegate;
        drawingDelegate.registerDrawable(this);
    }
}
