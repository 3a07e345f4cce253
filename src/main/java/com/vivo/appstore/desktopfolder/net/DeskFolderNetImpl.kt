/*
 * Loads desktop-folder list data for one folder type, bound to a cache file, pageId and URL given
 * at construction. requestFolderData and requestFolderDataByPage each build a parser and share
 * requestRecNetData. The first uses a cache-then-network fetch; the second uses a plain fetch with
 * the front save strategy. Both return the subscriber that forwards results to the LoadCallback.
 * fetchFolderInfo separately fetches page 1 from the type-specific folder URL for a guid and saves
 * it through the background cache strategy.
 */
package com.vivo.appstore.desktopfolder.net

import app.cache.strategy.DesktopFolderBackgroundSaveCacheStrategy
import app.cache.strategy.DesktopFolderFrontSaveCacheStrategy
import app.callback4.LoadCallback
import app.download.DownloadPackageHelper
import app.imageloader.ExpiryPolicy
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.parser.DesktopFolderListJsonParser
import appstore.dataprovider.SpeedManager
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.model.ModelDataLoader
import com.vivo.appstore.model.data.DesktopFolderEntity
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber
import com.vivo.appstore.pageload.PageBaseInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ShaUtil
import java.util.HashMap
import java.util.LinkedHashMap

class DeskFolderNetImpl(
    private val isAppType: Boolean,
    private val cacheFileName: String?,
    private val pageId: String,
    private val url: String?
) : DesktopFolderRequest<DesktopFolderEntity> {
    /**
     * The subscriber is created before any checks and always returned. With an empty URL no
     * request is made and the listener is never called.
     */
    private fun requestRecNetData(
        tag: String?,
        pageIndex: Int,
        params: MutableMap<String?, String?>?,
        pageBaseInfo: PageBaseInfo?,
        listener: LoadCallback<ResponseData<DesktopFolderEntity>>?,
        parser: DesktopFolderListJsonParser,
        isCacheNet: Boolean
    ): CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>> {
        val subscriber =
            object : CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>() {
                override fun next(data: ResponseData<DesktopFolderEntity>?) {
                    listener?.onSuccess(data)
                }

                override fun complete() {}
                override fun error(e: Throwable) {
                    listener?.onError(-1, e)
                }
            }

        val requestUrl = url
        if (requestUrl == null || requestUrl.isEmpty()) {
            return subscriber
        }
        // A null tag is replaced by a freshly generated GUID, so each untagged request gets its
        // own tag.
        val requestTag = tag ?: ShaUtil.generateGuid()
        // A non-null caller map is used as is, so the pageIndex entry below is written into the
        // caller's own map.
        var params: MutableMap<String?, String?>? = params
        if (params == null) {
            params = LinkedHashMap<String?, String?>()
        }
        // 传入翻页信息和 pageId
        parser.setPageTrace(pageBaseInfo)
        parser.setRequestId(pageId)
        params.put("pageIndex", pageIndex.toString())
        val mergeParams = HashMap<String, String>()
        // Null keys and values are dropped while copying; for example {"a":null,"pageIndex":"2"}
        // becomes {"pageIndex":"2"}.
        params.forEach { (k, v) -> if (k != null && v != null) mergeParams[k] = v }
        // The names of downloading packages are sent as one comma-joined value under
        // "downloadingPkgs".
        val downloadingPkgs =
            GeneralUtils.joinWithComma(DownloadPackageHelper.getDownloadPkgNames(AppStoreApplication.getStaticContext()))
        mergeParams.put("downloadingPkgs", downloadingPkgs)

        SpeedManager.appendSpeedParams(mergeParams)
        // The response tag is read back from the parser, so it equals the pageId set just above.
        val options = NetRequestOptions.Builder<DesktopFolderEntity>(requestUrl).setParams(
            mergeParams
        ).setDataParserListener(parser).setResponseTag(parser.getRequestId()).setTag(
            requestTag
        ).setRequestMethod(1).build()
        // The cache path passes ExpiryPolicy.ALWAYS_EXPIRE along with the front save strategy; the
        // non-cache path uses the same strategy without an expiry policy.
        if (isCacheNet) {
            ModelDataLoader.fetchWithCacheCallback<DesktopFolderEntity>(
                options, cacheFileName, ExpiryPolicy.ALWAYS_EXPIRE,
                DesktopFolderFrontSaveCacheStrategy(isAppType)
            ).subscribe(subscriber)
        } else {
            ModelDataLoader.fetchWithCallback<DesktopFolderEntity>(
                cacheFileName,
                options,
                DesktopFolderFrontSaveCacheStrategy(isAppType)
            ).subscribe(subscriber)
        }
        return subscriber
    }

    override fun requestFolderData(
        isApp: Boolean,
        tag: String?,
        pageIndex: Int,
        allPageIndex: Int,
        params: MutableMap<String?, String?>?,
        pageBaseInfo: PageBaseInfo?,
        listener: LoadCallback<ResponseData<DesktopFolderEntity>>?
    ): CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>> {
        // The last-page flag is pageIndex == allPageIndex; for example, page 3 of 3 passes true
        // and page 2 of 3 passes false.
        val parser =
            DesktopFolderListJsonParser(
                isApp,
                tag,
                allPageIndex == pageIndex,
                pageIndex,
                isAppType
            )
        return requestRecNetData(tag, pageIndex, params, pageBaseInfo, listener, parser, true)
    }

    override fun requestFolderDataByPage(
        tag: String?,
        isApp: Boolean,
        pageIndex: Int,
        allPageIndex: Int,
        params: MutableMap<String?, String?>?,
        pageBaseInfo: PageBaseInfo?,
        listener: LoadCallback<ResponseData<DesktopFolderEntity>>?
    ): CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>? {
        val parser = DesktopFolderListJsonParser(
            tag,
            isApp, pageIndex == allPageIndex, pageIndex, isAppType
        )
        return requestRecNetData(tag, pageIndex, params, pageBaseInfo, listener, parser, false)
    }

    /**
     * Returns silently without touching the listener when the guid or cache file name is empty.
     */
    override fun fetchFolderInfo(guid: String?, listener: LoadCallback<DesktopFolderEntity?>?) {
        val requestGuid = guid
        if (requestGuid == null || requestGuid.isEmpty()) {
            return
        }
        val fileName: CharSequence? = cacheFileName
        if (fileName == null || fileName.isEmpty()) {
            return
        }
        val url: String? = if (isAppType) {
            ApiUrls.getAppFolderUrl(guid)
        } else {
            ApiUrls.getGameFolderUrl(guid)
        }

        AppLog.logDebugWithTag(
            "DeskFolderNetImpl",
            "requestRecCacheData. isAppType:" + isAppType + ", cacheFileName:" + cacheFileName + ", pageId:" + pageId + ", url:" + url
        )
        // The parser is built for page 1, matching the fixed pageIndex parameter below.
        val parser =
            DesktopFolderListJsonParser(true, 1, isAppType)
        val params = HashMap<String?, String?>()
        params.put("pageIndex", "1")

        val updateSubscriber =
            object : CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>() {
                override fun next(data: ResponseData<DesktopFolderEntity>?) {
                    // A null response returns without notifying the listener.
                    if (data == null) {
                        AppLog.logDebugWithTag(
                            "DeskFolderNetImpl",
                            "Desktop Folder Request Data is null, not save cache。 mIsAppType:" + isAppType
                        )
                        return
                    }
                    val entity = data.getEntity()
                    // A null entity is only logged; it is still passed to onSuccess as null.
                    if (entity == null) {
                        AppLog.logDebugObjects(
                            "DeskFolderNetImpl",
                            "Desktop Folder Request Data is null, not save cache",
                            "mIsAppType:", isAppType
                        )
                    }
                    listener?.onSuccess(entity)
                }

                override fun error(throwable: Throwable) {
                    AppLog.logErrorThrowable(
                        "DeskFolderNetImpl",
                        "FolderCachePreloader error", throwable
                    )
                    listener?.onError(-1, throwable)
                }

                override fun complete() {
                    AppLog.logDebugWithTag("DeskFolderNetImpl", "FolderCachePreloader complete")
                }
            }
        val options: NetRequestOptions<DesktopFolderEntity> =
            NetRequestOptions.Builder<DesktopFolderEntity>(url).setParams(
                params
            ).setDataParserListener(parser).setResponseTag(pageId).build()
        // Unlike the list requests, this fetch saves through the background strategy. It is not
        // returned, so callers cannot reach its subscriber.
        ModelDataLoader.fetchWithCallback<DesktopFolderEntity>(
            cacheFileName, options,
            DesktopFolderBackgroundSaveCacheStrategy(isAppType)
        ).subscribe(updateSubscriber)
    }

    companion object
}
