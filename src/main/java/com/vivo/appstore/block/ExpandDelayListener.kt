/*
 * After a fade-in animation ends, this posts a 120 ms delayed call that starts the
 * MediaDownloadView's expansion; the runnable is exposed so the view can cancel it.
 */
package com.vivo.appstore.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.vivo.appstore.utils.MainHandlerUtils as HandlerUtils

internal class ExpandDelayListener(private val view: MediaDownloadView) : AnimatorListenerAdapter() {
    val expandRunnable = Runnable { this.expandAfterDelay(view) }

    override fun onAnimationEnd(animation: Animator) {
        HandlerUtils.postDelayed(expandRunnable, 120)
    }

    private fun expandAfterDelay(view: MediaDownloadView) {
        view.triggerExpand()
    }
}
