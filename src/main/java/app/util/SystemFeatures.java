package app.util;

import app.shader.ShaderSupport;

/**
 * What the device's renderer offers the effects. {@link #supported}: runtime shaders (API 33+),
 * so the blur runs its own Gaussian passes; without them the blur passes its input through.
 */
public final class SystemFeatures {
    public static final boolean supported = ShaderSupport.isSupported();

    private SystemFeatures() {
    }
}
