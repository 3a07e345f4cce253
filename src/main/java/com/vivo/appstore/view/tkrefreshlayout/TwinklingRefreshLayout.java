package com.vivo.appstore.view.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import refresh.PullRefreshHeader;
import refresh.PullRefreshHeaderCallback;
import refresh.RefreshListener;

/**
 * Pull-to-refresh frame: its first child is the content. A pull down at the top of the content
 * reveals the header and, once past the header height, starts a refresh on release; a pull up at
 * the bottom reveals the bottom view and starts a load-more. Heights are given in dp; a pull is
 * capped at the max head/bottom height.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final long ANIM_DURATION = 300L;

    private PullRefreshHeaderCallback headerView;
    private PullRefreshHeader bottomView;
    private View headerContainerView;
    private View bottomContainerView;
    private RefreshListener refreshListener;

    private float headerHeight = 0f;
    private float bottomHeight = 0f;
    private float maxHeadHeight = 0f;
    private float maxBottomHeight = 0f;

    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float lastY;
    private int direction; // 1 pulling down, -1 pulling up, 0 none
    private float offset;  // content translation, >0 header side, <0 bottom side
    private final int touchSlop;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHeaderView(PullRefreshHeaderCallback header) {
        if (headerContainerView != null) {
            removeView(headerContainerView);
        }
        headerView = header;
        headerContainerView = header == null ? null : header.getView();
        if (headerContainerView != null) {
            addView(headerContainerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) dp(headerHeight), Gravity.TOP));
            headerContainerView.setTranslationY(-dp(headerHeight));
        }
    }

    public void setBottomView(PullRefreshHeader bottom) {
        if (bottomContainerView != null) {
            removeView(bottomContainerView);
        }
        bottomView = bottom;
        bottomContainerView = bottom == null ? null : bottom.getView();
        if (bottomContainerView != null) {
            addView(bottomContainerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) dp(bottomHeight), Gravity.BOTTOM));
            bottomContainerView.setTranslationY(dp(bottomHeight));
        }
    }

    public void setHeaderHeight(float heightDp) {
        headerHeight = heightDp;
        resize(headerContainerView, heightDp, -1);
    }

    public void setBottomHeight(float heightDp) {
        bottomHeight = heightDp;
        resize(bottomContainerView, heightDp, 1);
    }

    private void resize(View view, float heightDp, int sign) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) dp(heightDp);
            view.setLayoutParams(lp);
            view.setTranslationY(sign * dp(heightDp) + offset);
        }
    }

    public void setMaxHeadHeight(float heightDp) {
        maxHeadHeight = heightDp;
    }

    public void setMaxBottomHeight(float heightDp) {
        maxBottomHeight = heightDp;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Finishes a refresh: the header plays its finish and the content goes back. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(() -> animateTo(0f));
        } else {
            animateTo(0f);
        }
        if (refreshListener != null) {
            refreshListener.onFinishRefresh();
        }
    }

    /** Finishes a load-more: the bottom view plays its finish and the content goes back. */
    public void finishLoadMore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateTo(0f);
        if (refreshListener != null) {
            refreshListener.onFinishLoadMore();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainerView && child != bottomContainerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View c = content();
        return headerView != null && maxHeadHeight > 0 && c != null && !c.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View c = content();
        return bottomView != null && maxBottomHeight > 0 && c != null && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loadingMore) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    direction = 1;
                    lastY = ev.getY();
                    return true;
                }
                if (dy < -touchSlop && canPullUp()) {
                    direction = -1;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel moves the content, as a damped pull.
                float next = offset + (ev.getY() - lastY) / 2f;
                lastY = ev.getY();
                if (direction > 0) {
                    next = Math.max(0f, Math.min(next, dp(maxHeadHeight)));
                } else {
                    next = Math.min(0f, Math.max(next, -dp(maxBottomHeight)));
                }
                moveTo(next);
                float fraction = direction > 0 ? next / dp(headerHeight > 0 ? headerHeight : maxHeadHeight)
                        : -next / dp(bottomHeight > 0 ? bottomHeight : maxBottomHeight);
                if (direction > 0) {
                    headerView.onPullingDown(fraction, next, dp(headerHeight));
                    if (refreshListener != null) {
                        refreshListener.onPullingDown(this, fraction);
                    }
                } else {
                    bottomView.onPullingDown(fraction, -next, dp(bottomHeight));
                    if (refreshListener != null) {
                        refreshListener.onPullingUp(this, fraction);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                direction = 0;
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (direction > 0) {
            float h = dp(headerHeight);
            float fraction = h > 0 ? offset / h : 0f;
            headerView.onPullReleasing(fraction, offset, h);
            if (refreshListener != null) {
                refreshListener.onPullDownReleasing(this, fraction);
            }
            if (h > 0 && offset >= h) {
                refreshing = true;
                animateTo(h);
                headerView.startAnim(dp(maxHeadHeight), h);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            } else {
                animateTo(0f);
                if (refreshListener != null) {
                    refreshListener.onRefreshCanceled();
                }
            }
        } else if (direction < 0) {
            float h = dp(bottomHeight);
            float fraction = h > 0 ? -offset / h : 0f;
            bottomView.onPullReleasing(fraction, -offset, h);
            if (refreshListener != null) {
                refreshListener.onPullUpReleasing(this, fraction);
            }
            if (h > 0 && -offset >= h) {
                loadingMore = true;
                animateTo(-h);
                bottomView.startAnim(dp(maxBottomHeight), h);
                if (refreshListener != null) {
                    refreshListener.onLoadMore(this);
                }
            } else {
                animateTo(0f);
                if (refreshListener != null) {
                    refreshListener.onLoadMoreCanceled();
                }
            }
        }
    }

    private void moveTo(float value) {
        offset = value;
        View c = content();
        if (c != null) {
            c.setTranslationY(value);
        }
        if (headerContainerView != null) {
            headerContainerView.setTranslationY(value - dp(headerHeight));
        }
        if (bottomContainerView != null) {
            bottomContainerView.setTranslationY(value + dp(bottomHeight));
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        if (target == 0f) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (headerView != null && !refreshing) {
                        headerView.reset();
                    }
                    if (bottomView != null && !loadingMore) {
                        bottomView.reset();
                    }
                }
            });
        }
        animator.start();
    }
}
