/*
 * Drives an ambient light effect for one weakly held view and draws it through the EffectDrawable
 * delegate inherited from BaseEffectDrawable. ofView binds the view, and addEffect must run before
 * any setter. Each setter goes through ifEffectReady, does nothing while no effect exists, and
 * returns this for chaining.
 */
package app.lighteffect;

import android.os.Build;
import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import app.lighteffect2.EffectDrawable;
import effectutil.LightEffectSupport;
import effectutil.ViewEffectHelper;
import effect.EffectLogger;
import effectcore.FeatureSwitch;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class AmbientLightDrawable extends BaseEffectDrawable {
    /**
     * Held weakly like the view; once it is cleared, ifEffectReady skips every setter.
     */
    protected WeakReference<AmbientLightEffect> effectRef;


    public static AmbientLightDrawable ofView(View view) {
        AmbientLightDrawable drawable = new AmbientLightDrawable();
        drawable.viewRef = new WeakReference<>(view);
        return drawable;
    }

    /**
     * Runs the consumer only when an effect was created, the global FeatureSwitch is on, the
     * effect has not been collected, and the API level is 24 or higher. The debug log fires only
     * when the reference is missing or the switch is off, not when the effect was collected.
     */
    private void ifEffectReady(Consumer<AmbientLightEffect> consumer) {
        if (effectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            AmbientLightEffect effect = effectRef.get();
            if (effect != null && Build.VERSION.SDK_INT >= 24) {
                consumer.accept(effect);
            }
            return;
        }
        EffectLogger.d("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
    }

    public AmbientLightDrawable setAmbientColor(int num, float cornerRadius, float durationMillis, float alpha) {
        ifEffectReady(effect -> effect.N(num, cornerRadius, durationMillis, alpha));
        return this;
    }

    public AmbientLightDrawable setLightIntensity(int id, float intensity) {
        ifEffectReady(effect -> effect.U(id, intensity));
        return this;
    }

    @Override
    public AmbientLightDrawable setSpotPosition(int lightIndex, float x, float y) {
        ifEffectReady(effect -> effect.Z(lightIndex, x, y));
        return this;
    }

    @Override
    public AmbientLightDrawable setGradientParams(int color, float borderWidth, float borderHeight, float offsetX, float offsetY, float alpha) {
        ifEffectReady(effect -> effect.O(color, borderWidth, borderHeight, offsetX, offsetY, alpha));
        return this;
    }

    @Override
    public AmbientLightDrawable setShadowParams(int lightIndex, float x, float y, float width, float height) {
        ifEffectReady(effect -> effect.a0(lightIndex, x, y, width, height));
        return this;
    }

    @Override
    public AmbientLightDrawable setIntensity(int lightIndex, float intensity) {
        ifEffectReady(effect -> effect.V(lightIndex, intensity));
        return this;
    }

    @Override
    public AmbientLightDrawable setLight(boolean isOn, int index) {
        // Unlike the other setters, this one also requires LightEffectSupport.isAvailable().
        if (LightEffectSupport.isAvailable()) {
            ifEffectReady(effect -> effect.I(isOn, index));
        }
        return this;
    }

    @Override
    public AmbientLightDrawable setWaveParams(int num, float series, float startRadius, float endRadius, float durationMillis, float delayMillis) {
        ifEffectReady(effect -> effect.b0(num, series, startRadius, endRadius, durationMillis, delayMillis));
        return this;
    }

    @Override
    public AmbientLightDrawable addEffect() {
        // The effectRef == null guard makes repeated calls keep the first effect. If the support
        // check fails, nothing is created and only a warning is logged, so every setter stays a
        // no-op.
        ifViewReady(view -> {
            if (effectRef == null) {
                if (LightEffectSupport.isSupported(view.getContext())) {
                    AmbientLightEffect effect = new AmbientLightEffect(view.getContext());
                    this.delegate = new EffectDrawable();
                    this.delegate.setEffect(effect);
                    this.effectRef = new WeakReference<>(effect);

                    // Both listeners re-read viewRef each time and post an invalidate only while
                    // the view is still alive; postInvalidate may also be called off the UI
                    // thread.
                    effect.s(() -> {
                        View v = viewRef.get();
                        if (v != null) v.postInvalidate();
                    });

                    effect.w(frame -> {
                        View v = viewRef.get();
                        if (v != null) v.postInvalidate();
                    });
                } else {
                    EffectLogger.warn("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
                }
            }
        });
        return this;
    }


    @Override
    public AmbientLightDrawable setDuration(int duration, int type) {
        ifEffectReady(effect -> effect.T(duration, type));
        return this;
    }

    @Override
    public AmbientLightDrawable setFrameListener(int num) {
        // Passes a new AmbientLightListener holding this drawable and the effect, so the listener
        // can reach the view through ifViewReady.
        ifEffectReady(effect -> effect.R(num, new AmbientLightListener(this, effect)));
        return this;
    }

    @Override
    public AmbientLightDrawable setColorStops(int count, int[] colors, float[] alphas, float[] positions) {
        ifEffectReady(effect -> effect.W(count, colors, alphas, positions));
        return this;
    }

    @Override
    public AmbientLightDrawable setRefreshRate(int rate) {
        ifEffectReady(effect -> {
            // The view step is nested, so when the view is gone or not ready it is skipped, but
            // X(rate) still runs. applyViewEffect receives effect.y() and the constants 2 and 1.
            // AmbientLightListener.a() passes the same pair to restoreViewEffect under the same
            // z() check.
            ifViewReady(view -> {
                if (effect.z()) {
                    ViewEffectHelper.applyViewEffect(view, effect.y(), 2, 1);
                }
            });
            effect.X(rate);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientParams(int intensity, float centerX, float centerY, float width, float height, float radius1, float color, float radius2, float width2) {
        ifEffectReady(effect -> {
            effect.P(intensity, centerX, centerY, width, height, radius1, color, radius2, width2);
        });
        return this;
    }
}
