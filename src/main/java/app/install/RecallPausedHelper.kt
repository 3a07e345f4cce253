/*
 * Decides whether to show a dialog that recalls paused downloads, and shows it.
 * shouldShowRecallDialog runs a chain of checks: popup config, a non-empty list, the remote
 * switch, the auto Wi-Fi download preference being off, the list size reaching the configured
 * count, and enough days since the last showing. It returns false at the first check that fails.
 * isNetworkAllowedForRecall is a separate network gate for callers. showRecallDialog displays the
 * dialog and stores the current time in the default prefs, and that stored time is what the
 * interval check reads next time.
 */
package app.install

import android.content.Context
import app.callback4.TaskListener
import app.prefs.PrefsRegistry
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.dialog.RecallPausedDownloadDialog
import com.vivo.appstore.manager.PopupStateManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.NetUtils

class RecallPausedHelper {
    companion object {
        private const val TAG = "RecallPausedHelper"
        fun shouldShowRecallDialog(pausedList: List<BaseAppInfo>): Boolean {
            if (!PopupStateManager.isAllowedByConfig) {
                return false
            }
            if (CommonUtils.isCollectionEmpty(pausedList)) {
                AppLog.logDebugWithTag(TAG, "pausedList is null")
                return false
            }
            if (!AppConfigManager.getInstance().isRecallPausedSwitch) {
                AppLog.logDebugWithTag(TAG, "switch close")
                return false
            }
            if (PrefsRegistry.getDefaultPrefs().getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false)) {
                AppLog.logDebugWithTag(TAG, "wifi auto dl switch open , no need show recall dialog")
                return false
            }
            val count = AppConfigManager.getInstance().recallPausedCount
            // A list must hold at least count entries; for example, with count 3, a list of 2
            // returns false here and a list of 3 moves on.
            if (pausedList.size < count) {
                AppLog.logDebugObjects(TAG, "pausedList size not reach threshold, size: ", pausedList.size , " threshold: ", count)
                return false
            }
            // A missing timestamp defaults to 0, so before the first showing the elapsed time is
            // huge and the interval check passes.
            val lastShowDialogTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_LAST_SHOW_RECALL_PAUSED_DIALOG_TIME", 0L)
            val interval = AppConfigManager.getInstance().recallPausedInterval
            // The interval is in days at 86,400,000 ms each; with interval 7 the dialog stays
            // hidden until 604,800,000 ms have passed since the stored time.
            if (System.currentTimeMillis() - lastShowDialogTime < interval * 86400_000L) {
                AppLog.logDebugObjects(TAG , "not exceed time interval ", interval)
                return false
            }
            return true
        }

        /**
         * When the config allows all network types this returns true without looking at the
         * connection; otherwise only a Wi-Fi connection passes.
         */
        fun isNetworkAllowedForRecall(context: Context): Boolean {
            val allNetScene = AppConfigManager.getInstance().isRecallPausedInAllNetScene
            AppLog.logDebugObjects(TAG, "allNetSceneSwitch ", allNetScene)
            if (allNetScene) {
                return true
            }
            return NetUtils.isWifiConnected(context)
        }

        fun showRecallDialog(context: Context, pausedList: List<BaseAppInfo>, listener: TaskListener?) {
            AppLog.logDebugWithTag(TAG, "show recall dialog")
            DialogUtil.showCenterDialog(RecallPausedDownloadDialog(context, pausedList, listener))
            // The time is written after the dialog is requested, so the next
            // shouldShowRecallDialog call measures its interval from this moment.
            PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_SHOW_RECALL_PAUSED_DIALOG_TIME", System.currentTimeMillis())
        }
    }
}
