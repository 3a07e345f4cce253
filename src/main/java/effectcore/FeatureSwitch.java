package effectcore;

import effectutil.LightEffectSupport;

/**
 * Process-wide switch of the light effects. While it is off, every effect setter does nothing.
 */
public final class FeatureSwitch {
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private volatile boolean enabled = true;

    private FeatureSwitch() {
    }

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the device draws see-through (vibrancy) colours: 1 when it renders the light
     * effects, 0 when not.
     */
    public int getColorSupport() {
        return LightEffectSupport.isAvailable() ? 1 : 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
