/*
 * Mutable holder of cache-related switches and limits, where each field starts at a default and
 * saveCacheAppNum starts at DEFAULT_SAVE_CACHE_APP_NUM (5000).
 */
package com.vivo.appstore.model.jsondata

class AppCacheConfig {
    companion object {
        const val DEFAULT_SAVE_CACHE_APP_NUM = 5000
        const val MAX_SAVE_CACHE_APP_NUM = 30000
    }

    var detailPushRecSw: Int = 0
    var detailScreenShotSw: Int = 0
    var removeOldCache: Int = 0
    var saveCacheAppNum: Int = DEFAULT_SAVE_CACHE_APP_NUM
    var noNetSearchSw: Int = 1
    var dbCacheSw: Int = 1
    var iconCacheRetryTimes: Int = 1
}
