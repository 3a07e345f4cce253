package math;

/**
 * Float helpers for the small window's drag bounds.
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }
}
