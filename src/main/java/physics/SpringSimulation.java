package physics;

import spring.SpringConfig;

/**
 * A damped spring of unit mass, solved in closed form: it starts at a start value with a velocity
 * and settles at an end value. Time is in seconds, positions are measured from the start value
 * (getPosition(0) is 0, at rest it is end - start), velocities in units per second.
 */
public class SpringSimulation {
    /** Distance from the end value under which the spring may count as at rest. */
    private static final float REST_DISPLACEMENT = 0.5f;
    /** Speed under which the spring may count as at rest. */
    private static final float REST_VELOCITY = 5f;
    /** Longest time that getDuration looks at, in seconds. */
    private static final float MAX_DURATION = 10f;
    private static final float FRAME = 1f / 120f;

    private float startValue;
    private float endValue;
    /** Initial offset from the end value (start - end): the spring's x0. */
    private float startOffset;
    private float startVelocity;
    private float displacementScale = 1f;
    private double omega;
    private double zeta;
    private float currentValue;

    /** The config, when given, sets the spring up at rest at 0 until start is called. */
    public SpringSimulation(SpringConfig config) {
        if (config != null) {
            setConfig(config);
        }
    }

    private void setConfig(SpringConfig config) {
        double k = Math.max(SpringConfig.stiffnessOf(config.tension), 0.0001);
        double c = Math.max(SpringConfig.dampingOf(config.friction), 0);
        omega = Math.sqrt(k);
        zeta = c / (2 * omega);
    }

    /**
     * Starts the spring from startValue toward endValue with the velocity given (scaled by
     * velocityScale); displacementScale scales the distance under which it counts as at rest.
     */
    public void start(float startValue, float endValue, float velocity, SpringConfig config,
            float displacementScale, float velocityScale) {
        setConfig(config);
        this.startValue = startValue;
        this.endValue = endValue;
        this.startOffset = startValue - endValue;
        this.startVelocity = velocity * velocityScale;
        this.displacementScale = displacementScale <= 0 ? 1f : displacementScale;
        this.currentValue = 0;
    }

    /** Offset from the end value at time t (the oscillator's x(t)). */
    private double offsetAt(double t) {
        double x0 = startOffset;
        double v0 = startVelocity;
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            return Math.exp(-zeta * omega * t)
                    * (x0 * Math.cos(wd * t) + (v0 + zeta * omega * x0) / wd * Math.sin(wd * t));
        } else if (zeta == 1) {
            return Math.exp(-omega * t) * (x0 + (v0 + omega * x0) * t);
        }
        double s = omega * Math.sqrt(zeta * zeta - 1);
        double r1 = -zeta * omega + s;
        double r2 = -zeta * omega - s;
        double a = (v0 - r2 * x0) / (r1 - r2);
        return a * Math.exp(r1 * t) + (x0 - a) * Math.exp(r2 * t);
    }

    private double velocityAt(double t) {
        double x0 = startOffset;
        double v0 = startVelocity;
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            double b = (v0 + zeta * omega * x0) / wd;
            double e = Math.exp(-zeta * omega * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            return e * (-zeta * omega * (x0 * cos + b * sin) + (-x0 * wd * sin + b * wd * cos));
        } else if (zeta == 1) {
            double b = v0 + omega * x0;
            return Math.exp(-omega * t) * (b - omega * (x0 + b * t));
        }
        double s = omega * Math.sqrt(zeta * zeta - 1);
        double r1 = -zeta * omega + s;
        double r2 = -zeta * omega - s;
        double a = (v0 - r2 * x0) / (r1 - r2);
        return a * r1 * Math.exp(r1 * t) + (x0 - a) * r2 * Math.exp(r2 * t);
    }

    /** Position at time t (seconds), measured from the start value; remembered as the current value. */
    public float getPosition(float time) {
        currentValue = (float) (endValue - startValue + offsetAt(time));
        return currentValue;
    }

    public float getVelocity(float time) {
        return (float) velocityAt(time);
    }

    /** At rest once both the distance to the end value and the speed are under their limits. */
    public boolean isAtRest(float time) {
        return Math.abs(offsetAt(time)) < REST_DISPLACEMENT * displacementScale
                && Math.abs(velocityAt(time)) < REST_VELOCITY;
    }

    /** Time in milliseconds until the spring is at rest (at most ten seconds). */
    public float getDuration() {
        float t = 0;
        while (t < MAX_DURATION && !isAtRest(t)) {
            t += FRAME;
        }
        return t * 1000f;
    }

    /** The last position getPosition gave. */
    public float getCurrentValue() {
        return currentValue;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public float getStartOffset() {
        return startOffset;
    }
}
