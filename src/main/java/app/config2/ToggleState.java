/*
 * Holds two flags set at construction; only the enabled flag has a getter.
 */
package app.config2;

public final class ToggleState {
    private boolean animated;
    private boolean enabled;

    public ToggleState(boolean animated, boolean enabled) {
        this.animated = animated;
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
