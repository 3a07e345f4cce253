/*
 * Estimates fling time and travel for a speed that decays as v·e^(−f·t), where the fling ends once
 * speed falls to minVelocity. configure, or a startFling variant, must run first to store the
 * speed's magnitude and its direction sign. The duration methods store seconds in a shared field
 * that getFlingDistance reads, so call a duration method first. The spline variants use a fixed
 * decay rate of 3.2 for slow flings; for other flings they shift the plain curve by the time and
 * distance a 2000-speed fling needs, plus fixed corrections.
 */
package app.fling;

import app.flinglog.FlingLog;

public class FlingEstimator {
    private static int defaultMinVelocity = 25;


    private float startPosition = 0.0f;
    /**
     * Before configure runs, startVelocity is nonzero and sign is 0, so the distance methods
     * return 0 rather than taking the early exit.
     */
    private float startVelocity = Float.MIN_VALUE;
    private float minVelocity = Float.MIN_VALUE;
    private float duration = 0.0f;
    private float friction = 2.2f;
    private float currentDistance = 0;
    private float sign = 0;

    private float getSplineThreshold() {
        return 3.2f;
    }

    private float getSplineCorrection() {
        return 1.157f;
    }

    private float getSplineStartPosition() {
        return sign * 557.0f;
    }

    /**
     * Time for a 2000-speed fling to decay to minVelocity: with min 25 and friction 2.2,
     * |ln(0.0125)|/2.2 ≈ 1.992 s.
     */
    private float getSplineTime() {
        return Math.abs((float) (Math.log(minVelocity / 2000.0) / friction));
    }

    /**
     * Distance that a 2000-speed fling covers, which is (2000 − min)/friction, or about 897.7 for
     * min 25 and friction 2.2, carrying the direction sign.
     */
    private float getSplineDistanceOffset() {
        return sign * (float) ((2000.0 / (-friction))
                * (Math.exp(-friction * getSplineTime()) - 1));
    }

    /**
     * duration = -ln(min/v)/f
     * min = v * expnential(-f * duration)
     */
    public float getFlingDuration() {
        if (startVelocity == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0;
        }
        if (friction == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0;
        }
        // With v 2000, min 25 and friction 2.2, |ln(0.0125)|/2.2 ≈ 1.992 s is stored and 1992 ms
        // is returned.
        duration = Math.abs((float) ((Math.log(minVelocity / startVelocity) / friction)));
        return duration * 1000.0f;
    }

    public float getFlingDistance() {
        if (startVelocity == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0;
        }
        if (friction == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0;
        }
        // Uses the duration stored by the last duration call, in seconds; that stays 0 if no
        // duration call has run, and becomes the spline value after getSplineDuration. At the
        // plain duration the result is (v − min)/f, about 897.7 in the example above.
        currentDistance = getDistanceAtTime(duration);
        return currentDistance;
    }


    public float getSplineDuration() {
        if (startVelocity == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0;
        }
        if (friction == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0;
        }
        float splineThreshold = getSplineThreshold();
        // Slow fling case: v 1000, friction 2.2 and min 25 give |ln(0.025)|/3.2 ≈ 1.153 s.
        if (startVelocity < 2000.0 && splineThreshold > friction) {
            duration = Math.abs((float) (Math.log(minVelocity / startVelocity) / splineThreshold));
        } else {
            duration = Math.abs((float) (Math.log(minVelocity / startVelocity) / friction));
            // For v 4000: 2.307 − 1.992 + 1.157 ≈ 1.472 s, which returns 1472 ms.
            duration -= getSplineTime();
            duration += getSplineCorrection();
        }
        return duration * 1000.0f;
    }

    public float getSplineFlingDistance() {
        if (startVelocity == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0;
        }
        if (friction == 0) {
            FlingLog.logWarn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0;
        }
        float splineThreshold = getSplineThreshold();
        if (startVelocity < 2000.0 && splineThreshold > friction) {
            // getSplineDuration also overwrites the stored duration.
            currentDistance = getSplineDistanceAtTime(getSplineDuration() / 1000.0f, splineThreshold);
        } else {
            // getFlingDuration stores the plain duration here. For v 4000: 1806.8 − 897.7 + 557 ≈
            // 1466.1, with the sign applied.
            currentDistance = getDistanceAtTime(getFlingDuration() / 1000.0f);
            currentDistance -= getSplineDistanceOffset();
            currentDistance += getSplineStartPosition();
        }
        return currentDistance;
    }

    /**
     * distance = sign * v / friction * (1 - exponential(-friction * duration))
     */
    public float getDistanceAtTime(float duration) {
        // Integral of the decaying speed from 0 to duration, in the direction of sign.
        return (float) ((startVelocity / (-friction))
                * (Math.exp(-friction * duration) - 1)) * sign;
    }

    public float getSplineDistanceAtTime(float duration, float splineThreshold) {
        return (float) ((startVelocity / (-splineThreshold))
                * (Math.exp(-splineThreshold * duration) - 1)) * sign;
    }

    public void startFling(float velocity) {
        // Reuses the current friction field, 2.2 unless a prior configure changed it.
        configure(0, velocity, defaultMinVelocity, friction);
    }

    public void startFlingWithFriction(float velocity, float friction) {
        configure(0, velocity, defaultMinVelocity, friction);
    }

    public void configure(float startPosition, float velocity, float minVelocity, float friction) {
        this.minVelocity = minVelocity;
        // A zero velocity gives startVelocity 0 and sign 0, which makes every estimate take the
        // early return of 0.
        this.startVelocity = Math.abs(velocity);
        this.friction = friction;
        this.sign = Math.signum(velocity);
        this.startPosition = startPosition;
    }

}
