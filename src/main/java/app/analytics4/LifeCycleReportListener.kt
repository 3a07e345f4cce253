/*
 * Watches tracker responses and acts once a delivered batch contains the lifecycle event whose id
 * is built from "00285|010" by AnalyticsReportUtils.appendWithProductfacturer. Responses with code
 * 200 and code 300 lead to the same check. On a match it saves the new app version code and then
 * unregisters the tracker callback.
 */
package app.analytics4

import com.vivo.analytics.Callback
import com.vivo.analytics.core.event.Event
import com.vivo.appstore.utils.AppLog
import upgrade.SelfUpgradeHelper

class LifeCycleReportListener() : Callback {

    companion object {
        const val TAG = "ReportLifeCycleListener"
    }

    private fun handleSuccess(events: MutableList<Event>) {
        checkLifecycleEvent(events)
    }

    private fun handleRetry(events: MutableList<Event>) {
        checkLifecycleEvent(events)
    }

    private fun checkLifecycleEvent(events: MutableList<Event>) {
        for (event in events) {
            // The id is rebuilt for each event. The loop breaks at the first match, so the version
            // save and the unregister run at most once per response.
            if (AnalyticsReportUtils.appendWithProductfacturer("00285|010")
                == event.eventId
            ) {
                AppLog.logDebugWithTag(TAG, "00285 event handle success")
                SelfUpgradeHelper.saveNewAppstoreVersionCode()
                ReportDispatcher.unregisterTrackerCallback()
                AppLog.logDebugWithTag(TAG, "unRegisterCallback complete")
                break
            }
        }
    }

    override fun onRespond(
        code: Int,
        message: String?,
        events: MutableList<Event>?,
        metadataInfo: String?
    ) {
        // A null batch carries no event ids to check, so the response is dropped.
        if (events == null) {
            return
        }
        when (code) {
            200 -> handleSuccess(events)
            300 -> handleRetry(events)
            else -> {}
        }
    }


}
