package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import option.RequestOption;
import refresh.ResultCallback;
import state.SpinnerStyle;
import swipe.ItemLayoutInfo;
import swipe.RefreshHeader;

/**
 * Pull-to-refresh layout. Its content is the first child that is not a {@link RefreshHeader}; the
 * header is a child implementing RefreshHeader, or a {@link VRefreshHeader} made for it. Pulling
 * the content down at its top moves it by half the finger's travel (the spinner); released past
 * the header height, the layout refreshes and tells the {@link ResultCallback}, and
 * {@link #finishRefresh()} brings it back. Each state change goes to the header.
 */
public class VSmartRefreshLayout extends FrameLayout implements ItemLayoutInfo {
    private static final int REBOUND_DURATION = 300;
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    protected RequestOption state = RequestOption.None;
    protected RefreshHeader refreshHeader;
    protected View refreshContent;
    protected ResultCallback refreshListener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected ValueAnimator reboundAnimator;

    protected int spinner;
    protected int headerHeight;
    protected int headerOffset;
    protected boolean enableRefresh = true;
    protected boolean enableLoadMore = true;

    protected final int touchSlop;
    protected float touchY;
    protected int touchSpinner;
    protected boolean isBeingDragged;

    public VSmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public VSmartRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSmartRefreshLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupChildren();
    }

    private void setupChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (refreshHeader == null) {
                    refreshHeader = (RefreshHeader) child;
                }
            } else if (refreshContent == null) {
                refreshContent = child;
            }
        }
        if (refreshHeader == null) {
            VRefreshHeader header = new VRefreshHeader(getContext());
            refreshHeader = header;
            // Added last so the content stays the first child.
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        }
        moveSpinner(spinner);
    }

    // ---- public API ----

    public VSmartRefreshLayout setOnRefreshListener(ResultCallback listener) {
        this.refreshListener = listener;
        return this;
    }

    public VSmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public VSmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /** Moves the header's resting place down by offset px (e.g. below a status bar). */
    public VSmartRefreshLayout setRefreshHeaderOffset(int offset) {
        this.headerOffset = offset;
        moveSpinner(spinner);
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public RequestOption getState() {
        return state;
    }

    /** True from the release (or auto refresh) until the refresh has finished. */
    public boolean isPullRefreshing() {
        return state == RequestOption.Refreshing || state == RequestOption.RefreshReleased;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public int getSpinner() {
        return spinner;
    }

    /** Opens the header and refreshes as if pulled. False when refresh is off or not idle. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RequestOption.None || refreshHeader == null) {
            return false;
        }
        notifyStateChanged(RequestOption.PullDownToRefresh);
        startRefreshing();
        return true;
    }

    /** Ends a refresh as successful. */
    public VSmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * Ends a refresh: the header shows its finish for the time it returns, then the content goes
     * back. Does nothing when no refresh runs.
     */
    public VSmartRefreshLayout finishRefresh(boolean success) {
        if (!isPullRefreshing()) {
            return this;
        }
        notifyStateChanged(RequestOption.RefreshFinish);
        int delay = refreshHeader == null ? 0 : refreshHeader.onFinish(this, success, false);
        if (refreshHeader != null) {
            refreshHeader.onEndAnimator(this, headerHeight, maxDragHeight());
        }
        if (delay < Integer.MAX_VALUE) {
            handler.postDelayed(() -> {
                if (state == RequestOption.RefreshFinish) {
                    animSpinner(0, () -> notifyStateChanged(RequestOption.None));
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    protected void notifyStateChanged(RequestOption newState) {
        RequestOption old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onTransition(this, old, newState);
        }
    }

    private void startRefreshing() {
        notifyStateChanged(RequestOption.RefreshReleased);
        animSpinner(headerHeight, () -> {
            if (state != RequestOption.RefreshReleased) {
                return;
            }
            notifyStateChanged(RequestOption.Refreshing);
            if (refreshHeader != null) {
                refreshHeader.onStartAnimator(this, headerHeight, maxDragHeight());
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    private int maxDragHeight() {
        return (int) (headerHeight * MAX_DRAG_RATE);
    }

    protected void moveSpinner(int value) {
        spinner = value;
        if (refreshContent != null) {
            refreshContent.setTranslationY(value);
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            header.setTranslationY(headerOffset + value - headerHeight);
            refreshHeader.onMoving(headerHeight == 0 ? 0f : value * 1f / headerHeight, value, headerHeight);
        }
    }

    protected void animSpinner(int target, Runnable end) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(REBOUND_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveSpinner((int) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (reboundAnimator == animation) {
                    reboundAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        reboundAnimator = animator;
        animator.start();
    }

    // ---- touch ----

    private boolean canPullDown() {
        return enableRefresh && isEnabled() && refreshHeader != null
                && (state == RequestOption.None || state.isDragging)
                && (refreshContent == null || !refreshContent.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchY = ev.getY();
                touchSpinner = spinner;
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    /** Starts a drag once the finger has moved down past the touch slop where a pull can begin. */
    private void startDragIfPulled(MotionEvent ev) {
        if (!isBeingDragged && ev.getY() - touchY > touchSlop && canPullDown()) {
            isBeingDragged = true;
            touchY = ev.getY();
            touchSpinner = spinner;
            if (reboundAnimator != null) {
                reboundAnimator.cancel();
            }
            notifyStateChanged(RequestOption.PullDownToRefresh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isBeingDragged) {
            // A down that no child took is kept when a pull could start from it, so that the
            // following moves come here.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canPullDown()) {
                touchY = ev.getY();
                touchSpinner = spinner;
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                startDragIfPulled(ev);
                if (isBeingDragged) {
                    return true;
                }
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int value = touchSpinner + (int) ((ev.getY() - touchY) * DRAG_RATE);
                value = Math.max(0, Math.min(value, maxDragHeight()));
                moveSpinner(value);
                notifyStateChanged(value >= headerHeight
                        ? RequestOption.ReleaseToRefresh : RequestOption.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                if (refreshHeader != null) {
                    refreshHeader.onReleased(true, spinner * 1f / headerHeight, spinner, headerHeight, maxDragHeight());
                }
                if (state == RequestOption.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                } else {
                    notifyStateChanged(RequestOption.PullDownCanceled);
                    animSpinner(0, () -> notifyStateChanged(RequestOption.None));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
    }

    // ---- layout params ----

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Child params: {@code a} is the child's background colour (0 for none) and {@code b} its
     * spinner style (null for the component's own).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int a = 0;
        public SpinnerStyle b = null;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
