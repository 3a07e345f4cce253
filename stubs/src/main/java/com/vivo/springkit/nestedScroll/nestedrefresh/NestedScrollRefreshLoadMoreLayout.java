/*
 * Stand-in for the vivo springkit library (outside code no registry serves): its nested-scroll
 * refresh/load-more container, reduced to the members the app calls. It hosts one scrolling
 * child and tells the load-more listener when a nested scroll runs past the child's end.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NestedScrollRefreshLoadMoreLayout extends FrameLayout {
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private d_2 loadMoreListener;

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns load-more on or off. */
    public NestedScrollRefreshLoadMoreLayout M(boolean enable) {
        loadMoreEnabled = enable;
        return this;
    }

    /** Turns pull-to-refresh on or off. */
    public NestedScrollRefreshLoadMoreLayout H(boolean enable) {
        refreshEnabled = enable;
        return this;
    }

    /** Sets the load-more listener. */
    public NestedScrollRefreshLoadMoreLayout K(d_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0 && loadMoreEnabled && loadMoreListener != null
                && !target.canScrollVertically(1)) {
            loadMoreListener.refresh2();
        }
    }
}
