/*
 * Sends analytics events for the auto-open popup, the toast popup and the notification, with one
 * method per user-visible event. Each method logs a debug line, then passes a fixed event ID, the
 * flag false and a DataAnalyticsMap to DataAnalyticsReporter. The map always holds the package
 * name under the key package. Integer arguments are stored as decimal strings. Only
 * reportNotificationNotShow uses reportUserExperienceEvent; every other method uses
 * reportUserExperienceIntercept.
 */
package com.vivo.appstore.globalui.autoopen.model

import app.analytics4.DataAnalyticsReporter
import autoopen2.AutoOpenAppInfo
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog

class AutoOpenReport {
    /**
     * exitType is passed through unchanged as a string, and this class gives no meaning to its
     * values.
     */
    fun reportNotificationClose(pkgName: String, exitType: Int) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "notificationClose report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "131|001|48|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", pkgName)
                .putKeyValue("exit_type", exitType.toString())
        )
    }

    fun reportNotificationExpose(pkgName: String) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "notificationExpose report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "131|001|02|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", pkgName)
        )
    }

    /**
     * reason is sent as a string under the key reason, through the event call rather than the
     * intercept call the other reports use.
     */
    fun reportNotificationNotShow(pkgName: String, reason: Int) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "notificationNotShow report")
        DataAnalyticsReporter.reportUserExperienceEvent(
            "00774|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", pkgName)
                .putKeyValue("reason", reason.toString())
        )
    }

    fun reportNotificationOpenApp(pkgName: String, buttonType: Int) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "notificationOpenApp report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "131|002|01|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", pkgName)
                .putKeyValue("button_type", buttonType.toString())
        )
    }

    /**
     * is_select comes from resolveAutoOpenType with the region flag. The same app can therefore
     * report different values depending on isOverseas.
     */
    fun reportPopupClickHelpMeButton(info: AutoOpenAppInfo, isOverseas: Boolean) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "popupClickHelpMeButton report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "130|002|01|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", info.pkgName)
                .putKeyValue("is_select", info.resolveAutoOpenType(isOverseas).toString())
        )
    }

    fun reportPopupClose(info: AutoOpenAppInfo, isOverseas: Boolean, exitType: Int) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "popupClose report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "130|001|48|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", info.pkgName)
                .putKeyValue("is_select", info.resolveAutoOpenType(isOverseas).toString())
                .putKeyValue("exit_type", exitType.toString())
        )
    }

    /**
     * Sends the raw autoOpenState under type, while the click and close reports send
     * resolveAutoOpenType under is_select.
     */
    fun reportPopupExpose(info: AutoOpenAppInfo) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "popupExpose report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "130|001|02|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", info.pkgName)
                .putKeyValue("type", info.autoOpenState.toString())
        )
    }

    /**
     * Toast reports carry only the package, with no state or type.
     */
    fun reportToastPopupClickClose(info: AutoOpenAppInfo) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "toastPopupClickCloseButton report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "144|002|01|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", info.pkgName)
        )
    }

    fun reportToastPopupExpose(info: AutoOpenAppInfo) {
        AppLog.logDebugWithTag("AutoOpenReportImpl", "toastPopupExpose report")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "144|001|02|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", info.pkgName)
        )
    }

    companion object {

    }
}
