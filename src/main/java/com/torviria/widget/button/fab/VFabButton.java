package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torviria.core.utils.LogUtils2;

import app.fab.animation.FabAnimationController;

/**
 * Floating action button of the kit: a round button with the light-effect shadows and blurred
 * material of {@link FabButtonHelper}, shrinking and darkening while pressed
 * ({@link FabAnimationController}). Where the device cannot make the material (no runtime
 * shaders), the button has no helper and shows a plain round background.
 */
public class VFabButton extends FrameLayout {
    /** Radius of the spreading shadow, relative to half the button's width. */
    public static final float SHADOW_RADIUS_RATIO = 1.2f;

    private final FabAnimationController animationController = new FabAnimationController();
    private FabButtonHelper fabButtonHelper;
    private int fabColor = Color.parseColor("#007aff");
    private int shadowColor = Color.parseColor("#33007aff");
    private final GradientDrawable plainBackground = new GradientDrawable();

    public VFabButton(Context context) {
        this(context, null);
    }

    public VFabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        plainBackground.setShape(GradientDrawable.OVAL);
        plainBackground.setColor(fabColor);
        setBackground(plainBackground);
        setClickable(true);
        try {
            fabButtonHelper = new FabButtonHelper(context);
            fabButtonHelper.setShadowEnabled(true);
        } catch (RuntimeException e) {
            LogUtils2.error("VFabButton", "no material effect: " + e.getMessage());
            fabButtonHelper = null;
        }
    }

    /** The helper that draws the shadows and material, or null where the device has none. */
    public FabButtonHelper getAbsFabButtonHelper() {
        return fabButtonHelper;
    }

    /** Colour of the button's material (and of its plain background). */
    public void setFabColor(int color) {
        fabColor = color;
        plainBackground.setColor(color);
        reapplyMaterial();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fabButtonHelper != null && w > 0) {
            fabButtonHelper.applyBaseShadow(this);
            fabButtonHelper.applyScaleShadow(this, 0.1f, shadowColor, w, 0f, 0f);
            reapplyMaterial();
        }
    }

    /** Applies the material again after its colours (the shared config) have changed. */
    public void reapplyMaterial() {
        if (fabButtonHelper != null) {
            fabButtonHelper.applyBlurBackground(this, fabColor, Math.min(getWidth(), getHeight()), plainBackground);
        }
        invalidate();
    }

    /**
     * Moves the spreading shadow for a press frame: its intensity (radius proportion), blur, the
     * limits of its offset and the button's current scale.
     */
    public void updateShadowPosition(float radiusProportional, float radiusBlur, float limitX, float limitY, float scaleX) {
        if (fabButtonHelper != null) {
            float radius = SHADOW_RADIUS_RATIO * getWidth() * scaleX / 2.0f;
            fabButtonHelper.updateShadowPosition(this, radiusProportional, radiusBlur, radius, limitX, limitY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animationController.startPressAnimation(this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animationController.startReleaseAnimation(this);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
