/*
 * Base of the two effect drawables and the fallback for unknown type codes. It holds a weak view
 * and an EffectDrawable delegate. Draw, opacity, bounds, alpha and colour filter go to the
 * delegate and do nothing while it is null. Every LightEffectApi setter here returns null without
 * acting, and each subclass overrides only its own group. As a result, an ambient drawable returns
 * null for the border calls and the reverse. Wrappers such as drawEffect and applyAlpha route to
 * the matching Drawable methods.
 */
package app.lighteffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.lighteffect2.EffectDrawable;
import effect.EffectLogger;
import effectcore.FeatureSwitch;

public class BaseEffectDrawable extends Drawable implements LightEffectApi {
    /**
     * Set only by the subclasses' ofView factories; it stays null on a plain instance, which makes
     * ifViewReady log and skip.
     */
    protected WeakReference<View> viewRef;
    /**
     * Created by addEffect or addBorderEffect; until then this drawable draws nothing.
     */
    protected EffectDrawable delegate;

    // 0: ambient light, 1: border highlight, anything else: no effect
    public static LightEffectApi createDrawable(int type, View view) {
        if (type == 0) {
            return AmbientLightDrawable.ofView(view);
        } else if (type == 1) {
            return BorderHighLightDrawable.ofView(view);
        }
        // A plain base has no view and no delegate, so it draws nothing, reports opacity 0, and
        // returns null from every setter.
        return new BaseEffectDrawable();
    }


    /**
     * Applies the same four gates as the subclasses' effect guards: a view reference, the
     * FeatureSwitch, a live view, and API 24 or higher. The log fires only for a missing reference
     * or a disabled switch.
     */
    protected void ifViewReady(Consumer<View> consumer) {
        if (viewRef != null && FeatureSwitch.getInstance().isEnabled()) {
            View view = viewRef.get();
            if (view != null && Build.VERSION.SDK_INT >= 24) {
                consumer.accept(view);
            }
            return;
        }
        EffectLogger.d("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
    }


    @Override
    public AmbientLightDrawable setSpotPosition(int lightIndex, float x, float y) {
        // Stubs like this one return null. LightEffectDrawable ignores the result, but direct
        // callers of LightEffectApi must not chain on it.
        return null;
    }

    @Override
    public AmbientLightDrawable setGradientParams(int color, float borderWidth, float borderHeight, float offsetX, float offsetY, float alpha) {
        return null;
    }

    @Override
    public void applyAlpha(int alpha) {
        setAlpha(alpha);
    }

    @Override
    public BorderHighLightDrawable setInsets(int insetDp, int rightDp, int topDp, int bottomDp) {
        return null;
    }

    @Override
    public void drawEffect(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public AmbientLightDrawable setShadowParams(int lightIndex, float x, float y, float width, float height) {
        return null;
    }

    @Override
    public BorderHighLightDrawable disableEffect() {
        return null;
    }

    @Override
    public BorderHighLightDrawable enableEffect() {
        return null;
    }

    @Override
    public int getOpacityValue() {
        return getOpacity();
    }

    @Override
    public BorderHighLightDrawable setOffset(float x, float y) {
        return null;
    }

    @Override
    public AmbientLightDrawable setIntensity(int lightIndex, float intensity) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setStrokeVisible(boolean visible) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setSize(int width, int height) {
        return null;
    }

    @Override
    public AmbientLightDrawable setLight(boolean isOn, int lightIndex) {
        return null;
    }

    @Override
    public AmbientLightDrawable setWaveParams(int num, float series, float startRadius, float endRadius, float durationMillis, float delayMillis) {
        return null;
    }

    @Override
    public AmbientLightDrawable addEffect() {
        return null;
    }

    @Override
    public AmbientLightDrawable setDuration(int duration, int type) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setRadius(float cornerRadius) {
        return null;
    }

    @Override
    public BorderHighLightDrawable addBorderEffect() {
        return null;
    }

    @Override
    public AmbientLightDrawable setFrameListener(int num) {
        return null;
    }

    @Override
    public AmbientLightDrawable setColorStops(int count, int[] colors, float[] alphas, float[] positions) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setGradient(int[] effectType, float[] center) {
        return null;
    }

    @Override
    public void updateBounds(Rect bounds) {
        // Calls onBoundsChange directly rather than setBounds, so the bounds reach the delegate
        // without passing through Drawable.setBounds on this object.
        onBoundsChange(bounds);
    }

    @Override
    public AmbientLightDrawable setRefreshRate(int rate) {
        return null;
    }


    @Override
    public void applyColorFilter(ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }


    @Override
    public AmbientLightDrawable setAmbientParams(int intensity, float centerX, float centerY, float width, float height, float radius1, float color, float radius2, float width2) {
        return null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }


    @Override
    public int getOpacity() {
        if (delegate != null)
            return delegate.getOpacity();
        // 0 equals PixelFormat.UNKNOWN, reported while no delegate exists.
        return 0;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        if (delegate != null) {
            delegate.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegate != null) {
            delegate.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (delegate != null) {
            delegate.setColorFilter(colorFilter);
        }
    }


}
