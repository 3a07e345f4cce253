/*
 * Waits a fixed delay after startCheck, then checks that the given package is still the one
 * AppProcessObserverManager reports as foreground, and only then calls the listener with the
 * passed cost time and the delay. The checker holds one package name, one listener and one cost
 * time, and posts to a single main-thread handler. onForegroundChanged cancels the pending check
 * when another app comes to the front or the watched app leaves it. reset clears the name and all
 * pending handler work, so each new startCheck replaces any earlier one.
 */
package com.vivo.appstore.helper.thirdupgrade

import android.os.Handler
import android.os.Looper
import com.vivo.appstore.utils.AppLog

class CanShowUpdateTipChecker {

    private val tag = "CanShowUpdateTipChecker"
    private var mPackageName = ""
    private var mOnCheckSuccessListener: OnCheckSuccessListener? = null
    /**
     * Bound to the main looper, so the delayed check and the listener callback run on the main
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Stored by startCheck and handed unchanged to onSuccess.
     */
    private var costTime = 0L

    /**
     * 延迟时间
     */
    private val delayMillis = 3000L

    /**
     * Removes every pending callback and message of mHandler, not only mRunnable.
     */
    private fun reset() {
        mPackageName = ""
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs delayMillis after startCheck and compares the foreground package again, so a switch
     * that onForegroundChanged did not report still stops the callback.
     */
    private val mRunnable = Runnable {
        AppLog.logDebugObjects(tag, "startCheck success:", mPackageName)
        if (mPackageName == AppProcessObserverManager.getForegroundPackage()) {
            AppLog.logDebugWithTag(tag, "startCheck success: cur app is on the font")
            mOnCheckSuccessListener?.onSuccess(costTime, delayMillis)
        } else {
            reset()
            AppLog.logDebugWithTag(tag, "startCheck success: but other app is on the font")
        }
    }

    /**
     * A null or empty package returns early and leaves any earlier pending check in place.
     * Otherwise reset runs first, so only the latest call's runnable stays queued: calls at t=0
     * and t=1000 give one check at t=4000 for the second package.
     */
    fun startCheck(costTime: Long, packageName: String?, onCheckSuccess: OnCheckSuccessListener) {
        if (packageName.isNullOrEmpty()) {
            AppLog.logDebugWithTag(tag, "startCheck packageName isNullOrEmpty")
            return
        }
        reset()
        this.costTime = costTime
        mPackageName = packageName
        mOnCheckSuccessListener = onCheckSuccess
        mHandler.postDelayed(mRunnable, delayMillis)
        AppLog.logDebugWithTag(tag, "startCheck")
    }

    /**
     * With watched package "a": ("b", true) cancels and ("a", false) cancels, while ("a", true)
     * and ("b", false) leave the check pending.
     */
    fun onForegroundChanged(packageName: String?, foregroundActivities: Boolean) {
        AppLog.logDebugObjects(tag, "changed packageName:", packageName, "foregroundActivities:", foregroundActivities)
        when {
            foregroundActivities && mPackageName != packageName -> {
                AppLog.logDebugWithTag(tag, "other app is on the front")
                reset()
            }

            !foregroundActivities && mPackageName == packageName -> {
                AppLog.logDebugWithTag(tag, "the app is not on the front")
                reset()
            }
        }
    }

    interface OnCheckSuccessListener {
        /**
         * @param time startCheck 时传入的耗时
         * @param delayMillis 检查前等待的时长（毫秒）
         */
        fun onSuccess(time: Long, delayMillis: Long)
    }
}
