/*
 * Maps animation progress t to scale × (1 − (1 − t)^4.5), a curve that rises fast and then
 * flattens as t nears 1.
 */
package app.anim;

import android.view.animation.Interpolator;

public class EaseOutInterpolator implements Interpolator {
    private final float tension = 1.5f;
    private float scale = 1f;

    public EaseOutInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        return scale * (1.0f - (float) Math.pow(1 - t, 4.5));
    }
}
