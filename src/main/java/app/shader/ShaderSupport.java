package app.shader;

import android.os.Build;

/**
 * Runtime shaders (AGSL) exist from Android 13 (API 33) on.
 */
public final class ShaderSupport {
    private ShaderSupport() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Throws where runtime shaders cannot be made, so callers fall back to a plain background. */
    public static void check() {
        if (!isSupported()) {
            throw new UnsupportedOperationException("RuntimeShader needs API 33, this is " + Build.VERSION.SDK_INT);
        }
    }
}
