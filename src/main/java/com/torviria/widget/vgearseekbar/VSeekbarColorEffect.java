/*
 * Adds light effects to the base seekbar: a glow under the progress track, a glow around the
 * thumb, a border light along the track, and an optional blurred material disc under the thumb.
 * The constructor reads sizes and colors, sets device-support flags, then builds the effect
 * drawables. onDraw clips out the thumb circle, draws every layer through drawAllLayers, then
 * paints the material disc. Touch events start the fade-in and fade-out animators, whose updates
 * call refreshEffects to move the glows and resize the border light to match the thumb position
 * and stretch. Most paths check isEffectEnabled first, and subclasses supply the track and thumb
 * drawing.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import app.lighteffect.LightEffectDrawable;

abstract class VSeekbarColorEffect extends VBaseSeekbar {
    private final String TAG = VSeekbarColorEffect.class.getName();
    private final float fullScale = 1.0f;
    private final float pressedScale = 0.8f;
    private final float releasedScale = 0.8f;
    private final float unitScale = 1.0f;
    /**
     * Both entries of each color array are set to the same color in onProgressColorChanged, so
     * each glow is one hue whose falloff comes from the matching positions array.
     */
    private final int[] progressColors = new int[2];
    private final int[] thumbColors = new int[2];
    /**
     * updateSupportFlags rewrites these position arrays in place when high contrast changes, and
     * later setColorStops calls pass these same arrays again.
     */
    private final float[] progressPositions = new float[]{0.4f, 0.34f};
    private final float[] thumbPositions = new float[]{1.0f, 0.65f};
    /**
     * Used instead of thumbPositions while touching when there is no secondary color.
     */
    private final float[] thumbActivePositions = new float[]{0.7f, 0.3f};
    private final float[] edgePositions = new float[]{0.0f, 1.0f};
    /**
     * Duration in milliseconds shared by the fade-in and fade-out animators.
     */
    private final long animDuration2 = 200;
    private int uiMode;
    private boolean showBorderLight = true;
    protected boolean showEffectColor = true;
    /**
     * Stops each move event in one gesture from restarting the fade-in; ACTION_UP and
     * ACTION_CANCEL reset it.
     */
    private boolean isFadeInStarted = false;
    private boolean needThumbMaterial = false;
    private boolean supportsAmbientLight = false;
    private boolean supportsVibrancy = false;
    /**
     * True only after the reflective setMaterial call returned true and the vibrancy setup that
     * follows did not throw; drawSeekbarLayers uses it to decide whether to clip and paint the
     * thumb disc.
     */
    private boolean isMaterialApplied = false;
    private boolean supportsLightEffect = false;
    private LightEffectDrawable progressEffect;
    private LightEffectDrawable thumbEffect;
    private LightEffectDrawable borderLightEffect;
    /**
     * The progress effect uses the view id and the thumb effect uses twice that, e.g. id 7 gives 7
     * and 14.
     */
    private final int progressEffectId;
    private final int thumbEffectId;
    private int effectAlpha;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    protected PointF startPoint;
    protected PointF currentPoint;
    private final int effectOffsetY, effectOffsetX;
    private final int thumbEffectOffsetY, thumbEffectOffsetX;
    private final float thumbBlurRadius, thumbActiveBlurRadius, effectBlurRadius;
    private final int thumbActiveOffsetY, thumbActiveOffsetX;
    /**
     * When false and a secondary color is set, drawThumbEffect skips the thumb glow unless the bar
     * is stretching from the start.
     */
    private boolean isThumbAtEnd = true;
    private boolean isTouching = false;
    protected int touchSlop;
    private final int[] borderColors;
    private int borderStrokeWidth;
    private boolean isHighContrast;
    private Path clipPath2;
    private Paint clipPaint;
    /**
     * drawEffect offsets both thumb modes the same way and gives MODE_PROGRESS a horizontal shift
     * instead.
     */
    private final int MODE_PROGRESS = 0;
    private final int MODE_THUMB = 1;
    private final int MODE_ACTIVE_THUMB = 2;
    /**
     * Nine weights, one per border color; updateBorderLight replaces the array whenever the border
     * size is recomputed.
     */
    private float[] lightPositions = new float[9];

    public VSeekbarColorEffect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSeekbarColorEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VSeekbarColorEffect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Nine border stroke colors, bright side first, then dark side, with some shades repeated;
        // they are paired one-to-one with lightPositions.
        this.borderColors = new int[]{
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_bright_side1),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_bright_side2),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_bright_side2),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_bright_side3),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_dark_side1),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_dark_side1),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_dark_side2),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_dark_side2),
                com.torviria.core.utils.ColorCompatUtils.getColor(context, R.color.torviria_seekbar_border_inner_stroke_color_dark_side3)};
        this.borderStrokeWidth = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_border_inner_stroke_width);
        this.effectBlurRadius = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_effect_blur_radius);
        this.thumbBlurRadius = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_effect_blur_radius);
        this.thumbActiveBlurRadius= com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context,R.dimen.torviria_seekbar_thumb_active_effect_blur_radius);
        this.effectOffsetY = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_effect_offset_y);
        this.effectOffsetX = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_effect_offset_x);
        this.thumbEffectOffsetY = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_effect_offset_y);
        this.thumbEffectOffsetX = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_effect_offset_x);
        this.thumbActiveOffsetY = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_active_effect_offset_y);
        this.thumbActiveOffsetX = com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_seekbar_thumb_active_effect_offset_x);
        // Distance a move must exceed before onTouchEvent starts the fade-in.
        this.touchSlop = ViewConfiguration.get(resourceContext).getScaledTouchSlop();
        // Cached so that handleUiModeChange only reapplies the material when the mode actually
        // changes.
        this.uiMode = this.resourceContext.getResources().getConfiguration().uiMode;
        // Must run before initEffects, because isEffectEnabled and isMaterialSupported read the
        // flags it sets.
        updateSupportFlags();
        this.progressEffectId = getId();
        this.thumbEffectId = getId() + getId();
        com.torviria.core.utils.LogUtils2.debug(TAG, " VSeekbarColorEffect isSupportAmbientLight:" + supportsAmbientLight + " isSupportVibrancy:" + supportsVibrancy);
        initEffects();
    }

    /**
     * Removes the view material by reflection; a failure is only logged.
     */
    private void clearMaterial() {
        try {
            reflection.ReflectUtils.invokeMethod(this, "clearMaterial");
        } catch (Exception e) {
            com.torviria.core.utils.LogUtils2.debug(TAG, " clearMaterial fail");
        }
    }

    /**
     * The outer save covers the RTL mirroring and the inner save covers the thumb clip, so each
     * can be undone separately.
     */
    private void drawSeekbarLayers(Canvas canvas) {
       int sc = canvas.save();

        // Mirroring by translating the full width and scaling x by -1 lets subclasses draw
        // left-to-right in both directions.
        if (isLayoutRtl() && toastRtlEnabled) {
            canvas.translate(getWidth(), 0);
            canvas.scale(-1f, 1f);
        }else{
            canvas.translate(0, 0);
        }
        // The disc is centered on the thumb and is half a pixel larger than its inner radius, so
        // no effect pixels show at the circle's edge.
        float cx = getPaddingStart()+ getEffectWidth(true);
        float cy = getHeight() / 2f;
        float r = getThumbInnerRadius() + 0.5f;
        int sc2 = canvas.save();

        // A DIFFERENCE clip keeps every layer out of the thumb disc, where the material circle is
        // painted afterwards.
        if (isMaterialSupported() && isMaterialApplied && clipPath2 != null) {
            clipPath2.reset();
            clipPath2.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.clipPath(clipPath2, Region.Op.DIFFERENCE);
        }
        drawAllLayers(canvas);
        // The clip is restored before the disc is drawn; otherwise the disc would fall inside the
        // excluded area and not appear.
        canvas.restoreToCount(sc2);

        if (isMaterialSupported() && isMaterialApplied && clipPaint != null) {
            applyPaintVibrancy();
            canvas.drawCircle(cx, cy, r, clipPaint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Thumb modes move down by half the gap between view height and track height to center on the
     * track. Progress mode moves right by a quarter thumb instead, e.g. height 48, trackHeight 16
     * gives dy 16, and thumbSize 24 gives dx 6 with dy 0.
     */
    private void drawEffect(Canvas canvas, LightEffectDrawable effect, int mode) {
        if (canvas == null || effect == null || !isEffectEnabled()) return;

        float dy = (getHeight() - trackHeight) / 2f;
        float dx = 0f;

        if (mode != MODE_ACTIVE_THUMB && mode != MODE_THUMB) {
            dx = thumbSize / 4f;
            dy = 0f;
        }

        int sc = canvas.save();
        canvas.translate(getPaddingStart() + dx, dy);
        effect.draw(canvas);
        canvas.restoreToCount(sc);
    }

    /**
     * Does nothing if a fade-out is already running, and cancels any running fade-in. The animator
     * is created lazily and its listeners are cleared before they are re-added, so listeners from
     * earlier runs do not pile up.
     */
    private void fadeOutEffect() {
        if ((fadeOutAnimator != null) && fadeOutAnimator.isRunning()){
            return;
        }
        if (fadeInAnimator != null&& fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ValueAnimator.ofFloat(0,1f);
            fadeOutAnimator.setDuration(animDuration2);
            fadeOutAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
            // effectAlpha falls linearly from its value at start to 0, e.g. start 20 at factor 0.5
            // gives 10.
            final int startAlpha = effectAlpha;
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float factor = (float) animation.getAnimatedValue();
                    effectAlpha = (int) (startAlpha - factor * startAlpha);
                    refreshEffects();
                }
            });
            // The border light is turned off as soon as the fade starts, and the progress effect
            // switches to its frame listener only when the fade ends.
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setProgressEffectActive(false);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setActiveEffect(false);
                }
            });
            fadeOutAnimator.start();
        }
    }

    /**
     * The thumb variant always uses the fixed offset. Otherwise the active offset applies while
     * touching without a secondary color, or the thumb offset is scaled by thumb size, e.g.
     * thumbSize 30, default 40, offset 8 gives 6.
     */
    private float getEffectOffsetY(boolean thumb) {
        if (thumb) {
            return thumbEffectOffsetY;
        }
         if (!hasSecondaryColor() && isTouching) {
            return thumbActiveOffsetY;
        }else {
            return 1f * thumbSize / defaultThumbSize * thumbEffectOffsetY;
        }
    }

    /**
     * The progress effect is built only once, sized to the effect width and track height, with a
     * 300 duration. startPoint and currentPoint are replaced on every call.
     */
    private void createEffects() {
        if (!isEffectEnabled()) return;
        updateLayerType();
        int width = getRealEffectWidth();
        float height = trackHeight;
        if (progressEffect == null) {
            progressEffect = LightEffectDrawable
                    .create(this,MODE_PROGRESS)
                    .addEffect()
                    .setAmbientParams(progressEffectId, width, height,
                            width / 2f,
                            effectOffsetY + height / 2f,
                            width / 2f,
                            height / 2,
                            maxTrackHeight / 2f,
                            maxTrackHeight / 2f)
                    .setColorStops(progressEffectId, progressColors, progressPositions, edgePositions)
                    .setIntensity(progressEffectId,effectBlurRadius)
                    .setLight(false, 1)
                    .setDuration(progressEffectId, 300);
        }
        // updateTouchPoint writes into these points, so it depends on this method having passed
        // the isEffectEnabled check at least once.
        startPoint = new PointF();
        currentPoint = new PointF();

        // The border light starts disabled; setActiveEffect(true) turns it on when a fade-in
        // starts.
        if (borderLightEffect == null){
            borderLightEffect = LightEffectDrawable.create(this,MODE_THUMB)
                    .addBorderEffect()
                    .setInsets(2, 1, 0, 0)
                    .setRadius(borderStrokeWidth)
                    .setStrokeVisible(true)
                    .disableEffect();
        }
    }

    /**
     * Scales effectOffsetY linearly with track height between its minimum and maximum, e.g. min 4,
     * max 12, track 8 and offset 10 give 5.
     */
    private float getProgressEffectOffsetY() {
        return 1f * (trackHeight - minTrackHeight) / (maxTrackHeight - minTrackHeight)
                * effectOffsetY;
    }

    /**
     * Clamped so a negative effect width is reported as 0.
     */
    private int getRealEffectWidth(){
        return Math.max(getEffectWidth(false), 0);
    }

    /**
     * Built only once, on the bottom layer. Its center is the thumb start position plus the thumb
     * offsets, and its radius is 0.8 of half the default thumb size.
     */
    private void createThumbEffect() {
        if(!isEffectEnabled() || thumbEffect!= null)return;
        updateLayerType();
        float cx = thumbEffectOffsetX + getPaddingStart() + getEffectWidth(true);
        float cy = getHeight()/2f + getEffectOffsetY(true);
        // The radius is 0.8 of the half thumb; e.g. defaultThumbSize 40 gives 16.
        float radius = (defaultThumbSize /2f)*0.8f;
        thumbEffect = LightEffectDrawable.create(this,0)
                .addEffect()
                .setGradientParams(thumbEffectId,
                        defaultThumbSize,
                        defaultThumbSize,
                        radius,
                        cx,
                        cy)
                .setColorStops(thumbEffectId, thumbColors, thumbPositions, edgePositions)
                .setIntensity(thumbEffectId,thumbBlurRadius)
                .setLight(false, 1)
                .setRefreshRate(thumbEffectId);
    }

    /**
     * Re-enables vibrancy on the disc paint before each draw; only runs while the material is
     * applied.
     */
    private void applyPaintVibrancy() {
        if (!isMaterialSupported() || clipPaint == null || !isMaterialApplied) return;

        try {
            reflection.ReflectUtils.invokeMethod(clipPaint, "setVibrancyEffect", true);
        } catch (Exception e) {
            com.torviria.core.utils.LogUtils2.error(TAG, "setPaintVibrancyEffect fail");
        }
    }

    /**
     * Cancels a running fade-out even when the fade-in itself is then skipped, so a new press
     * always stops an ongoing fade-out.
     */
    private void fadeInEffect() {
        if ((fadeOutAnimator != null)&& fadeOutAnimator.isRunning()){
            fadeOutAnimator.cancel();
        }
        if (isFadeInStarted|| (fadeInAnimator!=null&&fadeInAnimator.isRunning())|| !isEffectEnabled()){
            return;
        }
        isFadeInStarted = true;
        if (fadeInAnimator == null) {
            fadeInAnimator = ValueAnimator.ofFloat(0,1f);
            fadeInAnimator.setDuration(animDuration2);
            fadeInAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        }
        if (fadeInAnimator != null) {
            // effectAlpha rises from the track height at start toward maxTrackHeight, e.g. 8 to 12
            // gives 10 at factor 0.5.
            final int startAlpha = trackHeight;
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.removeAllUpdateListeners();
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float factor = (float) animation.getAnimatedValue();
                    effectAlpha = (int) (startAlpha + factor * (maxTrackHeight - startAlpha));
                    refreshEffects();
                }
            });
            // At start the progress effect gets its refresh rate and the border light is enabled,
            // so both are active for the whole fade.
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {super.onAnimationEnd(animation);}
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setProgressEffectActive(true);
                    setActiveEffect(true);}
            });
            fadeInAnimator.start();
        }
    }

    /**
     * Pushes the current color and position arrays into whichever effects exist.
     */
    private void updateEffectColors() {
        if (progressEffect != null) {
            progressEffect.setColorStops(progressEffectId, progressColors, progressPositions, edgePositions);
        }
        if (thumbEffect != null){
            thumbEffect.setColorStops(thumbEffectId, thumbColors, thumbPositions, edgePositions);
        }
    }

    /**
     * Called from every animator frame, every move event and every toast reposition.
     */
    private void refreshEffects() {
        updateEffectPositions();
        updateBorderLight();
    }

    /**
     * Returns early while effect colors are hidden, so the drawables keep their last geometry.
     */
    private void updateEffectPositions() {
        if (!showEffectColor){return;}
        if (progressEffect != null) {

            int height = getHeight();
            float width = getEffectWidth(false);
            float dx = effectOffsetX + width / 2;
            float dy;
            // Integer division on the height, e.g. 49 gives 24 before the progress offset is
            // added.
            dy = height / 2 + getProgressEffectOffsetY();
            float edgeWidth;
            // The glow extends half a thumb past the effect width, e.g. 200 with thumbSize 24
            // gives 212; a zero width keeps it at 0.
            edgeWidth = getRealEffectWidth() == 0 ?  0 : getRealEffectWidth() + thumbSize / 2f;

            float halfHeight = trackHeight / 2f;
            progressEffect
                    .setSpotPosition(progressEffectId, halfHeight, halfHeight)
                    .setIntensity(progressEffectId,effectBlurRadius)
                    .setShadowParams(progressEffectId,
                    1f * edgeWidth,
                    trackHeight * 0.8f,
                    dx,
                    dy);
        }

        if (thumbEffect != null) {
            float height = getHeight();
            // The thumb glow follows thumbPosition minus leftStretchOffset and uses the active
            // offset only while touching without a secondary color.
            float cx = thumbPosition + getPaddingStart()
                    + (hasSecondaryColor() || !isTouching ? thumbEffectOffsetX : thumbActiveOffsetX)
                    - leftStretchOffset;
            float cy = height / 2 + getEffectOffsetY(false);
            // Radius is 0.8 of half the thumb when released or with a secondary color, and the
            // full half while actively touching, e.g. thumb 30 gives 12 or 15.
            float scale = hasSecondaryColor() || !isTouching ? releasedScale : unitScale;
            float radius = (thumbSize / 2f) * scale;

            // Color stops switch between active and resting positions only in single-color mode;
            // with a secondary color they stay as set.
            if (!hasSecondaryColor()){
                thumbEffect.setColorStops(thumbEffectId, thumbColors,isTouching ? thumbActivePositions : thumbPositions,edgePositions);
            }
            thumbEffect.setIntensity(thumbEffectId,!hasSecondaryColor() && isTouching ?thumbActiveBlurRadius: thumbBlurRadius)
                    .setWaveParams(thumbEffectId, thumbSize, thumbSize, radius, cx, cy);
        }
    }

    /**
     * Ignores null and unchanged modes, and reapplies the blur material only when it is supported.
     */
    private void handleUiModeChange(Configuration newConfig) {
        if (newConfig == null || uiMode == newConfig.uiMode) return;

        uiMode = newConfig.uiMode;
        if (isMaterialSupported()) {
            applyBlurMaterial();
        }
    }

    /**
     * Flags are refreshed first because both create methods and onProgressColorChanged check
     * isEffectEnabled; the create methods skip drawables that already exist.
     */
    private void refreshEffectState() {
        updateSupportFlags();
        createThumbEffect();
        createEffects();
        onProgressColorChanged();
    }

    /**
     * Flags change only when resourceContext is set and the SeekbarUtils check passes; otherwise
     * they keep their previous values. Vibrancy also requires ambient light support.
     */
    private void updateSupportFlags() {
        if (resourceContext != null && SeekbarUtils.isSixPlusOrOld(resourceContext)) {
            isHighContrast  = com.torviria.core.utils.UiModeUtils.isHighContrastMode(resourceContext);
            supportsLightEffect = com.torviria.core.utils.LightEffectUtils.isDiffusedLightSupported();
            supportsAmbientLight = com.torviria.core.utils.LightEffectUtils.isLightEffectEnabled(resourceContext);
            supportsVibrancy = com.torviria.core.utils.BlurUtils.isBlurSupported(resourceContext) && supportsAmbientLight;

            // High contrast moves the stops outward; the else branch restores the default values,
            // which match the field initializers.
            if(isHighContrast){
                progressPositions[0] = 0.5f;
                progressPositions[1] = 0.44f;
                thumbPositions[1] = 0.85f;
                thumbActivePositions[0] = 0.8f;
                thumbActivePositions[1] = 0.5f;
            }else{
                progressPositions[0] = 0.4f;
                progressPositions[1] = 0.34f;
                thumbPositions[1] = 0.65f;
                thumbActivePositions[0] = 0.7f;
                thumbActivePositions[1] = 0.3f;
            }
        }
    }

    /**
     * Only the border light is toggled; a missing drawable is ignored.
     */
    private void setActiveEffect(boolean active) {
            if (active) {
                if (borderLightEffect != null) {
                    borderLightEffect.enableEffect();
                }
            } else {
                if (borderLightEffect != null) {
                    borderLightEffect.disableEffect();
                }
            }
    }

    /**
     * true applies the progress effect's refresh rate, false installs its frame listener; both
     * calls are skipped while the effect is null.
     */
    private void setProgressEffectActive(boolean enable){
            if (enable){
                if (progressEffect != null) {
                    progressEffect.setRefreshRate(progressEffectId);
                }
            }else {
                if (progressEffect!=null)progressEffect.setFrameListener(progressEffectId);
            }

    }

    /**
     * The border spans the effect width plus half a thumb and is collapsed to 0 by 0 when shorter
     * than the track height, e.g. 10 plus 12 is 22 against a track of 24. The nine weights are
     * recomputed for each new size.
     */
    private void updateBorderLight() {
        if (showBorderLight){
            int width = getRealEffectWidth() + thumbSize / 2;
            int height = trackHeight;
            if (width < trackHeight){
                width = 0;
                height = 0;
            }
            if (borderLightEffect != null) {
                lightPositions = com.torviria.core.utils.LightEffectUtils.getCumulativeWeights(width,height);
                borderLightEffect
                        .setGradient(borderColors, lightPositions)
                        .setOffset(trackHeight/2f, trackHeight/2f)
                        .setSize(width, height);
            }
        }
    }

    /**
     * Both points are set to the middle of the effect width at mid height, so start and current
     * always match here.
     */
    private void updateTouchPoint() {
        currentPoint.x = getEffectWidth(false) / 2f;
        currentPoint.y = getHeight() / 2f;
        startPoint.x = currentPoint.x;
        startPoint.y = currentPoint.y;
    }

    /**
     * Repositioning the toast follows thumb movement, so the glows are realigned at the same time.
     */
    @Override
    protected void positionToastView(int x, Drawable drawable, float thumbCenterX, int centerY) {
        super.positionToastView(x, drawable, thumbCenterX, centerY);
        refreshEffects();
    }

    @Override
    public void setProgressColors(int start, int center, int end) {
        super.setProgressColors(start, center, end);
        onProgressColorChanged();
    }

    /**
     * Copies the paint and thumb colors into both stops of each array; does nothing while effects
     * are disabled.
     */
    @Override
    protected void onProgressColorChanged() {
        if (!isEffectEnabled()) return;
        progressColors[0] = progressColors[1] = progressPaintColor;
        thumbColors[0] = thumbColors[1] = currentThumbColor;
        updateEffectColors();
    }

    /**
     * The progress glow is drawn only when a secondary color is set.
     */
    protected void drawProgressEffect(Canvas canvas) {
        if (!hasSecondaryColor()) return;
        drawEffect(canvas, progressEffect, MODE_PROGRESS);
    }

    
    /**
     * Every condition must hold, including no user progress drawable and all device support flags;
     * the constructor and updateSupportFlags set the flags.
     */
    protected boolean isEffectEnabled() {
        return resourceContext != null
                && !disableStretch
                && (!useUserProgressDrawable || userProgressDrawable == null)
                && vigourStyle
                && featureEnabled
                && SeekbarUtils.isSixPlusOrOld(resourceContext)
                && supportsAmbientLight
                && showEffectColor
                && supportsLightEffect;
    }

    /**
     * 绘制所用图层
     */
    protected void drawAllLayers(Canvas canvas) {
        // The thumb glow goes first, at the bottom. When the track is at least as tall as the
        // thumb, the border light is drawn over the thumb; otherwise the thumb covers the border
        // light.
        drawThumbEffect(canvas);
        drawProgressEffect(canvas);
        drawProgress(canvas);
        if(trackHeight>=thumbSize){
            drawThumb2(canvas);
            drawBorderLightEffect(canvas);
        }else{
            drawBorderLightEffect(canvas);
            drawThumb2(canvas);
        }
    }

    protected abstract void drawProgress(Canvas canvas);
    protected abstract void drawThumb2(Canvas canvas);

    /**
     * Requires a secondary color and showBorderLight; drawEffect applies the thumb-mode vertical
     * centering.
     */
    protected void drawBorderLightEffect(Canvas canvas) {
        if (!hasSecondaryColor()) return;
        if (showBorderLight) {
            drawEffect(canvas, borderLightEffect, MODE_THUMB);
        }
    }

    /**
     * Draws without drawEffect's translation because the thumb glow's center already includes the
     * padding and thumb position.
     */
    protected void drawThumbEffect(Canvas canvas)  {
        if (canvas == null) {
            return;
        }
        if (!isEffectEnabled()) {
            return;
        }
        if (hasSecondaryColor()&&!isThumbAtEnd&& !(isStretching&&stretchFromStart)) {
            return;
        }
        if (thumbEffect!= null) {
            thumbEffect.draw(canvas);
        }
    }

    /**
     * 因拉伸而导致的效果层宽度偏移
     * @param isThumb 是否是thumb效果
     */
    protected int getEffectWidth(boolean isThumb){
        // While stretching from the start, the thumb gets the negated left stretch and the track
        // gets 0. Otherwise the content width plus stretch is scaled and rounded, e.g.
        // (300-20-20+10)*0.5+0.5 gives 135.
        if (isStretching&&stretchFromStart){
            if (isThumb){
                return -leftStretchOffset;
            }
            return 0;
        }
        return (int) ((getWidth() - getPaddingStart() - getPaddingEnd()+getStretchWidth())* getScale() + 0.5f);
    }
    /**
     * 应用模糊材质
     */
    protected void applyBlurMaterial() {
        // Returns at once when unsupported. Otherwise it asks for the material by reflection,
        // creates the disc paint and path on first success, then configures vibrancy; any failure
        // clears the material.
        if (!isMaterialSupported()) return;

        try {
            isMaterialApplied = (boolean) reflection.ReflectUtils.invokeMethod(this, "setMaterial", 0, 3);
        } catch (Exception e) {
            isMaterialApplied = false;
        }

        if(isMaterialApplied){
            if (clipPaint == null) {
                clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                clipPaint.setStrokeWidth(com.torviria.core.utils.ColorCompatUtils.getDimensionPixelSize(resourceContext, R.dimen.torviria_seekbar_clip_circle_stroke_width));
            }
            if (clipPath2 == null) {
                clipPath2 = new Path();
            }
        }else {
            return;
        }
        int color = com.torviria.core.utils.ColorCompatUtils.getColor(resourceContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5);
        clipPaint.setColor(color);
        // Blur strength passed to the custom material: 0.3 normally, 0.2 in high contrast.
        float strength = 0.3F;
        if (isHighContrast){
            strength = 0.2F;
        }
        try {
            reflection.ReflectUtils.invokeMethod(this, "setVibrancyEffect", 0, 1);
            reflection.ReflectUtils.invokeMethod(this, "setMaterialCustomized", 0.1f, 0.0f, color, strength, 0, 0, 0.0f, 0, 1f, 0);
            reflection.ReflectUtils.invokeMethod(this, "setVibrancyEffectOptLevel", 4);
        } catch (Exception e) {
            // Clearing the flag makes drawSeekbarLayers skip both the thumb clip and the disc.
            clearMaterial();
            isMaterialApplied = false;
            com.torviria.core.utils.LogUtils2.error(TAG," initBlurMaterial fail");
        }
        com.torviria.core.utils.LogUtils2.debug(TAG, "是否支持材质模糊 isSupport = "+isMaterialApplied);
    }

    /**
     * 初始化效果相关
     */
    protected void initEffects() {
        // The material comes first, then the bottom thumb layer, then the progress and border
        // effects; each create step returns early while effects are disabled.
        applyBlurMaterial();
        createThumbEffect();//放在最底下的
        createEffects();
    }

    /**
     * Material needs the thumb material switch, vibrancy and light-effect support, and the
     * SeekbarUtils check.
     */
    protected boolean isMaterialSupported() {
        return needThumbMaterial && supportsVibrancy && supportsLightEffect
                && SeekbarUtils.isSixPlusOrOld(resourceContext);
    }

    /**
     * Ignores its arguments and only realigns the effects.
     */
    protected void refreshEffectsOnChange(int x, Drawable drawable, float thumbCenterX, int centerY) {
        refreshEffects();
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Support flags and high contrast are refreshed before the ui mode handling, so a
        // reapplied material uses the current strength.
        refreshEffectState();
        handleUiModeChange(newConfig);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The base drawing runs only when effects are off and a software layer is needed; the
        // effect layers are drawn in every case.
        com.torviria.core.utils.CanvasUtils.resetCanvas(canvas, 0);

        if (!isEffectEnabled()&& needsSoftwareLayer()) {
            super.onDraw(canvas);
        }
        drawSeekbarLayers(canvas);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view consumes the whole gesture even with effects
        // off; effect state changes only while effects are enabled.
        if (isEffectEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    isThumbAtEnd = true;
                    fadeOutEffect();
                    isFadeInStarted = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isTouching = true;
                    updateTouchPoint();
                    // A move fades in once the x position is more than touchSlop from
                    // dragThreshold; isFadeInStarted keeps later moves from restarting it.
                    if (Math.abs(event.getX()-dragThreshold)>touchSlop){
                        fadeInEffect();
                    }
                    // The thumb counts as at the end only while it is not smaller than its default
                    // size.
                    isThumbAtEnd = thumbSize >= defaultThumbSize;
                    refreshEffects();
                    break;
                case MotionEvent.ACTION_DOWN:
                    updateTouchPoint();
                    // A press fades in only when it lands within one thumb size of the thumb,
                    // measured from the mirrored edge in RTL, e.g. left padding 16, thumbPosition
                    // 100, thumbSize 24 accepts 92 to 140.
                    int width = getWidth()- getPaddingStart()- getPaddingEnd();
                    if (isLayoutRtl() && toastRtlEnabled) {
                        if (Math.abs(dragThreshold-getPaddingRight()-width+thumbPosition)<= thumbSize){
                            fadeInEffect();
                        }
                    }else {
                        if (Math.abs(dragThreshold-getPaddingLeft()-thumbPosition)<= thumbSize){
                            fadeInEffect();
                        }
                    }
            }
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes re-run the support check and create any missing effects.
        refreshEffectState();
    }

    @Override
    public void applyCustomColors(int fillColor, int thumbColor, int bgColor) {
        super.applyCustomColors(fillColor, thumbColor, bgColor);
        onProgressColorChanged();
    }

    /**
     * Read in updateBorderLight and drawBorderLightEffect; changing it does not trigger a redraw.
     */
    public void setShowBorderLight(boolean showBorderLight) {
        this.showBorderLight = showBorderLight;
    }

    /**
     * Turning effects on rebuilds them through initEffects; turning them off leaves the drawables
     * in place while isEffectEnabled blocks their use.
     */
    public void setShowEffectColor(boolean showEffectColor) {
        if (this.showEffectColor == showEffectColor) return;
        this.showEffectColor = showEffectColor;
        com.torviria.core.utils.LogUtils2.debug(TAG, " setShowEffectColor isShowEffectColor:" + showEffectColor);
        if (showEffectColor){
            initEffects();
        }
    }

    /**
     * Reapplies the blur material only when the value changes.
     */
    public void setShowThumbMaterial(boolean isNeedThumbMaterial) {
        if (this.needThumbMaterial == isNeedThumbMaterial) return;
        this.needThumbMaterial = isNeedThumbMaterial;
        com.torviria.core.utils.LogUtils2.debug(TAG, " setNeedThumbMaterial isSupportVibrancy:" + supportsVibrancy);
        applyBlurMaterial();
    }

    /** Whether the colour effects are switched on for this seekbar (isEffectEnabled checks it). */
    protected boolean featureEnabled = true;
}
