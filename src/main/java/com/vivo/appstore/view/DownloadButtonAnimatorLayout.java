/*
 * Gives its content a pressed feedback by scaling the whole layout down on touch and back to full
 * size on release or cancel. It consumes every touch and calls performClick on ACTION_UP, gated by
 * the public animEnabled and clickEnabled flags. initAnimation must run before the first touch,
 * because it sets the press scale, durations and interpolator. The two animators are built lazily
 * from those values, reused for later presses, and released on detach.
 */
package com.vivo.appstore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.progress.interp.CubicBezierInterpolator;

import com.vivo.appstore.utils.AnimatorUtils;

public class DownloadButtonAnimatorLayout extends RelativeLayout {

    protected ValueAnimator pressAnimator;
    protected ValueAnimator restoreAnimator;
    protected int pressDuration;
    protected int restoreDuration;
    protected CubicBezierInterpolator interpolator;

    /**
     * Resting scale that the press animator starts from and the restore animator ends at.
     */
    protected static float NORMAL_SCALE = 1F;

    protected boolean cancelled;
    protected float pressScale;
    public boolean animEnabled = true;
    public boolean clickEnabled = true;
    protected float pressScaleMax = 0.95f;
    /**
     * Scale used by resetToDefault, so a press shrinks the view to 90%.
     */
    protected float defaultPressScale = 0.9f;

    protected long pressTime;
    protected boolean pressed = false;

    public DownloadButtonAnimatorLayout(@NonNull Context context,
                                        @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancelling a running press first keeps the two animators from writing scale at the same
     * time.
     */
    protected void animateRestore() {
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (restoreAnimator == null) {
            // The animator is built on the first restore and keeps the pressScale it captured
            // then. A later initAnimation with a new scale only takes effect after detach clears
            // it. Each run starts from pressScale, not from the current scale, so an early release
            // restarts from the fully pressed size.
            restoreAnimator = ValueAnimator.ofFloat(pressScale, NORMAL_SCALE);
            restoreAnimator.setDuration(restoreDuration);
            restoreAnimator.setInterpolator(interpolator);
            restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            });
        }
        restoreAnimator.start();
    }

    public void resetToDefault() {
        initAnimation(defaultPressScale);
    }

    /**
     * If no initialization call comes before the first touch, pressScale and both durations are
     * still 0, so a press would shrink the view to nothing with no animation.
     */
    public void initAnimation(float pressScaleParam) {
        pressScale = pressScaleParam;
        pressDuration = 200;
        restoreDuration = 250;
        // The control points give a fast start that settles slowly toward the target scale.
        interpolator = new CubicBezierInterpolator(0.25f, 0.45f, 0.3f, 1);
    }

    /**
     * Mirrors animateRestore. It cancels a running restore, then animates from 1 to the pressScale
     * captured when the animator was first built.
     */
    protected void animatePress() {
        if (restoreAnimator != null && restoreAnimator.isRunning()) {
            restoreAnimator.cancel();
        }
        if (pressAnimator == null) {
            pressAnimator = ValueAnimator.ofFloat(NORMAL_SCALE, pressScale);
            pressAnimator.setDuration(pressDuration);
            pressAnimator.setInterpolator(interpolator);
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            });
        }
        pressAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling after release makes the next press or restore build fresh animators from the
        // current initAnimation values.
        AnimatorUtils.release(pressAnimator);
        AnimatorUtils.release(restoreAnimator);
        pressAnimator = null;
        restoreAnimator = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are not handled, so a finger that slides off still clicks on ACTION_UP. On
        // ACTION_UP, the restore animation runs only when clickEnabled is also true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                pressed = true;
                if (animEnabled && clickEnabled) {
                    animatePress();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (animEnabled && clickEnabled) {
                    cancelled = true;
                    animateRestore();
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                if (clickEnabled) {
                    performClick();
                    if (animEnabled) {
                        cancelled = false;
                        animateRestore();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event, even when clicks and animation are disabled, means this
        // view always claims the gesture.
        return true;
    }
}
