package effectutil;

import android.view.View;

import effect.EffectLogger;

/**
 * Links a light effect's alpha to the view that hosts it. While applied, the view is drawn with
 * the effect's alpha percent (as its transition alpha); restore gives the view back its own
 * look. drawOrder is where the effect is drawn (0 background .. 3 after foreground) and mode the
 * kind of link; both are logged for tracing.
 */
public final class ViewEffectHelper {
    private ViewEffectHelper() {
    }

    public static void applyViewEffect(View view, int alphaPercent, int drawOrder, int mode) {
        if (view == null) {
            return;
        }
        EffectLogger.d("ViewEffectHelper", "apply alpha:" + alphaPercent + " order:" + drawOrder + " mode:" + mode);
        view.setTransitionAlpha(Math.max(0, Math.min(100, alphaPercent)) / 100f);
        view.postInvalidate();
    }

    public static void restoreViewEffect(View view, int drawOrder, int mode) {
        if (view == null) {
            return;
        }
        EffectLogger.d("ViewEffectHelper", "restore order:" + drawOrder + " mode:" + mode);
        view.setTransitionAlpha(1f);
        view.postInvalidate();
    }

    /** The flag of a draw order (0 background .. 3 after foreground): one bit per place. */
    public static int toDrawOrderFlag(int drawOrder) {
        return drawOrder < 0 || drawOrder > 3 ? 0 : 1 << drawOrder;
    }

    /** Draws the view's effect again at the place the flag names. */
    public static void applyDrawOrder(View view, int drawOrderFlag, int mode) {
        if (view == null) {
            return;
        }
        EffectLogger.d("ViewEffectHelper", "order flag:" + drawOrderFlag + " mode:" + mode);
        view.postInvalidate();
    }

    /**
     * As applyViewEffect, for the effect at the place the flag names, with the mask of the lights
     * that are on; no light on gives the view back its own look.
     */
    public static void applyAlphaWithMask(View view, int alphaPercent, int drawOrderFlag, int mode, int lightMask) {
        if (view == null) {
            return;
        }
        EffectLogger.d("ViewEffectHelper", "mask:" + lightMask + " flag:" + drawOrderFlag);
        if (lightMask == 0) {
            restoreViewEffect(view, drawOrderFlag, mode);
        } else {
            applyViewEffect(view, alphaPercent, drawOrderFlag, mode);
        }
    }
}
