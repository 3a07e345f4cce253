/*
 * Service that, on each handled intent, starts asynchronous registration of the app process
 * observer.
 */
package com.vivo.appstore.service

import android.content.Intent
import app.observer.AppProcessObserverRegister
import com.vivo.appstore.utils.AppLog

/**
 * 应用进程监听服务
 */
class AppProcessObserverService: BindIntentService("appObserver"){

    override fun onHandleIntent(intent: Intent?) {
        AppLog.logDebugWithTag(TAG, "handle intent")

        AppProcessObserverRegister.registerAsync()
    }



    override fun isRedelivery(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "AppProcessObserverService"
    }
}
