package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import androidx.core.graphics.ColorUtils;

/**
 * Moves the segments of an indeterminate indicator: each segment i spans
 * segmentPositions[2i] to segmentPositions[2i + 1] (fractions of the track) in segmentColors[i].
 * A repeating animator drives {@link #updateSegments}; each new cycle takes the next indicator
 * colour.
 */
abstract class AnimatorSpec {

    final IndicatorSpec spec;
    final float[] segmentPositions;
    final int[] segmentColors;
    ProgressDrawable drawable;

    private final ValueAnimator animator;
    private int colorIndex;

    AnimatorSpec(IndicatorSpec spec, int segmentCount, long cycleMillis, Interpolator interpolator) {
        this.spec = spec;
        this.segmentPositions = new float[segmentCount * 2];
        this.segmentColors = new int[segmentCount];
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(cycleMillis);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                colorIndex++;
            }
        });
    }

    void registerDrawable(ProgressDrawable drawable) {
        this.drawable = drawable;
    }

    void startAnimation() {
        colorIndex = 0;
        onFraction(0f);
        animator.start();
    }

    void cancelAnimation() {
        animator.cancel();
    }

    private void onFraction(float fraction) {
        updateSegments(fraction);
        int[] colors = spec.indicatorColors;
        if (colors != null && colors.length > 0) {
            int color = colors[colorIndex % colors.length];
            int alpha = drawable == null ? android.graphics.Color.alpha(color)
                    : Math.round(android.graphics.Color.alpha(color) * drawable.getAlpha() / 255f);
            for (int i = 0; i < segmentColors.length; i++) {
                segmentColors[i] = ColorUtils.setAlphaComponent(color, alpha);
            }
        }
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }

    /** Sets segmentPositions for a point of the cycle, 0 to 1. */
    abstract void updateSegments(float fraction);
}
