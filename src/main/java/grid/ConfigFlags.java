package grid;

/**
 * The window size a grid rule is resolved against, in pixels. {@link ConfigInfo2} is the window
 * state the responsive views hand on.
 */
public abstract class ConfigFlags {
    /** Window width in pixels. */
    public abstract int getWidth();

    /** Window height in pixels. */
    public abstract int getHeight();
}
