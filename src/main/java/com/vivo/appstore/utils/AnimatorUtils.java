package com.vivo.appstore.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Stops and releases animators, and makes the spinning animator of status icons.
 */
public final class AnimatorUtils {
    private static final long ROTATE_DURATION = 1000L;

    private AnimatorUtils() {
    }

    /** Cancels a running animator; null or idle animators are ignored. */
    public static void cancel(Animator animator) {
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.cancel();
        }
    }

    public static void cancelAnimator(Animator animator) {
        cancel(animator);
    }

    /** Cancels the animator and drops its listeners, so it holds no views any more. */
    public static void release(Animator animator) {
        if (animator == null) {
            return;
        }
        cancel(animator);
        animator.removeAllListeners();
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        }
    }

    /** A full turn per second, repeated until cancelled; not started. */
    public static ObjectAnimator createRotateAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(ROTATE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /** A view animation listener that only needs the end. */
    public abstract static class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
