/*
 * Blurs drawn content in two RenderNode passes: a ContentDrawer paints into the horizontal node,
 * which is then drawn into the vertical node, and each node carries a RuntimeShader effect.
 * Shaders come from BlurBackend when SystemFeatures.supported is set, otherwise from a fallback
 * source. Sizes and offsets are divided by the scale, so content is recorded at reduced
 * resolution. Call setSize before recording, because width and height start at zero.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.os.SystemClock;

import java.lang.reflect.Method;

import app.shader.ShaderFactory;

import app.util.ReflectUtils;
import com.torviria.core.utils.CanvasUtils;
import app.util.SystemFeatures;

public class BlurEffect {

    private final Paint paint = new Paint();
    private final RuntimeShader horizontalShader;
    private final RuntimeShader verticalShader;
    private final BlurBackend blurBackend;
    private final RenderNode horizontalNode;
    private final RenderNode verticalNode;
    private RenderEffect horizontalEffect;
    private RenderEffect verticalEffect;
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    /**
     * Divisor for size and offsets; the constructor overwrites this default with its radius
     * argument.
     */
    private float scale = 1f;
    private long lastUpdateTime;

    public BlurEffect(float radius) {
        this(null, null, radius);
    }

    public BlurEffect(Context context, RuntimeShader shader, float radius) {
        // An optional shader is set on the paint handed to the ContentDrawer, so drawn content is
        // shaded by it.
        if (shader != null) paint.setShader(shader);
        blurBackend = new BlurBackend();
        if (SystemFeatures.supported) {
            verticalShader = blurBackend.createVerticalShader();
            horizontalShader = blurBackend.createHorizontalShader();
        } else {
            // Declares the same uniforms as the backend shaders, but its main samples inputShader
            // at the same coordinate, passing content through.
            String shaderCode = "uniform shader inputShader;\n" +
                    "uniform int radius;\n" +
                    "const int MAX_BLUR_RADIUS = 100;\n" +
                    "uniform float2 texSize;\n" +
                    "uniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n\n" +
                    "float4 main(float2 fragCoord) {\n" +
                    "    return inputShader.eval(fragCoord);\n" +
                    "}\n";
            verticalShader = ShaderFactory.create(shaderCode);
            horizontalShader = ShaderFactory.create(shaderCode);
        }
        horizontalNode = RenderNodeFactory.create("BlurRenderNode");
        verticalNode = RenderNodeFactory.create("BlurVRenderNode");
        scale = radius;
    }

    /**
     * Rebuilds both effects from the shaders and attaches them to the nodes; skipped when either
     * shader is null, which leaves any earlier effects in place.
     */
    private void updateRenderEffects() {
        if (verticalShader != null && horizontalShader != null) {
            horizontalEffect = RenderEffect.createRuntimeShaderEffect(horizontalShader, "inputShader");
            verticalEffect = RenderEffect.createRuntimeShaderEffect(verticalShader, "inputShader");
            horizontalNode.setRenderEffect(horizontalEffect);
            verticalNode.setRenderEffect(verticalEffect);
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    public RenderNode recordBlurNode(ContentDrawer contentDrawer) {
        // Example: width 1080, height 2400 and scale 4 give a 270 by 600 node, and an offset of 40
        // becomes 10.
        int scaledWidth = (int) (width / scale);
        int scaledHeight = (int) (height / scale);
        int offs = (int) (offsetX / scale);
        int offh = (int) (offsetY / scale);
        // Builds the effects on first use if no setter has done so yet.
        if (horizontalEffect == null) updateRenderEffects();
        horizontalNode.setPosition(0, 0, scaledWidth, scaledHeight);
        Canvas hCanvas = horizontalNode.beginRecording();
        CanvasUtils.setCanvasMode(hCanvas, 0);
        if (contentDrawer != null) contentDrawer.draw(hCanvas, paint);
        horizontalNode.endRecording();
        // The vertical node sits at the scaled offset with the same size, so the result lands at
        // that position when drawn.
        verticalNode.setPosition(offs, offh, offs + scaledWidth, offh + scaledHeight);
        Canvas vCanvas = verticalNode.beginRecording();
        CanvasUtils.setCanvasMode(vCanvas, 0);
        vCanvas.drawRenderNode(horizontalNode);
        verticalNode.endRecording();
        return verticalNode;
    }

    /**
     * Like recordBlurNode, but the vertical node covers only the scaled region.
     */
    public RenderNode recordBlurRegion(RectF region, ContentDrawer contentDrawer) {
        int scaledWidth = (int) (width / scale);
        int scaledHeight = (int) (height / scale);
        int offs = (int) (region.left / scale);
        int offsl = (int) (region.right / scale);
        int offh = (int) (region.top / scale);
        int offhl = (int) (region.bottom / scale);
        if (horizontalEffect == null) updateRenderEffects();
        horizontalNode.setPosition(0, 0, scaledWidth, scaledHeight);
        Canvas hCanvas = horizontalNode.beginRecording();
        CanvasUtils.setCanvasMode(hCanvas, 0);
        if (contentDrawer != null) contentDrawer.draw(hCanvas, paint);
        horizontalNode.endRecording();
        verticalNode.setPosition(offs, offh, offsl, offhl);
        Canvas vCanvas = verticalNode.beginRecording();
        CanvasUtils.setCanvasMode(vCanvas, 0);
        // Without this shift, the region would show the horizontal pass's top-left corner instead
        // of the area under the region.
        vCanvas.translate(-offs, -offh);
        vCanvas.drawRenderNode(horizontalNode);
        verticalNode.endRecording();
        return verticalNode;
    }

    /**
     * The new radius goes to the backend, then the effects are rebuilt so the nodes use it.
     */
    public void setBlurRadius(float radius) {
        blurBackend.setRadius(radius);
        updateRenderEffects();
    }

    public void setDynamicBlurRadius(float radius) {
        // Only positive radii reach the backend, and only when supported; the effects are rebuilt
        // either way.
        if (SystemFeatures.supported && radius > 0) blurBackend.setDynamicRadius(radius);
        updateRenderEffects();
    }

    /**
     * Calls setHdrInfo on each node through reflection: the horizontal node gets 1f and the
     * vertical node gets hdr. Any lookup or invocation failure is swallowed, leaving that node
     * unchanged.
     */
    public void applyHdrInfo(float hdr) {
        if (horizontalNode != null) {
            try {
                Method method = ReflectUtils.findMethod(horizontalNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                method.setAccessible(true);
                method.invoke(horizontalNode, true, 1f);
            } catch (Exception ignored) {
            }
        }
        if (verticalNode != null) {
            try {
                Method method = ReflectUtils.findMethod(verticalNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                method.setAccessible(true);
                method.invoke(verticalNode, true, hdr);
            } catch (Exception ignored) {
            }
        }
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setBlurAmount(float amount) {
        blurBackend.setAmount(amount);
    }

    public void setSize(float w, float h) {
        this.width = w;
        this.height = h;
        // The backend gets the downscaled texture size, matching the node size used in recording;
        // for example, 1080 wide at scale 2 gives 540.
        if (SystemFeatures.supported) blurBackend.setTextureSize(w / scale, h / scale);
        updateRenderEffects();
    }

    /**
     * Paints source content onto the horizontal pass canvas using the effect's paint.
     */
    public interface ContentDrawer {
        void draw(Canvas canvas, Paint paint);
    }
}
