/*
 * Completes a load-more settle once its spinner animation ends, or at once when called with null.
 * It unlocks the footer, optionally marks no more data, and moves a lingering LoadFinish state
 * back to None.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import option.RequestOption;

class SettleListener extends AnimatorListenerAdapter {
    final SettleRunnable runnable;
    final boolean reset;

    SettleListener(SettleRunnable runnable, boolean reset) {
        this.runnable = runnable;
        this.reset = reset;
    }

    public void onAnimationEnd(Animator animator) {
        // Null means no animation was run and the call is direct. A zero-duration animator is
        // skipped, which matches the setDuration(0)-then-cancel pattern used to abort animators
        // here.
        if (animator == null || animator.getDuration() != 0L) {
            this.runnable.refreshLayout.footerLocked = false;
            if (this.reset) {
                this.runnable.refreshLayout.setNoMoreData(true);
            }
            if (this.runnable.refreshLayout.state == RequestOption.LoadFinish) {
                this.runnable.refreshLayout.notifyStateChanged(RequestOption.None);
            }
        }

    }
}
