/*
 * Decides whether exposure tracking runs on a bound ExposeTarget by combining four flags: user
 * visibility, the enable switch, a showing dialog and a hidden state. Every setter changes one
 * flag and then calls updateExposeState, which either resumes the target by handing it the stored
 * option or pauses it by resetting it. The exposable flag makes both transitions act only on a
 * real change. bind itself triggers nothing, so before binding every transition is skipped, and
 * after binding exposure starts only on the next setter call.
 */
package com.vivo.appstore.utils

import app.expose.ExposeOption
import app.expose.ExposeTarget

/**
 * The enable argument sets the initial switch, but userVisible starts false, so nothing is exposed
 * until enable() is called.
 */
class ExposeEyeVisibleHelper(private var enable: Boolean) {

    companion object {
        private const val TAG = "ExposeEyeVisibleHelper"
    }

    private var userVisible: Boolean = false
    /**
     * True while the target holds the option; stops repeated resume or pause calls from reaching
     * the target twice.
     */
    private var exposable: Boolean = false
    private var dialogShowing: Boolean = false
    private var hidden: Boolean = false
    private var exposeRootView: ExposeTarget? = null
    private var rootViewOption: ExposeOption? = null

    // Exposure runs only while visible to the user, enabled, not covered by a dialog and not hidden.
    private fun updateExposeState() {
        if (userVisible && enable && !dialogShowing && !hidden) {
            resumeExpose()
            onRootViewOptionChanged(true)
        } else {
            pauseExpose()
            onRootViewOptionChanged(false)
        }
    }

    private fun onRootViewOptionChanged(onExposured: Boolean) {}

    private fun pauseExpose() {
        // Skips when already paused or when no target is bound yet.
        if (!exposable || exposeRootView == null) {
            AppLog.logDebugWithTag(TAG, "confirmExposePause skip")
            return
        }
        exposable = false
        val rootView = exposeRootView
        if (rootView != null) {
            rootView.resetExpose()
        }
    }

    private fun resumeExpose() {
        // Skips when already resumed or unbound; exposable stays false, so a later call can still
        // resume.
        if (exposable || exposeRootView == null) {
            AppLog.logDebugWithTag(TAG, "confirmExposeResume skip")
            return
        }
        exposable = true
        val rootView = exposeRootView
        if (rootView != null) {
            rootView.setRootViewOption(rootViewOption)
        }
    }

    /**
     * Changes only userVisible; the enable switch is changed through setEnable.
     */
    fun disable() {
        userVisible = false
        updateExposeState()
    }

    fun enable() {
        userVisible = true
        updateExposeState()
    }

    fun bind(exposeRootViewInterface: ExposeTarget, exposeRootViewOption: ExposeOption?) {
        exposeRootView = exposeRootViewInterface
        rootViewOption = exposeRootViewOption
    }

    fun setDialogShows(show: Boolean) {
        dialogShowing = show
        updateExposeState()
    }

    /**
     * A true argument hides the page and pauses exposure, the reverse of a visibility hint.
     */
    fun setFragmentUserVisibleHint(hidden: Boolean) {
        this.hidden = hidden
        updateExposeState()
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
        updateExposeState()
    }
}
