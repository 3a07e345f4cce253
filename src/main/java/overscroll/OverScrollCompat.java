package overscroll;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Turns a scrolling view's over-scroll (the ROM's spring effect) on or off. Where the view has the
 * ROM's public setSpringEffect(boolean), that is called and the result is true; otherwise only the
 * framework over-scroll mode is set (ALWAYS to enable, NEVER to disable) and the result is false.
 */
public final class OverScrollCompat {
    private OverScrollCompat() {
    }

    public static boolean setOverScrollEnabled(Context context, View view, boolean enabled) {
        if (view == null) {
            return false;
        }
        try {
            Method method = view.getClass().getMethod("setSpringEffect", boolean.class);
            method.invoke(view, enabled);
            return true;
        } catch (Exception ignored) {
            // No ROM spring effect on this view: fall back to the framework mode.
        }
        view.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        return false;
    }
}
