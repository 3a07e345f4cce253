/*
 * Drives a border highlight effect for one weakly held view, drawn through the inherited
 * EffectDrawable delegate. ofView binds the view, and addBorderEffect creates the effect once.
 * Each setter then goes through ifEffectReady and is a no-op until that has happened. Unlike the
 * ambient drawable, creation has no support check and the guard logs nothing.
 */
package app.lighteffect;

import android.os.Build;
import android.view.View;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import app.lighteffect2.EffectDrawable;
import effectcore.FeatureSwitch;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class BorderHighLightDrawable extends BaseEffectDrawable {
    private WeakReference<BorderHighLightEffect> effectRef;


    public static BorderHighLightDrawable ofView(View view) {
        BorderHighLightDrawable drawable = new BorderHighLightDrawable();
        drawable.viewRef = new WeakReference<>(view);
        return drawable;
    }


    /**
     * Needs an effect reference, the FeatureSwitch on, a live effect, and API 24 or higher;
     * otherwise it returns silently.
     */
    private void ifEffectReady(Consumer<BorderHighLightEffect> consumer) {
        if (effectRef != null && FeatureSwitch.getInstance().isEnabled()) {
            BorderHighLightEffect effect = effectRef.get();
            if (effect != null && Build.VERSION.SDK_INT >= 24) {
                consumer.accept(effect);
            }
        }
    }


    @Override
    public BorderHighLightDrawable setInsets(int left, int top, int right, int bottom) {
        ifEffectReady(effect -> effect.p0(left, top, right, bottom));
        return this;
    }

    @Override
    public BorderHighLightDrawable disableEffect() {
        ifEffectReady(effect -> effect.t(false));
        return this;
    }

    @Override
    public BorderHighLightDrawable enableEffect() {
        ifEffectReady(effect -> effect.t(true));
        return this;
    }

    @Override
    public BorderHighLightDrawable setOffset(float x, float y) {
        ifEffectReady(effect -> effect.o0(x, y));
        return this;
    }

    @Override
    public BorderHighLightDrawable setStrokeVisible(boolean visible) {
        ifEffectReady(effect -> effect.n0(visible));
        return this;
    }

    @Override
    public BorderHighLightDrawable setSize(int width, int height) {
        // The two trailing arguments are always passed as 0.
        ifEffectReady(effect -> effect.s0(width, height, 0.0F, 0.0F));
        return this;
    }

    @Override
    public BorderHighLightDrawable setRadius(float radius) {
        ifEffectReady(effect -> effect.q0(radius));
        return this;
    }

    @Override
    public BorderHighLightDrawable addBorderEffect() {
        ifViewReady(view -> {
            // The effectRef == null guard makes later calls keep the first effect. The two
            // listeners post an invalidate only while the view is still alive.
            if (effectRef == null) {
                BorderHighLightEffect effect = new BorderHighLightEffect(view.getContext());
                this.delegate = new EffectDrawable();
                this.delegate.setEffect(effect);
                this.effectRef = new WeakReference<>(effect);

                effect.s(() -> {
                    View v = viewRef.get();
                    if (v != null) v.postInvalidate();
                });

                effect.w(frame -> {
                    View v = viewRef.get();
                    if (v != null) v.postInvalidate();
                });
            }
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable setGradient(int[] colors, float[] ratio) {
        ifEffectReady(effect -> effect.i0(colors, ratio));
        return this;
    }
}
