/*
 * Coordinates the auto-open UI on the main thread, keeping the open popups in a map keyed by
 * package name. checkState picks a popup type from the app's autoOpenState, shows it through
 * onCancel and stores it. showMessage removes the entry and closes it through onConfirm. isShowing
 * is true while any entry is in the map. bindData is separate: it shows a notification dialog at
 * most once per AutoOpenAppInfo, using isForceAutoOpen as the guard.
 */
package com.vivo.appstore.globalui.autoopen.view

import android.app.Activity
import android.content.Context
import autoopen2.AutoOpenAppInfo
import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener
import com.vivo.appstore.globalui.autoopen.model.AutoOpenStateCallback
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import app.config.AppContext
import java.util.concurrent.ConcurrentHashMap

class AutoOpenUIImpl : AutoOpenView {
    private val popups: ConcurrentHashMap<String, AutoOpenViewCallback> = ConcurrentHashMap()

    override fun bindData(
        info: AutoOpenAppInfo,
        callback: AutoOpenStateCallback?,
    ) {
        // The check and the set of isForceAutoOpen both run in the main-thread post, so concurrent
        // calls cannot both pass.
        MainHandlerUtils.post {
            if (info.isForceAutoOpen) {
                AppLog.logDebugWithTag(
                    "AutoOpenUIImpl",
                    "showAutoOpenNotification: is showing Notification，" + " not repeat show"
                )
                return@post
            }
            info.isForceAutoOpen = true
            // The application context is used, so the notification dialog needs no current
            // activity.
            val context: Context = AppContext.getInstance().context
            AutoOpenNotificationDlg(context, info, callback).show()
        }
    }

    override fun isShowing(): Boolean = popups.isNotEmpty()

    override fun checkState(appInfo: AutoOpenAppInfo, recordChangedListener: AutoOpenRecordListener?): Boolean {
        // With no current activity it returns false and shows nothing; true only means the popup
        // was posted.
        val activity = LocalActivityManager.getInstance().currentActivity ?: return false
        MainHandlerUtils.post {
            createPopup(activity, appInfo, recordChangedListener).apply {
                onCancel()
                popups[appInfo.pkgName] = this
            }
        }
        return true
    }

    override fun showMessage(pkgName: String?) {
        // Null or empty package names are ignored.
        if (pkgName == null || pkgName.isEmpty()) return
        MainHandlerUtils.post {
            AppLog.logDebugWithTag("AutoOpenUIImpl", "closeAutoOpenPop pkgName:$pkgName")
            // 移除后再关闭，保证同一弹窗只关闭一次
            popups.remove(pkgName)?.onConfirm()
        }
    }

    private fun createPopup(
        activity: Activity, appInfo: AutoOpenAppInfo, recordChangedListener: AutoOpenRecordListener?,
    ): AutoOpenViewCallback {
        // States map as: 1 gives the plain dialog, 2 the check box dialog, 3 the snackbar, and any
        // other value the plain dialog.
        return when (appInfo.autoOpenState) {
            1 -> {
                AutoOpenDialog(activity, appInfo, recordChangedListener)
            }

            2 -> {
                AutoOpenCheckBoxDialog(activity, appInfo, recordChangedListener)
            }

            3 -> {
                // The snackbar's timeout or close action calls back into showMessage, which
                // removes this entry and calls its onConfirm.
                AutoOpenSnackbarPopup(activity, appInfo, recordChangedListener) { showMessage(appInfo.pkgName) }
            }

            else -> {
                AutoOpenDialog(activity, appInfo, recordChangedListener)
            }
        }
    }

    companion object
}
