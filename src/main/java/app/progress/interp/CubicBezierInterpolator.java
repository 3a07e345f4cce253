/*
 * Eases animation input along a cubic Bézier from (0,0) to (1,1) with two given control points.
 * getInterpolation searches 4096 samples for the first whose x reaches the input and returns that
 * sample's y, keeping the found index between calls so rising inputs resume rather than restart.
 */
package app.progress.interp;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private final PointF coeff1 = new PointF();
    private final PointF coeff2 = new PointF();
    private int mIndex = 0;
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        coeff1.x = x1;
        coeff1.y = y1;
        coeff2.x = x2;
        coeff2.y = y2;
    }

    /**
     * Bernstein form of one coordinate; at t 0.5 with ends 0 and 1 it gives 0.375 times each
     * middle control plus 0.125.
     */
    public static double bezierCoordinate(double t, double c1, double c2, double c3, double c4) {
        double d = 1.0 - t;
        double tSquared = t * t;
        double dSquared = d * d;
        return (dSquared * d * c1) + (dSquared * 3.0 * t * c2) + (d * 3.0 * tSquared * c3) + (tSquared * t * c4);
    }

    public float getInterpolation(float input) {
        float x = 0.0f;
        if (this.mIndex > 0 && bezierCoordinate((1.0f * (this.mIndex - 1)) / 4096.0f, 0.0, this.coeff1.x, this.coeff2.x, 1.0) >= input) {
            this.mIndex = 0;
        }
        // Sample the curve until its x reaches the input, resuming from the last matched sample
        // unless the input has moved back past it
        for (int i = this.mIndex; i < 4096; i++) {
            x = (1.0f * i) / 4096.0f;
            if (bezierCoordinate(x, 0.0, this.coeff1.x, this.coeff2.x, 1.0) >= input) {
                this.mIndex = i;
                break;
            }
        }
        double bezierCoordinate = bezierCoordinate(x, 0.0, this.coeff1.y, this.coeff2.y, 1.0);
        // Near the end the output snaps to exactly 1 and the index resets so the next run starts
        // from zero.
        if (bezierCoordinate > 0.999d) {
            this.mIndex = 0;
            bezierCoordinate = 1.0d;
        }
        return (float) bezierCoordinate;
    }
}
