/*
 * Rebuilds a cached recommendation page for one scene key from the local SQLite cache.
 * loadCacheData reads the scene row to get page metadata. It then uses queryRecList when the scene
 * has no topic id and queryTopicRecList when it has one. Both read package names from each
 * module's JSON "apps" column, resolve them all with one batched lookup through queryAppInfos, and
 * attach the AppInfo objects found to their modules. Packages with no cached app row are collected
 * and reported afterwards, and every package read gets its last_modify_time updated on a
 * background thread. Each query catches and logs its exceptions, so callers get partial or empty
 * results instead of an exception.
 */
package app.recommend.parser

import app.task.VThreadManager
import app.cache2.AppCacheDatabase
import app.analytics3.ReportParamTrans
import app.prefs.PrefsRegistry
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.data.TrackUrlDtoInfo
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.model.jsondata.BannerInfo
import com.vivo.appstore.model.jsondata.DecisionFactorEntity
import com.vivo.appstore.net.ResponseDataNew
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.rec.model.ResponseRecommend
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.IoUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NumberUtils
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

object RecOuterParserHelper {


    /**
     * These Gson TypeToken subclasses capture generic list types so
     * JsonUtil.fromJsonSafelyWithType can deserialize JSON arrays into typed lists.
     * SpecialDataListToken and AppSpecialDataListToken describe the same type.
     */
    class SpecialDataListToken : TypeToken<List<AppInfoSpecialData?>?>()
    class RecInnerListToken : TypeToken<List<RecommendInnerEntity?>?>()
    class DecisionFactorListToken : TypeToken<List<DecisionFactorEntity?>?>()
    class BannerListToken : TypeToken<List<BannerInfo?>?>()
    class AppSpecialDataListToken : TypeToken<List<AppInfoSpecialData?>?>()
    class TrackUrlListToken : TypeToken<List<TrackUrlDtoInfo?>?>()

    /**
     * Loads cached app rows for every key of map with a single IN query. Each row becomes an
     * AppInfo seeded from the matching special data and keyed by package name. Packages that have
     * no row are simply absent from the result, and callers rely on that to detect misses. Empty
     * input returns an empty map without opening the database. On an exception, the rows read so
     * far are returned.
     */
    private fun queryAppInfos(map: Map<String, AppInfoSpecialData>): Map<String, AppInfo?> {
        if (GeneralUtils.isEmptyMap(map)) {
            return HashMap()
        }
        /**
         * LinkedHashMap keeps entries in the order the cursor returns them.
         */
        val resultMap: MutableMap<String, AppInfo> = LinkedHashMap()
        val db = AppCacheDatabase.getInstance().getReadableDatabase()
        val pkgNames = map.keys.toTypedArray<String>()
        /**
         * One placeholder is built per package so that names are bound as arguments. For example,
         * a map of three packages gives "?,?,?".
         */
        val statement: String =
            TextUtils.join(",", Collections.nCopies(map.size, "?"))

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + statement + ")",
                pkgNames
            )
            // Every field below is read by fixed position, so the indices must match the column
            // order of new_app_cache_table. Inserting or reordering a column shifts every read.
            while (cursor.moveToNext()) {
                val pkgName = DataBaseUtils.getStringByIndex(cursor, 1)
                // The package name at column 1 is used both to seed the AppInfo from its special
                // data and as the result key.
                val data = AppInfo(map.get(pkgName))
                // 按列索引读取应用缓存字段
                data.id = DataBaseUtils.getLongByIndex(cursor, 0)
                data.packageName = pkgName
                data.title = DataBaseUtils.getStringByIndex(cursor, 3)
                // size and versionCode are stored as ints, but the model keeps them as strings.
                data.size = DataBaseUtils.getIntByIndex(cursor, 4).toString()
                data.fileHashId = DataBaseUtils.getStringByIndex(cursor, 5)
                // rate, source, categoryId and categoryRank are stored as text and converted
                // through NumberUtils.
                data.rate = NumberUtils.getFloat(DataBaseUtils.getStringByIndex(cursor, 6))

                data.apkUrl = DataBaseUtils.getStringByIndex(cursor, 7)
                data.icon = DataBaseUtils.getStringByIndex(cursor, 8)
                data.versionCode = DataBaseUtils.getIntByIndex(cursor, 9).toString()
                data.versionName = DataBaseUtils.getStringByIndex(cursor, 10)
                data.category = DataBaseUtils.getStringByIndex(cursor, 11)
                data.downloadCount = DataBaseUtils.getIntByIndex(cursor, 12).toLong()
                data.types = DataBaseUtils.getIntByIndex(cursor, 19)

                val mainObbUrl: String? = DataBaseUtils.getStringByIndex(cursor, 13)
                val patchObbUrl: String? = DataBaseUtils.getStringByIndex(cursor, 16)
                // An Obb is attached only when the main or patch obb URL is non-empty. Otherwise
                // data.obb is left as the constructor set it, and columns 14, 15, 17 and 18 are
                // not read.
                if (!TextUtils.isEmpty(mainObbUrl) || !TextUtils.isEmpty(patchObbUrl)) {
                    val obb: AppInfo.Obb = AppInfo.Obb()
                    data.obb = obb
                    obb.mainObb = mainObbUrl
                    obb.mainObbSize = DataBaseUtils.getLongByIndex(cursor, 15)
                    obb.mainObbHashId = DataBaseUtils.getStringByIndex(cursor, 14)
                    obb.patchObb = patchObbUrl
                    obb.patchObbSize = (DataBaseUtils.getLongByIndex(cursor, 18))
                    obb.patchObbHashId = DataBaseUtils.getStringByIndex(cursor, 17)
                }

                data.gifIcon = DataBaseUtils.getStringByIndex(cursor, 20)
                data.source = NumberUtils.getShort(DataBaseUtils.getStringByIndex(cursor, 21))
                data.coverPic = DataBaseUtils.getStringByIndex(cursor, 22)
                data.sell = DataBaseUtils.getIntByIndex(cursor, 24)

                data.ageLv = DataBaseUtils.getStringByIndex(cursor, 25)
                data.ageLvCont = DataBaseUtils.getStringByIndex(cursor, 26)
                data.categoryId = NumberUtils.getLong(DataBaseUtils.getStringByIndex(cursor, 27));
                data.categoryRank = NumberUtils.getInteger(DataBaseUtils.getStringByIndex(cursor, 28));
                data.categoryType = DataBaseUtils.getIntByIndex(cursor, 29);
                data.compatible = DataBaseUtils.getIntByIndex(cursor, 30);

                data.developerName = DataBaseUtils.getStringByIndex(cursor, 32);
                data.label = DataBaseUtils.getIntByIndex(cursor, 33);
                data.manuStatus = DataBaseUtils.getIntByIndex(cursor, 34);
                data.oneWords = DataBaseUtils.getStringByIndex(cursor, 35);

                data.security = DataBaseUtils.getIntByIndex(cursor, 36);
                data.updateTime = DataBaseUtils.getStringByIndex(cursor, 37);
                data.upgrade = DataBaseUtils.getIntByIndex(cursor, 38);

                data.mainTag = DataBaseUtils.getStringByIndex(cursor, 50);
                data.ssSize = DataBaseUtils.getStringByIndex(cursor, 51);
                data.vSize = DataBaseUtils.getStringByIndex(cursor, 52);

                // If a package name appeared in more than one row, the later row would replace the
                // earlier entry.
                resultMap.put(data.packageName, data)
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        return resultMap
    }

    /**
     * For topic scenes, the module entities are not rebuilt from cache rows. They come from a JSON
     * list saved in default preferences, and only each cache row's apps column is applied to them.
     * Returns null when the stored list counts as empty, and the caller then stores null as
     * recList.
     */
    private fun queryTopicRecList(
        db: SQLiteDatabase, sceneKey: String, topicId: String,
        pkgList: MutableList<String>,
        subReportPkg: MutableList<String>
    ): List<RecommendInnerEntity?>? {
        // Any topicId other than exactly "app" reads the game key.
        val tsRecList: List<RecommendInnerEntity> = JsonUtil.fromJsonSafelyWithType(
            PrefsRegistry.getDefaultPrefs().getString(
                if ("app" == topicId) "KEY_APP_REC_ENTITY"
                else
                    "KEY_GAME_REC_ENTITY", ""
            ),
            RecInnerListToken().getType()
        )
        if (GeneralUtils.isEmptyCollection(tsRecList)) {
            return null
        }
        var cursor: Cursor? = null
        try {
            val map: MutableMap<String, AppInfoSpecialData> = java.util.LinkedHashMap()
            // 查询数据
            cursor = db.rawQuery(
                "select * from new_cache_content_table where scene_key = ? order by module_position asc ",
                arrayOf(sceneKey)
            )

            // 列名分别解析
            val appsIndex: Int = cursor.getColumnIndex("apps")
            var index = 0
            var decisionFactors: String?
            // 缓存行按顺序与预存的实体一一对应
            while (cursor.moveToNext() && index < tsRecList.size) {
                var data: RecommendInnerEntity? =
                    tsRecList.get(index++)
                if (data != null) {

                    // 解析 specialDataList

                    decisionFactors = cursor.getString(appsIndex)
                    var specialDataList: MutableList<AppInfoSpecialData?>? = null
                    if (!TextUtils.isEmpty(decisionFactors)) {
                        specialDataList = JsonUtil.fromJsonSafelyWithType(
                            decisionFactors,
                            SpecialDataListToken().getType()
                        )
                    }
                    // The stored specialDataList is overwritten for every paired entity, and it
                    // becomes null when the column is empty.
                    data.specialDataList = specialDataList
                    if (!GeneralUtils.isEmptyCollection(specialDataList)) {
                        for (specialData in data.specialDataList) {
                            if (specialData == null) {
                                continue
                            }
                            // A package that appears in several modules is kept once in map, with
                            // the last entry winning. It is added to subReportPkg once for each
                            // occurrence.
                            map.put(specialData.packageName, specialData)
                            subReportPkg.add(specialData.packageName)
                        }
                    }
                }
            }

            // 查询相关应用信息
            val appMap = queryAppInfos(map)

            // 匹配special data和appinfo
            for (data in tsRecList) {
                // Every entity with a non-empty specialDataList has its apps rebuilt, including
                // entities that were not paired with a row. A package missing from appMap goes to
                // pkgList and is left out of apps, so apps can be shorter than specialDataList.
                // For example, special data [a, b, c] with only a and c cached gives apps [a, c],
                // and b is added to pkgList.
                if (data != null && !GeneralUtils.isEmptyCollection(
                        data.specialDataList
                    )
                ) {
                    val recDataList: MutableList<AppInfo?> = java.util.ArrayList<AppInfo?>()
                    for (specialData in data.specialDataList) {
                        if (specialData == null) {
                            continue
                        }
                        if (appMap.containsKey(specialData.packageName)) {
                            recDataList.add(appMap.get(specialData.packageName))
                        } else {
                            pkgList.add(specialData.packageName)
                        }
                    }
                    // apps is replaced only here. Entities whose specialDataList is empty keep the
                    // apps that came from the stored JSON.
                    data.apps = recDataList
                }
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        // The list is returned even after an exception, so it may be only partly filled.
        return tsRecList
    }

    /**
     * Builds one RecommendInnerEntity per cache row of the scene, in module_position order, and
     * reads every column by name. After all rows are read, packages from every module are resolved
     * with one queryAppInfos call instead of one query per row. Returns an empty list when there
     * are no rows. If a failure happens partway through, it returns the entities added so far,
     * without their apps filled in.
     */
    private fun queryRecList(
        db: SQLiteDatabase, sceneKey: String?,
        pkgList: MutableList<String>, subReportPkgList: MutableList<String>
    ): MutableList<RecommendInnerEntity> {
        val tsRecList = java.util.ArrayList<RecommendInnerEntity>()
        var cursor: Cursor? = null
        try {
            val specialDataMap: MutableMap<String, AppInfoSpecialData> = HashMap()

            // 查询数据
            cursor = db.rawQuery(
                "select * from new_cache_content_table where scene_key = ? order by module_position asc ",
                arrayOf(sceneKey)
            )
            // 列名分别解析
            val algIndex: Int = cursor.getColumnIndex("alg")
            val appsIndex: Int = cursor.getColumnIndex("apps")
            val attachmentIndex: Int =
                cursor.getColumnIndex("attachment")
            val contentIdIndex: Int =
                cursor.getColumnIndex("content_id")
            val decisionFactorsIndex: Int =
                cursor.getColumnIndex("decision_factors")
            val functionIndex: Int =
                cursor.getColumnIndex("function")
            val hasNextIndex: Int =
                cursor.getColumnIndex("hasNext")
            val hasTitleIndex: Int =
                cursor.getColumnIndex("hasTitle")
            val marketUrlIndex: Int =
                cursor.getColumnIndex("market_url")
            val moduleStyleIndex: Int =
                cursor.getColumnIndex("module_style")
            val moreShowEnableIndex: Int =
                cursor.getColumnIndex("more_show_enable")
            val outerShowNumIndex: Int =
                cursor.getColumnIndex("outer_show_num")
            val requestIdIndex: Int =
                cursor.getColumnIndex("request_id")
            val sceneIdIndex: Int =
                cursor.getColumnIndex("scene_id")
            val titleIndex: Int =
                cursor.getColumnIndex("title")
            val titleIconIndex: Int =
                cursor.getColumnIndex("title_icon")
            val textIndex: Int =
                cursor.getColumnIndex("text")
            val textPointIndex: Int =
                cursor.getColumnIndex("textPoint")
            val typeIndex: Int =
                cursor.getColumnIndex("type")
            val bannersIndex: Int =
                cursor.getColumnIndex("banner_info")
            val trackUrlsIndex: Int =
                cursor.getColumnIndex("trackUrls")
            // quanList is reused for each JSON column in turn. Each JSON column is parsed only
            // when non-empty, and otherwise its field stays null.
            var quanList: String?
            while (cursor.moveToNext()) {
                val data = RecommendInnerEntity()
                data.alg = cursor.getString(algIndex)
                data.attachment = cursor.getString(attachmentIndex)
                data.contentId = cursor.getString(contentIdIndex)
                data.function = cursor.getInt(functionIndex)
                // Boolean flags are stored as ints, and only the value 1 counts as true.
                data.hasNext = cursor.getInt(hasNextIndex) == 1

                data.marketUrl = cursor.getString(marketUrlIndex)
                data.moduleStyle = cursor.getInt(moduleStyleIndex)
                data.moreShowEnable = cursor.getInt(moreShowEnableIndex) == 1
                data.outerShowNum = cursor.getInt(outerShowNumIndex)
                data.requestId = cursor.getString(requestIdIndex)
                data.sceneId = cursor.getInt(sceneIdIndex)
                data.title = cursor.getString(titleIndex)
                data.titleIcon = cursor.getString(titleIconIndex)
                data.text = cursor.getString(textIndex)
                data.textPoint = cursor.getInt(textPointIndex)
                data.type = cursor.getInt(typeIndex)

                data.hasTitle = cursor.getInt(hasTitleIndex) == 1

                quanList = cursor.getString(decisionFactorsIndex)
                var decisionFactors: MutableList<DecisionFactorEntity?>? = null
                if (!TextUtils.isEmpty(quanList)) {
                    decisionFactors = JsonUtil.fromJsonSafelyWithType(
                        quanList,
                        DecisionFactorListToken().getType()
                    )
                }
                data.decisionFactors = decisionFactors

                // 解析 banners
                quanList = cursor.getString(bannersIndex)
                var banners: MutableList<BannerInfo>? = null
                if (!TextUtils.isEmpty(quanList)) {
                    banners = JsonUtil.fromJsonSafelyWithType(quanList, BannerListToken().getType())
                }
                data.banners = banners

                // 解析 special data list
                quanList = cursor.getString(appsIndex)
                var specialDataList: MutableList<AppInfoSpecialData?>? = null
                if (!TextUtils.isEmpty(quanList)) {
                    specialDataList = JsonUtil.fromJsonSafelyWithType(
                        quanList,
                        AppSpecialDataListToken().getType()
                    )
                }
                data.specialDataList = specialDataList

                // 解析 TrackUrls
                quanList = cursor.getString(trackUrlsIndex)
                var trackUrls: MutableList<TrackUrlDtoInfo>? = null
                if (!TextUtils.isEmpty(quanList)) {
                    trackUrls = JsonUtil.fromJsonSafelyWithType(
                        quanList,
                        TrackUrlListToken().getType()
                    )
                }
                data.trackUrls = trackUrls
                if (!GeneralUtils.isEmptyCollection(data.specialDataList)) {
                    for (specialData in data.specialDataList) {
                        // As in the topic path, a duplicate package keeps its last special data in
                        // specialDataMap but is added to subReportPkgList once per occurrence.
                        specialDataMap.put(specialData.packageName, specialData)
                        subReportPkgList.add(specialData.packageName)
                    }
                }
                // Entities are added in cursor order, so recList follows module_position.
                tsRecList.add(data)
            }
            // 查询apps信息
            val appMap: Map<String, AppInfo?> = queryAppInfos(specialDataMap)
            // 用查询结果填充app connent
            for (data in tsRecList) {
                // The order of apps follows specialDataList. Packages with no cached row are left
                // out of apps and added to pkgList for the not-found report.
                if (!GeneralUtils.isEmptyCollection(data.specialDataList)) {
                    val recDataList: MutableList<AppInfo?> = java.util.ArrayList<AppInfo?>()
                    for (specialData in data.specialDataList) {
                        // 已有数据直接填入
                        if (appMap.containsKey(specialData.packageName)) {
                            recDataList.add(appMap.get(specialData.packageName))
                        } else {
                            pkgList.add(specialData.packageName)
                        }
                    }
                    data.apps = recDataList
                }
            }
        } catch (e: Exception) {
            // This failure is logged at debug level, while the other methods log at error level.
            AppLog.logDebugException(TAG, "getRecList exception", e)
        } finally {
            IoUtils.close(cursor)
        }
        return tsRecList
    }

    /**
     * When no scene row matches sceneKey, or the scene query fails, response.value is never set.
     * Otherwise value holds a RecommendOuterEntity marked as cache, with maxPage and pageNo copied
     * to both the response and the entity. position supplies both the primary code from
     * ReportParamTrans and the position argument of the not-found report. The report and the
     * modify-time update run after the cursor is closed, even after a failure, using whatever
     * packages were collected.
     */
    fun loadCacheData(sceneKey: String, position: Int): ResponseDataNew<RecommendOuterEntity> {
        val pkgList: MutableList<String> = java.util.ArrayList<String>()

        val subReportPkgList: MutableList<String> = java.util.ArrayList<String>()

        val response: ResponseRecommend<RecommendOuterEntity> = ResponseRecommend()
        var scene: Cursor? = null
        try {
            val db = AppCacheDatabase.getInstance().getReadableDatabase()
            scene = db.rawQuery(
                "SELECT * FROM new_cache_scene_table WHERE scene_key = ?",
                arrayOf(sceneKey)
            )
            // Only the first matching scene row is used.
            if (scene.moveToNext()) {
                response.clientReqId =
                    DataBaseUtils.getStringByColumn(
                        scene,
                        "client_req_id"
                    )
                response.code =
                    DataBaseUtils.getIntByColumn(
                        scene,
                        "code"
                    )
                // update_time is read as a long and stored in cacheTime as its decimal string.
                response.cacheTime =
                    DataBaseUtils.getLongByColumn(
                        scene,
                        "update_time"
                    ).toString()
                // result is true only when the stored value is 1.
                response.result =
                    DataBaseUtils.getIntByColumn(
                        scene,
                        "result"
                    ) == 1
                val maxPage: Int = DataBaseUtils.getIntByColumn(
                    scene,
                    "max_page"
                )

                val pageIndex: Int = DataBaseUtils.getIntByColumn(
                    scene,
                    "page_no"
                )
                response.maxPage = maxPage
                response.pageNo = pageIndex
                val recommend: RecommendOuterEntity = RecommendOuterEntity()
                recommend.setAttachment(
                    DataBaseUtils.getStringByColumn(
                        scene,
                        "attachment"
                    )
                )
                recommend.setCache(true)
                recommend.setMaxPage(maxPage)
                recommend.setPageIndex(pageIndex)
                recommend.setTitle(
                    DataBaseUtils.getStringByColumn(
                        scene,
                        "title"
                    )
                )

                val topicId = DataBaseUtils.getStringByColumn(
                    scene,
                    "topic_id"
                )
                // An empty or missing topic_id selects the row-by-row rebuild. Any other value
                // selects the stored topic list, whose result may be null.
                if (TextUtils.isEmpty(topicId)) {
                    recommend.recList =
                        queryRecList(
                            db,
                            sceneKey,
                            pkgList,
                            subReportPkgList
                        )
                } else {
                    val recList = queryTopicRecList(
                        db, sceneKey, topicId,
                        pkgList, subReportPkgList
                    )
                    recommend.recList = recList
                }
                response.value = recommend
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "parseCacheData Exception", e)
        } finally {
            IoUtils.close(scene)
        }

        // This runs outside the try block, so an exception here reaches the caller.
        val db = AppCacheDatabase.getInstance()
        db.reportNotFoundPackages(pkgList, ReportParamTrans.getPrimaryCode(position), position)

        // 更新已读取应用的修改时间
        scheduleUpdateAppModifyTime(subReportPkgList)
        return response
    }

    /**
     * The update runs on the thread pool, so it may not have finished when loadCacheData returns.
     * The same list object is handed to the task, so it must not be changed after this call.
     */
    private fun scheduleUpdateAppModifyTime(subReportPkgList: MutableList<String>) {
        VThreadManager.getInstance()
            .runOnThreadPool(Runnable { doUpdateAppModifyTime(subReportPkgList) })
    }

    /**
     * Sets last_modify_time to the current time on each new_app_cache_table row whose package_name
     * is in the list, using one bound placeholder per name. A duplicate name only repeats a
     * placeholder, so it matches the same row. Errors are logged and not rethrown.
     */
    private fun doUpdateAppModifyTime(pkgNameList: MutableList<String>) {
        val pkgNames = pkgNameList.toTypedArray<String?>()
        val statement: String =
            TextUtils.join(",", Collections.nCopies(pkgNameList.size, "?"))
        try {
            val rdb = AppCacheDatabase.getInstance().getWritableDatabase()
            val values = ContentValues()
            values.put(
                "last_modify_time",
                System.currentTimeMillis()
            )
            rdb.update(
                "new_app_cache_table",
                values,
                "package_name in (" + statement + ")",
                pkgNames
            )
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "updateAppModifyTime exception", e)
        }
    }

    private const val TAG = "RecOuterParserHelper"
}
