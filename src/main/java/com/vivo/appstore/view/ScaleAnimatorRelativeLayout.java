/*
 * Layout that shrinks while pressed, scales back on release, then performs the click once the
 * release animation finishes. onTouchEvent consumes every event. A down starts the press animator
 * toward pressScale. An up or cancel records whether the touch was cancelled and calls
 * releaseWithDelay. That method waits until the press duration has passed since the down before
 * animateRelease scales back to 1. The release animator's end listener calls performClick after an
 * up, not after a cancel. Both animators are built on first use and dropped on detach.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AnimatorUtils;

public class ScaleAnimatorRelativeLayout extends RelativeLayout {
    protected int downAnimDuration;
    protected int upAnimDuration;
    protected float pressScale;
    protected ValueAnimator pressAnimator;
    protected ValueAnimator releaseAnimator;
    protected DelayedRelease delayedRelease;
    /**
     * Set on each up or cancel and read when the release animation ends; a cancel suppresses the
     * click.
     */
    protected boolean touchCancelled;
    /**
     * Wall-clock time of the last down, used to let the press animation play out fully before
     * releasing.
     */
    protected long pressStartTime;
    /**
     * Static and shared by every instance. pressedScale serves only as the XML default;
     * normalScale is the resting scale used by both animators.
     */
    protected static float pressedScale = 0.96f;
    protected static float normalScale = 1f;

    public ScaleAnimatorRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleAnimatorRelativeLayout, 0, 0);
        // Scale and durations (in ms) come from XML attributes, defaulting to pressedScale, 100
        // and 100.
        pressScale = typedArray.getFloat(R.styleable.ScaleAnimatorRelativeLayout_scale_value, pressedScale);
        downAnimDuration = typedArray.getInteger(R.styleable.ScaleAnimatorRelativeLayout_down_anim_duration, 100);
        upAnimDuration = typedArray.getInteger(R.styleable.ScaleAnimatorRelativeLayout_up_anim_duration, 100);
        typedArray.recycle();
    }

    /**
     * Reused runnable that finishes a release deferred by releaseWithDelay.
     */
    protected class DelayedRelease implements Runnable {
        @Override
        public void run() {
            animateRelease();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the animators makes the next touch build fresh ones.
        AnimatorUtils.cancelAnimator(pressAnimator);
        AnimatorUtils.cancelAnimator(releaseAnimator);
        pressAnimator = null;
        releaseAnimator = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Move events are ignored, so the view stays shrunk however far the finger travels
            // until an up or a cancel.
            case MotionEvent.ACTION_DOWN -> {
                pressStartTime = System.currentTimeMillis();
                animatePress();
            }
            case MotionEvent.ACTION_CANCEL -> {
                touchCancelled = true;
                releaseWithDelay();
            }
            case MotionEvent.ACTION_UP -> {
                touchCancelled = false;
                releaseWithDelay();
            }
        }
        // Returning true keeps the rest of the gesture coming here. Clicks come from performClick
        // in the release listener.
        return true;
    }

    protected void releaseWithDelay() {
        // Example: an up 30 ms after the down, with a 100 ms press duration, posts the release 70
        // ms later. An up after 100 ms or more releases at once.
        long delta = System.currentTimeMillis() - pressStartTime;
        if (delta < downAnimDuration) {
            if (delayedRelease == null) {
                delayedRelease = new DelayedRelease();
            }
            postDelayed(delayedRelease, downAnimDuration - delta);
        } else {
            animateRelease();
        }
    }

    protected void animateRelease() {
        // The press is cut short so that the two animators never drive the scale together.
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator == null) {
            // Start and end values are fixed at creation. The release always runs from pressScale
            // to normalScale, whatever the scale was when it began.
            releaseAnimator = ValueAnimator.ofFloat(pressScale, normalScale);
            releaseAnimator.setDuration(upAnimDuration);
            releaseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float val = (float) valueAnimator.getAnimatedValue();
                    setScaleX(val);
                    setScaleY(val);
                }
            });
            releaseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // touchCancelled is read at the end, so the latest up or cancel decides
                    // whether the click fires.
                    if (!touchCancelled) {
                        performClick();
                    }
                }
            });
        }
        releaseAnimator.start();
    }

    protected void animatePress() {
        // A new press stops a running release before shrinking again.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator == null) {
            pressAnimator = ValueAnimator.ofFloat(normalScale, pressScale);
            pressAnimator.setDuration(downAnimDuration);
            pressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float val = (float) valueAnimator.getAnimatedValue();
                    setScaleX(val);
                    setScaleY(val);
                }
            });
        }
        pressAnimator.start();
    }
}
