/*
 * Keeps an on/off flag and its expiry time in global settings and mirrors both in two fields.
 * isOnlyGP reads the settings only until both are cached, and saveOnlyGp writes the settings and
 * the cache together. An expired flag is reset to 0 on the next read.
 */
package com.vivo.appstore.utils

import app.analytics3.AnalyticsReporter
import app.config.AppContext
import com.vivo.appstore.model.data.GPUserMessage

object GPUserManager {
    private const val TAG = "GPUserManager"
    /**
     * -1 means not loaded yet; both fields are filled together on the first read.
     */
    private var cachedOnlyGp = -1
    private var cachedExpireTime = -1L

    val isOnlyGP: Boolean
        get() {
            var onlyGp = cachedOnlyGp
            var expirationTime = cachedExpireTime
            if (onlyGp < 0 || expirationTime < 0) {
                val context = AppContext.getInstance().context
                val contentResolver = context.contentResolver
                onlyGp = SettingsGlobalUtil.getGlobalSetting(contentResolver,
                        "appstore_key_push_only_gp", 0) as Int
                expirationTime = SettingsGlobalUtil.getGlobalSetting(contentResolver,
                        "appstore_key_push_only_gp_expiration_time", 0L) as Long
                cachedOnlyGp = onlyGp
                cachedExpireTime = expirationTime
            }
            // The flag counts only while the current time is before the expiry. Once past it, the
            // setting and the cache are reset to 0, so later calls return false without checking
            // the time again.
            if (onlyGp == 1) {
                if (System.currentTimeMillis() < expirationTime) {
                    AppLog.logDebugWithTag(TAG, "isOnlyGP true")
                    return true
                }
                AppLog.logDebugWithTag(TAG, "isOnlyGP expired")
                // 重置状态
                val context = AppContext.getInstance().context
                val contentResolver = context.contentResolver
                SettingsGlobalUtil.putGlobalSetting(contentResolver,
                        "appstore_key_push_only_gp", 0)
                cachedOnlyGp = 0
            }
            AppLog.logDebugWithTag(TAG, "isOnlyGP false")
            return false
        }

    val isOnlyGpInRegion: Boolean
        get() = isOnlyGP && "4" == AnalyticsReporter.getChannel()

    fun saveOnlyGp(message: GPUserMessage?) {
        if (message == null) {
            return
        }
        // getEffectiveTime is taken as seconds: 3600 gives an expiry of now plus 3,600,000 ms.
        val expirationTimeStamp = System.currentTimeMillis() + (message.getEffectiveTime() * 1000).toLong()
        val context = AppContext.getInstance().context
        val contentResolver = context.contentResolver
        SettingsGlobalUtil.putGlobalSetting(contentResolver,
                "appstore_key_push_only_gp", message.getOnlyGP())
        SettingsGlobalUtil.putGlobalSetting(contentResolver,
                "appstore_key_push_only_gp_expiration_time", expirationTimeStamp)
        cachedOnlyGp = message.getOnlyGP()
        cachedExpireTime = expirationTimeStamp
    }
}
