package geometry;

/** Angle arithmetic in degrees for the sensor effects. */
public final class AngleMath {
    /** Largest rotation (either way) that a sensor effect turns a view by. */
    public static final float MAX_ROTATE_ANGLE = 90f;
    public static boolean debugEnabled = false;

    private AngleMath() {
    }

    /** The angle wrapped into [0, 360). */
    public static float normalizeAngle(float angle) {
        float a = angle % 360f;
        return a < 0f ? a + 360f : a;
    }

    /** The same turn as the difference, taken the short way round: in [-180, 180). */
    public static float shortestDelta(float delta) {
        float a = normalizeAngle(delta);
        return a >= 180f ? a - 360f : a;
    }

    /** The rotation limited to [-MAX_ROTATE_ANGLE, MAX_ROTATE_ANGLE]. */
    public static float clampRotateAngle(float angle) {
        return Math.max(-MAX_ROTATE_ANGLE, Math.min(MAX_ROTATE_ANGLE, angle));
    }
}
