/*
 * Turns screen-on and screen-off broadcasts into SystemRely.onEnabledChanged(true or false) calls.
 * A null context or intent is ignored, as is any other action. The handling runs on the
 * VThreadManager thread pool, so onReceive returns before SystemRely is told.
 */
package com.vivo.appstore.utils.system.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.screen.SystemRely
import app.task.VThreadManager

import com.vivo.appstore.utils.AppLog

class ScreenStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        // onReceive returns at once; the action is read and forwarded on a pool thread.
        VThreadManager.getInstance().runOnThreadPool {
            handleScreenAction(intent)
        }
    }

    companion object {
        private const val TAG = "ScreenStatusReceiver"

        private fun handleScreenAction(intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    AppLog.logDebugWithTag(TAG, "action ACTION_SCREEN_ON ")
                    SystemRely.onEnabledChanged(true)
                }
                Intent.ACTION_SCREEN_OFF -> {
                    AppLog.logDebugWithTag(TAG, "action ACTION_SCREEN_OFF")
                    SystemRely.onEnabledChanged(false)
                }
                else -> Unit
            }
        }
    }
}
