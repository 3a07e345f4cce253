/*
 * Pager that claims horizontal drags from its parent, lets callers turn off its own drag
 * interception, logs and swallows exceptions thrown by the base touch handling, reports finished
 * layouts to a listener and caps the height it is given. dispatchTouchEvent records the down point
 * and compares each move against it. maxHeight is read only by setPagerHeight.
 */
package com.vivo.appstore.rec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.rtlviewpager.RtlViewPager;

/**
 * 自定义ViewPager.
 */
public class RecommendViewPager extends RtlViewPager {
    /**
     * True by default; when false, onInterceptTouchEvent never claims events.
     */
    private boolean canScrollToNextPage;
    /**
     * Zero or less means no cap.
     */
    private int maxHeight;
    /**
     * Set only on ACTION_DOWN, so each move is measured from where the gesture began, not from the
     * previous move.
     */
    private float lastTouchX, lastTouchY;
    private FirstLayoutCompleteListener firstLayoutListener;

    public interface FirstLayoutCompleteListener {
        void onFirstLayoutComplete();
    }

    public RecommendViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        canScrollToNextPage = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer down and pointer up events go to default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Example: down at (100,100), move to (130,110): 30 horizontal beats 10 vertical,
                // so the parent is told not to intercept. Once asked, the parent stays blocked
                // until UP or CANCEL releases it.
                if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)) {
                    //横向滚动请求父View不要拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            default:
                break;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            AppLog.logException("CommonRec.RecommendViewPager", e);
        }
        // Reached only when the base dispatch threw; the event is then reported as unhandled.
        return false;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every event to the children.
        if (!canScrollToNextPage) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            AppLog.logException("CommonRec.RecommendViewPager", e);
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The callback is posted after every layout while a listener is set, not only the first,
        // so it runs once the current layout pass ends; the runnable re-checks the field because
        // the listener can be cleared before it runs.
        if (firstLayoutListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (firstLayoutListener != null) {
                        firstLayoutListener.onFirstLayoutComplete();
                    }
                }
            });
        }
    }

    public void setCanScrollToNextPage(boolean canScrollToNextPage) {
        this.canScrollToNextPage = canScrollToNextPage;
    }

    public void setFirstLayoutCompleteListener(FirstLayoutCompleteListener firstLayoutListener) {
        this.firstLayoutListener = firstLayoutListener;
    }

    /**
     * Gives the pager this height in pixels, no more than the max height when one is set.
     */
    public void setPagerHeight(int height) {
        // Example: maxHeight 600 and height 800 give 600; maxHeight 0 keeps 800.
        int pagerHeight = maxHeight > 0 ? Math.min(height, maxHeight) : height;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, or when the height already matches, nothing is set, which avoids
        // a needless relayout.
        if (params != null && params.height != pagerHeight) {
            params.height = pagerHeight;
            setLayoutParams(params);
        }
    }

    public void refreshLayout() {
        requestLayout();
    }

    /**
     * Only stored; the current height is not re-clamped until the next setPagerHeight.
     */
    public void setMaxHeight(int maxHeight) {
        AppLog.logValues("CommonRec.RecommendViewPager", "setMaxHeight: ", maxHeight);
        this.maxHeight = maxHeight;
    }
}
