/*
 * Holds a notification's cached data string and id, timestamped at creation by default.
 */
package com.vivo.appstore.notify.manager.cache

import androidx.annotation.Keep

@Keep
data class NotifyCacheData(val data: String?, val notifyId: String, val timestamp: Long = System.currentTimeMillis())
