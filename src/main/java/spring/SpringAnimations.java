package spring;

import dynamics.SpringAnimation;
import dynamics.ValueHolder;

/** Builds spring animations of a value holder. */
public final class SpringAnimations {
    private SpringAnimations() {
    }

    public static SpringAnimation create(ValueHolder holder) {
        return new SpringAnimation(holder);
    }
}
