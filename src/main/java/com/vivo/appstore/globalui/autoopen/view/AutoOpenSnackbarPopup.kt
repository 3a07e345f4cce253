/*
 * Shows the auto-open notice as a snackbar with the app name and a close action, and closes it by
 * itself after a timeout. onCancel shows the snackbar, anchors it above the tab bar on
 * MainTabActivity, marks the app info as user-selected and posts timeoutRunnable for 3000 ms. Both
 * the timeout and the close action call closeListener; the close action also cancels the timer and
 * reports onItemRemoved on a pool thread. onConfirm cancels the timer and dismisses the snackbar,
 * so it is the teardown for either path.
 */
package com.vivo.appstore.globalui.autoopen.view

import android.app.Activity
import android.view.View
import autoopen2.AutoOpenAppInfo
import com.vivo.appstore.R
import com.vivo.appstore.activity.MainTabActivity
import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.ScreenUtils
import ui.snackbar.StyledSnackbarBuilder
import app.task.VThreadManager
import app.ui.SnackbarHelper

class AutoOpenSnackbarPopup(
    private val activity: Activity,
    private val autoOpenAppInfo: AutoOpenAppInfo,
    private val listener: AutoOpenRecordListener?,
    private val closeListener: () -> Unit,
) : AutoOpenViewCallback {
    private var snackbar: StyledSnackbarBuilder? = null
    /**
     * One shared instance, so removeCallback cancels exactly the delayed post made in onCancel.
     */
    private val timeoutRunnable = Runnable { closeListener() }

    private fun getCloseText(): String {
        return activity.getString(R.string.close_auto_open)
    }

    /**
     * 距离底部的偏移，主页面与其他页面使用不同的尺寸
     */
    private fun getSnackbarOffset(activity: Activity): Int {
        // MainTabActivity uses the larger dp_61 offset; every other activity uses dp_20.
        val bottom = if (activity is MainTabActivity) {
            ScreenUtils.getDimensionPixelSize(activity, R.dimen.dp_61)
        } else {
            ScreenUtils.getDimensionPixelSize(activity, R.dimen.dp_20)
        }
        // The pixel size from resources is turned back into dp before it is passed to
        // showActionSnackbar.
        return ScreenUtils.px2dp(activity, bottom)
    }

    private fun getMessage(): String {
        val message = activity.getString(R.string.install_auto_open_dialog_title)
        val appName = autoOpenAppInfo.appName
        return java.lang.String.format(message, appName ?: "")
    }

    override fun onConfirm() {
        // The timer is cancelled first so a pending timeout cannot call closeListener after
        // teardown.
        MainHandlerUtils.removeCallback(timeoutRunnable)
        if (snackbar != null) {
            try {
                if (snackbar!!.isShown()) {
                    snackbar!!.dismiss()
                }
                // Cleared so a second onConfirm does nothing; if dismiss throws, the exception is
                // logged and the reference is kept.
                snackbar = null
            } catch (e: Exception) {
                AppLog.logThrowable("AutoOpenToastPopup", e)
            }
        }
    }

    override fun onCancel() {
        snackbar =
            SnackbarHelper.showActionSnackbar(
                activity,
                activity.window.decorView,
                getMessage(),
                getCloseText(),
                getSnackbarOffset(activity)
            ) {
                MainHandlerUtils.removeCallback(timeoutRunnable)
                closeListener.invoke()
                // The removal is reported off the main thread, after the close listener has
                // already run.
                VThreadManager.getInstance().runOnThreadPool {
                    listener?.onItemRemoved(autoOpenAppInfo)
                }
            }
        // If no snackbar was returned, no anchor is set and the app info is not marked, but the
        // timeout is still posted.
        if (snackbar != null) {
            if (activity is MainTabActivity) {
                snackbar!!.setAnchorView(activity.findViewById<View?>(R.id.tab_widget))
            }
            autoOpenAppInfo.isUserSelectAutoOpen = true
        }
        // 3 秒后自动关闭
        MainHandlerUtils.postDelayed(timeoutRunnable, 3000L)
    }

    companion object
}
