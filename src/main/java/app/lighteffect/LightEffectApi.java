/*
 * Common contract for the light effect drawables, used by LightEffectDrawable. Return types name
 * the concrete classes: ambient calls return AmbientLightDrawable and border calls return
 * BorderHighLightDrawable. In BaseEffectDrawable every one of them returns null.
 */
package app.lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public interface LightEffectApi {

    /**
     * Must precede the ambient setters; addBorderEffect plays the same role for the border
     * setters.
     */
    AmbientLightDrawable addEffect();

    BorderHighLightDrawable addBorderEffect();

    AmbientLightDrawable setGradientParams(int color, float borderWidth, float borderHeight, float offsetX, float offsetY, float alpha);

    AmbientLightDrawable setAmbientParams(int intensity, float centerX, float centerY, float width, float height, float radius1, float color, float radius2, float width2);

    /**
     * drawEffect, getOpacityValue, applyAlpha, updateBounds and applyColorFilter let a wrapping
     * Drawable forward its own Drawable calls.
     */
    void drawEffect(Canvas canvas);

    AmbientLightDrawable setLight(boolean isOn, int lightIndex);

    AmbientLightDrawable setFrameListener(int interval);

    int getOpacityValue();

    BorderHighLightDrawable disableEffect();

    BorderHighLightDrawable enableEffect();

    BorderHighLightDrawable setOffset(float x, float y);

    AmbientLightDrawable setIntensity(int lightIndex, float intensity);

    BorderHighLightDrawable setStrokeVisible(boolean visible);

    AmbientLightDrawable setSpotPosition(int lightIndex, float x, float y);

    BorderHighLightDrawable setSize(int width, int height);

    BorderHighLightDrawable setRadius(float cornerRadius);

    void applyAlpha(int alpha);

    AmbientLightDrawable setShadowParams(int lightIndex, float x, float y, float width, float height);

    BorderHighLightDrawable setInsets(int insetDp, int rightDp, int topDp, int bottomDp);

    AmbientLightDrawable setDuration(int duration, int type);

    AmbientLightDrawable setWaveParams(int num, float series, float startRadius, float endRadius, float thickness4, float thickness3);

    AmbientLightDrawable setRefreshRate(int rate);

    AmbientLightDrawable setColorStops(int count, int[] colors, float[] alphas, float[] positions);

    BorderHighLightDrawable setGradient(int[] types, float[] colors);

    void updateBounds(Rect bounds);

    void applyColorFilter(ColorFilter colorFilter);
}
