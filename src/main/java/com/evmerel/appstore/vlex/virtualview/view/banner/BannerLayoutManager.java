/*
 * Linear layout manager for a banner that tracks the snapped page and the page shown before it.
 * The current position and view are cached and filled in lazily, and onScrollStateChanged
 * refreshes them from the PagerSnapHelper whenever scrolling comes to rest.
 */
package com.evmerel.appstore.vlex.virtualview.view.banner;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.appstore.vlex.virtualview.view.scroller.NestedRecyclerView;

public class BannerLayoutManager extends LinearLayoutManager {
    private int currentPosition;
    private View previousView;
    private int previousPosition;
    private View snapView;
    private NestedRecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    private boolean looping;

    public int getCurrentPosition() {
        // -1 marks an unknown position; as a field it starts at 0, so this lookup runs only after
        // something sets -1.
        if (-1 == currentPosition) {
            currentPosition = findFirstCompletelyVisibleItemPosition();
        }
        return currentPosition;
    }

    public View getCurrentView() {
        if (snapView == null) {
            snapView = findViewByPosition(getCurrentPosition());
        }
        return snapView;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT, so children size to their content in both directions.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping is attached only when a snapHelper has been set.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(view);
        }
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (looping) {
            throw null;
        }
    }

    /**
     * With no body, a smooth-scroll request routed to this manager does not move the list.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int index) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (snapHelper != null) {
                int childCount = recyclerView.getAdapter().getItemCount();
                View view = snapHelper.findSnapView(this);
                int index = getPosition(view);
                // The old page is saved only when the snap lands on a different page, and before
                // snapView and currentPosition are overwritten, because getCurrentView returns the
                // cached snapView.
                if (currentPosition != index) {
                    previousPosition = getCurrentPosition();
                    previousView = getCurrentView();
                }
                snapView = view;
                currentPosition = index;
                // Wraps the position into the adapter's range; with 5 items, a snapped position of
                // 12 becomes 2.
                index = index % childCount;
                currentPosition = index;
                if (looping) {
                    throw null;
                }
            }
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Caches the page shown when a drag begins, so it can be saved as the previous page
            // once scrolling settles.
            snapView = getCurrentView();
            if (looping) {
                throw null;
            }
        }
    }

    protected BannerLayoutManager() {
        super(null);
    }
}
