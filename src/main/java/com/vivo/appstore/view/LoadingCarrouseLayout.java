/*
 * Animates three coloured round dots so they appear to circle a vertical axis, with the front dot
 * largest and drawn on top. initView builds the dots once, in the constructor. On each frame,
 * updateDots turns one angle into each dot's horizontal offset and scale. startAnimation creates
 * the animator lazily, and stopAnimation cancels it and drops it, so every restart builds a fresh
 * one. Attaching, detaching and visibility changes call start and stop.
 */
package com.vivo.appstore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ScreenUtils;

public class LoadingCarrouseLayout extends FrameLayout {
    private static final String TAG = "LoadingCarrouseLayout";

    /**
     * Orbit radius in dp until initView converts it to pixels; it sets how far the dots swing
     * sideways, not the dot size, which comes from dotSize.
     */
    private float radius = 8f;
    private float diameter;

    private View currentDot;
    private View frontDot;

    private double angle;
    private ValueAnimator animator;

    private View[] dots = new View[3]; // 三个小球
    /**
     * One colour per dot, indexed by position, so it needs at least as many entries as dots.
     */
    private int[] colors = new int[] {0xFFB5B5B5, 0xFF6D6D6D, 0xFFCDCDCD};
    private int dotSize = 8;

    public LoadingCarrouseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingCarrouseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void addDot(Context context, int pos, LayoutParams params) {
        View dot = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colors[pos]);

        dot.setBackgroundDrawable(shape);

        dots[pos] = dot;

        addView(dot, params);
    }

    private void initView(Context context) {
        int size = ScreenUtils.dpToPx(context, dotSize);
        radius = ScreenUtils.dpToPx(context, radius);
        // diameter is only used in the scale formula in updateDots.
        diameter = radius * 2;

        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        for (int i = 0; i < dots.length; i++) {
            addDot(context, i, params);
        }

        AppLog.logInfo(TAG, "init");
    }

    private void updateDots(float cp) {
        float biggest = 0;

        for (int i = 0; i < dots.length; i++) {
            // Dots sit 120 degrees apart (360 / 3 in integer maths), offset by 180 so the dot at
            // angle 180 faces the viewer; with cp = 0 the angles are 180, 60 and -60.
            angle = 180 + cp - i * 360 / dots.length;

            float posX = (float) Math.sin(Math.toRadians(angle)) * radius;
            float posZ = (float) Math.cos(Math.toRadians(angle));

            // This reduces to (2 - cos angle) / 3, which ranges from 1/3 at the back to 1 at the
            // front; for example, angle 60 gives cos 0.5, scale 0.5, and an x offset of about 0.87
            // * radius.
            float scale = (diameter - posZ * radius) / (diameter + radius);

            currentDot = dots[i];
            currentDot.setScaleX(scale);
            currentDot.setScaleY(scale);
            currentDot.setTranslationX(posX);
            currentDot.setTranslationY(0);

            // The strict comparison means a tie keeps the earlier dot as the front one.
            if (biggest < scale) {
                biggest = scale;
                frontDot = currentDot;
            }
        }

        if (frontDot != null) {
            // Moving the largest dot to the end of the child list makes it draw last, over the
            // others; frontDot is cleared so the next frame picks afresh.
            frontDot.bringToFront();
            frontDot = null;
        }

        postInvalidate();
    }
    
    private void initAnimator() {
        if (animator == null) {
            // Runs from 360 down to 0, one full turn per second at constant speed; a repeat count
            // of -1 repeats without end.
            animator = ValueAnimator.ofFloat(360, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1_000);
            animator.setRepeatCount(-1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    updateDots((Float) valueAnimator.getAnimatedValue());
                }
            });
        }
    }
    
    public void startAnimation() {
        initAnimator();
        // The running check stops a repeated start call from restarting the cycle mid-turn.
        if (animator != null && !animator.isRunning()) {
            animator.start();
            AppLog.logDebugWithTag(TAG, "startAnim");
        }
    }
    
    public void stopAnimation() {
        if (animator != null) {
            clearAnimation();
            AnimatorUtils.cancelAnimator(animator);
            // Dropping the animator makes the next startAnimation build a new one with its own
            // listener.
            this.animator = null;
            AppLog.logDebugWithTag(TAG, "stopAnim");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isShown also requires every ancestor to be visible, so attaching inside a hidden parent
        // does not start the dots.
        if (isShown()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Other values are ignored, leaving the animation state as it was.
        switch (visibility){
            case View.VISIBLE:
                startAnimation();
                break;
            case View.INVISIBLE:
            case View.GONE:
                stopAnimation();
                break;
        }
    }
}
