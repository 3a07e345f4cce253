/*
 * Wraps LinearLayoutManager so that failures during layout, vertical scrolling and prefetch are
 * logged through AppLog and swallowed instead of thrown. It also gives smooth scrolling a tunable
 * speed. smoothScrollToPosition first calls clampScrollOffset, which jumps close to the top when a
 * vertical list scrolls to position 0, so the animated part stays short. It then starts a
 * LinearSmoothScroller whose time per pixel is divided by speedFactor. checkScrollThreshold is a
 * separate query: it remembers the first visible position at the first downward scroll and
 * compares later positions against it.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.AppLog;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    /**
     * First visible position captured at the first downward scroll, or -1 until then. Nothing in
     * this class resets it, so it holds for the life of the manager.
     */
    private int anchorPosition = -1;
    /**
     * Divisor for the smooth scroller's time per pixel. The default 5 makes each pixel take a
     * fifth of the base time, so larger values scroll faster.
     */
    private float speedFactor = 5f;
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Acts only for vertical lists scrolling to position 0. If more than five items lie above, it
     * jumps instantly to position 5; otherwise it trims a large pixel offset. Either way, the
     * smooth scroll that follows covers a short distance.
     */
    private void clampScrollOffset(RecyclerView rv, RecyclerView.State state, int targetPos) {
        if (getOrientation() == RecyclerView.VERTICAL) {
            if (targetPos == 0) {
                if (findFirstVisibleItemPosition() > 5) {
                    scrollToPosition(5);
                } else {
                    int scrollOffset = computeVerticalScrollOffset(state);
                    int safeOffset = 10000;
                    // Example: an offset of 35000 exceeds 20000, so scrollBy(0, 10000 - 35000)
                    // moves up 25000 pixels and leaves the offset at 10000. Offsets up to 20000
                    // are left alone.
                    if (scrollOffset > safeOffset * 2) {
                        rv.scrollBy(0, safeOffset * 1 - scrollOffset);
                    }
                }
            }
        }
    }

    /**
     * A failure here only means that no adjacent positions are prefetched from this call.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            AppLog.logThrowable("SafeLinearLayoutManager", e);
        }
    }

    /**
     * Returns false until a downward scroll (newScrollY above oldScrollY) has set the anchor. With
     * an anchor of 0 or 1, it reports whether this step scrolls down. Otherwise it reports whether
     * the first visible item is at or past the anchor; for example, anchor 4 with first visible 3
     * gives false.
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

    public void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            AppLog.logThrowable("SafeLinearLayoutManager", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            AppLog.logThrowable("SafeLinearLayoutManager", e);
        }
        // Returning 0 on failure reports that none of dy was consumed.
        return 0;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics) / speedFactor;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from the outer manager, so the scroller follows its orientation
                // and reverse-layout setting.
                return SafeLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // The target aligns to the leading edge: the left in left-to-right layouts, the
                // right in right-to-left ones. Vertically it aligns to the top.
                return isLayoutRTL() ? SNAP_TO_END : SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return super.calculateTimeForScrolling(dx);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }
        };
        // The jump runs before the scroller starts, so the animation begins from the adjusted
        // position.
        clampScrollOffset(recyclerView, state, position);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
