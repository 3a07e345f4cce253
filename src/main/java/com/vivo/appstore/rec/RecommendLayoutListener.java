/*
 * One-shot layout hook: after a layout pass it asks the RecommendView to load more when the list's
 * last item is already visible, then posts its own removal so later layouts skip the check.
 */
package com.vivo.appstore.rec;

import android.view.ViewTreeObserver;

import com.vivo.appstore.utils.AppLog;

class RecommendLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecommendView recommendView;

    RecommendLayoutListener(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    @Override
    public void onGlobalLayout() {
        AppLog.logDebugWithTag("CommonRec.Request.RecommendView", "onGlobalLayout:");
        recommendView.autoLoadWhenDataLacked();
        recommendView.post(
                () -> recommendView.getViewTreeObserver().removeOnGlobalLayoutListener(RecommendLayoutListener.this));
    }
}
