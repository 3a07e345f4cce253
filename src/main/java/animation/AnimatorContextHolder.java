/*
 * Keeps one process-wide weak reference to a Context taken from a View or Window, so later code
 * can read it without keeping the Context alive. captureContext fills it only when it is empty,
 * while setContext always replaces it and logs.
 */
package animation;

import android.content.Context;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

public class AnimatorContextHolder {
    public static WeakReference<Context> context;

    /**
     * 保存 View 或 Window 对应的 Context；已保存且未被回收时不再覆盖
     *
     * @param holder View 或者 Window
     */
    public static void captureContext(Object holder) {
        if (holder == null) {
            return;
        }

        // A referent that has been garbage-collected counts as empty, so the next View or Window
        // can fill it again.
        if (context == null || context.get() == null) {
            Context context = null;
            if (holder instanceof View) {
                context = ((View) holder).getContext();
            } else if (holder instanceof Window) {
                context = ((Window) holder).getContext();
            }

            if (context != null) {
                setContext(context);
            }
        }
    }

    public static void setContext(Context context) {
        DebugLog.debug("AnimatorUtils", "setContext");
        AnimatorContextHolder.context = new WeakReference<>(context);
    }


}
