/*
 * Interpolator with three modes chosen by setMode: 0 samples a spring simulation, 1 follows a
 * fixed closed-form ease curve, and any other value returns the input unchanged. The spring path
 * starts SpringSimulation from 0 toward a target and divides each sampled displacement by the
 * range, with no velocity correction or end adjustment. Both non-identity paths notify an optional
 * OnEndScrollListener near the end, and spring starts use scales 1 and 10 unless given others.
 */
package player.interpolator;

import android.view.animation.Interpolator;

import debug.DebugLog;
import physics.SpringSimulation;
import spring.SpringConfig;

/**
 * {@link ViewPagerInterpolator} uses a physics based spring curve to
 * determine the position of objects as they transition between two
 * states.
 */
public class ViewPagerInterpolator implements Interpolator {

    private float velocity = 0;
    private float lastValue;

    private final SpringConfig springConfig =
    	new SpringConfig(90, 20);

    /**
     * Computed once at class load: springCurve(1) is about 0.99942, so normalizer is about 1.00058
     * and scales the curve to reach 1 at input 1; springOffset is 1 minus that product, which is
     * zero apart from float rounding.
     */
    private final static float normalizer = 1f / springCurve(1);
    private final static float springOffset = 1 - normalizer * springCurve(1);
    private OnEndScrollListener endScrollListener;
    
    private static float defaultScaleX = 1f;
    private static float defaultScaleY = 10;
    
    protected float endPosition;
    
    private int mode = 0; //0-弹簧，1-缓出，其他-原值
    
    private final SpringSimulation physics = new SpringSimulation(null);

    public ViewPagerInterpolator() {
        this(1000.0f);
    }

    /**
     * Ease curve on T = 8x that approaches 1 for large T. At T = 1 both branches give about
     * 0.3679, so the curve is continuous; for example, x = 0.0625 gives T = 0.5 and 0.5 - (1 -
     * e^-0.5) ≈ 0.1065.
     */
    private static float springCurve(float x) {
        float T = 8 * x;
        float val = 0;
        if (T < 1) {
            val = T - (1 - (float) Math.exp(-T));
        }  else {
            val = 0.36787945f + 0.63212055f * (1 - (float) Math.exp(1 - T));
        }
        return val;
    }
    
    public float getEndPosition() {
        return this.endPosition;
    }
    
    public float getSpringValue() {
    	// Outside spring mode this returns 0, even if a spring was started.
    	if(mode == 0) {
    		return physics.getCurrentValue();
    	} else {
    		return 0;
    	}
    }
    
    public float interpolateSpring(float input) {
        // arrive at the ending destination.
        if (Float.compare(input, 1) == 0) {
        	// Input 1 fires the listener and returns exactly 1 without sampling the simulation.
        	if(endScrollListener != null) {
        		endScrollListener.endScroll();
        	}
            return 1;
        }

        //the animation period.
        float time = endPosition * input / 1000.0f;
        // the spring equation.
        float displacement = physics.getPosition(time);

        // The listener also fires on each call whose sample time the simulation reports as at
        // rest, so it can run several times in one animation, and once more at input 1.
        if (physics.isAtRest(time)) {
            DebugLog.log("VPInterpolator2","equilibrium at" + time);
            if(endScrollListener != null) {
        		endScrollListener.endScroll();
        	}
        }

        float toNumber = Math.abs(physics.getStartOffset()) + (physics.getEndValue() - physics.getStartValue());
        // When start and end differ by less than 0.00001, the result is normalized by
        // |startOffset| instead of by the near-zero range, and lastValue is not updated.
        if (Math.abs(physics.getEndValue()-physics.getStartValue()) < 0.00001f) {
            return (displacement + toNumber) / toNumber;
        }

        lastValue = displacement / (physics.getEndValue() - physics.getStartValue());

        DebugLog.log("VPInterpolator2","getInterpolation mValue=" + lastValue);
        return lastValue;
    }
    
    public float interpolateEase(float input) {
        // arrive at the ending destination.
        if (Float.compare(input, 1) == 0) {
        	// Unlike the spring path, input 1 notifies the listener but still falls through to
        	// compute the curve, which gives about 1 there.
        	if(endScrollListener != null) {
        		endScrollListener.endScroll();
        	}
        }
        
    	float res = normalizer * springCurve(input);
        // The offset is added only to positive results; springCurve(0) is 0, so input 0 maps to 0.
        if (res > 0) {
            return res + springOffset;
        } else {
            return res;
        }
    }
    
    // setter.
    public void setMode(int mode) {
    	this.mode = mode;
    }
    
    public void setEndScrollListener(OnEndScrollListener endScrollListener) {
    	this.endScrollListener = endScrollListener;
    }
    
    public void setSpringConfig(SpringConfig springConfig) {
    	// Copies only tension and friction; they take effect at the next startSpring, not on the
    	// spring already running.
    	this.springConfig.tension = springConfig.tension;
    	this.springConfig.friction = springConfig.friction;
    }
    
    @Override public float getInterpolation(float input) {

    	if (mode == 0 ) {
    		return interpolateSpring(input);
    	} else if (mode == 1) {
    		return interpolateEase(input);
    	} else {
    		return input;
    	}
    }

    public void startSpring(float newVal,int velocity) {
    	DebugLog.log("VPInterpolator2","setValue distance=" + newVal 
        		+ " , tension=" + springConfig.tension +", friction=" + springConfig.friction);
        startSpringWithConfig(newVal, velocity, springConfig.tension, springConfig.friction);
    }

    public void startSpringWithConfig(float newVal, int velocity, double tension, double friction) {
        // Uses defaultScaleX 1 and defaultScaleY 10 as the displacement and velocity scales.
        configureSpring(newVal, velocity, tension, friction, defaultScaleX, defaultScaleY);
    }

    // set the animation;
    public void configureSpring(float newVal, int velocity, double tension, double friction,
                                float displacementScale, float velocityScale) {
        springConfig.tension = tension;
        springConfig.friction = friction;
        
        DebugLog.log("VPInterpolator2","tension=" + tension + " , friction=" + friction);
        physics.start(0, newVal, velocity, springConfig, displacementScale, velocityScale);
        // extra for copy.
        endPosition = physics.getDuration() + 20;
    }

    // contructer.
    public ViewPagerInterpolator(float endPosition) {
        // The endPosition argument is the spring's target value; configureSpring replaces the
        // field with the simulated duration plus 20.
        this(endPosition, 0, 90, 20);
    }

    public ViewPagerInterpolator(float endPosition, int initialVel, double tension, double friction) {
        this(endPosition, initialVel, tension, friction, defaultScaleX, defaultScaleY);
    }

    public ViewPagerInterpolator(float endPosition, int initialVel, double tension,
                               double friction, float displacementScale, float velocityScale) {
        configureSpring(endPosition, initialVel, tension, friction,
                displacementScale, velocityScale);
    }

    public interface OnEndScrollListener {
    	void endScroll();
    }
}
