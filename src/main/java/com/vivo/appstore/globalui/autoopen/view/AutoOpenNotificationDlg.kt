package com.vivo.appstore.globalui.autoopen.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import autoopen2.AutoOpenAppInfo
import com.vivo.appstore.R
import com.vivo.appstore.globalui.autoopen.model.AutoOpenStateCallback
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils

/**
 * The auto-open notice shown after install: a floating card at the top of the screen (an overlay
 * window, since the store may be in the background). Its parts report to the state callback: the
 * open button starts the app, the text opens it too, the icon opens the detail page, the close
 * button cancels, and a card left alone is taken away after a while as failed.
 */
class AutoOpenNotificationDlg(
    private val context: Context,
    private val info: AutoOpenAppInfo,
    private val callback: AutoOpenStateCallback?,
) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var floatView: View? = null
    private val timeoutRunnable = Runnable {
        if (dismiss()) {
            callback?.onOpenFailed(info)
        }
    }

    fun show() {
        if (floatView != null) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.auto_open_notification_dlg, null)
        view.findViewById<TextView>(R.id.auto_open_title).apply {
            text = context.getString(R.string.auto_open_notification_title, info.appName ?: "")
            setOnClickListener { finish { callback?.onOpenFinished(info) } }
        }
        view.findViewById<ImageView>(R.id.auto_open_icon).apply {
            try {
                setImageDrawable(context.packageManager.getApplicationIcon(info.pkgName))
            } catch (e: Exception) {
                AppLog.logDebugWithTag(TAG, "no icon for ${info.pkgName}")
            }
            setOnClickListener { finish { callback?.onOpenSkipped(info) } }
        }
        view.findViewById<View>(R.id.auto_open_button).setOnClickListener {
            finish { callback?.onOpenStarted(info) }
        }
        view.findViewById<View>(R.id.auto_open_close).setOnClickListener {
            finish { callback?.onOpenCancelled(info) }
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP
        try {
            windowManager.addView(view, params)
            floatView = view
            MainHandlerUtils.postDelayed(timeoutRunnable, SHOW_TIME)
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
            callback?.onOpenFailed(info)
        }
    }

    private fun finish(action: () -> Unit) {
        if (dismiss()) {
            action()
        }
    }

    /** Takes the card away; false when it was not showing. */
    private fun dismiss(): Boolean {
        MainHandlerUtils.removeCallback(timeoutRunnable)
        val view = floatView ?: return false
        floatView = null
        try {
            windowManager.removeView(view)
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        }
        return true
    }

    companion object {
        private const val TAG = "AutoOpenNotificationDlg"
        private const val SHOW_TIME = 10_000L
    }
}
