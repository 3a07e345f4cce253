/*
 * Stateless view helpers: a global-theme check, gated debug logging, a touch-exploration query,
 * themed animated icons and reflective night-mode setting.
 */
package component;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.accessibility.AccessibilityManager;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;

import java.lang.reflect.Method;

/**
 * View 兼容工具类
 */
public class ViewCompatUtils {

    public static boolean isAnimationEnabled(Context context) {
        // Returns GlobalThemeUtils' global-theme decision, not any animator setting.
        return GlobalThemeUtils.shouldApplyGlobalTheme(context);
    }

    public static void logDebug(String tag, String msg) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(tag, msg);
        }
    }

    public static boolean isTouchExplorationOn(Context context) {
        // "accessibility" is the Context.ACCESSIBILITY_SERVICE name; the result is true only when
        // the manager exists, is enabled and has touch exploration on.
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService("accessibility");
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static AnimatedVectorDrawableCompat createAnimatedIcon(Context context, int themeResId, int drawableResId) {
        // The theme wrapper lets the drawable resolve attributes from themeResId; mutate gives
        // this icon its own state, apart from other drawables from the same resource.
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, themeResId), drawableResId).mutate();
    }

    public static void applyNightMode(String className, Object target, int nightMode) {
        Method method = null;

        // Lookup and invocation failures are both swallowed, so a missing class or a missing
        // setNightMode(int) leaves the target untouched.
        try {
            method = Class.forName(className).getMethod("setNightMode", int.class);
        } catch (Exception e) {
        }

        if (method != null) {
            try {
                method.invoke(target, nightMode);
            } catch (Exception e) {
            }
        }

    }
}
