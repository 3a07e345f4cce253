/*
 * Extends ExposeNestedScrollView with an animated scroll that brings a view to a chosen screen
 * offset, and with two scroll-stop detectors. Each onScrollChanged notifies the OnScrollListeners
 * and restarts a 100 ms idle check, posted on the view, that reports onScrollStopped once scrollY
 * holds still. If none is pending, it also starts a 200 ms check on the main handler that calls
 * the Dismissible's dismiss() when two samples match. An overscroll clamped away from scrollY 0
 * triggers the Updatable. Touches cancel a running animation, and detaching drops both pending
 * checks.
 */
package com.vivo.appstore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ScrollAnimUtils;
import com.vivo.expose.root.ExposeNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import app.reflect.ReflectUtil;

@Deprecated
public class DraggableScrollView extends ExposeNestedScrollView {
    private ObjectAnimator scrollAnimator;
    private Updatable scanScrollChangedListener;
    private Dismissible onEndScrollListener;
    /**
     * True while a scrollEndChecker chain is queued. onScrollChanged starts a chain only when this
     * is false, and the end of the chain or detaching clears it.
     */
    private boolean scrollEndPending = false;
    /**
     * Set from onOverScrolled: true only when the overscroll was clamped vertically at a scrollY
     * other than 0. dispatchScanScroll fires the Updatable only while it holds.
     */
    private boolean clampedY = false;
    /**
     * Integer.MIN_VALUE marks "no sample yet", so the first scrollEndChecker run after a reset
     * records the position instead of matching. An end is therefore reported only after two 200 ms
     * samples agree, e.g. 300 and then 300 again.
     */
    private int lastScrollY = Integer.MIN_VALUE;
    private List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int lastIdleScrollY = -1;
    // 每100ms检查一次滚动位置，位置不再变化时通知监听者滚动已停止
    private final Runnable idleCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A detached view ends the chain without re-posting. onScrollChanged also bails out
            // while detached, so no check starts again until the view is attached and scrolls.
            if (!isAttachedToWindow()) {
                return;
            }
            int currentScrollY = getScrollY();
            // A match ends the chain with nothing re-posted, so each stop is reported once until a
            // later scroll change posts the check again. Otherwise the new position is recorded
            // and sampled again 100 ms later.
            if (currentScrollY == lastIdleScrollY) {
                for (OnScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onScrollStopped(DraggableScrollView.this, currentScrollY);
                    }
                }
            } else {
                lastIdleScrollY = currentScrollY;
                postDelayed(this, 100);
            }
        }
    };

    public DraggableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener{
        void onScrollStopped(DraggableScrollView scrollView, int scrollY);
        void onScrolled(DraggableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any running animation. The ObjectAnimator drives this view's scrollY property
     * through the holder ScrollAnimUtils builds from the start value and offset, over time
     * milliseconds.
     */
    private void animateScrollBy(int fromValue, int offset, int time) {
        cancelScrollAnimation();
        scrollAnimator =
                ObjectAnimator.ofPropertyValuesHolder(this,
                        ScrollAnimUtils.createScrollHolder("scrollY", fromValue, offset));
        scrollAnimator.setDuration(time);
        scrollAnimator.start();
    }

    private void dispatchScanScroll() {
        if (clampedY) {
            if (scanScrollChangedListener != null) {
                scanScrollChangedListener.update();
            }
        }
    }

    // 移除后重新延迟投递滚动结束检查
    private void postScrollEndCheck() {
        // Removing first keeps at most one check queued, so each call restarts the 200 ms wait.
        if (scrollEndChecker != null) {
            MainHandlerUtils.removeCallback(scrollEndChecker);
            MainHandlerUtils.postDelayed(
                    scrollEndChecker, 200);
        }
    }

    private Runnable scrollEndChecker = new Runnable() {
        @Override
        public void run() {
            int currentScrollY = getScrollY();
            // 两次检查之间滚动位置未变化，视为滚动结束
            if (lastScrollY == currentScrollY) {
                // Reset the sentinel and the pending flag so the next scroll change starts a fresh
                // chain.
                lastScrollY = Integer.MIN_VALUE;
                scrollEndPending = false;
                if (onEndScrollListener != null) {
                    onEndScrollListener.dismiss();
                }
            } else {
                // Still moving: remember this sample and check again after another 200 ms.
                lastScrollY = currentScrollY;
                postScrollEndCheck();
            }
        }
    };

    public void removeScrollEndCheck() {
        if (scrollEndChecker != null)
            MainHandlerUtils.removeCallback(scrollEndChecker);
    }

    /**
     * Moves the view to maxOffset pixels from the screen top. by is the view's current screen Y
     * minus maxOffset, e.g. screen Y 900 and maxOffset 300 give by 600. That distance is animated
     * from the current scrollY, over a duration ScrollAnimUtils derives from it. A negative by
     * scrolls back up. A null view, a negative maxOffset or a by of 0 do nothing.
     */
    public void scrollViewToOffset(View view, int maxOffset) {
        if (view == null || maxOffset < 0) {
            return;
        }
        //停止fling方便计算滚动的位置
        fling(0);

        int originalTo = getScrollY();
        int by = (int) ScreenUtils.getViewScreenY(view) - maxOffset;
        if (by == 0) {
            return;
        }
        int time = ScrollAnimUtils.computeDuration(getContext(), by);
        AppLog.logDebugWithTag("DraggableScrollView:", "offset:" + by + ", duration:" + time + "ms");
        animateScrollBy(originalTo, by, time);
        checkExposeState();
    }
    /**
     * The threshold is the top offset plus view's measured height. Scrolling happens only when
     * carrier sits below it or when forced, and the threshold then becomes the target offset. E.g.
     * top offset 200 and height 100 give 300, so a carrier at screen Y 450 moves up by 150.
     */
    public  void scrollViewIntoView(View carrier, View view, boolean forceScroll) {
        if (carrier == null || view == null) {
            return;
        }
        float carrierScreenY = ScreenUtils.getViewScreenY(carrier);
        float scrollVisibleHeight = ScreenUtils.getTopOffset(getContext()) + view.getMeasuredHeight();
        boolean needScroll = !(carrierScreenY <= scrollVisibleHeight);
        if (forceScroll || needScroll) {
            scrollViewToOffset(carrier, (int) scrollVisibleHeight);
        }
    }
    /**
     * Only a running animator is cancelled and dropped. A finished one stays referenced until the
     * next animateScrollBy replaces it.
     */
    public void cancelScrollAnimation() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeScrollEndCheck();
        // Clear the flag along with the queued check so a scroll after reattaching starts a new
        // chain.
        scrollEndPending = false;
        removeCallbacks(idleCheckRunnable);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev) {
        // Hover moves are intercepted here, so children never receive them; other hover actions
        // follow the default handling.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptHoverEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At scrollY 0 the clamp flag is always cleared, whatever clampedY the framework reports.
        if (scrollY == 0) {
            this.clampedY = false;
        } else {
            this.clampedY = clampedY;
        }
        dispatchScanScroll();
    }

    // 恢复状态前将保存的滚动位置重置为0
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Must run before super, which restores from this state. The value is written by
        // reflection into the field named scrollPosition.
        ReflectUtil.setFieldValue(state, "scrollPosition", 0);
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each change cancels the pending idle check first, so onScrollStopped comes only 100 ms
        // after the last change. While detached, nothing is notified or re-posted.
        removeCallbacks(idleCheckRunnable);
        if (!isAttachedToWindow()) {
            return;
        }
        for (OnScrollListener l2 : scrollListeners) {
            if (l2 != null) {
                l2.onScrolled(this, l, t, oldl, oldt);
            }
        }

        postDelayed(idleCheckRunnable, 100);
        // Only the first change of a scroll starts the 200 ms chain. Later changes leave it
        // running, and it keeps sampling on its own until the position stops moving.
        if (!scrollEndPending) {
            postScrollEndCheck();
            scrollEndPending = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops an animated scroll before the normal handling. An exception from that
        // handling is logged and the event is reported unhandled.
        try {
            cancelScrollAnimation();
            return super.onTouchEvent(event);
        } catch (Exception e) {
            AppLog.logErrorException("DraggableScrollView", "onTouchEvent--", e);
            return false;
        }
    }

    public void setOnEndScrollListener(Dismissible listener) {
        onEndScrollListener = listener;
    }

    public void setScanScrollChangedListener(Updatable scanScrollChangedListener) {
        this.scanScrollChangedListener = scanScrollChangedListener;
    }

    public void addScrollListener(OnScrollListener l) {
        // Duplicates and nulls are accepted; nulls are skipped when notifying.
        scrollListeners.add(l);
    }

    public void clearScrollListeners(){
        scrollListeners.clear();
    }

}
