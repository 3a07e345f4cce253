/*
 * Stores user behavior entries in the "behaviors" table, one row per package name, and reads them
 * back for upload, alongside in-memory flags that decide when carousel and hotword content may
 * refresh. addBehavior hands each entry to a background pool, where recordBehavior upserts it and,
 * after every 50 new rows, runs cleanup to drop expired rows and keep the newest 50.
 * behaviorsForUpload runs cleanup once per process, then queryUploadBehaviors builds the list
 * through queryBehaviors. lastBehaviorTime, the refresh times and the refresh counters live only
 * in memory and start at zero in each process.
 */
package com.vivo.appstore.manager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.BehaviorEntry
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.StreamUtils
import app.database.AppStoreDatabaseHelper
import app.task.ThreadPools

object BehaviorsManager {

    private const val TAG = "BehaviorsManager"

    /**
     * Number of newly inserted rows that triggers a cleanup; the SQL in cleanup keeps the same
     * count through OFFSET 49.
     */
    private const val MESSAGE_DATA_MAX_COUNT = 50

    /**
     * Counts inserts only, not updates, since the last cleanup; it is held in memory, so a restart
     * begins again at zero.
     */
    private var insertCount = 0

    /**
     * Set after the first upload query so that behaviorsForUpload runs cleanup at most once per
     * process.
     */
    private var cleanupDone = false

    /**
     * Set through setSearchMode; it makes queryUploadBehaviors put rows with the listed page ids
     * first.
     */
    private var searchMode = false

    /**
     * Time of the latest recordBehavior call, compared against the carousel and hotword refresh
     * times; it stays zero until a behavior is recorded in this process.
     */
    private var lastBehaviorTime = 0L

    private var carouselRefreshTime = 0L

    private var hotwordRefreshTime = 0L

    private var carouselCount = 0

    private var hotwordCount = 0

    fun addBehavior(behaviorEntry: BehaviorEntry?) {
        if (behaviorEntry == null) return
        // Null entries are dropped, and the database work runs off the caller's thread.
        ThreadPools.runOnDefaultPool { recordBehavior(behaviorEntry) }
    }

    private fun recordBehavior(entry: BehaviorEntry) {
        AppLog.logDebugObjects(TAG, "insert behavior:", entry)

        // Stamped before the write, so the "new behavior" checks turn true even if the database
        // write then fails.
        lastBehaviorTime = System.currentTimeMillis()

        var db: SQLiteDatabase? = null
        try {
            db = AppStoreDatabaseHelper.getInstance().writableDb.apply { beginTransaction() }
            val values = ContentValues().apply {
                put("timestamp", entry.timestamp)
                put("packageName", entry.packageName)
                put("pageId", entry.pageId)
                put("behaviorId", entry.behaviorId)
            }

            // Upsert keyed on packageName: an existing row for the package is overwritten with the
            // new timestamp, page and behavior, and only when no row matched is a new one inserted
            // and counted.
            val rows = db.update(
                "behaviors",
                values,
                "packageName = ?",
                arrayOf(entry.packageName)
            )
            if (rows == 0) {
                insertCount++
                db.insert("behaviors", null, values)
            }
            // Without this call endTransaction rolls the write back, which is what happens when
            // update or insert throws.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "Insert or cleanup failed", e)
        } finally {
            try {
                db?.endTransaction()
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "endTransaction exception", e)
            }
        }

        // Runs after the transaction has ended, in a transaction of its own. Example: inserting
        // the 50th new package triggers cleanup and resets the counter to 0, while updates to
        // known packages never advance it.
        if (insertCount >= MESSAGE_DATA_MAX_COUNT) {
            cleanup()
            insertCount = 0
        }
    }

    /**
     * 清理数据库中过期的行为数据，并只保留最新的 50 条。
     */
    private fun cleanup() {
        var db: SQLiteDatabase? = null
        try {
            db = AppStoreDatabaseHelper.getInstance().writableDb.apply { beginTransaction() }
            // The retention value is multiplied by 3,600,000, so it is read as hours: 24 gives
            // 86,400,000 ms, and rows with a timestamp older than now minus that are deleted.
            val survivalExpire = AppConfigManager.getInstance().behaviorsConfig
                .userBehaviorRetentionTime * 60 * 60 * 1000
            db.delete(
                "behaviors",
                "timestamp < ?",
                arrayOf((System.currentTimeMillis() - survivalExpire).toString())
            )

            // Finds the rowid of the 50th-newest row and deletes every row with a smaller rowid;
            // with 50 rows or fewer the subquery yields NULL, the comparison is never true and
            // nothing is deleted.
            db.execSQL(
                """
                    DELETE FROM behaviors 
                    WHERE rowid < (
                        SELECT rowid FROM behaviors 
                        ORDER BY rowid DESC 
                        LIMIT 1 OFFSET 49
                    )
                """.trimIndent()
            )
            db.setTransactionSuccessful()
            AppLog.logDebugWithTag(TAG, "Cleanup finished.")
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "Cleanup failed", e)
        } finally {
            try {
                db?.endTransaction()
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "endTransaction exception", e)
            }
        }
    }

    fun hasSearchBehaviors(): Boolean {
        var cursor: Cursor? = null
        return try {
            val db = AppStoreDatabaseHelper.getInstance().readableDatabase
            val pageIds = arrayOf("127", "053", "055", "057")

            // A limit of "1" is enough, because the result only has to tell whether any row with
            // one of these page ids exists; a query failure returns false.
            cursor = db.query(
                "behaviors",
                arrayOf("pageId"),
                "pageId IN (?, ?, ?, ?)",
                pageIds,
                null, null, null,
                "1"
            )
            cursor != null && cursor.count > 0
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "Check search behaviors failed", e)
            false
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
    }

    /**
     * 从数据库中查询行为数据用于上传。
     * @return List<BehaviorEntry>
     */
    private fun queryUploadBehaviors(): MutableList<BehaviorEntry> {
        val behaviors = mutableListOf<BehaviorEntry>()
        val db = AppStoreDatabaseHelper.getInstance().readableDatabase
        // The upload size is read from config on each call, and a zero or negative limit returns
        // an empty list without touching the table.
        val limit = if (searchMode) {
            AppConfigManager.getInstance().behaviorsConfig
                .behaviorUploadCountWithSearch
        } else {
            AppConfigManager.getInstance().behaviorsConfig
                .behaviorUploadCountWithoutSearch
        }

        if (limit <= 0) return behaviors

        try {
            if (!searchMode) {
                queryBehaviors(db, behaviors, null, null, limit)
            } else {
                val pageIds = arrayOf("127", "053", "055", "057")
                // In search mode, rows with the listed page ids come first, newest first, and the
                // rest of the limit is filled from other rows. Example: a limit of 10 with 4
                // matching rows gives those 4, then up to 6 others.
                queryBehaviors(
                    db,
                    behaviors,
                    "pageId IN (?, ?, ?, ?)",
                    pageIds,
                    limit
                )
                if (behaviors.size < limit) {
                    queryBehaviors(
                        db,
                        behaviors,
                        "pageId NOT IN (?, ?, ?, ?)",
                        pageIds,
                        limit - behaviors.size
                    )
                }
            }
        } catch (e: Exception) {
            // A failure keeps whatever the earlier queries already appended, so a partial list can
            // be returned.
            AppLog.logErrorException(TAG, "Query failed", e)
        }

        return behaviors
    }

    /**
     * True only if a behavior was recorded after the time last passed to setCarouselRefreshTime;
     * the hotword check below follows the same rule.
     */
    fun hasNewBehaviorForCarousel(): Boolean {
        return lastBehaviorTime > carouselRefreshTime
    }

    fun hasNewBehaviorForHotword(): Boolean {
        return lastBehaviorTime > hotwordRefreshTime
    }

    fun setCarouselRefreshTime(time: Long) {
        carouselRefreshTime = time
    }

    fun setHotwordRefreshTime(time: Long) {
        hotwordRefreshTime = time
    }

    fun setSearchMode(searchMode: Boolean) {
        BehaviorsManager.searchMode = searchMode
    }

    fun incrementCarouselCount() {
        carouselCount++
    }

    fun incrementHotwordCount() {
        hotwordCount++
    }

    /**
     * The counters only grow and are compared with the config limit on every read, so a changed
     * limit takes effect at once.
     */
    val isCarouselRefreshLimitReached: Boolean
        get() = carouselCount >=
                AppConfigManager.getInstance().behaviorsConfig.carouselAutoRefreshLimit

    val isHotwordRefreshLimitReached: Boolean
        get() = hotwordCount >=
                AppConfigManager.getInstance().behaviorsConfig.hotwordAutoRefreshLimit

    val behaviorsForUpload: MutableList<BehaviorEntry>
        get() {
            if (!cleanupDone) {
                cleanup()
                cleanupDone = true
            }
            return queryUploadBehaviors()
        }

    /**
     * Appends rows to the caller's list, newest timestamp first, up to limit;
     * getColumnIndexOrThrow throws if a column is missing, and the exception propagates after the
     * cursor is closed.
     */
    private fun queryBehaviors(
        db: SQLiteDatabase,
        list: MutableList<BehaviorEntry>,
        selection: String?,
        selectionArgs: Array<String>?,
        limit: Int
    ) {
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "behaviors",
                null,
                selection,
                selectionArgs,
                null, null,
                "timestamp DESC",
                limit.toString()
            )
            while (cursor != null && cursor.moveToNext()) {
                val timestamp =
                    cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
                val packageName =
                    cursor.getString(cursor.getColumnIndexOrThrow("packageName"))
                val pageId =
                    cursor.getInt(cursor.getColumnIndexOrThrow("pageId"))
                val behaviorId =
                    cursor.getInt(cursor.getColumnIndexOrThrow("behaviorId"))
                list.add(BehaviorEntry(timestamp, packageName, pageId, behaviorId))
            }
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
    }
}
