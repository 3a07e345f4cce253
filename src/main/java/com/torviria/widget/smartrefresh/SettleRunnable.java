/*
 * Finishes a load-more on the refresh layout in two passes run through the layout's handler. The
 * first pass depends on the layout's state: it clears a finished secondary load, aborts a footer
 * drag animation, or, while Loading, marks LoadFinish and reposts itself after the delay. The
 * second pass lets the footer run its finish and rebases any live touch or nested scroll. After
 * the footer's returned duration, it moves the spinner back and hands completion to a
 * SettleListener.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;

import option.RequestOption;

class SettleRunnable implements Runnable {
    final VSmartRefreshLayout refreshLayout;
    /**
     * Milliseconds between the first pass and the reposted second pass.
     */
    final int delay;
    final boolean reset;
    final boolean spring;
    final boolean flag;
    /**
     * 0 selects the first pass; it is incremented just before reposting, so the reposted run takes
     * the second pass.
     */
    int attempts;

    /**
     * The state argument is stored as spring and, with flag, is passed to the footer's onFinish;
     * flag also decides whether the final settle waits for the footer's returned duration.
     */
    SettleRunnable(VSmartRefreshLayout layout, int delay, boolean reset, boolean state, boolean flag) {
        this.refreshLayout = layout;
        this.delay = delay;
        this.reset = reset;
        this.spring = state;
        this.flag = flag;
        this.attempts = 0;
    }

    public void run() {
        // First pass switches to LoadFinish and reposts itself; the second pass lets the footer finish and settles.
        if (this.attempts == 0) {
            // A secondary load finished while the main state is idle, so it is only cleared and
            // reported, with no footer animation.
            if(refreshLayout.state == RequestOption.None
                    && refreshLayout.viceState == RequestOption.Loading) {
                refreshLayout.viceState = RequestOption.None;
                refreshLayout.notifyLoadMoreFinished();
            } else if (refreshLayout.reboundAnimator != null
                    && ((refreshLayout.state.isDragging) || refreshLayout.state == RequestOption.LoadReleased)
                    && refreshLayout.state.isFooter) {
                // Stops the in-flight footer drag animation at once so the spinner can be animated
                // back to 0 from where it stands.
                refreshLayout.reboundAnimator.setDuration(0);
                refreshLayout.reboundAnimator.cancel();
                refreshLayout.reboundAnimator = null;
                refreshLayout.notifyLoadMoreFinished();
                // A null animator means no animation was started, so the state goes straight to
                // None instead of PullUpCanceled.
                if (refreshLayout.kernel.animSpinner(0) == null) {
                    refreshLayout.notifyStateChanged(RequestOption.None);
                } else {
                    refreshLayout.notifyStateChanged(RequestOption.PullUpCanceled);
                }
            } else if (refreshLayout.state == RequestOption.Loading) {
                // The second pass dereferences both the footer and the content, so without either
                // only the no-more-data flag is applied.
                if (refreshLayout.refreshFooter == null || refreshLayout.refreshContent == null) {
                    if (this.reset) {
                        refreshLayout.setNoMoreData(true);
                    }
                    return;
                }
                refreshLayout.notifyLoadMoreFinished();
                // Incrementing before posting makes the reposted run take the second pass.
                ++this.attempts;
                refreshLayout.handler.postDelayed(this, (long) this.delay);
                refreshLayout.notifyStateChanged(RequestOption.LoadFinish);
                return ;
            }

            // Reached after the first two branches or when none matched; the Loading branch has
            // already returned.
            if (this.reset) {
                refreshLayout.setNoMoreData(true);
            }

        } else {
            // The returned value is used as the delay before settling; Integer.MAX_VALUE skips
            // settling entirely.
            int duration = refreshLayout.refreshFooter.onFinish(refreshLayout, this.spring, this.flag);
            VSmartRefreshLayout.notifyFooterFinished(refreshLayout);
            if (duration < 2147483647) {
                // True only when no more data is being set, the footer should stay visible, the
                // view is pulled up and the content can still load more; in that case up to one
                // footer height of offset is kept.
                boolean flag = this.reset && refreshLayout.enableFooterFollowWhenNoMoreData && refreshLayout.spinner < 0 && refreshLayout.refreshContent.canLoadMore();
                // This is the part of the offset to remove. With spinner -300 and footerHeight
                // 200, excess = -300 - (-200) = -100. With spinner -150, excess = 0. When `flag` is false, excess
                // equals spinner.
                int excess = refreshLayout.spinner - (flag ? Math.max(refreshLayout.spinner, -refreshLayout.footerHeight) : 0);
                // An active finger or nested scroll would otherwise keep its old baseline and jump
                // when the spinner shrinks by excess.
                if (refreshLayout.isBeingDragged || refreshLayout.nestedInProgress) {
                    long now = System.currentTimeMillis();
                    if (refreshLayout.isBeingDragged) {
                        // Rebases the drag so the current finger position maps to the spinner left
                        // after removing excess.
                        refreshLayout.touchY = refreshLayout.lastTouchY;
                        refreshLayout.touchSpinner = refreshLayout.spinner - excess;
                        refreshLayout.isBeingDragged = false;
                        int offsetY = refreshLayout.enableFooterTranslationContent ? excess : 0;
                        // A synthetic ACTION_DOWN two touch slops away, followed by ACTION_MOVE at
                        // the real position, restarts the drag already past the slop, shifted by
                        // excess when the footer translates the content.
                        MotionEvent e = MotionEvent.obtain(now, now, 0, refreshLayout.lastTouchX, refreshLayout.lastTouchY + offsetY + refreshLayout.touchSlop * 2, 0);
                        VSmartRefreshLayout.dispatchDownEvent(refreshLayout, e);
                        VSmartRefreshLayout.dispatchMoveEvent(refreshLayout, MotionEvent.obtain(now, now, 2, refreshLayout.lastTouchX, refreshLayout.lastTouchY + offsetY, 0));
                    }

                    if (refreshLayout.nestedInProgress) {
                        // A synthetic ACTION_UP ends the nested scroll, and its leftover
                        // unconsumed distance is dropped.
                        refreshLayout.totalUnconsumed = 0;
                        VSmartRefreshLayout.dispatchUpEvent(refreshLayout, MotionEvent.obtain(now, now, 1, refreshLayout.lastTouchX, refreshLayout.lastTouchY, 0));
                        refreshLayout.nestedInProgress = false;
                        refreshLayout.touchSpinner = 0;
                    }
                }

                // excess is captured now, but spinner is read again when the lambda runs. The
                // lambda waits for the footer's duration only when the view is pulled up and flag
                // is set; otherwise it runs at once.
                refreshLayout.handler.postDelayed(() -> {
                    ValueAnimator.AnimatorUpdateListener updateListener = null;
                    // Content scrolling absorbs the removed offset. The listener is driven once
                    // with a 0-to-0 animator, and a non-null listener makes the code below skip
                    // the spinner animation.
                    if (refreshLayout.enableScrollContentWhenLoaded && excess < 0) {
                        updateListener = refreshLayout.refreshContent.scrollContentWhenFinished(refreshLayout.spinner);
                        if (updateListener != null) {
                            updateListener.onAnimationUpdate(ValueAnimator.ofInt(new int[]{0, 0}));
                        }
                    }

                    // Created before the animator is chosen, so the animated path and the
                    // immediate path both finish through the same callback.
                    SettleListener listener = new SettleListener(this, this.reset);
                    Animator animator;
                    // A positive spinner is animated back to 0 regardless of the footer rules
                    // below.
                    if (refreshLayout.spinner > 0) {
                        animator = refreshLayout.kernel.animSpinner(0);
                    } else if (updateListener == null && refreshLayout.spinner != 0) {
                        if (this.reset && refreshLayout.enableFooterFollowWhenNoMoreData) {
                            // Example: with footerHeight 200, spinner -300 animates to -200 and
                            // leaves the footer shown; spinner -150 is already within it, so the
                            // state becomes None with no animation.
                            if (refreshLayout.spinner < -refreshLayout.footerHeight) {
                                animator = refreshLayout.kernel.animSpinner(-refreshLayout.footerHeight);
                            } else {
                                refreshLayout.notifyStateChanged(RequestOption.None);
                                animator = null;
                            }
                        } else {
                            animator = refreshLayout.kernel.animSpinner(0);
                        }
                    } else {
                        // The spinner is already 0, or content scrolling took over, so any rebound
                        // is stopped and the spinner snaps to 0 without animating.
                        if (refreshLayout.reboundAnimator != null) {
                            refreshLayout.reboundAnimator.setDuration(0);
                            refreshLayout.reboundAnimator.cancel();
                            refreshLayout.reboundAnimator = null;
                        }

                        refreshLayout.kernel.moveSpinner(0, false);
                        refreshLayout.kernel.setState(RequestOption.None);
                        animator = null;
                    }

                    if (animator != null) {
                        animator.addListener(listener);
                    } else {
                        // A null animator passes the listener's null check, so completion runs
                        // immediately.
                        listener.onAnimationEnd(animator);
                    }

                }, refreshLayout.spinner < 0 ? (this.flag ? (long) duration : 0L) : 0L);
            }

        }
    }
}
