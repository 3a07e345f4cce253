/*
 * Shows a set-default dialog once, on the first download after it is enabled, and starts or stops
 * a login status monitor under brand and config checks. setFirstDownloadSetDefault arms the
 * one-shot flag and registers this object with DownloadManager. onPreDownload unregisters it,
 * clears the flag and posts the dialog to the main thread against the current top activity. Only
 * these two methods change the flag and the registration. recordFirstBootTime keeps the largest
 * elapsed-since-boot reading in the default prefs.
 */
package com.vivo.appstore.manager

import android.app.Activity
import android.os.SystemClock
import android.view.View
import app.brand.AppNameHelper
import app.callback2.GpLoginStatusHelper
import autoopen.AutoOpenController
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.PackagePreferredUtils
import com.vivo.appstore.config.AppConfigManager
import app.prefs.PrefsRegistry
import com.vivo.ic.dm.DownloadInfo
import com.vivo.ic.dm.DownloadLifeCycleCallback
import com.vivo.ic.dm.DownloadManager
import com.vivo.ic.dm.predownload.PreDownloadInfo

object GpLoginObserverManager: DownloadLifeCycleCallback {
    private var firstDownloadSetDefault = false
    private val cognitionObserver = GpLoginStatusHelper()

    private fun isCognitionEnabled(): Boolean {
        if (AppNameHelper.isBrandOverridden()) {
            return false
        }
        if (!AppConfigManager.getInstance().isCognitionNoSw) {
            AppLog.logDebugWithTag(TAG, "cognition notify sw is closed")
            return false
        }
        return true
    }

    private fun showPopupOnFirstDownload() {
        val activity = LocalActivityManager.getInstance().getTopActivity()
        if (activity != null) {
            // The dialog is posted rather than shown here, so the activity may be finished by the
            // time it runs, which showPopupIfNotFinished checks.
            MainHandlerUtils.post({ showPopupIfNotFinished(activity) })
        }
    }

    private fun showPopupIfNotFinished(activity: Activity) {
        if (!activity.isDestroyed && !activity.isFinishing && !AutoOpenController.INSTANCE.autoOpenView.isShowing) {
            PackagePreferredUtils.showSetDefaultDialog(activity, "6")
        }
    }

    fun setFirstDownloadSetDefault(enabled: Boolean) {
        AppLog.logDebugObjects(TAG, "setFirstDownloadSetDefault:", enabled)
        firstDownloadSetDefault = enabled
        // Removing first means a call with false leaves this object unregistered and a call with
        // true registers it afresh.
        DownloadManager.getInstance().removeDownloadLifeCycleCallback(this)
        if (enabled) {
            DownloadManager.getInstance().addDownloadLifeCycleCallback(this)
        }
    }

    fun startCognitionObserver() {
        if (isCognitionEnabled()) {
            cognitionObserver.startMonitoring()
        }
    }

    fun stopCognitionObserver() {
        // Uses the same check as startCognitionObserver, so with a brand override or the switch
        // off, stopping does nothing.
        if (isCognitionEnabled()) {
            cognitionObserver.stopMonitoring()
        }
    }

    fun recordFirstBootTime() {
        val bootTime = SystemClock.elapsedRealtime()
        val savedTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SYSTEM_FIRST_BOOT_TIME", 0L)
        // elapsedRealtime restarts near zero on reboot, so after a reboot the value is written
        // only once it passes the saved one; with 500000 saved, a reading of 120000 is skipped.
        if (bootTime > savedTime) {
            PrefsRegistry.getDefaultPrefs().putLong("KEY_SYSTEM_FIRST_BOOT_TIME", bootTime)
        }
    }

    override fun onFirstClickDownloadButton(clickLocation: View?, appInfo: BaseAppInfo?) {}

    override fun onPreDownload(downloadInfo: DownloadInfo?, preDownloadInfo: PreDownloadInfo?) {
        // Unregisters on the first pre-download whatever the flag, so each arming can show the
        // dialog for at most one download event.
        DownloadManager.getInstance().removeDownloadLifeCycleCallback(this)
        if (firstDownloadSetDefault) {
            firstDownloadSetDefault = false
            if (PackagePreferredUtils.shouldShowPreferredDialog("6")) {
                showPopupOnFirstDownload()
            }
        }
    }

    override fun onInstallComplete(appInfo: BaseAppInfo?) {}

    override fun onRemoveDownloadTask(pkg: String?) {}
}

private const val TAG = "GpLoginObserverManager"
