/*
 * Caches the desktop-folder recommendation list. parseAppInfos reads value.recList from the
 * response. When the response is valid, no larger than the size cap, and the stored entry is still
 * fresh, filterAppInfo tops the new list up with older apps loaded from that entry.
 * addExtraNormalContentValues then writes the merged list, request id and track URLs as a JSON
 * DesktopFolderCache into the apps column, the same shape loadLocalCache reads back. The cap comes
 * from preferences under maxCacheAppSizeKey and is memoised in iconCacheSize.
 */
package com.vivo.appstore.cache.impl.db

import android.content.ContentValues
import app.cache2.AppStoreCacheManager
import app.imageloader.ExpiryPolicy
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.cache.data.DesktopFolderCache
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.model.data.TrackUrlDtoInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 桌面文件夹缓存
 */
class DesktopFolderDbCache(
    private val sceneKey: String?,
    private val dataSource: ExpiryPolicy?,
    private val maxCacheAppSizeKey: String,
) : BaseDbCache<List<BaseAppInfo?>?, DesktopFolderCache?>(sceneKey, dataSource) {

    companion object {
        private const val TAG = "DeskFolderCache"
    }
    /**
     * Zero means the cap has not been loaded yet; see getMaxCacheSize.
     */
    private var iconCacheSize = 0

    override fun addExtraSceneContentValues(jsonObject: JSONObject, contentValues: ContentValues) {
        contentValues.put(
            "req_id",
            JsonParserUtil.getString("reqId", jsonObject)
        )
    }

    /**
     * Runs inside saveCache after filterAppInfo, so recList holds the merged list. Both size
     * fields get the same cap. If value, requestId or trackUrls cannot be read, the exception is
     * logged and the bean is still written without them.
     */
    override fun addExtraNormalContentValues(
        jsonObject: JSONObject,
        contentValues: ContentValues,
    ) {
        val cacheBean = DesktopFolderCache()
        cacheBean.iconCacheSize = getMaxCacheSize()
        cacheBean.cacheDataSize = getMaxCacheSize()
        cacheBean.recList = specialDataList
        try {
            val value = JsonParserUtil.getJSONObjectField("value", jsonObject)
            cacheBean.requestId = JsonParserUtil.getString("requestId", value)
            cacheBean.trackUrls =
                JsonUtil.fromJsonSafelyWithType(
                    JsonParserUtil.getString("trackUrls", value),
                    TrackUrlListTypeToken().type
                ) as List<TrackUrlDtoInfo?>?
        } catch (e: Exception) {
            AppLog.logDebugException(TAG, "addExtraNormalContentValues exception", e)
        }
        val jsonStr = JsonUtil.toJsonSafely(cacheBean)
        AppLog.logDebugWithTag(TAG, "addExtraNormalContentValues $jsonStr")
        contentValues.put("apps", jsonStr)
    }

    /**
     * Example with a cap of 70: 50 network apps plus 40 stored ones, 5 of which share a package
     * name, add 20 stored apps in their stored order and stop at 70. Stored apps are not added to
     * appInfoMap or netAppInfos.
     */
    override fun filterAppInfo() {
        if (!needsFilter()) {
            return
        }
        AppLog.logDebugWithTag(TAG, "filterAppInfo need filter data")
        // 如果需要对缓存数据过滤的话，取出旧的缓存数据，补充到新的缓存数据中
        val desktopFolderCache = loadLocalCache()
        if (desktopFolderCache != null) {
            AppLog.logDebugWithTag(
                TAG,
                ("filterAppInfo before fill，" +
                        " netDataSize:" + specialDataList.size
                        + ", localDataSize:" + (desktopFolderCache.recList?.size))
            )
            // The check at the top of the loop also stops at once when the network list alone
            // already fills the cap.
            for (oldSpecialAppInfo in desktopFolderCache.recList) {
                if (specialDataList.size >= getMaxCacheSize()) {
                    break
                }
                if (!pkgNameList.contains(oldSpecialAppInfo.packageName)) {
                    specialDataList.add(oldSpecialAppInfo)
                    pkgNameList.add(oldSpecialAppInfo.packageName)
                    if (specialDataList.size >= getMaxCacheSize()) {
                        break
                    }
                }
            }
            AppLog.logDebugWithTag(
                TAG,
                ("filterAppInfo after fill，" + " " +
                        "netDataSize:" + specialDataList.size
                        + ", localDataSize:" + desktopFolderCache.recList?.size)
            )
        }
    }

    /**
     * Filtering applies only to a valid response whose app count does not exceed a nonzero cap,
     * and only while checkCacheData reports the stored entry for sceneKey as fresh.
     */
    private fun needsFilter(): Boolean {
        if (!valid) {
            return false
        }
        val maxSize = getMaxCacheSize()
        if (maxSize == 0 || maxSize < netAppInfos.size) {
            return false
        }
        val cacheInfo =
            AppStoreCacheManager.getInstance().checkCacheData(sceneKey, dataSource, -1)
        return cacheInfo.fresh
    }

    /**
     * trackUrls 列表反序列化用的 TypeToken
     */
    class TrackUrlListTypeToken : TypeToken<ArrayList<TrackUrlDtoInfo>>()


    class DesktopFolderTypeToken : TypeToken<DesktopFolderCache?>()

    /**
     * Entries that ParseDataHelper returns as null are skipped. A parse exception is logged and
     * whatever was collected before it is returned, so a bad item part way through truncates the
     * list.
     */
    override fun parseAppInfos(): List<BaseAppInfo> {
        val netBaseInfos: MutableList<BaseAppInfo> = ArrayList()
        if (jsonData.isNullOrEmpty()) {
            AppLog.logError(TAG, "parseAppInfo jsonData is null or empty")
            return netBaseInfos
        }
        try {
            val totalJson = JSONObject(jsonData)
            val json = JsonParserUtil.getJSONObjectField("value", totalJson)
            val recList: JSONArray = JsonParserUtil.getJSONArray("recList", json)
            val recListLen = recList.length()
            for (i in 0 until recListLen) {
                val appDetail = recList.getJSONObject(i)
                val appInfo =
                    ParseDataHelper.parseFullAppInfo(appDetail)
                if (appInfo != null) {
                    netBaseInfos.add(appInfo)
                }
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "parserRecList exception", e)
        }
        return netBaseInfos
    }

    /**
     * Falls back to 70 when the preference is absent. A stored value of zero or less is not
     * memoised, so it is read again on every call.
     */
    fun getMaxCacheSize(): Int {
        if (iconCacheSize <= 0) {
            iconCacheSize =
                PrefsRegistry.getDefaultPrefs().getInt(maxCacheAppSizeKey, 70)
        }
        return iconCacheSize
    }

    /**
     * Non-positive sizes are ignored. The new size is persisted, but iconCacheSize is not reset,
     * so this instance keeps the cap it already loaded.
     */
    fun setMaxCacheSize(maxSize: Int) {
        if (maxSize <= 0) {
            return
        }
        PrefsRegistry.getDefaultPrefs().putInt(maxCacheAppSizeKey, maxSize)
    }

    /**
     * Returns null when nothing is stored under sceneKey; the method is open so it can be
     * overridden.
     */
    open fun loadLocalCache(): DesktopFolderCache? {
        val cacheJson = AppStoreCacheManager.cacheDataParser.resolve(sceneKey)
        if (!cacheJson.isNullOrEmpty()) {
            return JsonUtil.fromJsonSafelyWithType(cacheJson, DesktopFolderTypeToken().type) as DesktopFolderCache?
        }
        return null
    }
}
