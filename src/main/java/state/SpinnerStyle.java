package state;

/**
 * How a refresh header or footer moves while the content is pulled: translated with it, fixed
 * behind or in front of it, scaled, or stretched to match the pulled space.
 */
public class SpinnerStyle {
    public static final SpinnerStyle DEFAULT = new SpinnerStyle(0, true, false);
    public static final SpinnerStyle FIXED_BEHIND = new SpinnerStyle(1, false, false);
    public static final SpinnerStyle SCALE = new SpinnerStyle(2, true, true);
    public static final SpinnerStyle FIXED_FRONT = new SpinnerStyle(3, true, false);
    public static final SpinnerStyle MATCH_LAYOUT = new SpinnerStyle(4, true, false, true);
    public static final SpinnerStyle[] VALUES = new SpinnerStyle[]{
            DEFAULT, FIXED_BEHIND, SCALE, FIXED_FRONT, MATCH_LAYOUT};

    public final int ordinal;
    public final boolean front;
    public final boolean scale;
    public final boolean matchesLayout;

    protected SpinnerStyle(int ordinal, boolean front, boolean scale) {
        this(ordinal, front, scale, false);
    }

    protected SpinnerStyle(int ordinal, boolean front, boolean scale, boolean matchesLayout) {
        this.ordinal = ordinal;
        this.front = front;
        this.scale = scale;
        this.matchesLayout = matchesLayout;
    }
}
