/*
 * Keeps one app-wide reference to the video holder that currently owns playback.
 * updateCurrentHolder pauses the old holder before switching. pauseIfNotVisible and
 * clearIfContextMatches pause or drop the holder when its view scrolls away or its context
 * matches, but never while its preview is showing.
 */
package com.vivo.appstore.rec

import android.content.Context
import com.vivo.appstore.rec.holder.VideoHolder
import com.vivo.appstore.utils.ViewUtils

object VideoHolderManager {

    var currentHolder: VideoHolder? = null
        private set

    fun isCurrentPlaying(): Boolean {
        return currentHolder?.isPreviewShowing() ?: false
    }

    fun pauseCurrent() {
        currentHolder?.onPause()
    }

    fun pauseIfNotVisible(context: Context) {
        val holder = currentHolder
        if (holder != null && !holder.isPreviewShowing()) {
            val view = holder.itemView
            // Pauses only when the helper reports the view as not mostly visible; the clear that
            // follows uses the caller's context.
            if (!ViewUtils.isViewMostlyVisible(view)) {
                holder.onPause()
                clearIfContextMatches(context)
            }
        }
    }

    fun clearIfContextMatches(context: Context?) {
        if (currentHolder != null && context != null && !isCurrentPlaying()) {
            // Clears only when the holder's view belongs to the given context, so a call from
            // another screen leaves it in place.
            if (currentHolder == null || currentHolder!!.itemView.context == context) {
                currentHolder = null
            }
        }
    }

    fun updateCurrentHolder(holder: VideoHolder?) {
        // Setting the same holder again, including null over null, returns early, so a holder is
        // never paused by its own re-registration.
        if (currentHolder == holder) {
            return
        }
        currentHolder?.onPause()
        currentHolder = holder
    }
}
