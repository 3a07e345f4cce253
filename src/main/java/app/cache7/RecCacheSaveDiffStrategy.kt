/*
 * Merges the recommendation list of a fresh network response with the one already cached, then
 * stores the result through the page cache manager. parseRecList and withRecList read and replace
 * the recList array inside the JSON object under value. save checks the network list, the cache
 * state and the local list in turn, and picks one of four outcomes. Any parse or element error is
 * caught and logged, and then nothing is saved.
 */
package app.cache7

import app.cache2.AppStoreCacheManager
import app.config.AppContext
import app.imageloader.CacheStore
import app.imageloader.ExpiryPolicy
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.JsonParserUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 推荐读取本地缓存，对比网络数据差异之后，合并存储缓存
 */
class RecCacheSaveDiffStrategy {

    companion object {
        private const val TAG = "RecCacheSaveDiffStrategy"
    }

    private fun parseRecList(jsonData: String?): JSONArray? {
        if (jsonData.isNullOrEmpty()) return null
        val jsonObject = JSONObject(jsonData)
        val value = jsonObject["value"] ?: return null
        // An array under value yields null, which save treats as an empty list.
        if (value is JSONArray) return null
        if (value is JSONObject) {
            return JsonParserUtil.getJSONArray("recList", value)
        }
        return null
    }

    /**
     * Reparses jsonData so the caller's string is untouched, and returns null unless value is an
     * object.
     */
    private fun withRecList(jsonData: String, customArray: JSONArray): JSONObject? {
        val jsonObject = JSONObject(jsonData)
        val value = jsonObject["value"] ?: return null
        if (value is JSONObject) {
            value.put("recList", customArray)
            return jsonObject
        }
        return null
    }

    /**
     * 保存推荐缓存数据
     * @param jsonData 网络数据
     */
    fun save(filePath: String, cacheFileName: String, jsonData: String?) {
        if (jsonData.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "jsonData is empty")
            return
        }
        try {
            val netArray = parseRecList(jsonData)
            // An empty network list stops here without touching the existing cache.
            if (netArray == null || netArray.length() == 0) {
                AppLog.logDebugWithTag(TAG, "net data list is empty")
                return
            }
            val neverExpired =
                AppStoreCacheManager.getInstance().checkCacheData(filePath, ExpiryPolicy.ALWAYS_EXPIRE, -1L)
            // When both flags of the check are set, the network data is stored as is with 9 as the
            // last argument, and the merge is skipped.
            if (neverExpired.fresh && neverExpired.expired) {
                AppStoreCacheManager.getInstance().savePageCache(jsonData, filePath, 9)
                return
            }
            //读取本地缓存数据
            val localCache = CacheStore.readCacheEntry(
                AppContext.getInstance().context,
                cacheFileName,
                ExpiryPolicy.ALWAYS_EXPIRE
            )
            val localArray = parseRecList(localCache?.data)
            // No usable local list, so the network data is saved unchanged.
            if (localArray == null || localArray.length() == 0) {
                AppStoreCacheManager.getInstance().savePageCache(jsonData, filePath, 5)
                AppLog.logDebugWithTag(TAG, "no old cache,save net data")
                return
            }
            //本地有缓存数据
            val entityJsonArray = JSONArray()
            // Only a shorter network list is padded, so the result always has the local length.
            // For example, 3 network items and 5 local ones give network items 0 to 2 followed by
            // local items 3 and 4.
            val isNeedCombine = netArray.length() < localArray.length()
            if (isNeedCombine) {
                val netLen = netArray.length()
                for (index in 0 until netLen) {
                    entityJsonArray.put(netArray.getJSONObject(index))
                }
                for (index in netLen until localArray.length()) {
                    entityJsonArray.put(localArray.getJSONObject(index))
                }
                val resultJson = withRecList(jsonData, entityJsonArray)
                // If withRecList returns null, the plain network JSON is saved instead of the
                // merged list.
                AppStoreCacheManager.getInstance().savePageCache(resultJson?.toString() ?: jsonData, filePath, 5)
                AppLog.logDebugObjects(
                    TAG,
                    "save combine net data,entity size",
                    entityJsonArray.length()
                )
            } else {
                AppStoreCacheManager.getInstance().savePageCache(jsonData, filePath, 5)
                AppLog.logDebugWithTag(TAG, "not need combine,save net data")
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception e", e)
        }
    }
}
