package app.shader;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

@SuppressLint("NewApi")
public final class IntUniformUtils {
    private IntUniformUtils() {
    }

    /** The name must match an int uniform declared in the shader source. */
    public static void setUniformInt(RuntimeShader shader, String name, int value) {
        shader.setIntUniform(name, value);
    }
}
