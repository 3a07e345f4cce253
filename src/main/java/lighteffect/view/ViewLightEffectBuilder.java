/*
 * Builds and drives a set of light effects bound to one Android View, holding the view and every
 * created effect only through weak references so the builder does not keep them alive. create()
 * initializes the runtime and sets a 60 fps default. Each add method constructs an effect, binds
 * it to the view through EffectBinder with the draw-order value current at that moment, tags it
 * with the builder id and remembers it; the remaining setters forward values to whichever effects
 * exist. All forwarding goes through the applyTo helpers, so calls on an absent or collected
 * target, or while FeatureSwitch is disabled, silently do nothing. Canvas effects added for the
 * border share one AnimationDispatcher, so one frame rate drives them.
 */
package lighteffect.view;

import android.graphics.MaskFilter;
import android.graphics.RenderNode;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;

import animation2.AnimationDispatcher;

import app.lighteffect2.BaseCanvasEffect;
import app.lighteffect2.EffectBinder;

import effectutil.BorderHighLightConfig;
import effectutil.LightEffectSupport;
import effectutil.ViewEffectHelper;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import effect.EffectLogger;
import effectcore.EffectRuntime;
import effectcore.FeatureSwitch;

public class ViewLightEffectBuilder {
    /**
     * Counter shared by all builders and incremented once per create() call; for example, the
     * first builder for a FrameLayout gets "[LightEffect]FrameLayout0", and the next builder gets
     * suffix 1 whatever its view class.
     */
    private static int sIdCounter = 0;

    private WeakReference<View> viewRef;

    private WeakReference<BaseSurfaceLightEffect> surfaceEffectRef;

    private WeakReference<BaseInnerLightEffect> innerEffectRef;

    private WeakReference<BaseOuterGrowEffect> outerGrowEffectRef;

    private WeakReference<BorderHighLightEffect> borderEffectRef;

    private WeakReference<TrailInnerStrokeEffect> trailEffectRef;

    private WeakReference<AmbientLightEffect> ambientEffectRef;

    /**
     * Weak handle to the dispatcher taken from the first canvas effect passed to attachRenderNode;
     * it stays null until then, and setFps reaches a dispatcher only once it is set.
     */
    private WeakReference<AnimationDispatcher> renderNodeRef = null;

    /**
     * Frame rate from the last setFps call; attachRenderNode copies it into each newly attached
     * canvas effect and into the dispatcher it creates.
     */
    private int fps = 0;

    /**
     * Draw-order values per effect type, written by setEffectDrawOrder under keys 0 to 5.
     * drawOrder3 is read when a border or trail effect is bound; drawOrder4 is read when the
     * ambient effect is bound, and again by the ambient animation and alpha calls.
     */
    private int drawOrder0 = 0;

    private int drawOrder2 = 2;

    private int drawOrder1 = 3;

    private int drawOrder3 = 2;

    private int drawOrder4 = 1;

    private int defaultDrawOrder = 1;

    private int drawOrder5 = 1;

    private WeakReference<RenderNode.PositionUpdateListener> positionListenerRef = null;

    private final int[] location = new int[2];

    private String effectId = null;

    /**
     * -1: 未初始化
     * 0x01: 边缘高光版本
     * 0x02: 描边拖尾版本
     */
    private int version = -1;

    private ViewLightEffectBuilder() {
    }

    /**
     * The runtime is initialized before anything else, and effectId is set before setFps(60) so
     * that log line carries the id. No effects or dispatcher exist yet, so setFps only stores 60
     * here.
     */
    public static ViewLightEffectBuilder create(@NonNull View view) {
        EffectRuntime.initialize(view.getContext());

        ViewLightEffectBuilder viewLightEffectBuilder = new ViewLightEffectBuilder();
        viewLightEffectBuilder.viewRef = new WeakReference<>(view);
        viewLightEffectBuilder.effectId = "[LightEffect]" + view.getClass().getSimpleName() + sIdCounter++;
        EffectLogger.info("ViewEffect", "builder id:" + viewLightEffectBuilder.effectId);
        viewLightEffectBuilder.setFps(60);
        return viewLightEffectBuilder;
    }

    /**
     * Each applyTo helper runs its block only when the reference was ever set, the feature switch
     * is on and the referent has not been collected; otherwise the call is dropped without error,
     * which is why every public setter can be called in any order.
     */
    private void applyToAmbient(Consumer<AmbientLightEffect> block) {
        if (ambientEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            AmbientLightEffect effect = ambientEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToBorder(Consumer<BorderHighLightEffect> block) {
        if (borderEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            BorderHighLightEffect effect = borderEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToInner(Consumer<BaseInnerLightEffect> block) {
        if (innerEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            BaseInnerLightEffect effect = innerEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToTrail(Consumer<TrailInnerStrokeEffect> block) {
        if (trailEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            TrailInnerStrokeEffect effect = trailEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToOuterGrow(Consumer<BaseOuterGrowEffect> block) {
        if (outerGrowEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            BaseOuterGrowEffect effect = outerGrowEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToSurface(Consumer<BaseSurfaceLightEffect> block) {
        if (surfaceEffectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            BaseSurfaceLightEffect effect = surfaceEffectRef.get();
            if (effect != null) {
                block.accept(effect);
            }
        }
    }

    private void applyToView(Consumer<View> block) {
        if (viewRef != null && FeatureSwitch.getInstance().isEnabled()) {
            View view = viewRef.get();
            if (view != null) {
                block.accept(view);
            }
        }
    }

    /**
     * Shares one animation dispatcher between the attached canvas effects.
     */
    private ViewLightEffectBuilder attachRenderNode(@NonNull BaseCanvasEffect canvasEffect) {
        applyToView(view -> {
            AnimationDispatcher playListener;
            // The first attached effect donates its own dispatcher, which is set to the current
            // fps and remembered; later effects are handed that same dispatcher. If the remembered
            // dispatcher has been collected, get() yields null and the effect keeps its own,
            // though the effect's fps is still set.
            if (renderNodeRef == null) {
                playListener = canvasEffect.getPlayListener();
                playListener.setFrameRate(fps);
                renderNodeRef = new WeakReference<>(playListener);
            } else {
                playListener = renderNodeRef.get();
            }

            if (playListener != null) {
                canvasEffect.setPlayListener(playListener);
            }
            canvasEffect.setFps(fps);

        });
        return this;
    }

    public ViewLightEffectBuilder addAmbientLight() {
        // add ambient.
        return addAmbientLightWithMode(false);
    }

    /**
     * Creates the ambient effect at most once per builder: once ambientEffectRef is set, later
     * calls do nothing even if that effect has since been collected. When the support check on the
     * view's context fails, nothing is stored, so a later call checks again.
     */
    public ViewLightEffectBuilder addAmbientLightWithMode(boolean isCullBackElem) {
        EffectLogger.info("ViewEffect", "addAmbientLight id:" + effectId);
        applyToView(view -> {
            if (ambientEffectRef == null) {
                if (LightEffectSupport.isSupported(view.getContext())) {
                    AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                    // The instance returned by EffectBinder replaces the local one, and the
                    // returned object is the one that is tagged and kept.
                    ambientLightEffect = EffectBinder.bindEffectWithClip(view, ambientLightEffect, drawOrder4, isCullBackElem);
                    ambientLightEffect.m(effectId + "#" + ambientLightEffect.getClass().getSimpleName());
                    ambientEffectRef = new WeakReference<>(ambientLightEffect);
                } else {
                    EffectLogger.info("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + effectId);
                }
            }
        });
        return this;
    }

    public ViewLightEffectBuilder addBorderHighLight() {
        // When the config reports no support, the method returns before reading the version, which
        // leaves the version at -1.
        if (!BorderHighLightConfig.isSupported()) {
            return this;
        }

        // The version is read on the first supported call and never refreshed, so one builder only
        // ever creates one kind of border effect. Version 1 makes a BorderHighLightEffect bound
        // without clipping, version 2 makes a TrailInnerStrokeEffect bound with clipping, and any
        // other value adds nothing.
        if (version == -1) {
            version = BorderHighLightConfig.getVersion();
        }
        EffectLogger.info("ViewEffect", "addBorderHL id:" + effectId + ", Version:" + version);

        // 版本初始化
        if (1 == version) { // 版本一
            applyToView(view -> {
                if (borderEffectRef == null && BorderHighLightConfig.isSupported()) {
                    BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(view.getContext());
                    borderHighLightEffect = EffectBinder.bindEffect(view, borderHighLightEffect, drawOrder3);
                    borderHighLightEffect.m(effectId + "#" + borderHighLightEffect.getClass().getSimpleName());
                    borderEffectRef = new WeakReference<>(borderHighLightEffect);
                    // Attached after the reference is stored, so the effect joins the shared
                    // dispatcher at the current fps.
                    attachRenderNode(borderHighLightEffect);
                }
            });
        } else if (2 == version) {  // 版本二
            applyToView(view -> {
                if (trailEffectRef == null) {
                    TrailInnerStrokeEffect trailInnerStrokeEffect = new TrailInnerStrokeEffect(view.getContext());
                    trailInnerStrokeEffect = EffectBinder.bindEffectWithClip(view, trailInnerStrokeEffect, drawOrder3, false);
                    trailInnerStrokeEffect.m(effectId + "#" + trailInnerStrokeEffect.getClass().getSimpleName());
                    trailEffectRef = new WeakReference<>(trailInnerStrokeEffect);
                    attachRenderNode(trailInnerStrokeEffect);
                }
            });
        }
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightConfig(int configType, float width, float height, float initOffset, float ratio, float maxOffset) {
        applyToAmbient(effect -> effect.O(configType, width, height, initOffset, ratio, maxOffset));
        return this;
    }

    public ViewLightEffectBuilder enableBorderLightVibrancy(boolean enable, int color) {
        EffectLogger.info("ViewEffect", "enableBorderLightVibrancy supportVibrancy:" + enable + " id:" + effectId);
        // Delegates with vibrancyType 0, which the trail effect receives as mode 1 when enabled.
        return enableBorderLightVibrancyWithMode(enable, color, 0);
    }

    /**
     * When the device reports colour support 0, the method returns before either effect is
     * touched. Otherwise the request reaches whichever border effect exists; the trail effect gets
     * enable and vibrancyType folded into one mode integer.
     */
    public ViewLightEffectBuilder enableBorderLightVibrancyWithMode(boolean enable, int color, int vibrancyType) {
        EffectLogger.info("ViewEffect", "enableBorderLightVibrancy2 supportVibrancy:" + enable + " id:" + effectId);
        // 检查系统支持性
        if (FeatureSwitch.getInstance().getColorSupport() == 0) {
            EffectLogger.warn("ViewEffect", "enableBorderLightVibrancy: 当前设备不支持透彩色");
            return this;
        }

        // 启用版本一透彩效果
        applyToView(view -> {
            applyToBorder(effect -> effect.r0(view, enable, color, vibrancyType));
        });

        // 启用版本二透彩效果
        applyToView(view -> {
            applyToTrail(effect -> {
                // disabled -> 0, type 0 -> 1, other types -> 2
                int mode = enable ?
                        (vibrancyType == 0 ? 1 : 2) :
                        0;
                effect.D0(view, color, mode);
            });
        });

        return this;
    }

    public ViewLightEffectBuilder setAmbientLightAnimation(int animation) {
        // The callback handed to R reapplies drawOrder4 to the view through
        // ViewEffectHelper.applyDrawOrder, but only if z() on the effect returns true when the
        // callback runs; drawOrder4 is read at that time, not now.
        applyToAmbient(effect -> effect.R(animation, () -> {
            if (effect.z()) {
                applyToView(view -> ViewEffectHelper.applyDrawOrder(view, ViewEffectHelper.toDrawOrderFlag(drawOrder4), 1));
            }
        }));
        return this;
    }

    /**
     * Because the version is fixed on the first add, at most one of borderEffectRef and
     * trailEffectRef is ever set, so each paired call here and in the other border setters reaches
     * a single effect.
     */
    public ViewLightEffectBuilder hideBorderHighLight() {
        EffectLogger.info("ViewEffect", "hideBorderHL id:" + effectId);
        applyToBorder(effect -> effect.t(false));
        applyToTrail(effect -> effect.t(false));
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightSize(int width, int height) {
        applyToAmbient(effect -> effect.T(width, height));
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightIntensity(int layerIndex, float intensity) {
        applyToAmbient(effect -> effect.V(layerIndex, intensity));
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightGradient(int layerIndex, int[] colors, float[] alphas, float[] positions) {
        applyToAmbient(effect -> effect.W(layerIndex, colors, alphas, positions));
        return this;
    }

    /**
     * @param alpha [0-255]
     */
    public ViewLightEffectBuilder setBorderInnerAlpha(@IntRange(from = 0x00, to = 0xff) int alpha) {
        EffectLogger.info("ViewEffect", "setBorderHLInnerAlpha id:" + effectId);
        // The trail effect receives the alpha with a second argument of 0x00, while
        // setBorderInnerColor passes 0x01 in the same position.
        applyToBorder(effect -> effect.k0(alpha));
        applyToTrail(effect -> effect.y0(alpha, 0x00));
        return this;
    }

    /**
     * Reaches only the version-1 border effect; when the builder holds a trail effect, this call
     * changes nothing.
     */
    public ViewLightEffectBuilder setBorderInnerBlurMaskFilter(MaskFilter filter) {
        EffectLogger.info("ViewEffect", "setBorderHLInnerBlurMaskFilter id:" + effectId);
        applyToBorder(effect -> effect.l0(filter));
        return this;
    }

    public ViewLightEffectBuilder setBorderInnerColor(int color) {
        EffectLogger.info("ViewEffect", "setBorderHLInnerColor id:" + effectId);
        applyToBorder(effect -> effect.m0(color));
        applyToTrail(effect -> effect.z0(color, 0x01));
        return this;
    }

    /**
     * Like the blur filter, this reaches only the version-1 border effect.
     */
    public ViewLightEffectBuilder setBorderOpenClipPath(boolean isOpen) {
        EffectLogger.info("ViewEffect", "setBorderHLOpenClipPath id:" + effectId);
        applyToBorder(effect -> effect.n0(isOpen));
        return this;
    }

    public ViewLightEffectBuilder setBorderShapeType(int shapeType, int edgeConfig, int innerConfig, int gradientConfig) {
        EffectLogger.info("ViewEffect", "setBorderHLShapeType id:" + effectId + " shapeType: " + shapeType + " edgeConfig:" + edgeConfig
                + " innerConfig:" + innerConfig + " gradientConfig:" + gradientConfig);
        applyToBorder(effect -> effect.p0(shapeType, edgeConfig, innerConfig, gradientConfig));
        applyToTrail(effect -> effect.C0(shapeType, edgeConfig, innerConfig, gradientConfig));
        return this;
    }

    /**
     * Only updates the stored value. Effects already bound keep the order they were bound with, so
     * call this before the matching add method. Types outside 0 to 5 are ignored, and nothing is
     * stored when the view is gone or the feature switch is off.
     */
    public ViewLightEffectBuilder setEffectDrawOrder(int effectType, int drawOrder) {
        EffectLogger.info("ViewEffect", "setEffectDrawOrder effectType:" + effectType + " drawOrder:" + drawOrder + " id:" + effectId);
        applyToView(view -> {
            switch (effectType) {
                case 0:
                    drawOrder0 = drawOrder;
                    break;
                case 1:
                    drawOrder1 = drawOrder;
                    break;
                case 2:
                    drawOrder2 = drawOrder;
                    break;
                case 3:
                    drawOrder3 = drawOrder;
                    break;
                case 4:
                    drawOrder4 = drawOrder;
                    break;
                case 5:
                    drawOrder5 = drawOrder;
                default:
                    break;
            }
        });
        return this;
    }

    /**
     * default value : 60
     */
    public ViewLightEffectBuilder setFps(int fps) {
        // The shared dispatcher is updated first, then fps is stored for effects attached later.
        // With no dispatcher yet, as when called from create(), only the field and any existing
        // surface, inner, border or outer-grow effects change.
        EffectLogger.info("ViewEffect", "setFPS fps:" + fps + " id:" + effectId);
        if (renderNodeRef != null) {
            AnimationDispatcher playListener = renderNodeRef.get();
            if (playListener != null) {
                playListener.setFrameRate(fps);
            }
        }

        this.fps = fps;
        applyToSurface(effect -> effect.p(fps));
        applyToInner(effect -> effect.p(fps));
        applyToBorder(effect -> effect.p(fps));
        applyToOuterGrow(effect -> effect.p(fps));
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightAlpha(int alphaPercent) {
        // Before X receives the new percentage, the view's alpha mask is reapplied through
        // ViewEffectHelper.applyAlphaWithMask. This uses the values y() and Q() from the effect
        // and the flag for drawOrder4, and happens only when z() returns true.
        applyToAmbient(effect -> {
            applyToView(view -> {
                if (effect.z()) {
                    ViewEffectHelper.applyAlphaWithMask(view, effect.y(), ViewEffectHelper.toDrawOrderFlag(drawOrder4),
                            1, effect.Q());
                }
            });
            effect.X(alphaPercent);
        });
        return this;
    }

    public ViewLightEffectBuilder showBorderHighLight() {
        EffectLogger.info("ViewEffect", "showBorderHL id:" + effectId);
        applyToBorder(effect -> effect.t(true));
        applyToTrail(effect -> effect.t(true));
        return this;
    }

    public ViewLightEffectBuilder setAmbientLightGradientRange(int layerIndex, float start0, float end0, float start1, float end1, float centerWidth) {
        applyToAmbient(effect -> effect.b0(layerIndex, start0, end0, start1, end1, centerWidth));
        return this;
    }

}
