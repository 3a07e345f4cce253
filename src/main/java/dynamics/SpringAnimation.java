package dynamics;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * A spring that drives a {@link ValueHolder} towards a final value, on androidx.dynamicanimation.
 * The spring is given as a response (seconds for one period of the undamped spring) and a bounce
 * (0 no overshoot, towards 1 more bounce): stiffness = (2 pi / response)^2, damping ratio = 1 - bounce.
 * Must be started on a thread with a Looper (the frame callbacks come from the Choreographer).
 */
public class SpringAnimation extends BaseAnimation {
    private final ValueHolder holder;
    private final FloatValueHolder androidxHolder;
    private final androidx.dynamicanimation.animation.SpringAnimation spring;

    public SpringAnimation(final ValueHolder holder) {
        this.holder = holder != null ? holder : new ValueHolder();
        this.androidxHolder = new FloatValueHolder(this.holder.getValue());
        this.spring = new androidx.dynamicanimation.animation.SpringAnimation(androidxHolder);
        this.spring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                SpringAnimation.this.holder.setValue(value);
            }
        });
    }

    /** Stiffness for a response in seconds (a period of the undamped spring). */
    static float stiffness(float response) {
        if (response <= 0f) {
            return SpringForce.STIFFNESS_MEDIUM;
        }
        double w = 2 * Math.PI / response;
        return (float) (w * w);
    }

    /** Damping ratio for a bounce: 1 - bounce, kept above 0. */
    static float dampingRatio(float bounce) {
        return Math.max(0.01f, 1f - bounce);
    }

    /** Aims the spring at finalValue with the given response and bounce; key is unused (one value). */
    public SpringAnimation setSpring(Object key, float finalValue, float response, float bounce) {
        SpringForce force = new SpringForce(finalValue);
        force.setStiffness(stiffness(response));
        force.setDampingRatio(dampingRatio(bounce));
        spring.setSpring(force);
        return this;
    }

    public SpringAnimation setStartVelocity(float velocity) {
        spring.setStartVelocity(velocity);
        return this;
    }

    /** key is unused (one value). */
    public SpringAnimation addUpdateListener(Object key, final OnUpdateListener listener) {
        if (listener != null) {
            spring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    listener.onUpdate(SpringAnimation.this, value, velocity);
                }
            });
        }
        return this;
    }

    /** key is unused (one value). */
    public SpringAnimation addEndListener(Object key, final OnEndListener listener) {
        if (listener != null) {
            spring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                    listener.onEnd(SpringAnimation.this, canceled, value, velocity);
                }
            });
        }
        return this;
    }

    public ValueHolder getValueHolder() {
        return holder;
    }

    @Override
    public void start() {
        androidxHolder.setValue(holder.getValue());
        spring.start();
    }

    @Override
    public void cancel() {
        spring.cancel();
    }

    @Override
    public boolean isRunning() {
        return spring.isRunning();
    }

    /** The smallest change of the value that is still visible (ends the spring sooner); key is unused (one value). */
    public SpringAnimation setMinimumVisibleChange(Object key, float minimumVisibleChange) {
        spring.setMinimumVisibleChange(minimumVisibleChange);
        return this;
    }
}
