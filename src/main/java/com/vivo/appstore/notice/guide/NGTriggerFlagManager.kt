/*
 * Holds one pending request to show the notification guide dialog for the last registered activity
 * and popup type, as a small state machine. register or reset returns the flag to NO_SET,
 * markFlagged arms it, markCanceled disarms it, and tryShowNotiGuideDialog fires it once. CONSUMED
 * is sticky until the next register or reset, so the dialog is requested at most once per
 * registration.
 */
package com.vivo.appstore.notice.guide

import androidx.fragment.app.FragmentActivity
import com.vivo.appstore.utils.AppLog
import java.lang.ref.WeakReference

object NGTriggerFlagManager {
    /**
     * Held weakly so the singleton does not keep the activity alive; if the activity was
     * collected, the flag is still consumed and nothing is shown.
     */
    private var mActivityRef: WeakReference<FragmentActivity>? = null
    private var mTrigNotiGuideFlag: NGTriggerFlag = NGTriggerFlag.NO_SET
    private var mPopupType: Int = 0

    enum class NGTriggerFlag {
        NO_SET,
        FLAGGED,
        CANCELED,
        CONSUMED
    }

    fun register(activity: FragmentActivity, popupType: Int) {
        mActivityRef = WeakReference(activity)
        mTrigNotiGuideFlag = NGTriggerFlag.NO_SET
        mPopupType = popupType
    }

    fun reset() {
        mTrigNotiGuideFlag = NGTriggerFlag.NO_SET
        mActivityRef = null
    }

    fun markFlagged() {
        AppLog.logDebugWithTag("NGTriggerFlagManager", "markFlagged")
        if (NGTriggerFlag.CONSUMED == mTrigNotiGuideFlag) {
            return
        }
        mTrigNotiGuideFlag = NGTriggerFlag.FLAGGED
    }

    fun markCanceled() {
        AppLog.logDebugWithTag("NGTriggerFlagManager", "markCanceled")
        if (mTrigNotiGuideFlag != NGTriggerFlag.FLAGGED) {
            return
        }
        mTrigNotiGuideFlag = NGTriggerFlag.CANCELED
        AppLog.logDebugObjects("NGTriggerFlagManager", "mTrigNotiGuideFlag:", mTrigNotiGuideFlag)
    }

    fun tryShowNotiGuideDialog() {
        AppLog.logDebugWithTag("NGTriggerFlagManager", "tryShowNotiGuideDialog")
        if (mTrigNotiGuideFlag != NGTriggerFlag.FLAGGED) {
            return
        }
        mTrigNotiGuideFlag = NGTriggerFlag.CONSUMED
        AppLog.logDebugObjects("NGTriggerFlagManager", "mTrigNotiGuideFlag:", mTrigNotiGuideFlag)

        val activity = mActivityRef?.get()
        if (activity != null) {
            NGDisplayController.tryShowDialog(activity, mPopupType)
        }
    }
}
