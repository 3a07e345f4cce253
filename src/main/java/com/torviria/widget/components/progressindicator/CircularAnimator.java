package com.torviria.widget.components.progressindicator;

import android.view.animation.LinearInterpolator;

/**
 * One arc that turns round the ring once a cycle while it grows to most of a turn and shrinks
 * back.
 */
final class CircularAnimator extends AnimatorSpec {

    private static final long CYCLE_MILLIS = 1333;
    private static final float MIN_ARC = 0.05f;
    private static final float MAX_ARC = 0.75f;

    CircularAnimator(IndicatorSpec spec) {
        super(spec, 1, CYCLE_MILLIS, new LinearInterpolator());
    }

    @Override
    void updateSegments(float fraction) {
        float arc = MIN_ARC + (MAX_ARC - MIN_ARC) * (float) Math.sin(Math.PI * fraction);
        segmentPositions[0] = fraction;
        segmentPositions[1] = fraction + arc;
    }
}
