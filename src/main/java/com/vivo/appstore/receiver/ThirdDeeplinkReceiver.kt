/*
 * Handles the framework notify broadcast by taking the wrapped original intent from its extras. It
 * builds intercept info from both intents and reports the deep link through ThirdDeeplinkHelper.
 */
package com.vivo.appstore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.appstore.brarerix.InterceptIntentInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ThirdDeeplinkHelper

class ThirdDeeplinkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        AppLog.logDebugWithTag(TAG, "onReceive()")
        if (intent != null && "com.vivo.appstore.action.framework.notify.appstore" == intent.action) {
            val originalIntent: Intent? = intent.getParcelableExtra("vivo.intent.extra.ORIGINAL_INTENT")
            // Without the original intent nothing is built or reported, and the receiver only logs
            // an error.
            if (originalIntent == null) {
                AppLog.logError(TAG, "original intent is null, this not should happen!")
                return
            }
            // The info may be null and is passed to the report as is.
            val interceptInfo: InterceptIntentInfo? = ThirdDeeplinkHelper.buildInterceptInfo(intent, originalIntent)
            ThirdDeeplinkHelper.reportDeepLink3(intent, originalIntent, interceptInfo)
        }
    }

    companion object {
        private val TAG = ThirdDeeplinkReceiver::class.java.canonicalName
    }
}
