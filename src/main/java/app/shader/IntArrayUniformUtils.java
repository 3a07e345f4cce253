package app.shader;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

@SuppressLint("NewApi")
public final class IntArrayUniformUtils {
    private IntArrayUniformUtils() {
    }

    /** The name must match an int array (or intN) uniform of the same length in the source. */
    public static void setUniformIntArray(RuntimeShader shader, String name, int[] values) {
        shader.setIntUniform(name, values);
    }
}
