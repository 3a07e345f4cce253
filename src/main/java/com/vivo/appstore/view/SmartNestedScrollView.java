/*
 * Scroll view that reports two events to optional listeners. The first scroll change starts a
 * check, posted on the main handler every 200 ms, that compares getScrollY with the last reading.
 * When two readings match, scrolling has stopped and endScrollListener.dismiss() runs. Separately,
 * each overscroll sets pendingScan from whether the vertical scroll was clamped (except at the
 * very top) and then calls scanScrollListener.update(). When the cached connection type is -1,
 * that update is held until the finger lifts.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.MainHandlerUtils;

@Deprecated
public class SmartNestedScrollView extends NestedScrollView {
    private Updatable scanScrollListener;
    private Dismissible endScrollListener;
    private boolean scrollPosted = false;
    private boolean pendingScan = false;
    /**
     * Integer.MIN_VALUE means there is no reading yet, so the first check never counts as stopped.
     */
    private int lastScrollY = Integer.MIN_VALUE;
    private boolean touchActive = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScrollCheck();
        scrollPosted = false;
        lastScrollY = Integer.MIN_VALUE;
    }

    public SmartNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            int currY = getScrollY();
            // Example: a scroll settles at 300. One check stores 300 and reposts; the next reads
            // 300 again and ends the chain.
            if (lastScrollY == currY) {
                lastScrollY = Integer.MIN_VALUE;
                scrollPosted = false;
                if (endScrollListener != null) {
                    endScrollListener.dismiss();
                }
            } else {
                lastScrollY = currY;
                postScrollCheck();
            }
        }
    };


    private void notifyScanEnd() {
        if (pendingScan && scanScrollListener != null) {
            if (NetUtils.getCachedConnectionType() == -1) {
                if (!touchActive) {
                    scanScrollListener.update();
                }
            } else {
                scanScrollListener.update();
            }
        }
    }

    private void cancelScrollCheck() {
        if (scrollCheckTask != null) {
            MainHandlerUtils.removeCallback(scrollCheckTask);
        }
    }

    private void postScrollCheck() {
        if (scrollCheckTask != null) {
            // Removing first keeps at most one check pending.
            MainHandlerUtils.removeCallback(scrollCheckTask);
            MainHandlerUtils.postDelayed(scrollCheckTask, 200);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        View child = getChildAt(0);
        boolean reachedBottom = child != null
                && child.getMeasuredHeight() <= getScrollY() + getHeight();
        // At the top, unless the content is short enough to also be at the bottom, no update is
        // pending. Elsewhere an update is pending only when the vertical scroll was clamped.
        if (scrollY == 0 && !reachedBottom) {
            pendingScan = false;
        } else {
            pendingScan = clampedY;
        }
        notifyScanEnd();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the first change starts a chain; the chain keeps itself going until the position
        // settles.
        if (!scrollPosted) {
            postScrollCheck();
            scrollPosted = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every action except up, including cancel, counts as an active touch.
        touchActive = ev.getAction() != MotionEvent.ACTION_UP;
        if (!touchActive) {
            // On lift, an update held back during the touch is delivered.
            notifyScanEnd();
        }
        return super.onTouchEvent(ev);
    }

    public void setScanScrollChangedListener(Updatable listener) {
        scanScrollListener = listener;
    }

    public void setOnEndScrollListener(Dismissible listener) {
        endScrollListener = listener;
    }
}
