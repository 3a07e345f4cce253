/*
 * Animation listener that, when the header's scan-size animation ends, shows the nodes carried by
 * the ScanDataRunnable that started it.
 */
package com.vivo.appstore.clean.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScanAnimatorListener extends AnimatorListenerAdapter {
    final ScanDataRunnable runnable;

    ScanAnimatorListener(final ScanDataRunnable r) {
        this.runnable = r;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        runnable.activity.showNodes(runnable.nodes);
    }
}
