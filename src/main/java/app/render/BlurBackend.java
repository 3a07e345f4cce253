package app.render;

import android.annotation.SuppressLint;
import android.graphics.RuntimeShader;

import app.shader.ShaderFactory;

/**
 * The Gaussian passes of {@link BlurEffect}: one horizontal and one vertical shader over the
 * recorded input, each summing {@code radius} taps on both sides of a pixel with Gaussian weights
 * (sigma a third of the radius). The amount (0..1) mixes the blur with the unblurred input.
 */
@SuppressLint("NewApi")
class BlurBackend {
    private static final int MAX_BLUR_RADIUS = 100;

    private RuntimeShader horizontalShader;
    private RuntimeShader verticalShader;
    private float radius = 1f;
    private float amount = 1f;
    private float textureWidth;
    private float textureHeight;

    RuntimeShader createHorizontalShader() {
        horizontalShader = ShaderFactory.create(source("float2(offset[i], 0.0)"));
        apply(horizontalShader);
        return horizontalShader;
    }

    RuntimeShader createVerticalShader() {
        verticalShader = ShaderFactory.create(source("float2(0.0, offset[i])"));
        apply(verticalShader);
        return verticalShader;
    }

    void setRadius(float radius) {
        this.radius = radius;
        applyAll();
    }

    /** The radius while it animates: the same passes, taken up frame by frame. */
    void setDynamicRadius(float radius) {
        setRadius(radius);
    }

    void setAmount(float amount) {
        this.amount = Math.max(0f, Math.min(1f, amount));
        applyAll();
    }

    void setTextureSize(float width, float height) {
        textureWidth = width;
        textureHeight = height;
        applyAll();
    }

    private void applyAll() {
        apply(horizontalShader);
        apply(verticalShader);
    }

    private void apply(RuntimeShader shader) {
        if (shader == null) {
            return;
        }
        int taps = Math.max(1, Math.min(MAX_BLUR_RADIUS, Math.round(radius)));
        float sigma = Math.max(taps / 3f, 0.5f);
        float[] offsets = new float[MAX_BLUR_RADIUS];
        float[] weights = new float[MAX_BLUR_RADIUS];
        float sum = 0f;
        for (int i = 0; i < taps; i++) {
            offsets[i] = i;
            weights[i] = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            // The centre tap counts once, every other tap on both sides.
            sum += i == 0 ? weights[i] : 2f * weights[i];
        }
        for (int i = 0; i < taps; i++) {
            weights[i] = weights[i] / sum * amount;
        }
        weights[0] += 1f - amount;
        shader.setIntUniform("radius", taps);
        shader.setFloatUniform("texSize", textureWidth, textureHeight);
        shader.setFloatUniform("offset", offsets);
        shader.setFloatUniform("weight", weights);
    }

    private static String source(String step) {
        return "uniform shader inputShader;\n"
                + "uniform int radius;\n"
                + "const int MAX_BLUR_RADIUS = " + MAX_BLUR_RADIUS + ";\n"
                + "uniform float2 texSize;\n"
                + "uniform float offset[MAX_BLUR_RADIUS];\n"
                + "uniform float weight[MAX_BLUR_RADIUS];\n\n"
                + "half4 tap(float2 p) {\n"
                + "    return inputShader.eval(clamp(p, float2(0.0), max(texSize - 1.0, float2(0.0))));\n"
                + "}\n\n"
                + "half4 main(float2 fragCoord) {\n"
                + "    half4 color = tap(fragCoord) * half(weight[0]);\n"
                + "    for (int i = 1; i < MAX_BLUR_RADIUS; i++) {\n"
                + "        if (i >= radius) {\n"
                + "            break;\n"
                + "        }\n"
                + "        float2 d = " + step + ";\n"
                + "        color += (tap(fragCoord + d) + tap(fragCoord - d)) * half(weight[i]);\n"
                + "    }\n"
                + "    return color;\n"
                + "}\n";
    }
}
