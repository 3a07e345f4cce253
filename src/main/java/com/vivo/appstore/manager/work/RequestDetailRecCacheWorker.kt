/*
 * Fetches related-app recommendations for the stored top-N detail packages in batches and saves
 * them to the cache. It then records their icon URLs and hands off to the image-cache job. doWork
 * builds the package list and a scene-key list that lines up with it index by index. It also
 * builds a shared parameter map and starts a recursive chain. In that chain, each successful batch
 * saves its data, stores the next index and requests the following slice. Failures are retried,
 * and every end of the chain goes through cacheIcons. Progress and failure are kept in
 * preferences, not in the Result the worker returns.
 */
package com.vivo.appstore.manager.work

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.cache2.AppStoreCacheManager2
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import app.net.request.NetRequestOptions
import app.parser.BaseJsonParser
import app.prefs.PrefsRegistry
import com.vivo.appstore.cache.data.RecDataInnerCacheData
import com.vivo.appstore.manager.PackageManagerHolder
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.LruCacheConfigManager
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StringUtil
import com.vivo.reactivestream.CommonSubscriber
import org.json.JSONObject
import java.lang.reflect.Type

class RequestDetailRecCacheWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    private val store = PrefsRegistry.getDefaultPrefs()


    override fun doWork(): Result {
        try {
            val allSceneKeys = mutableListOf<String?>()
            // The keys are built in the same order as the packages, so index i in both lists
            // refers to the same package. The batch slicing further down relies on this.
            val pkgLists = GeneralUtils.splitToList(store.getString("KEY_DETAIL_MAIN_INFO_TOP_N_PKGS_NEW", ""))
            pkgLists.forEach { pkg ->
                allSceneKeys.add(AppStoreCacheManager2.buildSceneKey(pkg))
            }
            val region = inputData.getString("region")
            val isFirstTimeReq = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_FIRST_REQ_REC_CACHE_NEW", true)
            // On the first run the batch size is recFullNum, by default 10. Once a run has passed
            // the last package, the flag turns false, and later runs use recIncrementNum, by
            // default 15.
            val recDataNum = if (isFirstTimeReq) {
                inputData.getInt("recFullNum", 10)
            } else {
                inputData.getInt("recIncrementNum", 15)
            }

            val pm: PackageManager = PackageManagerHolder.getInstance().packageManager2
            val iconUrlSet = LinkedHashSet<String>()
            val installedPkgNameList = ArrayList<String>()
            // Every installed app is sent to the server, except those PackageUtils classes as
            // system apps without a launcher. Entries that are null or have no package name are
            // skipped.
            val installedPackages = pm.getInstalledApplications(0)
            for (appInfo in installedPackages) {
                if (appInfo != null) {
                    if (!TextUtils.isEmpty(appInfo.packageName)) {
                        if (!PackageUtils.isSystemAppWithoutLauncherByName(appInfo.packageName)) {
                            installedPkgNameList.add(appInfo.packageName)
                        }
                    }
                }
            }
            val paramsMap = mutableMapOf<String, String>()
            paramsMap["installedPkgs"] = StringUtil.joinWithSeparator(installedPkgNameList, ",")
            region?.let {
                paramsMap["region"] = it
            }
            // The chain always starts at index 0 with a retry count of 0. The RETRY_COUNT input
            // value is not read here.
            startRequestDetailRecInfo(pkgLists, allSceneKeys, 0, iconUrlSet, recDataNum, paramsMap, 0)
        } catch (e: Exception) {
            AppLog.e("RequestDetailRecCacheWorker", "RequestDetailCacheWorker doWork error:", e)
            // failure is returned only when an exception reaches this catch. Errors that arrive in
            // the subscriber callbacks are recorded in prefs instead.
            return Result.failure()
        }
        return Result.success()
    }


    // 分批请求推荐数据，成功后继续请求下一批，全部结束或失败后缓存图标
    private fun startRequestDetailRecInfo(pkgList: MutableList<String>, sceneKeyList: MutableList<String?>, curIndex: Int, iconUrlSet: MutableSet<String>, requestNum: Int, params: MutableMap<String, String>, retryCount: Int) {
        AppLog.d("RequestDetailRecCacheWorker", "startRequestDetailRecInfo", curIndex, requestNum)
        // This ends the chain when either list is empty, when curIndex reaches pkgList.size,
        // or after more than two retries. Every exit path still writes out the icons collected so
        // far.
        if (GeneralUtils.isEmptyCollection(pkgList) || GeneralUtils.isEmptyCollection(sceneKeyList) ||
                curIndex >= pkgList.size || retryCount > 2) {
            AppLog.d("RequestDetailRecCacheWorker", "startRequestDetailRecInfo", pkgList, sceneKeyList, curIndex)
            // The flags are written only when the walk has moved past the last package. That run
            // clears KEY_FIRST_REQ_REC_CACHE_NEW so the next run switches to the incremental batch
            // size.
            if (!GeneralUtils.isEmptyCollection(pkgList) && (curIndex >= pkgList.size)) {
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_REC_CACHE_FAIL_NEW", true)
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_FIRST_REQ_REC_CACHE_NEW", false)
            }
            cacheIcons(iconUrlSet)
            return
        }

        val startIndex = curIndex
        // Both slices take their bound from pkgList.size. With 23 packages and requestNum 10, the
        // batches are [0,10), [10,20) and [20,23).
        val endIndex = startIndex + requestNum
        val requestPkgList = if (endIndex < pkgList.size) {
             pkgList.subList(startIndex, endIndex)
        } else {
             pkgList.subList(startIndex, pkgList.size)
        }
        val sceneKeySubList: MutableList<String?> = sceneKeyList.subList(startIndex, if (endIndex < pkgList.size) endIndex else pkgList.size)
        val cachePkgs = AppStoreCacheManager2.queryPkgInfo(sceneKeySubList, LruCacheConfigManager.detailCacheTime, 4)
        // params is one shared map across all batches. cachePkgs, parentPkgs and pageIndex are
        // overwritten for each batch, while installedPkgs and region stay as doWork set them.
        params["cachePkgs"] = cachePkgs
        val parentPkgs = StringUtil.joinWithSeparator(requestPkgList, ",")
        params["parentPkgs"] = parentPkgs
        // For example, startIndex 20 with requestNum 10 gives page 3, and startIndex 0 gives page
        // 1.
        val pageIndex = if (startIndex == 0) 1 else startIndex / requestNum + 1
        params["pageIndex"] = "$pageIndex"
        NetDataLoader.load(NetRequestOptions.Builder<String>(ApiUrls.APP_OUTER_RELATE_APPS)
                .setParams(params)
                .setRequestMethod(1)
                .setDataParserListener(StringParser())
                .build())
                .subscribe(object : CommonSubscriber<String>() {
                    override fun error(throwable: Throwable) {
                        // A retry repeats the same startIndex. Retry counts 0, 1 and 2 give each
                        // batch up to three attempts, and after the third failure the chain writes
                        // its icons and marks the fail flag.
                        if (retryCount < 2) {
                            startRequestDetailRecInfo(pkgList, sceneKeyList, startIndex, iconUrlSet, requestNum, params, retryCount + 1)
                        } else {
                            cacheIcons(iconUrlSet)
                            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_REC_CACHE_FAIL_NEW", true)
                        }
                        AppLog.e("RequestDetailRecCacheWorker", throwable)
                    }

                    override fun next(s: String?) {
                        s?.let { jsonStr ->
                            val rootJsonObject = JSONObject(jsonStr)
                            val reqId = JsonParserUtil.getString("client_req_id", rootJsonObject)
                            val respObject = BaseJsonParser<Any>().parseValueObject(jsonStr)
                            respObject?.let {
                                val appListStr = JsonParserUtil.getString("appList", respObject)
                                AppLog.d("RequestDetailRecCacheWorker", "cacheJsonData", appListStr)
                                val type: Type = RecDataListTypeToken().type
                                val recDataList: List<RecDataInnerCacheData>? = JsonUtil.fromJsonSafelyWithType(appListStr, type)
                                if (recDataList != null && !GeneralUtils.isEmptyCollection(recDataList)) {
                                    recDataList.forEach { outerData ->
                                        if (outerData != null && !GeneralUtils.isEmptyCollection(outerData.recAppList)) {
                                            outerData.recAppList!!.forEach { recommendInnerEntity: RecommendInnerEntity? ->
                                                if (recommendInnerEntity != null && !GeneralUtils.isEmptyCollection(recommendInnerEntity.apps)) {
                                                    recommendInnerEntity.apps!!.forEach { app: AppInfo ->
                                                        if (!TextUtils.isEmpty(app.gifIcon)) {
                                                            iconUrlSet.add(app.gifIcon)
                                                        } else {
                                                            if (!TextUtils.isEmpty(app.icon)) {
                                                                iconUrlSet.add(app.icon)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    AppStoreCacheManager2.asyncSaveRecData(recDataList.toMutableList(), reqId)
                                    // The next start index is stored before the next batch is
                                    // requested, so it reflects the last batch that was saved.
                                    PrefsRegistry.getDefaultPrefs().putInt("KEY_REQ_PKG_INDEX_NEW", curIndex + requestNum)
                                    // retryCount starts again at 0, so each batch gets its own
                                    // attempts.
                                    startRequestDetailRecInfo(pkgList, sceneKeyList, curIndex + requestNum, iconUrlSet, requestNum, params, 0)
                                } else {
                                    // An empty or unparsable appList ends the chain at this batch
                                    // without a retry.
                                    AppLog.d("RequestDetailRecCacheWorker", "parser fail")
                                    cacheIcons(iconUrlSet)
                                    PrefsRegistry.getDefaultPrefs().putBoolean("KEY_REC_CACHE_FAIL_NEW", true)
                                }
                            }

                        }

                    }

                    // Empty, because the chain moves on only from next or error.
                    override fun complete() {
                    }
                })
    }


    private fun cacheIcons(set: MutableSet<String>) {
        // The URL list is written as JSON to the detail_rec_info_icon cache file, and then an
        // image job is queued with a retry count of 0. This method is the common end of every
        // branch that completes the chain.
        val list = set.toList()
        CacheStore.writeCache(appContext, CacheDirs.getCacheFileName("detail_rec_info_icon"), JsonUtil.toJsonSafely(list))
        AppLog.d("RequestDetailRecCacheWorker", "load complete,img size", set.size)
        DetailCacheScheduler().enqueueDetailImageCache(appContext, 0)
    }

    inner class StringParser : BaseJsonParser<String>() {
        /**
         * parseError returns the JSON text as is. next then parses that string itself, using
         * JSONObject and BaseJsonParser.
         */
        override fun parseError(json: String?): String? {
            return json
        }
    }

    companion object
}
