/*
 * Builds the light, shadow and blurred-material effects for a floating button view, mostly through
 * ViewLightEffectBuilder chains and view methods invoked by name through CanvasUtils. The
 * constructor installs a shared GlobalConfig2 filter list and creates the BlurFilterShader.
 * applyBlurBackground later recolours one stop of that list before handing it to the shader. The
 * flags shadowEnabled, dynamicShadow and enableScale are read when the apply methods build their
 * effects, so they should be set first. The visibility and update methods do nothing until the
 * matching apply method has created its builder.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import lighteffect.view.ViewLightEffectBuilder;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.UiModeUtils;

import java.util.ArrayList;
import java.util.List;

import app.shader.BlurFilterShader;
import app.shader.ColorStop;
import app.shader.GlobalConfig2;

public class FabButtonHelper {
    public interface FabButtonListener {
    }

    private Context context;

    private ViewLightEffectBuilder baseShadowBuilder;
    private ViewLightEffectBuilder scaleShadowBuilder;
    private ViewLightEffectBuilder blurShadowBuilder;
    private boolean shadowEnabled;
    private boolean dynamicShadow;
    private boolean enableScale;

    private BlurFilterShader materialEffect;
    private int lightGrayColor = Color.parseColor("#dedede");
    private int whiteColor = Color.parseColor("#ffffff");
    private int softGrayColor = Color.parseColor("#f2f2f2");
    private int shadowAlpha = 0x7D;

    public FabButtonHelper(Context context) {
        this.context = context;
        initMaterials();
    }

    private void initMaterials() {
        // Each new helper replaces the process-wide GlobalConfig2 instance, so the last helper
        // constructed decides which list getInstance returns. applyBlurBackground edits index 3 of
        // that list, the fourth stop added below.
        GlobalConfig2 min_config = new GlobalConfig2();
        List<ColorStop> filterList = new ArrayList<>();
        filterList.add(new ColorStop(6, new int[]{0x99, 0x99, 0x99}, 0.99f));
        filterList.add(new ColorStop(13, new int[]{0xff, 0xff, 0xff}, 0.99f));
        filterList.add(new ColorStop(0, new int[]{0xff, 0xff, 0xff}, 0.5f));
        filterList.add(new ColorStop(11, new int[]{0x00, 0x7a, 0xff}, 0.99f));
        filterList.add(new ColorStop(4, new int[]{0xff, 0xff, 0xff}, 0.1f));
        min_config.filterList = filterList;
        GlobalConfig2.setInstance(min_config);

        materialEffect = new BlurFilterShader(context);
    }

    /**
     * 布置悬浮按钮的基础阴影效果.
     *
     * @param target 目标视图.
     */
    public void applyBaseShadow(View target) {
        // shadowEnabled is read only here, while the builder is created, so a later
        // setShadowEnabled call does not change a border that is already built.
        baseShadowBuilder = ViewLightEffectBuilder.create(target)
                .addBorderHighLight()
                .setBorderShapeType(1, 2, 2, 0)
                .setBorderOpenClipPath(true)
                .enableBorderLightVibrancy(shadowEnabled, 3);
    }

    /**
     * 布置悬浮按钮的模糊阴影效果.
     *
     * @param target 目标视图.
     */
    public void applyBlurShadow(View target) {
        // The blur radius is 22 dp converted to pixels, so it scales with screen density.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(DensityUtils.dpToPx(22.0f), BlurMaskFilter.Blur.NORMAL);
        blurShadowBuilder = ViewLightEffectBuilder.create(target)
                .addBorderHighLight()
                .setBorderShapeType(1, 0, 1, 0)
                .setBorderInnerAlpha(240)
                .setBorderInnerBlurMaskFilter(blurMaskFilter)
                .setBorderInnerColor(softGrayColor)
                .setBorderOpenClipPath(true)
                .enableBorderLightVibrancy(shadowEnabled, 3);
    }

    /**
     * 布置悬浮按钮的扩散阴影效果.
     *
     * @param target 目标视图.
     * @param alpha  初始化透明度.
     * @param shadowColor  阴影颜色.
     * @param width  宽.
     * @param y  y.
     * @param x  x.
     */
    public void applyScaleShadow(View target, float alpha, int shadowColor, int width, float y, float x) {
        // r is half the width scaled by the ratio, e.g. width 100 gives r = 50 ×
        // SHADOW_RADIUS_RATIO. The light's horizontal centre uses the view's own width, while its
        // vertical centre uses the width argument.
        float r = VFabButton.SHADOW_RADIUS_RATIO * (float) width / 2.0f;
        scaleShadowBuilder = ViewLightEffectBuilder.create(target)
                .setEffectDrawOrder(4, 0)
                .addAmbientLight();
        scaleShadowBuilder
                .setAmbientLightConfig(target.getId(), width, width, r, x + target.getWidth() / 2.0f, y + (float) width / 2);
        scaleShadowBuilder.setAmbientLightIntensity(target.getId(), alpha);
        // With scaling on, the light starts at size 0.
        if (enableScale) {
            scaleShadowBuilder.setAmbientLightSize(target.getId(), 0);
        }
        // scaleShadowBuilder was assigned just above, so the null check inside applyShadowGradient
        // passes and the gradient is always applied here.
        applyShadowGradient(target, shadowColor);
        if (dynamicShadow) {
            scaleShadowBuilder.setAmbientLightAlpha(target.getId());
        }
    }

    /**
     * Drops the alpha byte and keeps red, green and blue as 0–255 values, e.g. 0x80123456 gives
     * {0x12, 0x34, 0x56}.
     */
    public int[] splitRgb(int color) {
        return new int[]{
                (color >> 16) & 0xFF,
                (color >> 8) & 0xFF,
                color & 0xFF};
    }

    /**
     * 布置悬浮按钮的模糊背景效果.
     *
     * @param backgroundColor 主体颜色.
     */
    public void applyBlurBackground(View target, int backgroundColor, int background_max_radius, Drawable background) {
        try {
            List<ColorStop> filterList = GlobalConfig2.getInstance().filterList;
            // Mutates the shared list in place. If the list has fewer than four stops, the
            // exception is caught below and the plain background is used.
            filterList.get(3).setColors(splitRgb(backgroundColor));
            CanvasUtils.invokeViewMethod(target, "setMaterial", 0, 1);
            // The corner radius is half the given radius, e.g. 56 gives 28. The same value sizes
            // the shader below.
            CanvasUtils.invokeViewMethod(target, "setMaterialCornerRadius", background_max_radius / 2.0f);
            materialEffect.applyMaterialColors(target);
            materialEffect.setCustomMasks(filterList);
            materialEffect.setRadiusAndSize(background_max_radius / 2.0f, background_max_radius, background_max_radius);
            CanvasUtils.invokeViewMethod(target, "setVibrancyEffect", materialEffect.getShader(), 1);
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
            // Any failure in the material steps falls back to the supplied drawable, so the button
            // still gets a background.
            target.setBackground(background);
        }
    }

    public void applyCustomizedBackground(View target) {
        try {
            // Unlike applyBlurBackground, a failure here is only logged and leaves the background
            // unchanged.
            CanvasUtils.invokeViewMethod(target, "setMaterialCustomized",
                    0.1f,
                    0.4f, whiteColor, 0.4f, 6,
                    0, 0f, 0, 0,
                    0f, 0, 1f, 0, 1);
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
        }
    }

    public void applyPressedBackground(View target) {
        try {
            CanvasUtils.invokeViewMethod(target, "setMaterialCustomized",
                    0.22f,
                    0.0f, softGrayColor, 0.99f, 11,
                    0, 0f, 0, 0,
                    0f, 0, 1f, 0, 1);
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
        }
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    public void applyShadowGradient(View target, int shadowColor) {
        if (scaleShadowBuilder != null) {
            int[] colors = new int[]{shadowColor, shadowColor};
            // Night mode moves both gradient stops toward the centre, so the shadow colour covers
            // a different band than in day mode.
            float[] stops = UiModeUtils.isNightMode(context) ? new float[]{0.2f, 0.6f} : new float[]{0.7f, 1f};
            scaleShadowBuilder.setAmbientLightGradient(target.getId(), colors, stops,
                    new float[]{0f, 1f});
        }
    }

    public void setDynamicShadow(boolean dynamicShadow) {
        this.dynamicShadow = dynamicShadow;
    }

    public void setShadowEnabled(boolean enable) {
        shadowEnabled = enable;
    }

    /**
     * No effect before applyBaseShadow has run.
     */
    public void setBaseShadowVisible(boolean visible) {
        if (baseShadowBuilder != null) {
            if (visible) {
                baseShadowBuilder.showBorderHighLight();
            } else {
                baseShadowBuilder.hideBorderHighLight();
            }
        }
    }

    public void setBlurShadowVisible(boolean visible) {
        if (blurShadowBuilder != null) {
            if (visible) {
                blurShadowBuilder.showBorderHighLight();
            } else {
                blurShadowBuilder.hideBorderHighLight();
            }
        }
    }

    /**
     * Also stores the flag, so a later applyScaleShadow applies the same mode. Off switches the
     * light to its animation instead of alpha.
     */
    public void setDynamicShadowOn(View target, boolean dynamicShadow) {
        this.dynamicShadow = dynamicShadow;
        if (scaleShadowBuilder != null) {
            if (dynamicShadow) {
                scaleShadowBuilder.setAmbientLightAlpha(target.getId());
            } else {
                scaleShadowBuilder.setAmbientLightAnimation(target.getId());
            }
        }
    }

    /**
     * The size argument goes to the light intensity, and alpha fills all three range values. The
     * centre is offset by half of r, e.g. x = 10 and r = 40 gives 30.
     */
    public void updateShadowPosition(View target, float alpha, float size, float r, float x, float y) {
        if (scaleShadowBuilder != null) {
            scaleShadowBuilder.setAmbientLightIntensity(target.getId(), size);
            scaleShadowBuilder
                    .setAmbientLightGradientRange(target.getId(), alpha, alpha, alpha, x + r / 2, y + r / 2);
        }
    }

    /**
     * Despite the parameter name, r is passed as the light intensity.
     */
    public void updateShadowRadius(View target, float r) {
        if (scaleShadowBuilder != null) {
            scaleShadowBuilder.setAmbientLightIntensity(target.getId(), r);
        }
    }
}
