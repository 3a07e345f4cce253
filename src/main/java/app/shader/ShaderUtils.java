/*
 * Sets one named float uniform on a RuntimeShader through a static helper.
 */
package app.shader;

import android.graphics.RuntimeShader;

public final class ShaderUtils {

    public static void setUniformFloat(RuntimeShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
