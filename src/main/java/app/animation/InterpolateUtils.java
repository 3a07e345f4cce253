/*
 * Provides one shared linear time interpolator and integer interpolation that rounds the scaled
 * difference.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class InterpolateUtils {
    public static final TimeInterpolator interpolator = new LinearInterpolator();

    public static int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

}
