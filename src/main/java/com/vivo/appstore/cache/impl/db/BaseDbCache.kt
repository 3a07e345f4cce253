/*
 * Turns a server JSON response into database rows for one cache key. saveCache stores the raw JSON
 * and the validity flag, has the subclass parse the apps, indexes them by package name, and lets
 * the subclass filter or top up the lists. It then hands the JSON, the app map and two
 * ContentValues sets to AppStoreCacheManager. The subclass hooks work on the shared jsonData,
 * valid, netAppInfos, specialDataList and pkgNameList fields, which saveCache fills in a fixed
 * order.
 */
package com.vivo.appstore.cache.impl.db

import android.content.ContentValues
import app.cache2.AppCacheDbHelper
import app.cache2.AppStoreCacheManager
import app.imageloader.ExpiryPolicy
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileUtils
import com.vivo.appstore.utils.GeneralUtils
import org.json.JSONObject

/**
 * 数据库的基础类
 */
abstract class BaseDbCache<T, R>(protected val cacheKey: String?, private val dataSource: ExpiryPolicy?) {
    companion object {
        private const val TAG = "BaseDbCache"
    }

    /**
     * Keyed by package name, so a repeated package keeps only its last entry here, while
     * specialDataList and pkgNameList keep every copy.
     */
    private val appInfoMap = HashMap<String, BaseAppInfo>()
    val specialDataList = ArrayList<AppInfoSpecialData>()
    val pkgNameList = ArrayList<String>()

    protected var jsonData: String? = null
        private set

    /**
     * Read once per instance; when true, saveCache deletes the path named by cacheKey after
     * saving.
     */
    private val mEnableClearCache = AppConfigManager.getInstance().isRemoveOldCache
    protected var valid = false
        private set

    var netAppInfos: List<BaseAppInfo> = ArrayList()
        private set

    /**
     * Must run before filterAppInfo, which relies on pkgNameList already holding the network
     * packages so it can skip duplicates.
     */
    private fun collectAppInfos() {
        for (item in netAppInfos) {
            appInfoMap[item.appPkgName] = item
            specialDataList.add(item.createSpecialAppInfo())
            pkgNameList.add(item.appPkgName)
        }
    }

    protected abstract fun addExtraSceneContentValues(jsonObject: JSONObject, contentValues: ContentValues)

    protected abstract fun addExtraNormalContentValues(
        jsonObject: JSONObject,
        contentValues: ContentValues,
    )

    protected abstract fun parseAppInfos(): List<BaseAppInfo>

    protected abstract fun filterAppInfo()

    /**
     * Returns null when there is no JSON or no key, or when jsonData does not parse as a JSON
     * object. A failure inside addExtraNormalContentValues is only logged, and the values built so
     * far are still returned.
     */
    private fun buildSceneValues(allPackageName: String): ContentValues? {
        if (jsonData.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            return null
        }
        try {
            val currentJson = JSONObject(jsonData)
            val sceneValues =
                AppStoreCacheManager.getInstance().buildSceneValues(jsonData, cacheKey, allPackageName)
            try {
                addExtraNormalContentValues(currentJson, sceneValues)
            } catch (e: Exception) {
                AppLog.logThrowable(TAG, e)
            }
            return sceneValues
        } catch (e: Exception) {
            AppLog.logError(TAG, "createSceneContentValues error: $e")
        }
        return null
    }


    /**
     * Follows the same null rules as buildSceneValues, stamps the rows with the current time, and
     * extends them through addExtraSceneContentValues.
     */
    private fun buildCacheValues(): ContentValues? {
        if (jsonData.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            return null
        }
        try {
            val currentJson = JSONObject(jsonData)
            val cacheContentValues =
                AppCacheDbHelper.buildSearchValuesFromJson(
                    currentJson,
                    cacheKey,
                    System.currentTimeMillis()
                )
            // 有一些字段自己不满足,添加额外的字段
            try {
                addExtraSceneContentValues(currentJson, cacheContentValues)
            } catch (e: Exception) {
                AppLog.logThrowable(TAG, e)
            }
            return cacheContentValues
        } catch (e: Exception) {
            AppLog.logError(TAG, "createSceneContentValues error: $e")
        }
        return null
    }

    /**
     * The fields are set first because parseAppInfos reads jsonData and filterAppInfo reads valid.
     * Nothing is saved if no apps were parsed, or if the map or lists are empty after filtering.
     */
    open fun saveCache(jsonData: String?, valid: Boolean) {
        this.jsonData = jsonData
        this.valid = valid
        netAppInfos = parseAppInfos()
        if (GeneralUtils.isEmptyCollection(netAppInfos)) {
            AppLog.logDebugWithTag(TAG, "saveCache netBaseAppInfoList is empty")
            return
        }
        AppLog.logDebugWithTag(TAG, "netBaseAppInfoList original size:" + netAppInfos.size)
        collectAppInfos()
        filterAppInfo()
        if (GeneralUtils.isEmptyMap(appInfoMap) || GeneralUtils.isEmptyCollection(netAppInfos) || GeneralUtils.isEmptyCollection(
                specialDataList
            )
        ) {
            AppLog.logDebugWithTag(TAG, "getSaveAppInfoMap is empty")
            return
        }
        // Entries that filterAppInfo appends go only to specialDataList and pkgNameList, so this
        // string names just the network packages, e.g. a,b.
        val allPackageName =
            GeneralUtils.joinWithComma(ArrayList<String?>(appInfoMap.keys))
        AppLog.logDebugWithTag(TAG, "saveCache finally netPkgList.size:" + pkgNameList.size)
        AppStoreCacheManager.getInstance().saveDetailAppInfoCache(
            jsonData,
            cacheKey,
            appInfoMap,
            buildCacheValues(),
            buildSceneValues(allPackageName),
            ::addExtraAppContentValues
        )
        // 清理缓存文件
        val cacheKey = cacheKey
        if (mEnableClearCache && !cacheKey.isNullOrEmpty()) {
            FileUtils.deleteFileOrDirectory(cacheKey)
        }
    }

    protected fun addExtraAppContentValues(
        baseAppInfo: BaseAppInfo,
        contentValues: ContentValues,
    ) {
    }
}
