/*
 * Reacts to three system broadcasts. User unlock and package data cleared each fire a numbered
 * trigger through UniformTriggerManager. Unlock and power-save whitelist changes also hand work to
 * the VThreadManager pool, so onReceive returns without waiting on it. Null intents or actions and
 * any other action are ignored.
 */
package com.vivo.appstore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.appstore.trigger.BaseTriggerType
import com.vivo.appstore.trigger.UniformTriggerManager
import com.vivo.appstore.utils.AppLog
import app.folder.DesktopFolderManager
import app.screen.SystemRely
import app.task.VThreadManager

class CommonBroadcastReceiver : BroadcastReceiver() {

    private val tag = "CommonBroadcastReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action

        AppLog.logDebugObjects(tag,"action",action)

        if (action == null) {
            return
        }

        when (action) {
            Intent.ACTION_USER_PRESENT -> {
                UniformTriggerManager.getInstance().trigger(BaseTriggerType(28))
                // The trigger fires synchronously first, and the SystemRely retry runs later on a
                // pool thread.
                VThreadManager.getInstance().runOnThreadPool {
                    AppLog.logDebugWithTag(tag,"action ACTION_USER_PRESENT")
                    SystemRely.onRetry()
                }
            }
            "android.os.action.POWER_SAVE_WHITELIST_CHANGED" -> {
                AppLog.logDebugObjects(tag,"action","android.os.action.POWER_SAVE_WHITELIST_CHANGED")
                VThreadManager.getInstance().runOnThreadPool {
                    DesktopFolderManager.getInstance().initFolderIcons()
                }
            }
            Intent.ACTION_PACKAGE_DATA_CLEARED -> {
                UniformTriggerManager.getInstance().trigger(BaseTriggerType(31))
            }
        }
    }
}
