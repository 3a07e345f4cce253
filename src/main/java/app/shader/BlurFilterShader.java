/*
 * Builds a RuntimeShader from a raw AGSL resource and exposes setters for its uniforms: blur type
 * and saturation at construction, five custom color masks, and corner radius with size. It also
 * pushes the color stops and tuning values of the GlobalConfig2 instance onto a view through a
 * reflective setMaterialCustomized call. The constructor runs ShaderSupport.check, then creates
 * the shader, then sets the initial uniforms, so the shader exists before any setter runs.
 */
package app.shader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.view.View;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.button.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@SuppressLint("NewApi")
public class BlurFilterShader {

    private final RuntimeShader shader;

    public BlurFilterShader(Context context) {
        ShaderSupport.check();
        shader = ShaderFactory.create(readShaderSource(context));
        initUniforms();
    }

    /**
     * Maps 0 to 255 channels to 0 to 1 floats; for example, {255, 128, 0} becomes {1.0, about
     * 0.502, 0.0}. Only the first three entries are read.
     */
    private static float[] toNormalizedColor(int[] rgb) {
        return new float[]{rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f};
    }

    private static String readShaderSource(Context context) {
        return readRawResource(context, R.raw.blur_filter_shader_radius);
    }

    private void initUniforms() {
        // uType 2 and saturation 0 are the starting values; setCustomMasks and setRadiusAndSize
        // fill in the other uniforms later.
        IntUniformUtils.setUniformInt(shader, "uType", 2);
        ShaderUtils.setUniformFloat(shader, "uSaturation", 0f);
    }

    /**
     * Sizes the buffer from available(), does one read and decodes the bytes as UTF-8; any
     * exception is printed and yields an empty string.
     */
    private static String readRawResource(Context context, int resId) {
        try {
            InputStream is = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the GlobalConfig2 instance on each call and throws if none was set. Each stop's color
     * is packed with Color.rgb from its first three entries. Values are passed in this order:
     * strength, offset, three color, opacity and fusion triples, then scale and mode.
     */
    public void applyMaterialColors(View v) throws Exception {
        GlobalConfig2 config = GlobalConfig2.getInstance();
        if (config == null) {
            throw new Exception("Must initialize global config first!");
        }

        ColorStop slot0 = config.colorStops[0];
        ColorStop slot1 = config.colorStops[1];
        ColorStop slot2 = config.colorStops[2];
        CanvasUtils.invokeMethod(v, "setMaterialCustomized",
                config.strength,
                config.offset,
                Color.rgb(slot0.getColors()[0], slot0.getColors()[1], slot0.getColors()[2]),
                slot0.getOpacity(),
                slot0.getFusion(),
                Color.rgb(slot1.getColors()[0], slot1.getColors()[1], slot1.getColors()[2]),
                slot1.getOpacity(),
                slot1.getFusion(),
                Color.rgb(slot2.getColors()[0], slot2.getColors()[1], slot2.getColors()[2]),
                slot2.getOpacity(),
                slot2.getFusion(),
                config.scale,
                config.mode
        );
    }


    public RuntimeShader getShader() {
        return shader;
    }

    public void setCustomMasks(List<ColorStop> filterList) {
        int customFusion[] = new int[5];
        float customOpacity[] = new float[5];
        // Exactly five stops are required, one per uCustomMask1 to uCustomMask5; any other size
        // logs an error and leaves the uniforms unchanged.
        if (filterList.size() != 5) {
            LogUtils2.errorWithException("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        }
        for (int i = 0; i < filterList.size(); i++) {
            ColorStop colorStop = filterList.get(i);
            customFusion[i] = colorStop.getFusion();
            customOpacity[i] = colorStop.getOpacity();
            // Mask names are 1-based, so index 0 sets uCustomMask1.
            FloatArrayUniformUtils.setUniformFloatArray(shader, "uCustomMask" + (i + 1), toNormalizedColor(colorStop.getColors()));
        }
        // The fusion and opacity arrays are sent once, after the loop, with one entry per stop.
        IntArrayUniformUtils.setUniformIntArray(shader, "uCustomFusion", customFusion);
        FloatArrayUniformUtils.setUniformFloatArray(shader, "uCustomOpacity", customOpacity);
    }


    public void setRadiusAndSize(float radius, float width, float height) {
        // The same radius goes to all four components of uRadius.
        Float4UniformUtils.setUniformFloat4(shader, "uRadius", radius, radius, radius, radius);
        ShaderUtils.setUniformFloat(shader, "uWidth", width);
        ShaderUtils.setUniformFloat(shader, "uHeight", height);
    }
}
