package com.vivo.appstore.view;

import android.content.Context;

/**
 * A grid layout manager for a RecyclerView whose height wraps its content (inside a scroll view):
 * the grid measures its rows itself (auto-measure) and takes no more than the rows need.
 */
public class WrappableGridLayoutManager extends SafeGridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
