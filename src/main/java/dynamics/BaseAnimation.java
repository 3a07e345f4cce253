package dynamics;

/** A physics animation of one float: start, cancel, and listeners for each frame and the end. */
public abstract class BaseAnimation {

    /** Each frame: the value now and its velocity (units per second). */
    public interface OnUpdateListener {
        void onUpdate(BaseAnimation animation, float value, float velocity);
    }

    /** At the end: canceled is true when cancel() stopped it; then the last value and velocity. */
    public interface OnEndListener {
        void onEnd(BaseAnimation animation, boolean canceled, float value, float velocity);
    }

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();
}
