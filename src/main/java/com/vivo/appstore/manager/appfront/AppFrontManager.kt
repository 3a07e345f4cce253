/*
 * Holds one lazily created manager that forwards app front and process changes to an observer
 * chosen by Android version. switchObserver must run before the forwarding calls, which do nothing
 * while no observer is set.
 */
package com.vivo.appstore.manager.appfront

import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils

class AppFrontManager private constructor() {
    companion object {
        private val instanceLazy = lazy { AppFrontManager() }
        val instance by instanceLazy

        /**
         * The same instance as [instance], for the process observers that name the lazy accessor.
         */
        fun getInstanceLazy(): AppFrontManager = instance
    }

    /**
     * Volatile so a swap made by switchObserver on one thread is seen by callers on other threads.
     */
    @Volatile
    private var currentObserver: AppFrontListener? = null
    private val TAG = "AppFrontManager"

    fun switchObserver() {
        val observer = if (CommonUtils.isAndroid12OrLater()) {
            AppLog.logDebugWithTag(TAG, "use high process observer")
            AppFrontReporter()
        } else {
            AppLog.logDebugWithTag(TAG, "use lower process observer")
            AppFrontUidListener()
        }
        currentObserver = observer
    }

    fun onAppFrontChanged(uid: Int, pkg: String?, isFront: Boolean) {
        currentObserver?.report(uid, pkg, isFront)
    }

    fun onProcessChanged(pid: Int) {
        currentObserver?.reset(pid)
    }
}
