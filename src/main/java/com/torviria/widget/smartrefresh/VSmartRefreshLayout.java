package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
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
import swipe.AnimationBuilder;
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
    protected RefreshContent refreshContent;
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

    // ---- load more (the footer side) ----
    protected final RefreshKernel kernel = new RefreshKernel();
    protected RequestOption viceState = RequestOption.None;
    protected RefreshHeader refreshFooter;
    protected ResultCallback loadMoreListener;
    protected int footerHeight;
    /** Set while a finished footer closes; no new load starts until it has closed. */
    protected boolean footerLocked;
    protected boolean footerNoMoreData;
    /** With no more data, the footer stays shown below the content instead of closing. */
    protected boolean enableFooterFollowWhenNoMoreData;
    protected boolean enableFooterTranslationContent = true;
    protected boolean enableScrollContentWhenLoaded = true;
    protected boolean nestedInProgress;
    protected int totalUnconsumed;
    protected float lastTouchX;
    protected float lastTouchY;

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
        footerHeight = headerHeight;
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
                    if (child.getLayoutParams() != null && child.getLayoutParams().height > 0) {
                        headerHeight = child.getLayoutParams().height;
                    }
                } else if (refreshFooter == null && child != refreshHeader) {
                    // A second component is the footer, at the bottom below the content.
                    setRefreshFooter((RefreshHeader) child);
                }
            } else if (refreshContent == null) {
                refreshContent = new RefreshContent(child);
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
            refreshContent.getView().setTranslationY(value);
        }
        if (refreshFooter != null) {
            refreshFooter.getView().setTranslationY(footerHeight + Math.min(0, value));
            if (value <= 0) {
                refreshFooter.onMoving(footerHeight == 0 ? 0f : -value * 1f / footerHeight, -value, footerHeight);
            }
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            header.setTranslationY(headerOffset + value - headerHeight);
            if (value >= 0) {
                refreshHeader.onMoving(headerHeight == 0 ? 0f : value * 1f / headerHeight, value, headerHeight);
            }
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

    // ---- load more ----

    /** The footer component: shown below the content while a load runs. */
    public VSmartRefreshLayout setRefreshFooter(RefreshHeader footer) {
        refreshFooter = footer;
        View view = footer.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
            if (lp.height > 0) {
                footerHeight = lp.height;
            }
        } else if (view.getParent() == null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
            params.gravity = Gravity.BOTTOM;
            addView(view, params);
        }
        footer.onInitialized(kernel, footerHeight, maxDragHeight());
        footer.setNoMoreData(footerNoMoreData);
        moveSpinner(spinner);
        return this;
    }

    /** Told when a load starts (the footer has opened). */
    public VSmartRefreshLayout setOnLoadMoreListener(ResultCallback listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public VSmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        this.enableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    /**
     * Opens the footer and starts a load, as a pull at the content's end would. False when load
     * more is off, nothing more is to come, the layout is busy or the last footer still closes.
     */
    public boolean autoLoadMore() {
        if (!enableLoadMore || footerNoMoreData || footerLocked || state != RequestOption.None
                || refreshFooter == null) {
            return false;
        }
        notifyStateChanged(RequestOption.LoadReleased);
        animSpinner(-footerHeight, () -> {
            if (state != RequestOption.LoadReleased) {
                return;
            }
            notifyStateChanged(RequestOption.Loading);
            refreshFooter.onStartAnimator(this, footerHeight, maxDragHeight());
            if (loadMoreListener != null) {
                loadMoreListener.onRefresh(this);
            }
        });
        return true;
    }

    /** Ends a load: the footer shows its finish for the given delay (ms), then closes. */
    public VSmartRefreshLayout finishLoadMore(int delay, boolean success, boolean noMoreData) {
        handler.postDelayed(new SettleRunnable(this, delay, noMoreData, success, true), delay <= 0 ? 1 : delay);
        return this;
    }

    /** Whether more data is to come; without it no load starts and the footer says so. */
    public VSmartRefreshLayout setNoMoreData(boolean noMoreData) {
        footerNoMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    /** The load has ended: the footer ends its loading animation. */
    protected void notifyLoadMoreFinished() {
        if (refreshFooter != null) {
            refreshFooter.onEndAnimator(this, footerHeight, maxDragHeight());
        }
    }

    /** The footer shows its finish: it is locked until it has closed (SettleListener unlocks). */
    static void notifyFooterFinished(VSmartRefreshLayout layout) {
        layout.footerLocked = true;
    }

    static void dispatchDownEvent(VSmartRefreshLayout layout, MotionEvent event) {
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    static void dispatchMoveEvent(VSmartRefreshLayout layout, MotionEvent event) {
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    static void dispatchUpEvent(VSmartRefreshLayout layout, MotionEvent event) {
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The layout's moves as its components and settle steps ask for them: animate or set the
     * spinner, change the state, follow the rebound animator.
     */
    protected class RefreshKernel implements AnimationBuilder {

        /** Animates the spinner to the target; null when it is there already. */
        public ValueAnimator animSpinner(int target) {
            if (spinner == target) {
                return null;
            }
            VSmartRefreshLayout.this.animSpinner(target, null);
            reboundAnimator.addListener(new AnimatorCallback(VSmartRefreshLayout.this, target != 0));
            return reboundAnimator;
        }

        public RefreshKernel moveSpinner(int value, boolean animating) {
            VSmartRefreshLayout.this.moveSpinner(value);
            return this;
        }

        public RefreshKernel setState(RequestOption newState) {
            if (newState == RequestOption.None) {
                viceState = RequestOption.None;
            }
            notifyStateChanged(newState);
            return this;
        }

        void onAnimatorStart(Animator animation, boolean opening) {
            if (animation instanceof ValueAnimator) {
                reboundAnimator = (ValueAnimator) animation;
            }
        }

        /** A closing move that ends at rest after a cancelled pull up returns to None. */
        void onAnimatorEnd(Animator animation, boolean opening) {
            if (!opening && spinner == 0 && state == RequestOption.PullUpCanceled) {
                notifyStateChanged(RequestOption.None);
            }
        }

        @Override
        public AnimationBuilder addTarget(@NonNull RefreshHeader view, int type) {
            // type is the component's background colour (0 for none).
            if (type != 0) {
                view.getView().setBackgroundColor(type);
            }
            return this;
        }

        @Override
        public AnimationBuilder setInterpolator(@NonNull RequestOption newState) {
            return setState(newState);
        }

        @Override
        public AnimationBuilder addAnimator(Animator animator, boolean immediately) {
            if (animator != null) {
                if (immediately) {
                    animator.start();
                } else {
                    handler.post(animator::start);
                }
            }
            return this;
        }

        @Override
        public AnimationBuilder addAnimatorSequential(Animator animator, boolean immediately) {
            if (animator != null && reboundAnimator != null && reboundAnimator.isRunning()) {
                reboundAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.start();
                    }
                });
                return this;
            }
            return addAnimator(animator, immediately);
        }

        @Override
        public AnimationBuilder setOffset(int offset, boolean immediately) {
            return moveSpinner(offset, !immediately);
        }

        @Override
        public AnimationBuilder start() {
            return this;
        }

        @NonNull
        @Override
        public ItemLayoutInfo buildLayoutInfo() {
            return VSmartRefreshLayout.this;
        }

        @Override
        public ValueAnimator createAnimator(int offset) {
            return animSpinner(offset);
        }
    }

    // ---- touch ----

    private boolean canPullDown() {
        return enableRefresh && isEnabled() && refreshHeader != null
                && (state == RequestOption.None || state.isDragging)
                && (refreshContent == null || !refreshContent.getView().canScrollVertically(-1));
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
        // The pending end steps are dropped above, so the layout goes back to rest and idle.
        isBeingDragged = false;
        footerLocked = false;
        moveSpinner(0);
        kernel.setState(RequestOption.None);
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
        if (lp instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Child params: {@code backgroundColor} is the child's background colour (0 for none) and
     * {@code spinnerStyle} its spinner style (null for the component's own).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int backgroundColor = 0;
        public SpinnerStyle spinnerStyle = null;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }
}
