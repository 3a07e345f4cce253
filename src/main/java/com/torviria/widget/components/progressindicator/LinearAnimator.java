package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * One bar that enters at the start of the track and leaves past its end each cycle, eased in and
 * out.
 */
final class LinearAnimator extends AnimatorSpec {

    private static final long CYCLE_MILLIS = 1800;
    /** The bar's length as a share of the track. */
    private static final float BAR = 0.5f;

    LinearAnimator(Context context, IndicatorSpec spec) {
        super(spec, 1, CYCLE_MILLIS,
                AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in));
    }

    @Override
    void updateSegments(float fraction) {
        float end = fraction * (1f + BAR);
        segmentPositions[0] = Math.max(0f, end - BAR);
        segmentPositions[1] = Math.min(1f, end);
    }
}
