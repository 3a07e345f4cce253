package dynamics;

/** A bare float that an animation drives (the animated value lives here, not on a view). */
public class ValueHolder {
    private float value;

    public ValueHolder() {
    }

    public ValueHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
