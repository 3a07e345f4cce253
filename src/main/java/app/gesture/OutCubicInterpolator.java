/*
 * Ease-out cubic curve, 1 minus (1 - t) cubed: at t 0.5 it gives 0.875.
 */
package app.gesture;

import android.view.animation.Interpolator;

public class OutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float paramFloat) {
        return 1.0f - (1.0f - paramFloat) * (1.0f - paramFloat) * (1.0f - paramFloat);
    }
}
