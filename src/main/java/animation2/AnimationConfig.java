/*
 * Holds the settings and mutable run state of one animation: timing in milliseconds, repeat rules,
 * an interpolator and optional callbacks. AnimationGroup reads these fields each frame to compute
 * progress, sets active and elapsed, and calls the listeners. The many constructor overloads chain
 * into three field-setting constructors, and those without an interpolator argument use a
 * LinearInterpolator.
 */
package animation2;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationConfig {

    public interface AnimationTag {

    }

    /**
     * Reset to 0 by AnimationGroup.start whenever the animation's group is started.
     */
    public float elapsed = 0;

    /**
     * Milliseconds measured on the group's clock; progress stays 0 until the group's accumulated
     * time reaches this delay.
     */
    public int startDelay;
    /**
     * Milliseconds for one cycle: with startDelay 100 and duration 200, progress is 0.5 when 200
     * ms have passed in the group.
     */
    public int duration;

    /**
     * Set true by AnimationGroup.start and false once isFinished holds; inactive animations are
     * skipped by updateFrame and do not keep their group alive.
     */
    public boolean active;


    /**
     * A value of 1 restarts each cycle from 0, while any other value plays odd-numbered cycles
     * backwards, so progress 1.3 maps to 0.7.
     */
    public int repeatMode = 1;

    /**
     * A positive count N ends the animation when raw progress reaches N, -1 repeats without end,
     * and 0 or any other negative value stops it at progress 1.
     */
    public int repeatCount = 0;

    /**
     * When both an update listener and a progress listener are set, AnimationGroup calls only the
     * update listener.
     */
    public interface UpdateListener {
        void onUpdate(float progress);
    }

    public interface StartListener {
        void onStart();
    }

    public interface EndListener {
        void onEnd();
    }

    /**
     * The second argument receives the whole milliseconds since the group's previous frame, and 0
     * on the group's first frame, not the configured duration.
     */
    public interface ProgressListener {
        void onProgress(float progress, int duration);
    }

    /**
     * getInterpolation is called on this each frame whenever an update or progress listener is
     * set, so those configurations need an interpolator.
     */
    public Interpolator interpolator;
    public UpdateListener updateListener;
    public StartListener startListener;
    public EndListener endListener;
    public ProgressListener progressListener;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setRepeat(int mode, int count) {
        repeatMode = mode;
        repeatCount = count;
    }

    public AnimationConfig(int duration, int startDelay, Interpolator interpolator, UpdateListener updateListener) {
        this(duration, startDelay, interpolator, updateListener, null);
    }

    /**
     * Leaves startListener and progressListener null.
     */
    public AnimationConfig(int duration, int startDelay, Interpolator interpolator,
                           UpdateListener updateListener, EndListener endListener) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.updateListener = updateListener;
        this.endListener = endListener;
    }

    public AnimationConfig(int duration, int startDelay, Interpolator interpolator, ProgressListener progressListener) {
        this(duration, startDelay, interpolator, progressListener, null);
    }

    public AnimationConfig(int duration, int startDelay, Interpolator interpolator,
                           ProgressListener progressListener, EndListener endListener) {
        this(duration, startDelay, interpolator, null, progressListener, endListener);
    }

    public AnimationConfig(int duration, int startDelay, Interpolator interpolator, StartListener startListener,
                           UpdateListener updateListener, EndListener endListener) {
        this(duration, startDelay, interpolator, startListener,updateListener,endListener,null);
    }

    public AnimationConfig(int duration, int startDelay, Interpolator interpolator, StartListener startListener,
                           UpdateListener updateListener, EndListener endListener,AnimationTag tag) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startListener = startListener;
        this.updateListener = updateListener;
        this.endListener = endListener;
    }

    /**
     * This and the following overloads without an interpolator argument create a new
     * LinearInterpolator, so progress is reported unchanged.
     */
    public AnimationConfig(int duration, int startDelay,
                           UpdateListener updateListener) {
        this(duration, startDelay, new LinearInterpolator(), updateListener, null);
    }

    public AnimationConfig(int duration, int startDelay,
                           ProgressListener progressListener) {
        this(duration, startDelay, new LinearInterpolator(), progressListener, null);
    }

    public AnimationConfig(int duration, int startDelay,
                           UpdateListener updateListener, EndListener endListener) {
        this(duration, startDelay, new LinearInterpolator(), updateListener, endListener);
    }

    public AnimationConfig(int duration, int startDelay,
                           ProgressListener progressListener, EndListener endListener) {
        this(duration, startDelay, new LinearInterpolator(), progressListener, endListener);
    }

    public AnimationConfig(int duration, int startDelay, StartListener startListener,
                           ProgressListener progressListener, EndListener endListener) {
        this(duration, startDelay, new LinearInterpolator(), startListener, progressListener, endListener);
    }

    public AnimationConfig(int duration, int startDelay,
                           Interpolator interpolator, StartListener startListener,
                           ProgressListener progressListener, EndListener endListener) {
        this.startDelay = startDelay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startListener = startListener;
        this.progressListener = progressListener;
        this.endListener = endListener;
    }

}
