/*
 * Reads a cached recommendation scene back out of the app cache SQLite database and rebuilds it as
 * a RecommendOuterEntity. fetchRecommendOuter reads the scene row, then picks one of two loaders
 * by whether that row has a topic id. loadRecList builds each module from new_cache_content_table
 * rows, while loadTopicRecList takes module entities stored as JSON in default preferences and
 * fills them from those rows in position order. Both loaders gather the per-app special data of
 * every module into one map keyed by package name, make a single queryAppInfos call for all of
 * them, then give each module its apps in its own list order. Failures are logged and give null or
 * whatever was built so far instead of being thrown.
 */
package app.cache4

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.cache2.AppCacheDatabase
import app.cache2.RecommendOuterProvider
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.data.TrackUrlDtoInfo
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.model.jsondata.BannerInfo
import com.vivo.appstore.model.jsondata.DecisionFactorEntity
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.IoUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NumberUtils
import java.util.Collections

class RecommendCacheDb : RecommendOuterProvider {
    /**
     * Opened once when the object is constructed and passed down by fetchRecommendOuter to both
     * loaders; queryAppInfos instead fetches the readable database from the singleton again on
     * each call.
     */
    private val database: SQLiteDatabase = AppCacheDatabase.getInstance().readableDatabase

    // 查询appinfos
    private fun queryAppInfos(specialDataMap: Map<String?, AppInfoSpecialData?>): Map<String?, AppInfo?> {
        // Empty input returns at once, so the IN clause is never built with no placeholders.
        if (CommonUtils.isEmptyMap(specialDataMap)) {
            return HashMap()
        }
        val appInfoMap =
            LinkedHashMap<String?, AppInfo?>()
        val db = AppCacheDatabase.getInstance().readableDatabase
        val packageNames = specialDataMap.keys.toTypedArray<String?>()
        // One ? per key, so three packages give "?,?,?" and the names are bound as arguments
        // instead of being spliced into the SQL.
        val placeholders = TextUtils.join(",", Collections.nCopies(specialDataMap.size, "?"))
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + placeholders + ")",
                packageNames
            )
            // Columns are read by fixed position, so these indexes must match the column order of
            // new_app_cache_table; positions not listed, such as 2, 23 or 31, are not read.
            while (cursor.moveToNext()) {
                val packageName =
                    DataBaseUtils.getStringByIndex(cursor, 1)
                // The special data is looked up by the package name read from the row, so the
                // AppInfo carries the entry stored under that exact name.
                val appInfo = AppInfo(specialDataMap[packageName])
                appInfo.id = DataBaseUtils.getLongByIndex(cursor, 0)
                appInfo.packageName = packageName
                appInfo.title = DataBaseUtils.getStringByIndex(cursor, 3)
                // size and versionCode are stored as integers but kept on AppInfo as strings.
                appInfo.size = DataBaseUtils.getIntByIndex(cursor, 4).toString()
                appInfo.fileHashId = DataBaseUtils.getStringByIndex(cursor, 5)
                appInfo.rate = NumberUtils.getFloat(DataBaseUtils.getStringByIndex(cursor, 6))
                appInfo.apkUrl = DataBaseUtils.getStringByIndex(cursor, 7)
                appInfo.icon = DataBaseUtils.getStringByIndex(cursor, 8)
                appInfo.versionCode = DataBaseUtils.getIntByIndex(cursor, 9).toString()
                appInfo.versionName = DataBaseUtils.getStringByIndex(cursor, 10)
                appInfo.category = DataBaseUtils.getStringByIndex(cursor, 11)
                appInfo.downloadCount = DataBaseUtils.getLongByIndex(cursor, 12)
                appInfo.types = DataBaseUtils.getIntByIndex(cursor, 19)
                val obbMainUrl =
                    DataBaseUtils.getStringByIndex(cursor, 13)
                val obbPatchUrl =
                    DataBaseUtils.getStringByIndex(cursor, 16)
                // An Obb object is set only when at least one of the main or patch OBB URLs is
                // non-empty; otherwise appInfo.obb is left untouched. Main OBB reads columns 13 to
                // 15 and patch OBB 16 to 18, with the hash column before the size column in each
                // group.
                if (!TextUtils.isEmpty(obbMainUrl) || !TextUtils.isEmpty(obbPatchUrl)) {
                    appInfo.obb = AppInfo.Obb()
                    appInfo.obb.mainObb = obbMainUrl
                    appInfo.obb.mainObbSize = DataBaseUtils.getLongByIndex(cursor, 15)
                    appInfo.obb.mainObbHashId = DataBaseUtils.getStringByIndex(cursor, 14)
                    appInfo.obb.patchObb = obbPatchUrl
                    appInfo.obb.patchObbSize = DataBaseUtils.getLongByIndex(cursor, 18)
                    appInfo.obb.patchObbHashId = DataBaseUtils.getStringByIndex(cursor, 17)
                }
                appInfo.gifIcon = DataBaseUtils.getStringByIndex(cursor, 20)
                appInfo.source = NumberUtils.getShort(DataBaseUtils.getStringByIndex(cursor, 21))
                appInfo.coverPic = DataBaseUtils.getStringByIndex(cursor, 22)
                appInfo.sell = DataBaseUtils.getIntByIndex(cursor, 24)
                appInfo.ageLv = DataBaseUtils.getStringByIndex(cursor, 25)
                appInfo.ageLvCont = DataBaseUtils.getStringByIndex(cursor, 26)
                appInfo.categoryId =
                    NumberUtils.getLong(DataBaseUtils.getStringByIndex(cursor, 27))
                appInfo.categoryRank =
                    NumberUtils.parseIntValue(DataBaseUtils.getStringByIndex(cursor, 28))
                appInfo.categoryType = DataBaseUtils.getIntByIndex(cursor, 29)
                appInfo.compatible = DataBaseUtils.getIntByIndex(cursor, 30)
                appInfo.developerName = DataBaseUtils.getStringByIndex(cursor, 32)
                appInfo.label = DataBaseUtils.getIntByIndex(cursor, 33)
                appInfo.manuStatus = DataBaseUtils.getIntByIndex(cursor, 34)
                appInfo.oneWords = DataBaseUtils.getStringByIndex(cursor, 35)
                appInfo.security = DataBaseUtils.getIntByIndex(cursor, 36)
                appInfo.updateTime = DataBaseUtils.getStringByIndex(cursor, 37)
                appInfo.upgrade = DataBaseUtils.getIntByIndex(cursor, 38)
                appInfo.mainTag = DataBaseUtils.getStringByIndex(cursor, 50)
                appInfo.ssSize = DataBaseUtils.getStringByIndex(cursor, 51)
                appInfo.vSize = DataBaseUtils.getStringByIndex(cursor, 52)
                // Keyed by the package name just read from the row, so a package name repeated in
                // the table leaves only the later row's AppInfo.
                appInfoMap[appInfo.packageName] = appInfo
            }
        } catch (e: Exception) {
            AppLog.logErrorException("RecDbCacheImpl", "exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        return appInfoMap
    }

    /**
     * 主题相关接口：根据 topicId 区分应用或游戏的推荐实体
     */
    private fun loadTopicRecList(
        db: SQLiteDatabase,
        sceneKey: String?,
        topicId: String?
    ): MutableList<RecommendInnerEntity>? {
        // Module entities come from a JSON list saved in default preferences: topic id "app" reads
        // KEY_APP_REC_ENTITY and any other id reads KEY_GAME_REC_ENTITY. An empty or missing value
        // makes the method return null, which fetchRecommendOuter stores as the scene's recList.
        val topicRecommendEntities = JsonUtil.fromJsonSafelyWithType<MutableList<RecommendInnerEntity>>(
            PrefsRegistry.getDefaultPrefs().getString(
                if ("app" == topicId) "KEY_APP_REC_ENTITY" else "KEY_GAME_REC_ENTITY",
                ""
            ),
            RecInnerEntityListType().type
        )
        if (CommonUtils.isEmptyCollection(topicRecommendEntities)) {
            return null
        }
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                "select * from new_cache_content_table where scene_key = ? order by module_position asc ",
                arrayOf(sceneKey)
            )
            val specialDataMap =
                LinkedHashMap<String?, AppInfoSpecialData?>()
            val specialDataIndex = cursor.getColumnIndex("apps")
            var index = 0
            // Rows and stored entities are paired by position: row n, in module_position order,
            // belongs to entity n, and the loop stops when either side runs out. The index
            // advances before the null check, so a null entity still uses up its row; for example
            // entities [A, null, B] with three rows pair A with row 0 and B with row 2.
            while (cursor.moveToNext() && index < topicRecommendEntities.size) {
                val recommendInnerEntity =
                    topicRecommendEntities.get(index++)
                if (recommendInnerEntity == null) {
                    continue
                }
                // The apps column holds the module's special-data list as JSON; an empty value
                // sets specialDataList to null, replacing whatever the stored entity had.
                val specialData = cursor.getString(specialDataIndex)
                recommendInnerEntity.specialDataList =
                    if (TextUtils.isEmpty(specialData)) null else JsonUtil.fromJsonSafelyWithType<MutableList<AppInfoSpecialData>?>(
                        specialData,
                        SpecialDataListType().type
                    )
                if (CommonUtils.isEmptyCollection(recommendInnerEntity.specialDataList)) {
                    continue
                }
                for (specialDataTmp in recommendInnerEntity.specialDataList) {
                    if (specialDataTmp == null) {
                        continue
                    }
                    // A package found in several modules keeps only the last entry seen, and
                    // queryAppInfos builds one AppInfo from it that every such module then shares.
                    specialDataMap[specialDataTmp.packageName] = specialDataTmp
                }
            }
            val appInfoMap = queryAppInfos(specialDataMap)
            // Second pass: each entity gets a new apps list in its own specialDataList order,
            // keeping only packages found in the app table; for example special data for a, b, c
            // with only a and c cached gives apps [a, c].
            for (recommendInnerEntity in topicRecommendEntities) {
                if (recommendInnerEntity == null || CommonUtils.isEmptyCollection(
                        recommendInnerEntity.specialDataList
                    )
                ) {
                    continue
                }
                val apps = ArrayList<AppInfo?>()
                for (specialDataVar in recommendInnerEntity.specialDataList) {
                    if (specialDataVar == null) {
                        continue
                    }
                    if (appInfoMap.containsKey(specialDataVar.packageName)) {
                        apps.add(appInfoMap.get(specialDataVar.packageName))
                    }
                }
                recommendInnerEntity.apps = apps
            }
        } catch (e: Exception) {
            AppLog.logErrorException("RecDbCacheImpl", "exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        // On an exception the entities are returned as far as they were filled.
        return topicRecommendEntities
    }

    /**
     * Builds one RecommendInnerEntity per content row of the scene, in module_position order,
     * reading each field from its named column and parsing the JSON columns into lists, then
     * attaches apps the same way as the topic loader. An exception is logged at debug level and
     * the modules built so far are returned, possibly an empty list but never null.
     */
    private fun loadRecList(db: SQLiteDatabase, sceneKey: String?): MutableList<RecommendInnerEntity> {
        val innerEntities = ArrayList<RecommendInnerEntity>()
        var cursor: Cursor? = null
        try {
            val specialDataMap =
                HashMap<String?, AppInfoSpecialData?>()
            cursor = db.rawQuery(
                "select * from new_cache_content_table where scene_key = ? order by module_position asc ",
                arrayOf(sceneKey)
            )
            // Column positions are looked up once by name before the loop instead of once per row.
            val algIndex = cursor.getColumnIndex("alg")
            val specialDataIndex = cursor.getColumnIndex("apps")
            val attachmentIndex = cursor.getColumnIndex("attachment")
            val contentIdIndex = cursor.getColumnIndex("content_id")
            val decisionFactorsIndex = cursor.getColumnIndex("decision_factors")
            val functionIndex = cursor.getColumnIndex("function")
            val hasNextIndex = cursor.getColumnIndex("hasNext")
            val hasTitleIndex = cursor.getColumnIndex("hasTitle")
            val marketUrlIndex = cursor.getColumnIndex("market_url")
            val moduleStyleIndex = cursor.getColumnIndex("module_style")
            val moreShowEnableIndex = cursor.getColumnIndex("more_show_enable")
            val outerShowNumIndex = cursor.getColumnIndex("outer_show_num")
            val requestIdIndex = cursor.getColumnIndex("request_id")
            val sceneIdIndex = cursor.getColumnIndex("scene_id")
            val titleIndex = cursor.getColumnIndex("title")
            val titleIconIndex = cursor.getColumnIndex("title_icon")
            val typeIndex = cursor.getColumnIndex("type")
            val bannerInfoIndex = cursor.getColumnIndex("banner_info")
            val trackUrlIndex = cursor.getColumnIndex("trackUrls")

            while (cursor.moveToNext()) {
                val recommendInnerEntity = RecommendInnerEntity()
                recommendInnerEntity.alg = cursor.getString(algIndex)
                recommendInnerEntity.attachment = cursor.getString(attachmentIndex)
                recommendInnerEntity.contentId = cursor.getString(contentIdIndex)
                recommendInnerEntity.function = cursor.getInt(functionIndex)
                // Flags are stored as integers where exactly 1 means true; any other value, 0 or 2
                // alike, reads as false.
                recommendInnerEntity.hasNext = 1 == cursor.getInt(hasNextIndex)
                recommendInnerEntity.marketUrl = cursor.getString(marketUrlIndex)
                recommendInnerEntity.moduleStyle = cursor.getInt(moduleStyleIndex)
                recommendInnerEntity.moreShowEnable = 1 == cursor.getInt(moreShowEnableIndex)
                recommendInnerEntity.outerShowNum = cursor.getInt(outerShowNumIndex)
                recommendInnerEntity.requestId = cursor.getString(requestIdIndex)
                recommendInnerEntity.sceneId = cursor.getInt(sceneIdIndex)
                recommendInnerEntity.title = cursor.getString(titleIndex)
                recommendInnerEntity.titleIcon = cursor.getString(titleIconIndex)
                recommendInnerEntity.type = cursor.getInt(typeIndex)
                recommendInnerEntity.hasTitle = 1 == cursor.getInt(hasTitleIndex) // 是否显示模块标题
                val decisionFactors = cursor.getString(decisionFactorsIndex)
                // Each JSON column maps an empty value to null and anything else to a list parsed
                // with its own TypeToken.
                recommendInnerEntity.decisionFactors =
                    if (TextUtils.isEmpty(decisionFactors)) null else JsonUtil.fromJsonSafelyWithType<MutableList<DecisionFactorEntity>?>(
                        decisionFactors,
                        DecisionFactorListType().type
                    )
                val banners = cursor.getString(bannerInfoIndex)
                recommendInnerEntity.banners =
                    if (TextUtils.isEmpty(banners)) null else JsonUtil.fromJsonSafelyWithType<MutableList<BannerInfo>?>(
                        banners,
                        BannerListType().type
                    )
                val specialData = cursor.getString(specialDataIndex)
                recommendInnerEntity.specialDataList =
                    if (TextUtils.isEmpty(specialData)) null else JsonUtil.fromJsonSafelyWithType<MutableList<AppInfoSpecialData>?>(
                        specialData,
                        SpecialDataListCopyType().type
                    )
                val trackUrl = cursor.getString(trackUrlIndex)
                recommendInnerEntity.trackUrls =
                    if (TextUtils.isEmpty(trackUrl)) null else JsonUtil.fromJsonSafelyWithType<MutableList<TrackUrlDtoInfo>>(
                        trackUrl,
                        TrackUrlListType().type
                    )

                // Collected into one map so that a single queryAppInfos call serves all modules; a
                // package repeated across modules keeps its last entry.
                if (!CommonUtils.isEmptyCollection(recommendInnerEntity.specialDataList)) {
                    for (specialDataTmp in recommendInnerEntity.specialDataList) {
                        specialDataMap[specialDataTmp.packageName] = specialDataTmp
                    }
                }
                innerEntities.add(recommendInnerEntity)
            }
            // Apps are attached only after every row is read, because the lookup needs the special
            // data of all modules at once.
            val appInfoMap = queryAppInfos(specialDataMap)
            for (recommendInnerEntity in innerEntities) {
                if (CommonUtils.isEmptyCollection(recommendInnerEntity.specialDataList)) {
                    continue
                }
                // apps follows specialDataList order and drops packages that have no cached app
                // row.
                val apps = ArrayList<AppInfo?>()
                for (specialDataVar in recommendInnerEntity.specialDataList) {
                    if (appInfoMap.containsKey(specialDataVar.packageName)) {
                        apps.add(appInfoMap.get(specialDataVar.packageName))
                    }
                }
                recommendInnerEntity.apps = apps
            }
        } catch (e: Exception) {
            AppLog.logDebugException("RecDbCacheImpl", "getRecList exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        return innerEntities
    }

    /**
     * Rebuilds the cached page for a scene key. It returns null for a null or empty key, when
     * new_cache_scene_table has no row for it, or when reading fails; otherwise it returns an
     * entity marked isCache with the row's paging fields, title and attachment. Only the first
     * matching row is used.
     */
    override fun fetchRecommendOuter(key: String?): RecommendOuterEntity? {
        if (key.isNullOrEmpty()) return null
        var cursor: Cursor? = null
        try {
            val db = database
            cursor = db.rawQuery("SELECT * FROM new_cache_scene_table WHERE scene_key = ?", arrayOf(key))
            var entity: RecommendOuterEntity? = null
            if (cursor.moveToNext()) {
                val maxPage =
                    DataBaseUtils.getIntByColumn(cursor, "max_page")
                val pageIndex =
                    DataBaseUtils.getIntByColumn(cursor, "page_no")
                entity = RecommendOuterEntity()
                entity.attachment = DataBaseUtils.getStringByColumn(
                    cursor,
                    "attachment"
                )
                entity.isCache = true
                entity.maxPage = maxPage
                entity.pageIndex = pageIndex
                entity.title = DataBaseUtils.getStringByColumn(cursor, "title")

                // A non-empty topic_id switches to the preference-backed topic loader, whose null
                // result leaves recList null; an empty or absent one uses the content-table
                // loader.
                val topicId = DataBaseUtils.getStringByColumn(cursor, "topic_id")
                if (TextUtils.isEmpty(topicId)) {
                    entity.recList = loadRecList(db, key)
                } else {
                    entity.recList = loadTopicRecList(db, key, topicId)
                }
            }
            return entity
        } catch (e: Exception) {
            AppLog.logDebugObjects("RecDbCacheImpl", e)
        } finally {
            // The finally block still runs after the return above, so the cursor is closed on
            // every path.
            IoUtils.close(cursor)
        }
        return null
    }

    /**
     * Gson needs these subclasses because a TypeToken subclass keeps the full generic list type
     * that erasure would drop at runtime, telling the parser which element type to build.
     */
    private class SpecialDataListType : TypeToken<MutableList<AppInfoSpecialData?>?>()

    private class RecInnerEntityListType : TypeToken<MutableList<RecommendInnerEntity?>?>()

    private class DecisionFactorListType : TypeToken<MutableList<DecisionFactorEntity?>?>()

    private class BannerListType : TypeToken<MutableList<BannerInfo?>?>()

    /**
     * Declares the same type as SpecialDataListType; loadRecList uses this one and
     * loadTopicRecList the other.
     */
    private class SpecialDataListCopyType : TypeToken<MutableList<AppInfoSpecialData?>?>()

    private class TrackUrlListType : TypeToken<MutableList<TrackUrlDtoInfo?>?>()
}
