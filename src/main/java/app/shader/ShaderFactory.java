package app.shader;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

/**
 * Compiles AGSL source into a RuntimeShader (API 33+); an unsupported device or a source that
 * does not compile throws.
 */
@SuppressLint("NewApi")
public final class ShaderFactory {
    private ShaderFactory() {
    }

    public static RuntimeShader create(String source) {
        ShaderSupport.check();
        return new RuntimeShader(source);
    }
}
