/*
 * A pull-to-refresh layout where an over-scroll touch handler, built around the first child on
 * attach, gets first claim on touches before the base refresh layout. setRefreshing drives the
 * refresh state. A caller's runnable can be posted on the main handler as a 10000 ms timeout and
 * cancelled later. Both touch methods use the handler, so they rely on onAttachedToWindow having
 * run.
 */
package com.vivo.appstore.view.refreshlayout;

import app.gesture.TouchHandler;
import app.gesture.AutoTouchHandler;
import app.gesture.VerticalTouchHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

public class OverScrollSwipeRefreshLayout extends VSmartRefreshLayout {
    private static final String TAG = "OverScrollSwipeRefreshLayout";

    private TouchHandler scrollHelper;
    private boolean allowParentInterceptTouchEvent = true;
    private Runnable timeoutRunnable;

    public OverScrollSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearTimeoutShowTimer() {
        // Only the runnable stored by the latest setTimeoutShowTimer call is removed.
        MainHandlerUtils.removeCallback(timeoutRunnable);
        timeoutRunnable = null;
    }

    /** 停止刷新动画 */
    public void stopRefreshAnimation() {
        finishRefresh();
    }

    @Override
    public void addView(View child, int index) {
        try {
            super.addView(child, index);
        } catch (final RuntimeException e) {
            AppLog.logErrorException(TAG, ScreenUtils.getViewHierarchy(this), e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View child = getChildAt(0);
        // The handler is rebuilt on every attach, always around child 0, and uses the fixed mode
        // value 4 rather than an XML attribute.
        scrollHelper = new AutoTouchHandler(child, 4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit order: when the over-scroll handler claims the event, the base layout's
        // interception is skipped.
        final boolean intercept = scrollHelper.onInterceptTouchEvent(ev) ||
                super.onInterceptTouchEvent(ev);
        if (intercept) {
            // requestDisallowInterceptTouchEvent on a view group also passes up to its ancestors,
            // so they cannot take over the rest of this gesture.
            if (!allowParentInterceptTouchEvent) {
                // 让自己截获
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    public void setAllowParentInterceptTouchEvent(boolean allowParentInterceptTouchEvent) {
        this.allowParentInterceptTouchEvent = allowParentInterceptTouchEvent;
    }

    public void setRefreshing(boolean refreshing) {
        // Passing false also disables pull-to-refresh, not just the running refresh.
        setEnableRefresh(refreshing);
        if (refreshing) {
            autoRefresh();
        } else {
            finishRefresh();
        }
    }

    public void setScrollViewOrientation(int viewOrientation) {
        // Orientation is forwarded only when the wrapper reports direction 0 and wraps a
        // VerticalTouchHandler; otherwise the call does nothing.
        if (scrollHelper instanceof AutoTouchHandler
                && ((AutoTouchHandler) scrollHelper).getDirection() == 0) {
            if (((AutoTouchHandler) scrollHelper).getHandler() instanceof VerticalTouchHandler) {
                ((VerticalTouchHandler) ((AutoTouchHandler) scrollHelper).getHandler()).setDirection(
                        viewOrientation);
            }
        }
    }

    public void setTimeoutShowTimer(Runnable runnable) {
        this.timeoutRunnable = runnable;
        MainHandlerUtils.postDelayed(timeoutRunnable, 10 * 1000);
    }
}
