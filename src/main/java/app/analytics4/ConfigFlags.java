package app.analytics4;

/**
 * Switches of the analytics report path. reportEnabled gates flushReport's manual upload of the
 * queued events; it is on unless the app turns reporting off.
 */
public class ConfigFlags {
    public static volatile boolean reportEnabled = true;
}
