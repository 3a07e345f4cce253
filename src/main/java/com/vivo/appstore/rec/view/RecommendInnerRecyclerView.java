/*
 * Provides a RecyclerView for nesting inside other scrolling content. It only intercepts gestures
 * when it scrolls horizontally and the drag is more horizontal than vertical, which leaves
 * vertical drags to its parents. Each time scrolling goes idle, it records the first completely
 * visible position in a `SparseIntArray` supplied by the caller under a caller-chosen key. At the
 * same time it runs an immediate exposure check limited by `coverRect`. Saving only happens after
 * `setScrollState` has provided the array.
 */
package com.vivo.appstore.rec.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.CommonRecyclerView;

public class RecommendInnerRecyclerView extends CommonRecyclerView {
    /**
     * Passed to `ExposureManager` on each idle check; it stays null until `setCoverRect` is
     * called.
     */
    private Rect coverRect;
    private float downX;
    private float downY;
    /**
     * Shared with the caller, so the saved position survives this view being rebound; `stateKey`
     * selects the entry.
     */
    private SparseIntArray stateArray;
    private int stateKey;
    protected boolean shouldVerticalLoadMore;
    private int shouldVerticalScrollPosition;

    public RecommendInnerRecyclerView(Context context) {
        this(context, null);
    }

    public RecommendInnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendInnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    /**
     * Called from the constructor; calling it again adds another listener, and every idle then
     * saves and checks twice.
     */
    public void initScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Work is done only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    saveScrollState();
                    ExposureManager.getInstance().checkExposureNow(recyclerView, coverRect);
                }
            }
        });
    }

    /**
     * Requires a layout manager before touches arrive. `ACTION_DOWN` always reaches `super` so the
     * drag can be tracked; later events reach it only while the move is mostly horizontal.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        // Vertical lists never intercept, so the enclosing container keeps handling the gesture.
        if (!getLayoutManager().canScrollHorizontally()
                || (e.getAction() != MotionEvent.ACTION_DOWN && !isHorizontalScroll(e))) {
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    /**
     * Only `ACTION_MOVE` can count as horizontal, so `UP` and `CANCEL` are never intercepted here.
     * For example, a move of 30 px in x and 10 px in y is horizontal.
     */
    private boolean isHorizontalScroll(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float distanceX = Math.abs(x - downX);
        float distanceY = Math.abs(y - downY);
        return distanceX > distanceY;
    }

    public void setCoverRect(Rect coverRect) {
        this.coverRect = coverRect;
    }

    public void setShouldVerticalLoadMore(boolean shouldVerticalLoadMore) {
        this.shouldVerticalLoadMore = shouldVerticalLoadMore;
    }

    public void setShouldVerticalScrollPosition(int shouldVerticalScrollPosition) {
        this.shouldVerticalScrollPosition = shouldVerticalScrollPosition;
    }

    /**
     * Enables `saveScrollState`; the caller owns the array and the key.
     */
    public void setScrollState(int key, SparseIntArray states) {
        this.stateKey = key;
        this.stateArray = states;
    }

    /**
     * Only horizontal `LinearLayoutManager` lists are saved.
     */
    private void saveScrollState() {
        if (getLayoutManager() instanceof LinearLayoutManager && stateArray != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (layoutManager.canScrollHorizontally()) {
                AppLog.logDebugObjects("CommonRec.RecommendInnerRecyclerView", "mStateArray put:",
                        layoutManager.findFirstCompletelyVisibleItemPosition(), stateKey);
                // The value can be `NO_POSITION` when no item is completely visible, and it
                // overwrites any earlier entry for the key.
                stateArray.put(stateKey, layoutManager.findFirstCompletelyVisibleItemPosition());

            }
        }

    }
}
