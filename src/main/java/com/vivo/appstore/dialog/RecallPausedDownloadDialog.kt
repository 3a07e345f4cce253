/*
 * Asks the user whether to resume a list of paused downloads and reports the display and each
 * choice to analytics. The message shows the task count. The continue button resumes the apps, the
 * neutral button first turns on two auto WiFi download preferences and then resumes them, and
 * cancel resumes nothing. Resuming passes each app to AutoDownloadStrategy2 and then to
 * DownloadCenterBase, with the DownloadCenterBase call chosen by network type. After the dialog is
 * dismissed, the optional TaskListener gets onStart for either resume button and onCancel for
 * cancel.
 */
package com.vivo.appstore.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import app.analytics4.DataAnalyticsReporter
import app.callback4.TaskListener
import app.download.center.DownloadCenterBase
import app.prefs.PrefsRegistry
import com.vivo.appstore.R
import com.vivo.appstore.download.auto.AutoDownloadStrategy2
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.view.CommonDialogBuilder

class RecallPausedDownloadDialog(private val context: Context, private val pausedList: List<out BaseAppInfo>, private val callback: TaskListener?) : CommonDialogBuilder(context), DialogInterface.OnShowListener {
    private fun downloadPausedApps(needOpenSwitch: Boolean) {
        AppLog.logDebugObjects(TAG, "click download, needOpenSwitch ? ", needOpenSwitch)
        // Both preference flags are set to true and a toast is shown before any app is resumed.
        if (needOpenSwitch) {
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", true)
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_CHECK_AUTO_WIFI_DOWNLOAD", true)
            MainHandlerUtils.showToastResource(R.string.auto_wifi_download_tips)
        }
        if (!GeneralUtils.isEmptyCollection(pausedList)) {
            // The network type is read once, so every app in the list takes the same branch.
            val isMobile = NetUtils.isMobileNetwork(context)
            for (info in pausedList) {
                AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(info)
                if (isMobile) {
                    DownloadCenterBase.getInstance().postQuickEvent(info)
                } else {
                    DownloadCenterBase.getInstance().download(info, 0)
                }
            }
        }
        // Click code is "2" when the switch was turned on and "1" otherwise; cancel reports "3"
        // from onCancelClicked.
        reportClick(if (needOpenSwitch) "2" else "1")
    }

    private fun initViews() {
        val taskNum = pausedList.size
        // The quantity string picks the plural form for the count and fills the count in; for
        // example, 3 paused apps give the form for 3 with 3 substituted.
        setMessage(context.resources.getQuantityString(R.plurals.paused_task_down_summary, taskNum, taskNum))
        // The continue button resumes without the switch through onNegativeClicked, and the
        // neutral button resumes with it through onPositiveClicked.
        setPositiveButton(R.string.continue_download) { _: View? -> onNegativeClicked(null) }
        setNeutralButton(context.getString(R.string.continue_and_open_wifi_download)) { _: View? -> onPositiveClicked(null) }
        setNegativeButton(R.string.cancel) { _: View? -> onCancelClicked(null) }
        // Registers itself as the show listener so that onShow sends the show report once the
        // dialog appears.
        setOnShowListener(this)
        createDialog()
    }

    private fun onNegativeClicked(view: View?) {
        downloadPausedApps(false)
        // Downloads and the click report run before dismissal, and the callback runs last.
        DialogUtil.dismissDialog(this)
        if (callback != null) {
            callback.onStart()
        }
    }

    private fun onPositiveClicked(view: View?) {
        downloadPausedApps(true)
        DialogUtil.dismissDialog(this)
        if (callback != null) {
            callback.onStart()
        }
    }

    private fun onCancelClicked(view: View?) {
        reportClick("3")
        DialogUtil.dismissDialog(this)
        if (callback != null) {
            callback.onCancel()
        }
    }

    private fun reportClick(btnType: String) {
        val map = DataAnalyticsMap.newInstance()
        // An empty list reports "0"; otherwise the size is used, so 3 apps give "3".
        map.putKeyValue("task_num",
                if (GeneralUtils.isEmptyCollection(pausedList)) "0" else pausedList.size.toString())
        map.putKeyValue("button_type", btnType)
        DataAnalyticsReporter.reportUserExperienceIntercept("154|002|01|010", false, map)
    }

    override fun onShow(dialog: DialogInterface?) {
        AppLog.logDebugWithTag(TAG, "dialog show")
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("task_num",
                if (GeneralUtils.isEmptyCollection(pausedList)) "0" else pausedList.size.toString())
        // Sent each time the dialog is shown, with the same task_num as the click reports.
        DataAnalyticsReporter.reportUserExperienceIntercept("154|001|02|010", false, map)
    }

    companion object {
        private const val TAG = "RecallPausedDownloadDialog"
    }

    init {
        initViews()
    }
}
