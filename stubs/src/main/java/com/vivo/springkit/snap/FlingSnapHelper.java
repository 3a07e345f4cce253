package com.vivo.springkit.snap;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Stand-in for the ROM spring kit's fling snap helper, which no registry serves: androidx's
 * LinearSnapHelper, with the kit's two settings kept.
 */
public class FlingSnapHelper extends LinearSnapHelper {
    private int snapGravity;
    private boolean springEnabled;

    /** Snap gravity (0 = start). */
    public void A(int gravity) {
        snapGravity = gravity;
    }

    /** Whether the fling ends with a spring. */
    public void y(boolean enabled) {
        springEnabled = enabled;
    }

    public int getSnapGravity() {
        return snapGravity;
    }

    public boolean isSpringEnabled() {
        return springEnabled;
    }
}
