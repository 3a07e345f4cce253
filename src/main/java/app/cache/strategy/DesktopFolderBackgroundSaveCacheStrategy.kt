/*
 * Saves a desktop folder response in the background when shouldSave passes. save runs on the
 * caller's thread only long enough to check the response and build the folder cache, then hands
 * the write to the default thread pool. The background step stores the JSON either in the database
 * cache or through the strategy's own saveCache, chosen by a config switch. It then records the
 * list size as the maximum cache size and starts icon preloading for the listed apps.
 */
package app.cache.strategy

import app.cache7.CacheStrategy
import app.folder.DesktopFolderManager
import app.parser.DesktopFolderListJsonParser
import app.task.ThreadPools
import com.vivo.appstore.cache.impl.db.DesktopFolderDbCache
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.cachepreload.IconPreloader
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils

class DesktopFolderBackgroundSaveCacheStrategy(
    private val enabled: Boolean
) : CacheStrategy {

    companion object {
        private fun saveCacheInBackground(
            desktopFolderCache: DesktopFolderDbCache,
            data: ResponseData<*>?,
            strategy: DesktopFolderBackgroundSaveCacheStrategy,
            cacheFileName: String,
            url: String
        ) {
            if (AppConfigManager.getInstance().isDbCacheSw()) {
                desktopFolderCache.saveCache(data?.jsonData, false)
            } else {
                strategy.saveCache(cacheFileName, data?.jsonData)
            }

            val entity = DesktopFolderListJsonParser(false)
                .parseError(data?.jsonData)
            val cacheList = entity.recordList
            // The maximum is only updated for a non-empty list, so an empty response keeps
            // whatever maximum was set before; the front strategy later reads it through
            // getMaxCacheSize.
            if (!CommonUtils.isEmptyCollection(cacheList)) {
                desktopFolderCache.setMaxCacheSize(cacheList.size)
            }
            AppLog.logDebugObjects(
                "DesktopFolderBackgroundSaveCacheStrategy",
                "DesktopFolderBackgroundSaveCacheStrategy saveCacheInBackground cacheList size(UNINSTALL) =",
                cacheList.size,
                "| url:",
                url
            )

            // preload
            IconPreloader.getInstance().preloadDesktopFolderIcons(cacheList, entity.iconCacheSize)
        }
    }

    override fun save(url: String, cacheFileName: String, responseData: ResponseData<*>?) {
        AppLog.logDebugWithTag(
            "DesktopFolderBackgroundSaveCacheStrategy",
            "url:${url}, cacheFileName:${cacheFileName}"
        )
        if (!shouldSave(url, cacheFileName, responseData)) {
            return
        }

        // The cache object is created on the calling thread with the enabled flag, and only the
        // write runs on the pool.
        val desktopFolderCache = DesktopFolderManager
            .getInstance()
            .getCache(enabled)
            .createCache()
        ThreadPools.runOnDefaultPool {
            saveCacheInBackground(
                desktopFolderCache,
                responseData,
                this@DesktopFolderBackgroundSaveCacheStrategy,
                cacheFileName,
                url
            )
        }
    }

    override val tag: String = "DesktopFolderBackgroundSaveCacheStrategy"
}
