/*
 * Decides, after selected trigger events, whether to enqueue a detail-image caching job while the
 * app is in the background. shouldTrigger filters the event types. onTriggerDone checks the
 * background state and canLoadDetailIcon, then enqueues the job and bumps a per-day counter in the
 * default prefs. canLoadDetailIcon reads that counter and the last-trigger time, and resets the
 * counter when the stored time is not within today.
 */
package com.vivo.appstore.manager

import app.prefs.PrefsRegistry
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.work.DetailCacheScheduler
import com.vivo.appstore.trigger.BaseTriggerType
import com.vivo.appstore.trigger.UniformTriggerListener
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.NetUtils

object DetailIconLoadTriggerManager : UniformTriggerListener {
    private const val TAG = "DetailIconLoadTriggerManager"

    /**
     * Accepts only type values 4, 5 and 34; every other type returns false.
     */
    override fun shouldTrigger(type: BaseTriggerType): Boolean {
        val value = type.value
        return value == 4 || value == 5 || value == 34
    }

    override fun onTriggerDone(type: BaseTriggerType) {
        if (FrontBackgroundStatusManager.getInstance().isInBackground() && canLoadDetailIcon()) {
            AppLog.logDebugWithTag(TAG, "trigger img task")
            DetailCacheScheduler().enqueueDetailImageCache(AppStoreApplication.getContext(), 0)
            // The counter is read after canLoadDetailIcon, which may have just reset it to 0 for a
            // new day, so the first run of a day stores 1.
            val triggerImgTaskTimes = PrefsRegistry.getDefaultPrefs().getInt("KEY_TRIGGER_IMG_TASK_TIMES", 0)
            PrefsRegistry.getDefaultPrefs().putInt("KEY_TRIGGER_IMG_TASK_TIMES", triggerImgTaskTimes + 1)
        }
    }

    private fun canLoadDetailIcon(): Boolean {
        if (CommonUtils.isDataSavingEnabled(AppStoreApplication.getContext())) {
            AppLog.logDebugWithTag(TAG, "isInSaveDataMode")
            return false
        }
        if (!NetUtils.isNetworkAvailable()) {
            AppLog.logDebugWithTag(TAG, "no network")
            return false
        }
        // A zero or negative stored limit blocks loading only when the cached connection type is
        // 0; other connection types ignore it.
        val iconCacheLimit2 = PrefsRegistry.getDefaultPrefs().getInt("KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW", 0)
        if (NetUtils.getCachedConnectionType() == 0 && iconCacheLimit2 <= 0) {
            AppLog.logDebugWithTag(TAG, "over trafficLimit")
            return false
        }
        val lastTriggerImgTaskTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_LAST_TRIGGER_IMG_TASK_TIME", 0L)
        // A stored time of 0 or of any earlier day lets loading through at once and restarts the
        // count, skipping the one-hour and retry checks.
        if (!CommonUtils.isWithinToday(lastTriggerImgTaskTime)) {
            PrefsRegistry.getDefaultPrefs().putInt("KEY_TRIGGER_IMG_TASK_TIMES", 0)
            return true
        }

        // For example, a trigger 30 minutes ago gives 1800000, which is not above 3600000, so the
        // result is false. After 2 hours, with 3 runs and a retry limit of 3, it is still false.
        val timeInterval = System.currentTimeMillis() - lastTriggerImgTaskTime
        val triggerImgTaskTimes = PrefsRegistry.getDefaultPrefs().getInt("KEY_TRIGGER_IMG_TASK_TIMES", 0)
        AppLog.logDebugObjects(TAG, "timeInterval", timeInterval, "hadRetryTimes", triggerImgTaskTimes)
        // at least one hour since the last trigger and retries left
        return timeInterval > 3600000L
                && triggerImgTaskTimes < AppConfigManager.getInstance().iconCacheRetryTimes
    }
}
