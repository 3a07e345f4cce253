/*
 * Registers a tracker callback that reacts only to 403 responses. For each such response it joins
 * the rejected batch's event ids into one comma-separated string and reports it as a single
 * "00725|010" event, along with the response code and message. Empty ids and the "00725|010" id
 * are skipped. Because of that skip, a rejected error report never reports itself again.
 */
package app.analytics4

import com.vivo.analytics.Callback
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.core.event.Event
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog

object ReportErrorHandler {
    private val TAG = "DataReportErrHandler"

    /**
     * Each call registers a new ErrorCallback instance.
     */
    fun registerCallback() {
        VivoTracker.registerCallback(ErrorCallback())
    }


    private fun isForbidden(code: Int): Boolean {
        return code == 403
    }

    private fun buildAndReport(errorCode: Int, events: MutableList<Event>?, msg: String?) {

        if (events.isNullOrEmpty()) {
            return
        }
        val total = events.size - 1
        val eventIds = StringBuilder("")
        // Example: ids ["A", "", "00725|010", "B"] produce "A,B". A comma goes in only once
        // something has been appended, so the string never starts with a comma.
        events.forEachIndexed { index, event ->
            if (event.eventId.isNullOrEmpty() || "00725|010" == event.eventId) {
                return@forEachIndexed
            }
            if (eventIds.isNotEmpty()) {
                eventIds.append(",")
            }
            eventIds.append(event.eventId)

        }
        val eventIdStr = eventIds.toString();
        // If every id was skipped or empty, nothing is reported.
        if (eventIdStr.isEmpty()) {
            return
        }
        val analyticsMap = DataAnalyticsMap.newInstance()
            .putKeyValue("respond_code", "$errorCode")
            .putKeyValue("respond_msg", msg ?: "")
            .putKeyValue("error_event_id", eventIdStr)
        AnalyticsReportUtils.reportSingleEvent("00725|010", analyticsMap)

        AppLog.logDebugObjects(TAG, "report error code:", errorCode, "msg:", msg, "events:", eventIdStr)

    }


    private class ErrorCallback : Callback {
        override fun onRespond(code: Int, message: String?, events: MutableList<Event>?, metadataInfo: String?) {
            // Every code except 403 is ignored.
            if (!isForbidden(code)) {
                return
            }
            buildAndReport(code, events, metadataInfo)
        }
    }
}
