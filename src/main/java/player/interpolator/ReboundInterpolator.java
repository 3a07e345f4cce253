/*
 * Maps an animation fraction to progress along a spring simulation, as an Android Interpolator.
 * configureSpring, reached from every constructor and from startSpring, starts SpringSimulation
 * from 0 toward the given value and sets endPosition to the simulated duration plus 20. Each
 * getInterpolation call turns the fraction into a time, samples the displacement and can blend it
 * with the average of recorded velocity samples. It then adjusts the displacement near the end and
 * divides it by the travelled range. lastPosition and the cached average persist between calls
 * until reset(), so samples must be added before the first frame of a correcting run.
 */
package player.interpolator;

import android.view.animation.Interpolator;

import debug.DebugConfig;
import debug.DebugLog;
import physics.SpringSimulation;
import spring.SpringConfig;

/**
 * {@link ReboundInterpolator} uses a physics based spring curve to
 * determine the position of objects as they transition between two
 * states.
 */
public class ReboundInterpolator implements Interpolator {
    private static double defaultTension = 90;
    private static double defaultFriction = 20;

    /** 
     * default zooming value for velocity. 
    */
    private static float velocityScale = 1f;
    private static float displacementScale = 1f;

    /**
     * Both thresholds are read once at class load from DebugConfig, default to 5 and 20, and are
     * truncated to int.
     */
    private static final int displacementThreshold = (int) DebugConfig.getFloat("test_correction_displacement_threshold", 5);

    private static final int velocityThreshold = (int) DebugConfig.getFloat("test_correction_velocity_threshold", 20);

    private float velocity = 0;
    private float lastValue;

    private final SpringConfig springConfig =
            new SpringConfig(defaultTension, defaultFriction);

    /**
     * Whether the velocity correction algorithm is applied.
     */
    private boolean correctionEnabled = false;

    private int sampleCount = 0;

    private int sampleIndex = 0;

    private float averageVelocityCache = 0f;

    private float lastPosition = 0f;

    private boolean correctionStarted = false;

    /**
     * Ring buffer of the most recent five non-zero samples; sampleIndex is the next slot to write
     * and sampleCount the number of filled slots, capped at five.
     */
    private final float[] velocitySamples = new float[5];

    protected float endPosition;

    private boolean overshootClamp = false;

    private final SpringSimulation physics = new SpringSimulation(null);

    public ReboundInterpolator() {
        this(1000.0f);
    }

    /**
     * 计算平均速度
     */
    private float averageVelocity() {
        // Returns the mean of the filled slots; for example, samples 10, 20 and 30 give 20. With
        // no samples it returns 0, which later switches the correction off.
        if (sampleCount == 0) {
            return 0;
        }

        float sum = 0;
        for (int i = 0; i < sampleCount; i++) {
            sum += velocitySamples[i];
        }

        return sum / sampleCount;
    }

    public void addVelocitySample(float sample) {
        if (sample == 0 ) {
            return;
        }

        // Zero samples are skipped above; a sixth sample overwrites slot 0 while sampleCount stays
        // at 5.
        velocitySamples[sampleIndex] = sample;
        if (++sampleCount > velocitySamples.length) {
            sampleCount = velocitySamples.length;
        }

        sampleIndex++;
        sampleIndex = sampleIndex % velocitySamples.length;
    }

    public void setCorrectionEnabled(boolean enable) {
        this.correctionEnabled = enable;
    }

    /**
     * @return Last displacement computed by {@link ReboundInterpolator#getInterpolation}.
     */
    public float getLastPosition() {
        return lastPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public float getVelocity() {
        return velocity;
    }

    public void reset() {
        // Clears the sample count and the cached average so the next correcting run recomputes
        // them; velocity, lastValue and the running spring are kept.
        sampleCount = 0;
        sampleIndex = 0;
        averageVelocityCache = 0f;
        lastPosition = 0f;
        correctionStarted = false;
    }

    @Override public float getInterpolation(float input) {
        // arrive at the ending destination.
        if (Float.compare(input, 1) == 0) {
            // Input 1 returns exactly 1 and leaves all state untouched.
            return 1;
        }

        //the animation period.
        float time = endPosition * input / 1000.0f;
        // the spring equation.
        float displacement = physics.getPosition(time);

        // Step since the previous call's stored displacement; for example, positions 130 and then
        // 170 give a dis of 40.
        float dis = displacement - lastPosition;

        // 速度矫正算法.
        if (correctionEnabled) {
            // The average is captured once per run. If it is non-zero and smaller in magnitude
            // than the step, the displacement is moved to halfway between them; for example,
            // lastPosition 100, dis 40 and average 20 give 100 + (20 + 40) / 2 = 130.
            if (!correctionStarted) {
                averageVelocityCache = averageVelocity();
                correctionStarted = true;
            }

            if (Math.abs(averageVelocityCache) > 0f &&
                    Math.abs(averageVelocityCache) < Math.abs(dis)) {
                displacement = lastPosition + (averageVelocityCache + dis) / 2f;
            }
        }

        // Velocity is taken at the same time, before any of the adjustments below.
        velocity = physics.getVelocity(time);

        if (physics.isAtRest(time)) {
            DebugLog.log("ReboundInterpolator","equilibrium at" + time);
        }

        float toNumber = Math.abs(physics.getStartOffset()) + (physics.getEndValue() - physics.getStartValue());
        // When start and end differ by less than 0.00001, the range cannot serve as a divisor, so
        // the result is normalized by |startOffset| instead; this return leaves lastPosition and
        // lastValue unchanged.
        if (Math.abs(physics.getEndValue()-physics.getStartValue()) < 0.00001f) {
            return (displacement + toNumber) / toNumber;
        }

        // the weak algorithm.
        if (overshootClamp &&
                (Math.abs(displacement) >= Math.abs(physics.getEndValue()-physics.getStartValue())
                        || (lastValue <= displacement / (physics.getEndValue() - physics.getStartValue())
                        && Math.abs(Math.round(displacement - (physics.getEndValue() - physics.getStartValue()))) < 2))) {

            // With clamping on, the displacement snaps to the full range once it reaches it in
            // magnitude. It also snaps when the value has not dropped since the last call and
            // rounds to within 1 of the range; for example, range 1000, displacement 999.2 and a
            // previous value of 0.99 give 1000 and a result of exactly 1.
            displacement = physics.getEndValue() - physics.getStartValue();

            // correction when the displacement is low;
        } else if ((Math.abs(velocity) > velocityThreshold ||
                Math.abs(Math.round(dis)) > displacementThreshold) &&
                Math.round(displacement - (physics.getEndValue() - physics.getStartValue())) == 0) {
            // Without a clamp, a frame that still moves faster than velocityThreshold, or by more
            // than displacementThreshold units, and would round onto the range is pushed one unit
            // further from zero. For example, range 1000, displacement 999.6 and velocity 50
            // become 1000.6 and return 1.0006.
            if (displacement > 0) {
                displacement += 1;
            } else {
                displacement -= 1;
            }
        }

        lastPosition = displacement;

        // Normalized progress, for example 500 of a 1000 range gives 0.5; it is kept for the clamp
        // test in the next call.
        lastValue = displacement / (physics.getEndValue() - physics.getStartValue());

        return lastValue;
    }

    // setter.
    public void setOvershootClamp(boolean clamp) {
        this.overshootClamp = clamp;
    }

    public void startSpring(float newVal,int velocity) {
        // Reuses the tension and friction left in springConfig by the last configureSpring,
        // together with the class-wide default scales.
        startSpringWithConfig(newVal, velocity, springConfig.tension, springConfig.friction);
    }

    public void startSpringWithConfig(float newVal, int velocity, double tension, double friction) {
        configureSpring(newVal, velocity, tension, friction, displacementScale, velocityScale);
    }

    // set the animation;
    public void configureSpring(float newVal, int velocity, double tension, double friction,
                                float displacementScale, float velocityScale) {
        // Tension and friction are stored so that startSpring can reuse them. The resulting
        // duration plus 20 is scaled by the input and divided by 1000 to get the sample time; for
        // example, duration 500 gives 520, and input 0.5 samples time 0.26.
        springConfig.tension = tension;
        springConfig.friction = friction;
        DebugLog.log("ReboundInterpolator","tension=" + tension + " , friction=" + friction);
        physics.start(0, newVal, velocity, springConfig, displacementScale, velocityScale);
        // extra for copy.
        endPosition = physics.getDuration() + 20;
    }

    // contructer.
    public ReboundInterpolator(float endPosition) {
        // The argument named endPosition is the spring's target value; the field of the same name
        // is then overwritten with the duration. The no-argument form targets 1000 with zero
        // initial velocity, tension 90 and friction 20.
        this(endPosition, 0, defaultTension, defaultFriction);
    }

    public ReboundInterpolator(float endPosition, int initialVel, double tension,
                               double friction) {
        this(endPosition, initialVel, tension, friction, displacementScale, velocityScale);
    }

    public ReboundInterpolator(float endPosition, int initialVel, double tension,
                               double friction, float displacementScale, float velocityScale) {
        configureSpring(endPosition, initialVel, tension, friction,
                displacementScale, velocityScale);
    }

}
