/*
 * Defines how a cache strategy decides whether a response is worth caching and writes a cache
 * entry off the calling thread. Implementers supply a log tag and save. isEffectiveData rejects a
 * blank file name, a missing entity, or a ListArrange entity without valid data. saveAsync drops
 * blank input, then runs saveNow on the default pool. saveNow uses the page cache manager when the
 * trimmed url has an expiry setting and the database cache switch is on, and CacheStore otherwise.
 */
package app.cache7

import android.text.TextUtils
import app.cache2.AppStoreCacheManager
import app.config.AppContext
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.task.ThreadPools
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.ListArrange
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.utils.AppLog

interface CacheStrategy {
    val tag: String

    fun save(url: String, cacheFileName: String, data: ResponseData<*>?)

    fun isEffectiveData(
        url: String?,
        cacheFileName: String?,
        data: ResponseData<*>?,
    ): Boolean {
        // Checks run in order, and the first failure logs with the url and returns false.
        if (cacheFileName.isNullOrEmpty()) {
            AppLog.logError(tag, "isEffectiveData failed cacheFileName is null | url:$url")
            return false
        }
        if (null == data || null == data.getEntity()) {
            AppLog.logError(tag, "isEffectiveData failed : data is null | url:$url")
            return false
        }
        // Only ListArrange entities get a content check; any other non-null entity passes.
        if (data.getEntity() is ListArrange<*>) {
            val listData = data.getEntity() as ListArrange<*>
            if (!listData.hasValidData()) {
                AppLog.logError(
                    tag,
                    "isEffectiveData failed : responseData\' dataType is ListArrange, but data is not valid  | url:$url"
                )
                return false
            }
        }
        return true
    }

    fun saveAsync(
        url: String?,
        cacheFileName: String?,
    ) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheFileName)) return
        ThreadPools.runOnDefaultPool {
            saveNow(url, cacheFileName)
        }
    }

    /** Whether a response is worth saving; by default the isEffectiveData rule. */
    fun shouldSave(url: String?, cacheFileName: String?, data: ResponseData<*>?): Boolean =
        isEffectiveData(url, cacheFileName, data)

    /** Saves the JSON of a response under the cache file name, off the calling thread. */
    fun saveCache(cacheFileName: String?, jsonData: String?) = saveAsync(cacheFileName, jsonData)
}

private fun saveNow(url: String?, cacheFileName: String?) {
    val trimmedUrl: String = CacheDirs.trimDetailSuffix(url)
    val cacheExpiryDays = CacheStore.cacheExpiryDays
    // The expiry map is keyed by the trimmed url, while the CacheStore fallback below gets the
    // untrimmed one.
    if (cacheExpiryDays.containsKey(trimmedUrl) && AppConfigManager.getInstance().isDbCacheSw) {
        val expiryDay = cacheExpiryDays[trimmedUrl]
        // A key mapped to null saves nothing and still returns, so the CacheStore write is
        // skipped.
        expiryDay?.let {
            AppStoreCacheManager.getInstance().savePageCache(cacheFileName, trimmedUrl, it)
        }
        return
    }
    CacheStore.writeCache(AppContext.getInstance().context, url, cacheFileName)
}
