package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.util.Log;

/**
 * A GridLayoutManager that logs and swallows the exceptions RecyclerView throws from layout,
 * scrolling and prefetch when the adapter changed under it (as SafeLinearLayoutManager does).
 */
public class SafeGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "SafeGridLayoutManager";

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SafeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SafeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            Log.w(TAG, e);
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            Log.w(TAG, e);
            return 0;
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** First visible position when the list was first moved down; -1 until then. */
    private int anchorPosition = -1;

    /**
     * Same rule as SafeLinearLayoutManager: records the anchor on the first downward move. With an
     * anchor below 2 it reports whether this move is downward, otherwise whether the first visible
     * item is at or past the anchor; false while no anchor exists.
     */
    public boolean checkScrollThreshold(int oldScrollY, int newScrollY) {
        int firstVisiblePos = findFirstVisibleItemPosition();
        if (anchorPosition == -1 && newScrollY > oldScrollY) {
            anchorPosition = firstVisiblePos;
        }
        if (anchorPosition != -1 && anchorPosition < 2) {
            return newScrollY > oldScrollY;
        } else {
            return anchorPosition != -1 && firstVisiblePos >= anchorPosition;
        }
    }
}
