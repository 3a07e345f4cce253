/*
 * Offline app search: loads every package/title pair from the app cache table and scores each
 * title against the query with a bounded fuzzy distance. It then returns cached app info for at
 * most five matching packages. searchApps drives the flow, and levenshteinDistance scores a title:
 * 0 when the title starts with the query, -1 when nothing comes within tolerance.
 */
package app.cache2

import android.database.Cursor
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.IoUtils
import java.util.ArrayList
import java.util.HashMap

/**
 * 无网搜索
 */
object NoNetSearchHelper {
    /**
     * Smallest edit distance between [first] and a substring of [second] whose length is within
     * [tolerance] of [first]'s length; -1 when it exceeds [tolerance].
     */
    private fun levenshteinDistance(first: String, second: String, tolerance: Int): Int {
        val firstLength = first.length
        val secondLength = second.length

        // This prefix shortcut is case-sensitive, and an empty query matches every title with
        // distance 0.
        if (second.startsWith(first)) return 0

        // Substring lengths are limited to firstLength±tolerance and clipped to second's length.
        // For query "abc" with tolerance 1 against "xabcd", lengths 2 to 4 are tried.
        val jStart = maxOf(0, firstLength - tolerance)
        val jEnd = minOf(secondLength, firstLength + tolerance)

        // This happens when second is too short, e.g. a 6-character query with tolerance 2 against
        // a 3-character title gives jStart 4 and jEnd 3.
        if (jEnd < jStart) return -1
        var minDist = Int.MAX_VALUE

        // k: length of the substring of second, q: its start offset
        for (k in jStart..jEnd) {
            val maxStart = secondLength - k
            for (q in 0..maxStart) {
                // Each start offset restarts the table, because the distance from first's prefix
                // of length d to an empty substring is d.
                var prev = IntArray(firstLength + 1)
                for (d in 0..firstLength) prev[d] = d

                var thisRowMin = Int.MAX_VALUE

                // After row i, prev[d] is the edit distance between first[0,d) and second[q,q+i).
                // drop carries the diagonal cell from the previous row.
                for (i in 1..k) {
                    var drop = prev[0]
                    prev[0] = i

                    for (d in 1..firstLength) {
                        val previous = prev[d]
                        val charsMatch = first[d - 1] == second[q + i - 1]
                        val substValue = drop + if (charsMatch) 0 else 1
                        val deletion = prev[d] + 1
                        val insertion = prev[d - 1] + 1
                        prev[d] = minOf(insertion, deletion, substValue)
                        thisRowMin = minOf(thisRowMin, prev[d])
                        drop = previous
                    }

                    // thisRowMin is the smallest cell computed for this offset so far. Once it
                    // exceeds tolerance, every cell in the last row does too, so the resulting
                    // tailMin is discarded below.
                    if (thisRowMin > tolerance) break
                }
                val tailMin = prev[firstLength]
                if (tailMin <= tolerance) {
                    minDist = minOf(minDist, tailMin)
                }

            }
        }

        if (minDist <= tolerance) return minDist
        else return -1

    }

    /**
     * Tolerance is 1 for queries of up to 5 characters and 2 for longer ones. The database read
     * happens before any scoring, so a failed read only leaves fewer titles to score.
     */
    fun searchApps(searchTextStr: String): List<BaseAppInfo> {
        AppLog.logDebugWithValue("AppStoreCacheManager", "start search time", System.currentTimeMillis())
        val resultMap: MutableMap<String, String> = HashMap()
        val distanceMap: MutableMap<Int, MutableList<String>> = HashMap()

        var cursor: Cursor? = null
        try {
            val db = AppCacheDatabase.getInstance().readableDatabase
            cursor = db.query(
                "new_app_cache_table", arrayOf("package_name", "title"),
                null, null,
                null, null, null
            )
            AppLog.logDebugWithValue("NoNetSearchHelper", "result size", cursor.count.toLong())

            while (cursor.moveToNext()) {
                val packageName: String = cursor.getString(0)
                val title: String = cursor.getString(1) ?: continue
                // Keyed by package name, so duplicate package rows keep the last title read.
                resultMap[packageName] = title
            }
        } catch (e: Exception) {
            AppLog.logErrorException("NoNetSearchHelper", "exception: ", e)
        } finally {
            IoUtils.closeQuietly(cursor)
        }
        val tolerance: Int = if (searchTextStr.length <= 5) {
            1
        } else {
            2
        }

        for ((key, value) in resultMap) {
            val likeLength = levenshteinDistance(searchTextStr, value, tolerance)
            // The -1 check is needed because -1 is also less than or equal to tolerance.
            if ((likeLength <= tolerance) && (likeLength != -1)) {
                val pkgList = distanceMap[likeLength] ?: ArrayList()
                pkgList.add(key)
                distanceMap[likeLength] = pkgList
            }
        }
        val targetPkgList: MutableList<String> = ArrayList()
        // Fills up to 5 packages, cutting the bucket that would overflow. With 3 already taken and
        // a bucket of 4, only 2 are added and the loop stops.
        for ((_, value) in distanceMap) {
            if (GeneralUtils.isEmptyCollection(value)) continue
            if (targetPkgList.size + value.size > 5) {
                val needed = 5 - targetPkgList.size
                targetPkgList.addAll(value.subList(0, needed))
                break
            } else {
                targetPkgList.addAll(value)
            }
        }
        AppLog.logDebugWithValue("NoNetSearchHelper", "targetPkgList size", targetPkgList.size.toLong())
        // The result follows the iteration order of the returned map's values.
        val mutableAppInfoMap = AppCacheDbHelper.getAppInfoMap(targetPkgList, 1)
        val result = ArrayList(mutableAppInfoMap.values)
        AppLog.logDebugWithValue("NoNetSearchHelper", "end search time", System.currentTimeMillis())
        return result
    }
}
