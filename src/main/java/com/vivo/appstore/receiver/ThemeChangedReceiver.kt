/*
 * On the theme-changed broadcast, tells AppIconManager that the configuration changed, passing
 * null. A null intent fails the safe-call comparison and is ignored.
 */
package com.vivo.appstore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.appstore.appicon.AppIconManager
import com.vivo.appstore.utils.AppLog

class ThemeChangedReceiver : BroadcastReceiver() {

    private val tag = "ThemeChangedReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        if ("intent.action.theme.changed" == intent?.action) {
            AppLog.logDebugWithTag(tag,"ThemeChangedReceiver onReceive: theme.changed")
            AppIconManager.instance.onConfigChange(null)
        }
    }

}
