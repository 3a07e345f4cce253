package effectutil;

/**
 * Which border highlight this device draws. Version 1 is the edge highlight
 * (BorderHighLightEffect); version 2, the inner-stroke trail, is drawn by devices of the later
 * light-effect release only, which report it themselves.
 */
public final class BorderHighLightConfig {
    private BorderHighLightConfig() {
    }

    /** The device renders border highlights at all. */
    public static boolean isSupported() {
        return LightEffectSupport.isAvailable();
    }

    /** The highlight version to build: 1 where supported, -1 where not. */
    public static int getVersion() {
        return isSupported() ? 1 : -1;
    }
}
