package app.shader;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

@SuppressLint("NewApi")
public final class FloatArrayUniformUtils {
    private FloatArrayUniformUtils() {
    }

    /** The name must match a float array (or floatN) uniform of the same length in the source. */
    public static void setUniformFloatArray(RuntimeShader shader, String name, float[] values) {
        shader.setFloatUniform(name, values);
    }
}
