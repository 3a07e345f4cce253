/*
 * Keeps notice data in memory, grouped by type and then by notice id, and mirrors it as JSON in
 * one preferences entry. The shared instance loads that JSON when first accessed. Each putData
 * stores the value and trims that type's group to its 20 newest entries by timestamp. It then
 * rewrites the whole JSON, all under a lock. Reads go to the concurrent map without locking.
 */
package notify.cache

import android.util.Log
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.notify.manager.cache.NotifyCacheData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import java.util.concurrent.ConcurrentHashMap

class NotifyCacheManager private constructor() {
    companion object Factory {
        fun create(): NotifyCacheManager = NotifyCacheManager()

        /** The one cache of the process, shared by every notice manager. */
        val instance: NotifyCacheManager by lazy { create() }
    }

    /**
     * Outer key is type, inner key is notice id; both levels are ConcurrentHashMap, letting
     * getCachedData read while putData writes.
     */
    private val cache: MutableMap<String, MutableMap<String, NotifyCacheData>> = ConcurrentHashMap()
    private val spKey = "notify_cache_data"
    private val spStore: AppPrefs = PrefsRegistry.getPrefs(spKey)

    init {
        loadFromSp()
    }

    /**
     * Sorts ascending by timestamp and removes the oldest surplus: with 23 entries the three
     * earliest go, leaving 20.
     */
    private fun trimCache(cache: MutableMap<String, NotifyCacheData>, type: String) {
        val maxSize = 20
        if (cache.size > maxSize) {
            // Drop the oldest entries so that only maxSize remain
            val keysToRemove = cache.entries.sortedWith(TimestampComparator()).take(cache.size - maxSize)
            keysToRemove.forEach { cache.remove(it.key) }
        }
    }

    /**
     * Replaces the cache with the stored JSON; if nothing is stored or parsing yields null the
     * cache stays as it is, and any exception empties it.
     */
    private fun loadFromSp() {
        try {
            val json = spStore.getString(spKey, null) ?: return
            val loadedCache: ConcurrentHashMap<String, ConcurrentHashMap<String, NotifyCacheData>>? = JsonUtil
                .fromJsonSafelyWithType(json, object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, NotifyCacheData>>>() {}.type)
            loadedCache?.let {
                cache.clear()
                cache.putAll(it)
            }
        } catch (e: Exception) {
            Log.e("NotifyCacheManager", "loadFromSP",e)
            cache.clear()
        }
    }

    private fun saveToSp() {
        try {
            val json = JsonUtil.toJsonSafely(cache)
            spStore.putString3(spKey, json)
        } catch (e: Exception) {
            AppLog.logErrorException("NotifyCacheManager", "Failed to save cache to SP", e)
        }
    }

    fun getCachedData(type: String, notifyId: String): String? {
        return try {
            cache[type]?.get(notifyId)?.data
        } catch (e: ClassCastException) {
            AppLog.logErrorException("NotifyCacheManager", "Type cast exception for type: $type, id: $notifyId", e)
            null
        }
    }

    fun putData(type: String, notifyId: String, data: String?) {
        // The lock keeps store, trim and save together, so each save writes the already-trimmed
        // map.
        synchronized(this) {
            val typeCache = cache.getOrPut(type) { ConcurrentHashMap() }
            typeCache[notifyId] = NotifyCacheData(data, notifyId)
            trimCache(typeCache, type)
            saveToSp()
        }
    }

    private class TimestampComparator : Comparator<Map.Entry<String, NotifyCacheData>> {
        override fun compare(a: Map.Entry<String, NotifyCacheData>, b: Map.Entry<String, NotifyCacheData>): Int =
            a.value.timestamp.compareTo(b.value.timestamp)
    }
}
