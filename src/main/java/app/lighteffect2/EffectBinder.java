/*
 * Attaches an effect to a View through a new EffectDrawable placed in one of four slots. It then
 * wires the effect's redraw callback and frame listener to invalidate the view. Slots 1 and 3, and
 * clipping, use hidden View methods reached by reflection.
 */
package app.lighteffect2;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.util.ReflectUtils;
import effect.EffectTrace;

public class EffectBinder {

    /**
     * A target outside 0 to 3 attaches no drawable, but the callbacks are still set and the effect
     * is returned.
     */
    public static <T extends BaseCanvasEffect> T bindEffect(
            @NonNull View view,
            @NonNull T effect,
            int target
    ) {
        EffectDrawable drawable = new EffectDrawable();
        drawable.setEffect(effect);

        effect.setTarget(target);
        // 0: background, 1: after background, 2: foreground, 3: after foreground
        if (target == 0) {
            view.setBackground(drawable);
        } else if (target == 1) {
            // hidden View method, called by reflection
            ReflectUtils.invoke(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{drawable});
        } else if (target == 2) {
            view.setForeground(drawable);
        } else if (target == 3) {
            // hidden View method, called by reflection
            ReflectUtils.invoke(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{drawable});
        }

        // The callbacks hold the view weakly so the effect does not keep it reachable. Once the
        // view is collected, the callbacks do nothing.
        WeakReference<View> ref = new WeakReference<>(view);
        effect.setRedrawCallback(() -> {
            View v = ref.get();
            if (v != null) {
                EffectTrace.beginSection("[LightEffect]Redraw#postInvalidate");
                // postInvalidate may be called from any thread, so these callbacks also work off
                // the UI thread.
                v.postInvalidate();
                EffectTrace.endSection();
            }
        });

        effect.setFrameListener(f -> {
            View v = ref.get();
            if (v != null) {
                EffectTrace.beginSection("[LightEffect]FrameUpdate#postInvalidate");
                v.postInvalidate();
                EffectTrace.endSection();
            }
        });

        return effect;
    }

    public static <T extends BaseCanvasEffect> T bindEffectWithClip(
            @NonNull View view,
            @NonNull T effect,
            int target,
            boolean clipToBounds
    ) {
        bindEffect(view, effect, target);
        // Runs after binding, so the drawable is already attached when clipping is set.
        ReflectUtils.invoke(view, "setClipToBounds", new Class[]{Boolean.TYPE}, new Object[]{clipToBounds});
        return effect;
    }
}
