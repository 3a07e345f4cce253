/*
 * Turns on push delivery through the push SDK and, when that fails, retries on later connectivity
 * changes. initPush initializes the SDK on a background pool and then calls togglePush(true),
 * whose PushStateListener handles the result. A failed open registers ConnectivityReceiver and any
 * success unregisters it. The receiver calls togglePush(true) again on usable network changes, up
 * to MAX_RETRY_COUNT times. pushEnabled is true while that receiver is registered.
 */
package com.vivo.appstore.manager

import app.analytics4.DataAnalyticsReporter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.registerReceiverCompat
import com.vivo.push.IPushActionListener
import com.vivo.push.PushConfig
import com.vivo.push.PushManager
import app.task.ThreadPools

object LocalPushManager {

    private const val TAG = "LocalPushManager"

    private const val MAX_RETRY_COUNT = 5

    /**
     * Set when the receiver is registered and cleared when it is unregistered; callers check it to
     * avoid registering twice or unregistering when nothing is registered.
     */
    private var pushEnabled = false

    private var connectivityReceiver: ConnectivityReceiver? = null

    private class ConnectivityReceiver : BroadcastReceiver() {

        /**
         * Kept per receiver instance, so each new registration restarts the count at zero.
         */
        private var receiveCount = 0

        private var firstReceived = false

        override fun onReceive(context: Context, intent: Intent) {
            // 忽略注册后收到的第一次广播
            if (!firstReceived) {
                firstReceived = true
                return
            }
            AppLog.logDebugObjects(TAG, "onReceive mCurrentCount", receiveCount, MAX_RETRY_COUNT)
            // Only attempts made while the network is available are counted; after 5 of them, the
            // next broadcast unregisters the receiver.
            if (receiveCount < MAX_RETRY_COUNT) {
                if (
                    NetUtils.isNetworkAvailable()
                ) {
                    receiveCount++
                    togglePush(true)
                }
            } else if (pushEnabled) {
                unregisterConnectivityReceiver()
            }
        }
    }

    private class PushStateListener(
        private val isOpening: Boolean,
    ) : IPushActionListener {

        override fun onStateChanged(state: Int) {
            // States 0 and 1 are treated as success, and a successful open or close removes the
            // retry receiver.
            if (state == 0 || state == 1) {
                AppLog.logDebugWithTag(
                    TAG,
                    if (isOpening) "open push success" else "close push success"
                )
                if (pushEnabled) {
                    unregisterConnectivityReceiver()
                }
            } else {
                AppLog.logDebugObjects(
                    TAG,
                    if (isOpening) "open push fail" else "close push fail",
                    "error code",
                    state
                )
                // Only a failed open schedules retries and reports the error code; a failed close
                // is just logged. A retry that fails again does not register a second receiver,
                // because pushEnabled is already true.
                if (isOpening) {
                    if (!pushEnabled) {
                        registerConnectivityReceiver()
                    }
                    val reportMap = DataAnalyticsMap.newInstance()
                    reportMap.putKeyValue("errcode", state.toString())
                    DataAnalyticsReporter.reportEventInternal(
                        "00388|010",
                        true,
                        reportMap
                    )
                }
            }
        }
    }

    private fun initializePush() {
        // Does nothing while push is switched off per CommonUtils.isPushEnabled; if initialize
        // throws, turning push on is still attempted.
        if (!CommonUtils.isPushEnabled()) return
        try {
            val config = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            PushManager
                .getInstance(AppStoreApplication.getStaticContext())
                .initialize(config)
        } catch (e: Exception) {
            AppLog.logDebugException(TAG, "initialize", e)
        }
        togglePush(true)
    }

    private fun registerConnectivityReceiver() {
        this.pushEnabled = true
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        val receiver = ConnectivityReceiver()
        connectivityReceiver = receiver
        val context = AppStoreApplication.getContext()
        context.registerReceiverCompat(receiver, filter)
    }

    private fun unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            this.pushEnabled = false
            AppStoreApplication.getContext().unregisterReceiver(connectivityReceiver)
        }
    }

    fun initPush() {
        // Returns at once, because the work runs on the default thread pool.
        ThreadPools.runOnDefaultPool { initializePush() }
    }

    fun togglePush(open: Boolean) {
        // SDK exceptions are logged and swallowed, so a throw here leaves no listener and
        // schedules no retry.
        try {
            val instance = PushManager.getInstance(AppStoreApplication.getStaticContext())
            if (open) {
                instance.turnOnPush(PushStateListener(true))
            } else {
                instance.turnOffPush(PushStateListener(false))
            }
        } catch (e: Exception) {
            AppLog.logDebugException(TAG, "togglePush", e)
        }
    }
}
