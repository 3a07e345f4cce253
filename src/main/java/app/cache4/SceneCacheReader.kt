/*
 * Looks up the raw cached string for a scene key in the app cache database, returning the apps
 * column of the first matching row of new_cache_normal_content_table.
 */
package app.cache4

import android.database.Cursor
import app.cache2.AppCacheDatabase
import app.cache2.StringResolver
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.IoUtils

class SceneCacheReader : StringResolver {
    private val database = AppCacheDatabase.getInstance().readableDatabase
    /**
     * A null or empty key, no matching row, or a failed query all give null.
     */
    override fun resolve(key: String?): String? {
        if (key.isNullOrEmpty()) return null
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = database.rawQuery("select * from new_cache_normal_content_table where scene_key = ? ", arrayOf(key))
            if (cursor.moveToNext()) {
                result = DataBaseUtils.getStringByColumn(cursor, "apps")
            }
        } catch (e: Exception) {
            AppLog.logErrorException("AppStoreCacheManager", "getSceneCache exception：", e)
        } finally {
            IoUtils.close(cursor)
        }
        return result
    }
}
