/*
 * Maps a drag distance of either sign to a damping factor falling linearly from 0.5 at zero to
 * 0.25 at the threshold and beyond.
 */
package app.gesture;

public class ResistanceUtils {
    public static float getResistance(float distance) {
        if (distance < 0) {
            distance *= -1;
        }
        float threshold = TouchHandler.threshold;
        float resistance = distance > threshold
                ? 0
                : (threshold - distance) / threshold;
        return (float) ((float) ((distance < 0 ? 1.0f - resistance : resistance) * 0.25) + 0.25);
    }
}
