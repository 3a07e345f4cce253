/*
 * Saves a desktop folder response so the stored list keeps at least as many apps as the cache
 * needs, topping up the fresh network list with older cached apps it lacks. save checks the
 * response and hands the work to the default pool. When the DB switch is on, saveCacheInBackground
 * delegates to the database cache. Otherwise it merges the network recList with the recList of the
 * existing file cache and writes the result through saveCache. When checkCacheData reports the
 * stored entry as both fresh and expired, saveFolderCache2DataBase instead merges against the
 * stored scene row and rewrites the scene, content and app info tables in one transaction.
 */
package app.cache.strategy

import android.content.ContentValues
import android.database.Cursor
import app.cache2.AppCacheDatabase
import app.cache2.AppCacheDbHelper
import app.cache2.AppStoreCacheManager
import app.cache7.CacheStrategy
import app.config.AppContext
import app.folder.DesktopFolderManager
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.imageloader.ExpiryPolicy
import app.task.ThreadPools
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.cache.data.DesktopFolderCache
import com.vivo.appstore.cache.impl.db.DesktopFolderDbCache
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.model.data.TrackUrlDtoInfo
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.FileHelper
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.utils.StreamUtils
import org.json.JSONArray
import org.json.JSONObject

class DesktopFolderFrontSaveCacheStrategy(
    private val enabled: Boolean
) : CacheStrategy {

    companion object {
        private fun saveCacheInBackground(
            desktopFolderCache: DesktopFolderDbCache,
            data: ResponseData<*>,
            strategy: DesktopFolderFrontSaveCacheStrategy,
            cacheFileName: String,
            url: String
        ) {
            // With the DB switch on, the database cache does the whole job and no merge happens
            // here; this call passes true, where the background strategy passes false.
            if (AppConfigManager.getInstance().isDbCacheSw()) {
                desktopFolderCache.saveCache(data.jsonData, true)
                return
            }
            try {
                // A null or empty network list means nothing is written, not even the raw
                // response.
                val newArray = strategy.extractRecList(data.jsonData)
                if (newArray == null || newArray.length() == 0) {
                    AppLog.logInfoWithTag(
                        "DesktopFolderFrontSaveCacheStrategy",
                        "DesktopFolderFrontSaveCacheStrategy saveCacheInBackground network data list is empty | url:$url"
                    )
                    return
                }
                val needCacheSize = desktopFolderCache.getMaxCacheSize()
                AppLog.logDebugObjects(
                    "DesktopFolderFrontSaveCacheStrategy",
                    "needCacheAppSize:", needCacheSize
                )
                // No merge is needed when the maximum is unset (0 or less) or the network already
                // has enough apps; e.g. a need of 20 with 25 network apps saves the response as
                // is.
                if (needCacheSize <= 0 || needCacheSize <= newArray.length()) {
                    AppLog.logDebugObjects(
                        "DesktopFolderFrontSaveCacheStrategy",
                        "DesktopFolderFrontSaveCacheStrategy saveCacheInBackground only save network data, cacheDataSize =",
                        needCacheSize,
                        "| url:",
                        url
                    )
                    strategy.saveCache(cacheFileName, data.jsonData)
                    return
                }

                val netListSize = newArray.length()
                val expiryPolicy = ExpiryPolicy.ALWAYS_EXPIRE
                val cacheData = AppStoreCacheManager
                    .getInstance()
                    .checkCacheData(
                        cacheFileName,
                        expiryPolicy,
                        -1L
                    )
                // Without a usable stored entry there is nothing to top up from, so the network
                // response is saved alone.
                if (cacheData == null || !cacheData.fresh) {
                    AppLog.logDebugObjects(
                        "DesktopFolderFrontSaveCacheStrategy",
                        "DesktopFolderFrontSaveCacheStrategy saveCacheInBackground cacheData is null, only save network data | url:",
                        url
                    )
                    strategy.saveCache(cacheFileName, data.jsonData)
                    return
                }

                // An expired entry is merged into the database tables instead, and the file cache
                // is not written on this path.
                if (cacheData.expired) {
                    strategy.saveFolderCache2DataBase(
                        data,
                        needCacheSize,
                        cacheFileName
                    )
                    return
                }

                val oldCacheData = CacheStore.readCacheEntry(
                    AppContext.getInstance().context,
                    cacheFileName,
                    expiryPolicy
                )
                // oldCacheData.data is the stored response text, read with the same extractRecList
                // as the network data.
                val oldArray = strategy.extractRecList(oldCacheData.data)
                if (oldArray == null || oldArray.length() == 0) {
                    AppLog.logDebugObjects(
                        "DesktopFolderFrontSaveCacheStrategy",
                        "DesktopFolderFrontSaveCacheStrategy saveCacheInBackground cacheList.isEmpty, only save network data | url:",
                        url
                    )
                    strategy.saveCache(cacheFileName, data.jsonData)
                    return
                }

                // append cached apps missing from the network list until the needed size is reached
                val oldLength = oldArray.length()
                // Cached items are taken in stored order. E.g. need 10, network 6, cache
                // A,B,C,D,E,F with B already in the network list: A, C, D and E are appended, the
                // length reaches 10 and the loop stops with add2EndCount 4.
                var add2EndCount = 0
                for (index in 0 until oldLength) {
                    val item = oldArray.getJSONObject(index)
                    // getString throws if an item lacks packageName, which ends the whole save
                    // through the outer catch.
                    val packageName = item.getString("packageName")
                    if (!strategy.containsPackage(newArray, packageName)) {
                        // newArray grows in place, so later containsPackage checks also see the
                        // appended items, and a package repeated in the cache is added once.
                        newArray.put(item)
                        add2EndCount++
                    }
                    if (newArray.length() >= needCacheSize) {
                        break
                    }
                }
                AppLog.logDebugObjects(
                    "DesktopFolderFrontSaveCacheStrategy",
                    "DesktopFolderFrontSaveCacheStrategy saveCacheInBackground newList.size=",
                    newArray.length(),
                    "netList.size=",
                    netListSize,
                    "add2EndCount=",
                    add2EndCount,
                    "cacheList.size=",
                    oldArray.length(),
                    " cacheDataSize=",
                    needCacheSize,
                    "| url:",
                    url
                )

                // The merged array replaces recList inside value. If value is not an object, the
                // unmerged network text is saved instead.
                val mergedData = strategy.mergeRecList(data.jsonData, newArray)
                val finalData = if (mergedData != null) {
                    mergedData.toString()
                } else {
                    data.jsonData
                }
                strategy.saveCache(cacheFileName, finalData)
            } catch (throwable: Throwable) {
                AppLog.logThrowable("DesktopFolderFrontSaveCacheStrategy", throwable)
            }
        }
    }

    /**
     * Scans the array linearly, comparing each item's packageName. A null or empty name is never
     * reported as present, so the merge loop appends such an item.
     */
    private fun containsPackage(
        jsonArray: JSONArray,
        packageName: String?
    ): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        for (index in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(index)
            if (item != null && packageName == item.getString("packageName")) {
                return true
            }
        }
        return false
    }

    /**
     * Builds one content row whose apps column is a serialized DesktopFolderCache. Its recList is
     * the merged list, requestId and trackUrls come from the network value object, and both size
     * fields get the iconCacheSize argument. If parsing fails partway, the row is still built with
     * the fields set before the error.
     */
    private fun createNormalContentTableValue(
        sceneKey: String,
        appNames: String,
        recList: List<AppInfoSpecialData>,
        iconCacheSize: Int,
        netJson: String
    ): ContentValues {
        val values = ContentValues()
        values.put("scene_key", sceneKey)
        values.put("app_names", appNames)
        val cache = DesktopFolderCache()
        try {
            val valueObject = JsonParserUtil.getJSONObjectField("value", JSONObject(netJson))
            val requestId = JsonParserUtil.getString("requestId", valueObject)
            val trackUrls = JsonParserUtil.getString("trackUrls", valueObject)
            cache.iconCacheSize = iconCacheSize
            cache.cacheDataSize = iconCacheSize
            cache.recList = recList
            cache.requestId = requestId
            cache.trackUrls = JsonUtils2.fromJson(
                trackUrls,
                object : TypeToken<ArrayList<TrackUrlDtoInfo>>() {}.type
            )
        } catch (e: Exception) {
            AppLog.logErrorException(
                "DesktopFolderFrontSaveCacheStrategy",
                "createNormalContentTableValue parser exception",
                e
            )
        }
        values.put("apps", JsonUtils2.toJson(cache))
        return values
    }

    /**
     * Re-parses content, puts the merged array as recList inside its value object and returns the
     * whole object; it returns null when value is not a JSONObject.
     */
    private fun mergeRecList(content: String, recList: JSONArray): JSONObject? {
        val obj = JSONObject(content)
        val value = obj["value"] ?: return null
        if (value is JSONObject) {
            value.put("recList", recList)
            return obj
        }
        return null
    }

    /**
     * Returns value.recList, or null for empty content or when value is an array or other
     * non-object. Malformed JSON or a missing value key throws to the caller.
     */
    private fun extractRecList(content: String?): JSONArray? {
        if (content.isNullOrEmpty()) return null
        val obj = JSONObject(content)
        val value = obj["value"] ?: return null
        if (value is JSONArray) return null
        if (value is JSONObject) {
            return JsonParserUtil.getJSONArray("recList", value)
        }
        return null
    }

    private fun saveFolderCache2DataBase(
        responseData: ResponseData<*>,
        needCacheSize: Int,
        cacheFileName: String
    ) {
        // appInfoMap is keyed by package name in insertion order, so a duplicate package in the
        // response overwrites the earlier entry, while packageNames and specialInfoList keep both
        // copies.
        val appInfoList = parserRecList(responseData.jsonData)
        val appInfoMap = LinkedHashMap<String, BaseAppInfo>()
        val specialInfoList = ArrayList<AppInfoSpecialData>()
        val packageNames = ArrayList<String>()
        for (appInfo in appInfoList) {
            val appPkgName = appInfo.appPkgName
            packageNames.add(appPkgName)
            appInfoMap[appInfo.appPkgName] = appInfo
            specialInfoList.add(appInfo.createSpecialAppInfo())
        }
        // The trimmed file name is the scene key for every table read and write below.
        val sceneKey = CacheDirs.trimDetailSuffix(cacheFileName)
        val db = AppCacheDatabase.getInstance().writableDatabase
        db.beginTransaction()
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                "select * from new_cache_normal_content_table where scene_key = ? ",
                arrayOf(sceneKey)
            )
            // Only the first matching row is read; its recList supplies older apps missing from
            // the network list.
            if (cursor.moveToNext()) {
                val cacheFolderData: DesktopFolderCache? = JsonUtils2.fromJson(
                    DataBaseUtils.getStringByColumn(cursor, "apps"),
                    object : TypeToken<DesktopFolderCache>() {}.type
                )
                if (cacheFolderData == null || CommonUtils.isEmptyCollection(cacheFolderData.recList)) {
                    AppLog.logDebugWithTag(
                        "DesktopFolderFrontSaveCacheStrategy",
                        "saveFolderCache2DataBase cacheFolderData is empty"
                    )
                    // Nothing is merged from the stored row, but the network data is still written.
                } else {
                    // Same top-up as the file path: e.g. a need of 8 with 5 network apps adds up
                    // to 3 stored apps not yet listed. The size check runs only after an addition.
                    for (specialInfo in cacheFolderData.recList) {
                        if (!packageNames.contains(specialInfo.packageName)) {
                            specialInfoList.add(specialInfo)
                            packageNames.add(specialInfo.packageName)
                            if (specialInfoList.size >= needCacheSize) {
                                break
                            }
                        }
                    }
                }
            }
            // Old scene and content rows for the key are deleted before the inserts, so the key
            // ends with one new set of rows. The same 6 is passed to deleteContentByKeys,
            // buildSearchValues and saveAppInfos.
            db.delete("new_cache_scene_table", "scene_key=?", arrayOf(sceneKey))
            val sceneKeys = ArrayList<String>()
            sceneKeys.add(sceneKey)
            AppCacheDbHelper.deleteContentByKeys(db, sceneKeys, 6)
            db.insert(
                "new_cache_scene_table",
                null,
                AppCacheDbHelper.buildSearchValues(responseData.jsonData, sceneKey, 6, 0L)
            )
            val appNames = CommonUtils.listToString(packageNames)
            db.insert(
                "new_cache_normal_content_table",
                null,
                createNormalContentTableValue(sceneKey, appNames, specialInfoList, needCacheSize, responseData.jsonData)
            )
            // Only the network apps in appInfoMap are saved as app infos, not the stored ones
            // merged into the content row.
            AppCacheDbHelper.saveAppInfos(db, appInfoMap, true, 6)
            // Deleting the old file is not part of the database transaction, so a later rollback
            // does not restore it.
            if (AppConfigManager.getInstance().isRemoveOldCache()) {
                FileHelper.deleteFileOrDirectory(cacheFileName)
            }
            // Success is marked last, so any exception above leaves endTransaction to roll back
            // every write.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            AppLog.logErrorException("DesktopFolderFrontSaveCacheStrategy", "saveFolderCache2DataBase", e)
        } finally {
            // endTransaction has its own try so that a failure there is logged and the cursor is
            // still closed.
            try {
                db.endTransaction()
            } catch (e: Exception) {
                AppLog.logErrorException("DesktopFolderFrontSaveCacheStrategy", "endTransaction exception", e)
            }
            StreamUtils.closeQuietly(cursor)
        }
    }

    override fun save(url: String, cacheFileName: String, responseData: ResponseData<*>?) {
        AppLog.logDebugWithTag(
            "DesktopFolderFrontSaveCacheStrategy",
            "DesktopFolderFrontSaveCacheStrategy checkAndSaveCacheInBackground start | isCacheData:" +
                responseData?.isCacheData
        )
        // A null response is rejected before shouldSave because the background step reads its
        // jsonData without a null check.
        if (responseData == null || !shouldSave(url, cacheFileName, responseData)) {
            return
        }

        val desktopFolderCache = DesktopFolderManager
            .getInstance()
            .getCache(enabled)
            .createCache()
        ThreadPools.runOnDefaultPool {
            saveCacheInBackground(
                desktopFolderCache,
                responseData,
                this@DesktopFolderFrontSaveCacheStrategy,
                cacheFileName,
                url
            )
        }
    }

    /**
     * Parses each recList entry into a BaseAppInfo, skipping entries that parse to null. On any
     * exception it returns the apps parsed so far, possibly an empty list, rather than failing.
     */
    fun parserRecList(content: String?): List<BaseAppInfo> {
        val list = ArrayList<BaseAppInfo>()
        try {
            val valueObject = JsonParserUtil.getJSONObjectField("value", JSONObject(content))
            val recList = JsonParserUtil.getJSONArray("recList", valueObject)
            for (index in 0 until recList.length()) {
                val appInfo = ParseDataHelper.parseFullAppInfo(recList.getJSONObject(index))
                if (appInfo != null) {
                    list.add(appInfo)
                }
            }
            return list
        } catch (e: Exception) {
            AppLog.logErrorException("DesktopFolderFrontSaveCacheStrategy", "parserRecList exception", e)
            return list
        }
    }

    override val tag: String = "DesktopFolderFrontSaveCacheStrategy"
}
