/*
 * Holds the shared material settings read by BlurFilterShader.applyMaterialColors: three color
 * stops that start as white with zero opacity, plus strength, offset, scale and mode. The static
 * instance stays null until setInstance is called.
 */
package app.shader;

import android.annotation.SuppressLint;

import java.util.List;

public class GlobalConfig2 {

    private static GlobalConfig2 instance;

    public ColorStop[] colorStops = {
            new ColorStop(0, new int[]{255, 255, 255}, 0),
            new ColorStop(0, new int[]{255, 255, 255}, 0),
            new ColorStop(0, new int[]{255, 255, 255}, 0)
    };

    public float strength = 0.04f;
    public float offset = 0.f;
    public float scale = 1.0f;
    public int mode = 0;
    public List<ColorStop> filterList;

    @SuppressLint("SecDev_Quality_DR_43")
    public static GlobalConfig2 getInstance() {
        return instance;
    }

    public static void setInstance(GlobalConfig2 config) {
        instance = config;
    }
}
