/*
 * Public Drawable facade over one LightEffectApi chosen by a type code. create builds it and binds
 * the view. The caller then adds the matching effect (addEffect for ambient, addBorderEffect for
 * border) and configures it, chaining on this. Each setter forwards to the bound effect and drops
 * its return value, so the null from unsupported calls never breaks a chain. Drawing, opacity,
 * bounds, alpha and colour filter are forwarded the same way.
 */
package app.lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

public class LightEffectDrawable extends Drawable {
    /**
     * Null until bindView runs. Every method here dereferences it, so calling any of them first
     * throws NullPointerException.
     */
    protected LightEffectApi effect;


    /**
     * Type 0 gives the ambient effect, 1 the border effect, and any other value a plain base that
     * draws nothing.
     */
    public static LightEffectDrawable create(View view, int type) {
        LightEffectDrawable drawable = new LightEffectDrawable();
        drawable.bindView(view, type);
        return drawable;
    }

    public LightEffectDrawable addEffect() {
        // Takes effect only when bound with type 0; for other types the base returns null and
        // nothing is created.
        effect.addEffect();
        return this;
    }

    public LightEffectDrawable addBorderEffect() {
        effect.addBorderEffect();
        return this;
    }

    public LightEffectDrawable setGradientParams(int color, float borderWidth, float borderHeight, float offsetX, float offsetY, float alpha) {
        effect.setGradientParams(color, borderWidth, borderHeight, offsetX, offsetY, alpha);
        return this;
    }

    public LightEffectDrawable setAmbientParams(int intensity, float centerX, float centerY, float width, float height, float radius1, float color, float radius2, float width2) {
        effect.setAmbientParams(intensity, centerX, centerY, width, height, radius1, color, radius2, width2);
        return this;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        effect.drawEffect(canvas);
    }

    public LightEffectDrawable setLight(boolean isOn, int lightIndex) {
        effect.setLight(isOn, lightIndex);
        return this;
    }

    public LightEffectDrawable setFrameListener(int interval) {
        effect.setFrameListener(interval);
        return this;
    }

    @Override
    public int getOpacity() {
        return effect.getOpacityValue();
    }

    /**
     * Acts only for the border type; for other types it is a no-op.
     */
    public LightEffectDrawable disableEffect() {
        effect.disableEffect();
        return this;
    }

    public void bindView(View view, int type) {
        // Replaces any previously bound effect. The old one is no longer reachable from here, so
        // effects added to it must be added again.
        effect = BaseEffectDrawable.createDrawable(type, view);
    }


    public LightEffectDrawable setDuration(int duration, int type) {
        effect.setDuration(duration, type);
        return this;
    }

    public LightEffectDrawable setIntensity(int lightIndex, float intensity) {
        effect.setIntensity(lightIndex, intensity);
        return this;
    }

    public LightEffectDrawable setColorStops(int count, int[] colors, float[] alphas, float[] positions) {
        effect.setColorStops(count, colors, alphas, positions);
        return this;
    }

    public LightEffectDrawable setGradient(int[] types, float[] colors) {
        effect.setGradient(types, colors);
        return this;
    }

    public LightEffectDrawable setStrokeVisible(boolean visible) {
        effect.setStrokeVisible(visible);
        return this;
    }

    public LightEffectDrawable setOffset(float x, float y) {
        effect.setOffset(x, y);
        return this;
    }

    public LightEffectDrawable setInsets(int insetDp, int rightDp, int topDp, int bottomDp) {
        effect.setInsets(insetDp, rightDp, topDp, bottomDp);
        return this;
    }

    public LightEffectDrawable setSize(int width, int height) {
        effect.setSize(width, height);
        return this;
    }

    public LightEffectDrawable setRadius(float cornerRadius) {
        effect.setRadius(cornerRadius);
        return this;
    }

    public LightEffectDrawable setRefreshRate(int rate) {
        effect.setRefreshRate(rate);
        return this;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Forwards the bounds so the inner delegate gets them too; with no delegate they are
        // dropped.
        effect.updateBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        effect.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        effect.applyColorFilter(colorFilter);
    }

    public LightEffectDrawable enableEffect() {
        effect.enableEffect();
        return this;
    }

    public LightEffectDrawable setSpotPosition(int lightIndex, float x, float y) {
        effect.setSpotPosition(lightIndex, x, y);
        return this;
    }

    public LightEffectDrawable setShadowParams(int lightIndex, float x, float y, float width, float height) {
        effect.setShadowParams(lightIndex, x, y, width, height);
        return this;
    }

    public LightEffectDrawable setWaveParams(int num, float series, float startRadius, float endRadius, float durationMillis, float delayMillis) {
        effect.setWaveParams(num, series, startRadius, endRadius, durationMillis, delayMillis);
        return this;
    }
}
