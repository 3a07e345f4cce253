/*
 * Null-tolerant helpers that attach and detach global layout listeners on a view's
 * ViewTreeObserver.
 */
package ui.snackbar;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewLayoutListenerUtils {

    /**
     * 添加布局完成之后的监听
     * @param targetView 目标View
     * @param listener 全局布局监听器
     */
    public static void addLayoutListener(@Nullable View targetView, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null view is ignored, so callers can pass a view that may not exist yet.
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 移除布局完成之后的监听
     * @param targetView 目标View
     * @param listener 全局布局监听器
     */
    public static void removeLayoutListener(@Nullable View targetView, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (targetView != null) {
            // The observer is fetched again from the view rather than reused, because a view's
            // ViewTreeObserver can change over its lifetime.
            ViewLayoutListenerUtils.removeObserverListener(targetView.getViewTreeObserver(), listener);
        }
    }

    /**
     * 移除view状态变化的监听
     * @param observer view状态变化的监听器
     * @param listener 全局布局监听器
     */
    public static void removeObserverListener(@NonNull final ViewTreeObserver observer, final @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Works on an observer the caller holds; the platform throws IllegalStateException if that
        // observer is no longer alive.
        observer.removeOnGlobalLayoutListener(listener);
    }
}
