/*
 * Decides whether to prompt the user to turn on automatic downloading over Wi-Fi, and if so shows
 * a dialog with a switch whose state sets how long the prompt stays hidden. shouldShowDialog
 * checks, in order, a stored next-allowed time, the network type, the top activity, a recent
 * conflicting dialog, and the pref flags. show builds the dialog, and its confirm, cancel and back
 * handlers all end in updateLastShowTime. The application context from init is used for every
 * string in the message and the switch text, so init should run before show. The cached dialog and
 * its owning activity are shared state across calls.
 */
package com.vivo.appstore.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.view.SwitchLayout
import app.analytics4.DataAnalyticsReporter
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import java.lang.ref.WeakReference

object ConfigManager {
    private const val TAG = "WifiContinueDownloadDialogManager"
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day.
     */
    private const val DAY_MILLS = 24 * 3600 * 1000L
    /**
     * Only fills the switch description text; updateLastShowTime uses its own literal 30 for the
     * suppression period.
     */
    private const val SHOW_DAY_COUNT = 30
    /**
     * Held weakly and set only by init, so it is null until init runs.
     */
    private var contextRef: WeakReference<Context>? = null
    private var dialog: CommonDialogBuilder? = null
    /**
     * Compared by identity with the current top activity to decide whether the cached dialog can
     * be reused.
     */
    private var dialogOwnerRef: WeakReference<Any>? = null

    /**
     * Each check that fails returns false at once; true comes only from the last flag test.
     */
    fun shouldShowDialog(): Boolean {
        // The time pref holds a future instant, now plus one or 30 days, written by
        // updateLastShowTime; the default 0 always passes.
        val prefs = PrefsRegistry.getDefaultPrefs()
        // 未到下一次允许显示的时间则不显示
        if (System.currentTimeMillis() < prefs.getLong("KEY_AUTO_WIFI_DOWNLOAD_GUIDE_LAST_SHOW_TIME", 0L)) {
            AppLog.logDebugWithTag(TAG, "one day only show once or 30 days show once")
            return false
        }
        // wifi环境下默认不显示
        if (!prefs.getBoolean3(
                "KEY_WIFI_NET_SHOW_WIFI_AUTO_DIALOG",
                false
            ) && NetUtils.isWifi(AppStoreApplication.getAppContext())
        ) {
            AppLog.logDebugWithTag(TAG, "wifi net not show")
            return false
        }
        // A missing or finishing top activity means there is nothing to attach a dialog to.
        val topActivity = LocalActivityManager.getInstance().topActivity
        if (topActivity == null || topActivity.isFinishing) {
            AppLog.logDebugWithTag(TAG, "not front activity")
            return false
        }
        //桌面不显示
        if (!prefs.getBoolean3(
                "KEY_DESKTOP_SHOW_WIFI_AUTO_DIALOG",
                false
            ) && topActivity is DesktopFolderBaseActivity
        ) {
            AppLog.logDebugWithTag(TAG, "desktop page dont show")
            return false
        }
        //10秒内已弹出过其他冲突对话框则不显示
        if (!CommonUtils.isExpired(
                prefs.getLong("KEY_LAST_CONFLICT_DIALOG_SHOW_TIME", 0L),
                10000L
            )
        ) {
            AppLog.logDebug("has show other dialog in 10s")
            return false
        }
        //检查过或开启过wifi自动下载，且当前尚未开启时才显示
        if ((prefs.getBoolean3(
                "KEY_CHECK_AUTO_WIFI_DOWNLOAD",
                false
            ) || prefs.getBoolean3("KEY_OPEN_AUTO_WIFI_DOWNLOAD", false))
            && !prefs.getBoolean3("KEY_IS_AUTO_WIFI_DOWNLOAD", false)
        ) {
            // Once show has set KEY_CHECK_AUTO_WIFI_DOWNLOAD, this depends only on
            // KEY_IS_AUTO_WIFI_DOWNLOAD, which handleConfirm sets to true.
            AppLog.logDebug("checkShowUI true")
            return true
        }
        AppLog.logDebug("checkShowUI false")
        return false
    }

    /**
     * Stores the application context rather than the caller's, so no activity is kept alive
     * through this object.
     */
    fun init(context: Context) {
        contextRef = WeakReference(context.applicationContext)
    }

    /**
     * Returns the base string, plus a space and a remaining-size phrase when a download task for
     * the package has bytes left. Example: totalSize 50,000,000 and currentSize 20,000,000 give
     * rest 30,000,000, which formatFileSize renders inside the second string. A null appInfo, no
     * task, or rest of 0 or less leaves only the base string.
     */
    private fun buildMessage(appInfo: BaseAppInfo?): String {
        val sb = StringBuilder(contextRef?.get()?.resources?.getString(2131689688))
        var byteGo = ""
        if (appInfo != null) {
            val info = PackageStatusManager.getInstance().getTask(appInfo.appPkgName)
            var rest: Long = 0
            if (info != null) {
                rest = info.totalSize - info.currentSize
            }
            if (rest > 0) {
                byteGo = contextRef?.get()
                    ?.getString(2131690315, CommonInfoUtil.formatFileSize(contextRef?.get(), rest))
                    .toString()
            }
        }
        if (!android.text.TextUtils.isEmpty(byteGo)) {
            sb.append(" ").append(byteGo)
        }
        return sb.toString()
    }

    /**
     * Reads the top activity again because the dialog is inflated with it and bound to it as
     * owner.
     */
    fun show(appInfo: BaseAppInfo?) {
        if (!shouldShowDialog()) {
            return
        }
        val topActivity = LocalActivityManager.getInstance().topActivity
        if (topActivity == null || topActivity.isFinishing) {
            AppLog.logDebugWithTag(TAG, "not front activity")
            return
        }
        val prefs = PrefsRegistry.getDefaultPrefs()
        val layout = View.inflate(topActivity, 2131493051, null)
        val dialogSwitch = layout.findViewById<SwitchLayout>(2131297263)
        dialogSwitch.setSwitchDescriptionText(
            contextRef?.get()?.getString(
                2131689611,
                SHOW_DAY_COUNT
            )
        )
        // The dialog is built once per top activity. Later calls on the same activity reuse the
        // first call's button text and the switch captured in its listeners.
        if (dialog == null || dialogOwnerRef?.get() !== topActivity) {
            dialog = CommonDialogBuilder(topActivity)
            dialogOwnerRef = WeakReference(topActivity)
            dialog!!.setNegativeButton(
                2131689709
            ) { onCancelClick(prefs, dialogSwitch) }
            dialog!!.setPositiveButton(
                buildMessage(appInfo)
            ) { onConfirmClick(prefs, dialogSwitch) }
            dialog!!.setOnKeyListener { dialog, keyCode, event ->
                onKeyBack(
                    prefs,
                    dialogSwitch,
                    dialog,
                    keyCode,
                    event
                )
            }
            dialog!!.setTitleById(2131690317)
                .setCustomView(layout).createDialog()
        }
        // Shows whichever dialog is cached, either reused or just built, then records that the
        // prompt was shown and reports the exposure.
        DialogUtil.showCenterDialog(dialog)
        prefs.putBoolean2("KEY_CHECK_AUTO_WIFI_DOWNLOAD", true)
        DataAnalyticsReporter.reportKeyValues("00179|010", false, null, null)
    }

    /**
     * Acts only on the first down event of the back key, so repeats and the up event do not report
     * twice. Returning false leaves the key to the dialog's default handling. It dismisses the
     * cached dialog, not the interface passed in.
     */
    private fun onKeyBack(
        prefs: AppPrefs,
        dialogSwitch: SwitchLayout,
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            handleCancel(prefs, dialogSwitch!!.isChecked)
            DialogUtil.dismissDialog(this.dialog)
        }
        return false
    }

    /**
     * Reads the switch when the button is clicked, not when the dialog is built.
     */
    private fun onConfirmClick(prefs: AppPrefs, dialogSwitch: SwitchLayout) {
        handleConfirm(prefs, dialogSwitch.isChecked)
        DialogUtil.dismissDialog(dialog)
    }

    private fun onCancelClick(prefs: AppPrefs, dialogSwitch: SwitchLayout) {
        handleCancel(prefs, dialogSwitch!!.isChecked)
        DialogUtil.dismissDialog(dialog)
    }

    /**
     * Turns auto download on, which makes shouldShowDialog's final test false, then reports and
     * sets the next allowed time.
     */
    private fun handleConfirm(prefs: AppPrefs, status: Boolean) {
        prefs.putBoolean2("KEY_IS_AUTO_WIFI_DOWNLOAD", true)
        MainHandlerUtils.showToastResource(2131690318)
        reportStatus(
            "00180|010",
            status
        )
        DataAnalyticsReporter.reportKeyValueEvent(
            "019|006|01|010",
            false,
            "wifi_status",
            "1"
        )
        updateLastShowTime(prefs, status)
    }

    /**
     * Leaves the auto download flag unchanged, so the prompt can return once the delay set below
     * has passed.
     */
    private fun handleCancel(prefs: AppPrefs, status: Boolean) {
        reportStatus(
            "00181|010",
            status
        )
        updateLastShowTime(prefs, status)
    }

    /**
     * A checked switch at time T stores T + 2,592,000,000 (30 days); unchecked stores T +
     * 86,400,000 (one day).
     */
    private fun updateLastShowTime(prefs: AppPrefs, status: Boolean) {
        if (status) {
            prefs.putLong2(
                "KEY_AUTO_WIFI_DOWNLOAD_GUIDE_LAST_SHOW_TIME",
                System.currentTimeMillis() + 30 * DAY_MILLS
            )
        } else {
            prefs.putLong2(
                "KEY_AUTO_WIFI_DOWNLOAD_GUIDE_LAST_SHOW_TIME",
                System.currentTimeMillis() + DAY_MILLS
            )
        }
    }

    /**
     * The switch state is sent as status_30d, converted by AppConstants.boolToString.
     */
    private fun reportStatus(keyword: String, status: Boolean) {
        val params = DataAnalyticsMap.newInstance()
        params.putKeyValue(
            "status_30d",
            AppConstants.boolToString(status)
        )
        DataAnalyticsReporter.reportEventInternal(keyword, false, params)
    }
}
