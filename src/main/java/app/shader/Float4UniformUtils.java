package app.shader;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

@SuppressLint("NewApi")
public final class Float4UniformUtils {
    private Float4UniformUtils() {
    }

    /** The name must match a float4 uniform declared in the shader source. */
    public static void setUniformFloat4(RuntimeShader shader, String name, float x, float y, float z, float w) {
        shader.setFloatUniform(name, x, y, z, w);
    }
}
