/*
 * Turns recommendation responses, search results and app records into ContentValues rows for a
 * SQLite cache, and turns cached app rows back into BaseAppInfo objects. On the write side,
 * saveAppInfos and saveBaseAppInfos look up which packages already have a row in
 * new_app_cache_table. They update those rows and insert the rest, first deleting the least
 * recently modified rows when the insert would push the table past AppConfigManager's
 * saveCacheAppNum. On the read side, rows are decoded by column position in readAppInfo, and each
 * lookup then refreshes last_modify_time on a pool thread. That refresh keeps rows that are being
 * read away from the trim order. Save and delete methods use the database the caller passes in,
 * while the read and update helpers open the AppCacheDatabase singleton themselves.
 */
package app.cache2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.ObbInfo
import com.vivo.appstore.model.data.PatchInfo
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.rec.model.ResponseRecommend
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.NumberUtils
import com.vivo.appstore.utils.ObbFileUtils
import com.vivo.appstore.utils.StreamUtils
import com.vivo.appstore.utils.StringUtil
import app.download.DownloadPackageHelper
import app.task.VThreadManager
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Stateless singleton: every method works only on its arguments or the AppCacheDatabase singleton,
 * so calls from several threads share no fields here beyond the TAG constant.
 */
object AppCacheDbHelper {
    private const val TAG = "AppCacheDbHelper"
    /**
     * Builds a scene-keyed search row from raw JSON text. scene_key is put before the try, so a
     * parse failure still returns values holding scene_key alone, and an exception part way
     * through keeps the columns put so far. Only searchType 1 adds version and only searchType 6
     * adds req_id. For example, searchType 6 yields scene_key, client_req_id, max_page, page_no,
     * req_id and update_time.
     */
    fun buildSearchValues(
        json: String,
        sceneKey: String,
        searchType: Int,
        updateTime: Long
    ): ContentValues {
        val values = ContentValues()
        values.put("scene_key", sceneKey)
        try {
            // The JSONObject constructor throws JSONException on malformed text. The catch below
            // then skips every remaining column, update_time included.
            val jsonObject = JSONObject(json)
            values.put(
                "client_req_id",
                JsonParserUtil.getString("clientReqId", jsonObject)
            )
            values.put(
                "max_page",
                JsonParserUtil.getString("maxPage", jsonObject)
            )
            values.put(
                "page_no",
                JsonParserUtil.getString("pageNo", jsonObject)
            )
            if (searchType == 1) {
                values.put(
                    "version",
                    JsonParserUtil.getString("version", jsonObject)
                )
            }
            if (searchType == 6) {
                values.put(
                    "req_id",
                    JsonParserUtil.getString("reqId", jsonObject)
                )
            }
            // update_time is put last and inside the try, so it is present only when every JSON
            // read above succeeded.
            values.put("update_time", updateTime)
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "createSearchTableValue exception", e)
        }
        return values
    }

    /**
     * Same paging columns as buildSearchValues, but the caller has already parsed the JSON and no
     * searchType-specific columns are added. Errors from the getters are logged and the partial
     * values are returned.
     */
    fun buildSearchValuesFromJson(jsonObject: JSONObject, curKey: String, updateTime: Long): ContentValues {
        val values = ContentValues()
        values.put("scene_key", curKey)
        try {
            values.put(
                "client_req_id",
                JsonParserUtil.getString("clientReqId", jsonObject)
            )
            values.put(
                "max_page",
                JsonParserUtil.getString("maxPage", jsonObject)
            )
            values.put(
                "page_no",
                JsonParserUtil.getString("pageNo", jsonObject)
            )
            values.put("update_time", updateTime)
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "createSearchTableValue exception", e)
        }
        return values
    }

    /**
     * Builds the header row of an outer recommendation response. Paging and result fields come
     * from the response itself, while attachment and title come from response.value. topic_id is
     * always written as an empty string.
     */
    fun buildOuterEntityValues(
        response: ResponseRecommend<RecommendOuterEntity>,
        curKey: String, updateTime: Long
    ): ContentValues {
        val values = ContentValues()
        values.put("scene_key", curKey)
        values.put("client_req_id", response.clientReqId)
        values.put("code", response.code)
        values.put("page_no", response.pageNo)
        values.put("max_page", response.maxPage)
        values.put("attachment", response.value.attachment)
        values.put("title", response.value.title)
        values.put("update_time", updateTime)
        values.put("topic_id", "")
        values.put("result", response.result)
        return values
    }

    /**
     * Builds one row per inner module of a recommendation response, recording moduleIndex under
     * module_position. The apps and banner_info columns are put only when their lists are
     * non-empty, so on insert they are left out of the row. The package list is joined with
     * commas, for example ["a","b"] becomes "a,b".
     */
    fun buildInnerEntityValues(
        innerEntity: RecommendInnerEntity,
        curKey: String,
        moduleIndex: Int
    ): ContentValues {
        val values = ContentValues()
        values.put("scene_key", curKey)
        values.put("module_position", moduleIndex)
        values.put("alg", innerEntity.alg)
        // The special-data list is serialized to JSON with JsonUtil.toJsonSafely, so the column
        // holds text that a reader must parse back with a matching type.
        val appInfoSpecialDataList = innerEntity.specialDataList
        if (!GeneralUtils.isEmptyCollection(appInfoSpecialDataList)) {
            values.put(
                "apps",
                JsonUtil.toJsonSafely(appInfoSpecialDataList)
            )
        }
        values.put(
            "app_names",
            StringUtil.joinWithSeparator(innerEntity.pkgList, ",")
        )
        values.put("attachment", innerEntity.attachment)
        values.put("content_id", innerEntity.contentId)
        values.put(
            "decision_factors",
            JsonUtil.toJsonSafely(innerEntity.decisionFactors)
        )
        values.put("function", innerEntity.function)
        // The boolean flags hasNext, hasTitle and more_show_enable are stored as 1 or 0, because
        // SQLite has no boolean column type.
        values.put("hasNext", if (innerEntity.hasNext) 1 else 0)
        values.put("hasTitle", if (innerEntity.hasTitle) 1 else 0)
        values.put("market_url", innerEntity.marketUrl)
        values.put("module_style", innerEntity.moduleStyle)
        values.put(
            "more_show_enable", if (innerEntity.moreShowEnable) 1 else 0
        )
        values.put("outer_show_num", innerEntity.outerShowNum)
        values.put("request_id", innerEntity.requestId)
        values.put("scene_id", innerEntity.sceneId)
        values.put("title", innerEntity.title)
        values.put("title_icon", innerEntity.titleIcon)
        values.put("text", innerEntity.text)
        values.put("textPoint", innerEntity.textPoint)
        values.put(
            "trackUrls", JsonUtil.toJsonSafely(innerEntity.trackUrls)
        )
        val banners = innerEntity.banners
        if (!GeneralUtils.isEmptyCollection(banners)) {
            values.put("banner_info", JsonUtil.toJsonSafely(banners))
        }
        values.put("type", innerEntity.type)
        return values
    }

    /**
     * Builds a full app-cache row from a BaseAppInfo; sceneType decides which optional columns are
     * put. SQLite's update leaves a column unchanged when its key is absent from ContentValues. So
     * each column skipped here keeps its cached value on update. versionChanged forces several of
     * those columns to be written, so a newer version replaces the cached values even with empty
     * ones.
     */
    private fun buildDetailValues(
        appInfo: BaseAppInfo,
        sceneType: Int,
        versionChanged: Boolean
    ): ContentValues {
        val values = ContentValues()
        values.put("app_id", appInfo.appId)
        values.put("package_name", appInfo.appPkgName)
        // last_modify_time is the sort key trimCache uses to pick rows to delete, so every write
        // marks the row as recently used.
        values.put("last_modify_time", System.currentTimeMillis())
        values.put("title", appInfo.appTitle)
        values.put("total_size", appInfo.appFileSize)
        values.put("package_file_md5", appInfo.fileHashId)
        values.put("score", appInfo.appRate)
        values.put("apk_url", appInfo.downloadUrl)
        values.put("icon_url", appInfo.appIconUrl)
        values.put("version", appInfo.appVersionCode)
        values.put("version_name", appInfo.appVersionName)
        values.put("category", appInfo.appCategory)
        values.put("download_num", appInfo.appDownloadNum)
        // OBB columns are put only when obbInfo is present. Without it, an update keeps whatever
        // OBB data the row already had.
        val obbInfo = appInfo.obbInfo
        if (obbInfo != null) {
            values.put("main_obb_url", obbInfo.mainObbUrl)
            values.put(
                "main_obb_md5",
                obbInfo.mainObbHashId
            )
            values.put("main_obb_size", obbInfo.mainObbSize)
            values.put(
                "patch_obb_url",
                obbInfo.patchObbUrl
            )
            values.put(
                "patch_obb_md5",
                obbInfo.patchObbHashId
            )
            values.put("patch_obb_size", obbInfo.patchObbSize)
        }
        values.put(
            "patches",
            JsonUtil.toJsonSafely(appInfo.patchList)
        )
        values.put("gif_icon_url", appInfo.appGifIconUrl)
        values.put("app_feature", appInfo.appFeature)
        // apk_source is written for scene types 3, 7, 6, 1 and 2, or when the version increased.
        // For any other scene it keeps the cached value on update.
        if (sceneType == 3
                || sceneType == 7
                || sceneType == 6
                || sceneType == 1 || sceneType == 2 || versionChanged) {
            values.put("apk_source", appInfo.apkSource)
        }
        // The category rank pair is written for scene types 7, 3 and 11, or on a version increase.
        if (sceneType == 7
                || sceneType == 3 || sceneType == 11 || versionChanged
        ) {
            values.put(
                "categoryRankType",
                appInfo.categoryRankType
            )
            values.put(
                "categoryRankName",
                appInfo.categoryRankName
            )
        }
        // The jump columns are written only for scene types 1 and 2, the same types for which
        // readAppInfo reads them back from positions 55 and 56.
        if (sceneType == 1 || sceneType == 2) {
            values.put(
                "jump_type",
                appInfo.searchJumpType
            )
            values.put("jump_url", appInfo.searchJumpUrl)
        }
        // An empty cover_pic is not put, so it cannot blank out a cover already cached for the
        // package.
        if (!TextUtils.isEmpty(appInfo.coverPic)) {
            values.put("cover_pic", appInfo.coverPic)
        }
        values.put("sell", appInfo.appSellState)
        values.put("age_lv", appInfo.ageLevel)
        values.put("age_lv_content", appInfo.ageLevelContent)
        values.put("category_id", appInfo.classifedId)
        values.put("category_rank", appInfo.classifedRank)
        values.put("category_type", appInfo.categoryType)
        values.put(
            "compatible", appInfo.appCompatibleState
        )
        // description is written when it is non-empty and differs from one_words, or when the
        // version increased. For example, description "Fast" with oneWords "Fast" is skipped
        // unless versionChanged is true.
        if ((!TextUtils.isEmpty(appInfo.appDescription) && appInfo.appDescription != appInfo.oneWords) || versionChanged) {
            values.put("description", appInfo.appDescription)
        }
        values.put("development", appInfo.developerName)
        values.put("label", appInfo.appLabel)
        values.put("manu_status", appInfo.manuStatus)
        values.put("one_words", appInfo.oneWords)
        values.put("security", appInfo.appSecurityState)
        values.put("update_time", appInfo.appUpdateTime)
        values.put("upgrade", appInfo.upgrade)
        values.put("change_log", appInfo.newFeature)
        values.put(
            "channel_limit", if (appInfo.isChannelLimit) 1 else 0
        )
        values.put("main_tag", appInfo.mainTag)
        if (!TextUtils.isEmpty(appInfo.ssSize)) {
            values.put("ss_size", appInfo.ssSize)
        }
        if (!TextUtils.isEmpty(appInfo.videoSize)) {
            values.put("vSize", appInfo.videoSize)
        }
        // Scene types 3 and 7 write the full detail set, including serialized screenshot lists.
        // Scene 1 writes screenshot lists only when they are non-empty. Scene 11 writes decision
        // factors and both screenshot lists unconditionally.
        if (sceneType == 3
                || sceneType == 7
        ) {
            values.put("video_cov_pic", appInfo.videoCoverPic)
            values.put("video_url", appInfo.videoUrl)
            values.put(
                "decision_factors",
                JsonUtil.toJsonSafely(appInfo.decisionFactors)
            )
            values.put("flag_type", appInfo.stateCtrl.flagType)
            values.put("page_elem_sw", appInfo.pageElemSw)
            values.put("enlarge_icon", appInfo.appEnlargeIconUrl)
            values.put(
                "screen_shots",
                JsonUtil.toJsonSafely(appInfo.appScreenShots)
            )
            values.put(
                "big_screen_shot",
                JsonUtil.toJsonSafely(appInfo.appBigScreenShots)
            )
            // The third-upgrade styling is kept when the incoming value is empty, unless the
            // version increased. A version increase writes even an empty value.
            if (!TextUtils.isEmpty(appInfo.thirdUpgradeBg) || versionChanged) {
                values.put("third_upgrade_bg", appInfo.thirdUpgradeBg)
            }
            if (!TextUtils.isEmpty(appInfo.thirdUpgradeBtnColor) || versionChanged) {
                values.put(
                    "third_upgrade_btn_color",
                    appInfo.thirdUpgradeBtnColor
                )
            }
        } else if (sceneType == 1) {
            // For scene 1, empty screenshot lists are skipped so that search results cannot erase
            // screenshots cached by a detail load.
            val searchScreenShots = appInfo.appBigScreenShots
            if (!GeneralUtils.isEmptyCollection(searchScreenShots)) {
                values.put(
                    "big_screen_shot",
                    JsonUtil.toJsonSafely(searchScreenShots)
                )
            }
            val screenShots = appInfo.appScreenShots
            if (!GeneralUtils.isEmptyCollection(screenShots)) {
                values.put(
                    "screen_shots",
                    JsonUtil.toJsonSafely(screenShots)
                )
            }
        } else if (sceneType == 11) {
            values.put(
                "decision_factors",
                JsonUtil.toJsonSafely(appInfo.decisionFactors)
            )
            values.put(
                "screen_shots",
                JsonUtil.toJsonSafely(appInfo.appScreenShots)
            )
            values.put(
                "big_screen_shot",
                JsonUtil.toJsonSafely(appInfo.appBigScreenShots)
            )
        }
        return values
    }

    /**
     * Builds an app-cache row from a recommendation AppInfo, mapping its field names onto the same
     * columns buildDetailValues uses. Columns that only a BaseAppInfo carries, such as apk_source,
     * description, jump and screenshot data, are never put here, so an update keeps their cached
     * values.
     */
    private fun buildRecValues(
        appInfo: AppInfo,
        sceneType: Int,
        versionChanged: Boolean
    ): ContentValues {
        val values = ContentValues()
        values.put("app_id", appInfo.id)
        values.put("package_name", appInfo.packageName)
        values.put("last_modify_time", System.currentTimeMillis())
        values.put("title", appInfo.title)
        values.put("total_size", appInfo.size)
        values.put("package_file_md5", appInfo.fileHashId)
        values.put("score", appInfo.rate)
        values.put("apk_url", appInfo.apkUrl)
        values.put("icon_url", appInfo.icon)
        // versionCode is converted with NumberUtils.getInteger, so the version column holds a
        // number. saveAppInfos later reads that number with cursor.getInt to compare versions.
        values.put(
            "version", NumberUtils.getInteger(appInfo.versionCode)
        )
        values.put("version_name", appInfo.versionName)
        values.put("category", appInfo.category)
        values.put("download_num", appInfo.downloadCount)
        // The OBB block is taken only when obb is non-null. Its sub-fields are read from
        // appInfo.obb, which is the same object.
        val obb = appInfo.obb
        if (obb != null) {
            values.put("main_obb_url", obb.mainObb)
            values.put(
                "main_obb_md5",
                appInfo.obb.mainObbHashId
            )
            values.put("main_obb_size", appInfo.obb.mainObbSize)
            values.put("patch_obb_url", appInfo.obb.patchObb)
            values.put(
                "patch_obb_md5",
                appInfo.obb.patchObbHashId
            )
            values.put("patch_obb_size", appInfo.obb.patchObbSize)
        }
        values.put("app_feature", appInfo.types)
        values.put("gif_icon_url", appInfo.gifIcon)
        values.put(
            "patches", JsonUtil.toJsonSafely(appInfo.patches)
        )
        values.put("sell", appInfo.sell)
        values.put("age_lv", appInfo.ageLv)
        values.put("age_lv_content", appInfo.ageLvCont)
        values.put("category_type", appInfo.categoryType)
        values.put(
            "compatible", appInfo.compatible
        )
        values.put("development", appInfo.developerName)
        values.put("label", appInfo.label)
        values.put("manu_status", appInfo.manuStatus)
        values.put("one_words", appInfo.oneWords)
        values.put("security", appInfo.security)
        values.put("update_time", appInfo.updateTime)
        if (!TextUtils.isEmpty(appInfo.ssSize)) {
            values.put("ss_size", appInfo.ssSize)
        }
        if (!TextUtils.isEmpty(appInfo.vSize)) {
            values.put("vSize", appInfo.vSize)
        }
        // main_tag and cover_pic are written only when non-empty or when the version increased, so
        // blank recommendation data does not overwrite detail data.
        if (!TextUtils.isEmpty(appInfo.mainTag) || versionChanged) {
            values.put("main_tag", appInfo.mainTag)
        }
        if (!TextUtils.isEmpty(appInfo.coverPic) || versionChanged) {
            values.put("cover_pic", appInfo.coverPic)
        }
        if (!TextUtils.isEmpty(appInfo.categoryRank.toString()) || versionChanged) {
            values.put(
                "category_rank",
                appInfo.categoryRank.toString()
            )
        }
        // category_rank and category_id are stored as the text of their toString forms, matching
        // readAppInfo, which reads both columns as strings.
        if (!TextUtils.isEmpty(appInfo.categoryId.toString()) || versionChanged) {
            values.put("category_id", appInfo.categoryId.toString())
        }
        return values
    }

    /**
     * Builds the app-cache row used by saveBaseAppInfos. It holds the same always-written columns
     * as buildDetailValues, with no scene or version switches. cover_pic, ss_size and vSize are
     * still skipped when empty, so on update they keep their cached values.
     */
    private fun buildBaseValues(appInfo: BaseAppInfo): ContentValues {
        val values = ContentValues()
        values.put("app_id", appInfo.appId)
        values.put("package_name", appInfo.appPkgName)
        values.put("last_modify_time", System.currentTimeMillis())
        values.put("title", appInfo.appTitle)
        values.put("total_size", appInfo.appFileSize)
        values.put("package_file_md5", appInfo.fileHashId)
        values.put("score", appInfo.appRate)
        values.put("apk_url", appInfo.downloadUrl)
        values.put("icon_url", appInfo.appIconUrl)
        values.put("version", appInfo.appVersionCode)
        values.put("version_name", appInfo.appVersionName)
        values.put("category", appInfo.appCategory)
        values.put("download_num", appInfo.appDownloadNum)
        val obbInfo = appInfo.obbInfo
        if (obbInfo != null) {
            values.put("main_obb_url", obbInfo.mainObbUrl)
            values.put("main_obb_md5", obbInfo.mainObbHashId)
            values.put("main_obb_size", obbInfo.mainObbSize)
            values.put("patch_obb_url", obbInfo.patchObbUrl)
            values.put(
                "patch_obb_md5", obbInfo.patchObbHashId
            )
            values.put("patch_obb_size", obbInfo.patchObbSize)
        }
        values.put(
            "patches", JsonUtil.toJsonSafely(appInfo.patchList)
        )
        values.put("gif_icon_url", appInfo.appGifIconUrl)
        values.put("app_feature", appInfo.appFeature)
        if (!TextUtils.isEmpty(appInfo.coverPic)) {
            values.put("cover_pic", appInfo.coverPic)
        }
        values.put("sell", appInfo.appSellState)
        values.put("age_lv", appInfo.ageLevel)
        values.put("age_lv_content", appInfo.ageLevelContent)
        values.put("category_id", appInfo.classifedId)
        values.put("category_rank", appInfo.classifedRank)
        values.put("category_type", appInfo.categoryType)
        values.put(
            "compatible", appInfo.appCompatibleState
        )
        values.put("development", appInfo.developerName)
        values.put("label", appInfo.appLabel)
        values.put("manu_status", appInfo.manuStatus)
        values.put("one_words", appInfo.oneWords)
        values.put("security", appInfo.appSecurityState)
        values.put("update_time", appInfo.appUpdateTime)
        values.put("upgrade", appInfo.upgrade)
        values.put("change_log", appInfo.newFeature)
        values.put(
            "channel_limit", if (appInfo.isChannelLimit) 1 else 0
        )
        values.put("main_tag", appInfo.mainTag)
        if (!TextUtils.isEmpty(appInfo.ssSize)) {
            values.put("ss_size", appInfo.ssSize)
        }
        if (!TextUtils.isEmpty(appInfo.videoSize)) {
            values.put("vSize", appInfo.videoSize)
        }
        return values
    }

    /**
     * Builds a row linking a scene key and client request id to a package, stamped with the
     * current time; id may be null.
     */
    fun buildClientReqValues(id: String?, key: String, detailPkg: String): ContentValues {
        val values = ContentValues()
        values.put("scene_key", key)
        values.put("client_req_id", id)
        values.put("package", detailPkg)
        values.put("update_time", System.currentTimeMillis())
        return values
    }

    /**
     * Deletes the [size] least recently modified apps from the app cache table.
     */
    private fun trimCache(db: SQLiteDatabase?, size: Int) {
        // A null database or a non-positive count returns at once, so the query below never runs
        // with a limit of zero or less.
        if (db == null || size <= 0) {
            return
        }
        val delList = ArrayList<String>()
        var cursor: Cursor? = null
        db.beginTransaction()
        try {
            // Ordering by last_modify_time ascending with the limit set to size returns the size
            // oldest packages. For example, size 3 returns the three rows touched longest ago.
            cursor = db.query(
                "new_app_cache_table", arrayOf(
                    "package_name"
                ), null, null, null, null, "last_modify_time ASC ", size.toString() + ""
            )
            while (cursor != null && cursor.moveToNext()) {
                val pkgName = DataBaseUtils.getStringByIndex(cursor, 0)
                delList.add(pkgName)
            }
            // One "?" placeholder is made per collected name, so three names give "package_name IN
            // (?,?,?)" bound to those names.
            db.delete(
                "new_app_cache_table",
                "package_name IN (" + TextUtils.join(
                    ",",
                    Collections.nCopies(delList.size, "?")
                ) + ")",
                delList.toTypedArray()
            )
            // The delete commits only if both the query and the delete finish. Otherwise
            // endTransaction in finally rolls the transaction back and the cache keeps its rows.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            // endTransaction gets its own try so that a failure there still lets the cursor be
            // closed.
            try {
                db.endTransaction()
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "endTransaction exception", e)
            }
            StreamUtils.closeQuietly(cursor)
        }
    }

    /**
     * Counts app-cache rows by opening a cursor over the whole table. On any exception it logs and
     * returns 0, so the callers' size check then sees only the new entries.
     */
    private fun getAppCacheCount(db: SQLiteDatabase): Int {
        var cursor: Cursor? = null
        var count = 0
        try {
            cursor = db.query(
                "new_app_cache_table",
                null, null, null, null, null, null, null
            )
            count = cursor.count
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        AppLog.logDebugObjects(TAG, "getAppCacheInfoCount", count)
        return count
    }

    /**
     * Reads an app from the current row; columns are read by their position in the app cache table.
     */
    fun readAppInfo(cursor: Cursor, sceneType: Int): BaseAppInfo {
        // The package name is read first from column 1 and then assigned to the object along with
        // the other fields. The indices must match the column order of new_app_cache_table and the
        // SELECT * used by every caller.
        val pkgName = DataBaseUtils.getStringByIndex(cursor, 1)
        val detailInfo = BaseAppInfo()
        detailInfo.appId = DataBaseUtils.getLongByIndex(cursor, 0)
        detailInfo.appPkgName = pkgName
        detailInfo.appTitle = DataBaseUtils.getStringByIndex(cursor, 3)
        detailInfo.appFileSize = DataBaseUtils.getLongByIndex(cursor, 4)
        detailInfo.fileHashId = DataBaseUtils.getStringByIndex(cursor, 5)
        detailInfo.appRate = DataBaseUtils.getStringByIndex(cursor, 6)
        detailInfo.downloadUrl = DataBaseUtils.getStringByIndex(cursor, 7)
        detailInfo.appIconUrl = DataBaseUtils.getStringByIndex(cursor, 8)
        detailInfo.appVersionCode = DataBaseUtils.getIntByIndex(cursor, 9)
        detailInfo.appVersionName = DataBaseUtils.getStringByIndex(cursor, 10)
        detailInfo.appCategory = DataBaseUtils.getStringByIndex(cursor, 11)
        detailInfo.appDownloadNum = DataBaseUtils.getIntByIndex(cursor, 12).toLong()
        detailInfo.appFeature = DataBaseUtils.getIntByIndex(cursor, 19)
        val mainObbUrl = DataBaseUtils.getStringByIndex(cursor, 13)
        val pathObbUrl = DataBaseUtils.getStringByIndex(cursor, 16)
        // An ObbInfo is attached only when a main or a patch OBB URL is stored. Each OBB file name
        // is derived from its URL through ObbFileUtils rather than read from a column.
        if (!TextUtils.isEmpty(mainObbUrl) || !TextUtils.isEmpty(pathObbUrl)) {
            val obbInfo = ObbInfo()
            obbInfo.mainObbUrl = mainObbUrl
            obbInfo.mainObbSize = DataBaseUtils.getLongByIndex(cursor, 15)
            obbInfo.mainObbHashId = DataBaseUtils.getStringByIndex(cursor, 14)
            obbInfo.mainObbFileName = ObbFileUtils.getObbFileNameFromPath(
                mainObbUrl
            )
            obbInfo.patchObbUrl = pathObbUrl
            obbInfo.patchObbSize = DataBaseUtils.getLongByIndex(cursor, 18)
            obbInfo.patchObbHashId = DataBaseUtils.getStringByIndex(cursor, 17)
            obbInfo.patchObbFileName = ObbFileUtils.getObbFileNameFromPath(
                pathObbUrl
            )
            detailInfo.obbInfo = obbInfo
        }
        detailInfo.appGifIconUrl = DataBaseUtils.getStringByIndex(cursor, 20)
        detailInfo.apkSource = DataBaseUtils.getStringByIndex(cursor, 21)
        detailInfo.coverPic = DataBaseUtils.getStringByIndex(cursor, 22)
        detailInfo.appSellState = DataBaseUtils.getIntByIndex(cursor, 24)
        detailInfo.ageLevel = DataBaseUtils.getStringByIndex(cursor, 25)
        detailInfo.ageLevelContent = DataBaseUtils.getStringByIndex(cursor, 26)
        detailInfo.classifedId = DataBaseUtils.getStringByIndex(cursor, 27)
        detailInfo.classifedRank = DataBaseUtils.getStringByIndex(cursor, 28)
        detailInfo.categoryType = DataBaseUtils.getIntByIndex(cursor, 29)
        detailInfo.appCompatibleState = DataBaseUtils.getIntByIndex(cursor, 30)
        detailInfo.developerName = DataBaseUtils.getStringByIndex(cursor, 32)
        detailInfo.appLabel = DataBaseUtils.getIntByIndex(cursor, 33)
        detailInfo.manuStatus = DataBaseUtils.getIntByIndex(cursor, 34)
        detailInfo.oneWords = DataBaseUtils.getStringByIndex(cursor, 35)
        detailInfo.appSecurityState = DataBaseUtils.getIntByIndex(cursor, 36)
        detailInfo.appUpdateTime = DataBaseUtils.getStringByIndex(cursor, 37)
        detailInfo.upgrade = DataBaseUtils.getIntByIndex(cursor, 38)
        detailInfo.newFeature = DataBaseUtils.getStringByIndex(cursor, 41)
        detailInfo.isChannelLimit = DataBaseUtils.getIntByIndex(cursor, 42) == 1
        // Decision factors are stored as JSON and parsed as a list of integers. An empty column
        // leaves the object's default value in place.
        val dataJson: String? = DataBaseUtils.getStringByIndex(cursor, 43)
        if (!TextUtils.isEmpty(dataJson)) {
            detailInfo.decisionFactors = JsonUtil.fromJsonSafelyWithType(
                dataJson,
                object : TypeToken<List<Int>?>() {}.type
            )
        }
        detailInfo.signatureHashId = DataBaseUtils.getStringByIndex(cursor, 47)
        // flagType is read for every scene, although it is stored in column 39 among the extended
        // columns.
        detailInfo.stateCtrl.flagType = DataBaseUtils.getLongByIndex(cursor, 39)
        detailInfo.mainTag = DataBaseUtils.getStringByIndex(cursor, 50)
        detailInfo.videoSize = DataBaseUtils.getStringByIndex(cursor, 52)
        detailInfo.ssSize = DataBaseUtils.getStringByIndex(cursor, 51)
        // Extended detail fields are read only for scene types 1 and 7. For any other type these
        // properties keep the defaults of a fresh BaseAppInfo.
        if (sceneType == 1
                || sceneType == 7
        ) {
            detailInfo.appEnlargeIconUrl = DataBaseUtils.getStringByIndex(cursor, 44)
            detailInfo.pageElemSw = DataBaseUtils.getLongByIndex(cursor, 45)
            detailInfo.appDescription = DataBaseUtils.getStringByIndex(cursor, 31)
            detailInfo.videoCoverPic = DataBaseUtils.getStringByIndex(cursor, 48)
            detailInfo.videoUrl = DataBaseUtils.getStringByIndex(cursor, 49)
            // Column 40 holds the big-screenshot JSON and column 46 the regular screenshot JSON.
            // Each is parsed as a list of strings only when the column is non-empty.
            val curScreenShotJson: String? = DataBaseUtils.getStringByIndex(cursor, 40)
            if (!TextUtils.isEmpty(curScreenShotJson)) {
                detailInfo.setBigAppScreenShots(
                    JsonUtil.fromJsonSafelyWithType(
                        curScreenShotJson,
                        object : TypeToken<List<String?>?>() {}.type
                    )
                )
            }
            val curScreenShotUri: String? = DataBaseUtils.getStringByIndex(cursor, 46)
            if (!TextUtils.isEmpty(curScreenShotUri)) {
                detailInfo.appScreenShots = JsonUtil.fromJsonSafelyWithType(
                    curScreenShotUri, object : TypeToken<List<String?>?>() {}.type
                )
            }
            // The patch list is stored as JSON by the builders and parsed back into PatchInfo
            // objects here, but only for scene types 1 and 7.
            val patchListJson: String? = DataBaseUtils.getStringByIndex(cursor, 23)
            if (!TextUtils.isEmpty(patchListJson)) {
                detailInfo.patchList = JsonUtil.fromJsonSafelyWithType(
                    patchListJson,
                    object : TypeToken<List<PatchInfo?>?>() {}.type
                )
            }
            // Within that branch, only scene 7 also reads the category rank pair and the
            // third-upgrade styling from columns 53, 54, 57 and 58.
            if (sceneType == 7) {
                detailInfo.categoryRankType = DataBaseUtils.getIntByIndex(cursor, 53)
                detailInfo.categoryRankName = DataBaseUtils.getStringByIndex(cursor, 54)
                detailInfo.setThirdUpgradeData(
                    DataBaseUtils.getStringByIndex(cursor, 57),
                    DataBaseUtils.getStringByIndex(cursor, 58)
                )
            }
        }
        // Search jump data is read for scene types 1 and 2, the same types for which
        // buildDetailValues writes it.
        if (sceneType == 1 || sceneType == 2) {
            detailInfo.searchJumpType = DataBaseUtils.getIntByIndex(cursor, 55)
            detailInfo.searchJumpUrl = DataBaseUtils.getStringByIndex(cursor, 56)
        }
        return detailInfo
    }

    /**
     * Upserts BaseAppInfo values into the app cache using buildBaseValues. pkgList supplies the
     * query's bind arguments, and appInfoMap must map package names to BaseAppInfo. The map is
     * changed: entries found in the table are updated and removed, and whatever stays in the map
     * is inserted. callback runs before each update or insert, so it can add or change columns in
     * the values it receives.
     */
    fun saveBaseAppInfos(
        db: SQLiteDatabase, pkgList: List<String>,
        appInfoMap: MutableMap<String, *>,
        callback: ((info: BaseAppInfo, values: ContentValues) -> Unit)?
    ) {
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + TextUtils.join(
                    ",", Collections.nCopies(pkgList.size, "?")
                ) + ")", pkgList.toTypedArray()
            )
            val pkgIndex = cursor.getColumnIndex("package_name")
            // This flag is fixed at true and is only logged.
            val isBaseAppInfoType = true
            AppLog.logDebugWithTag(TAG, "isBaseAppInfoType isBaseAppInfo: $isBaseAppInfoType")
            while (cursor.moveToNext()) {
                val pkgName = cursor.getString(pkgIndex)
                // The cast assumes every value in the map is a BaseAppInfo. A row whose package is
                // not in the map is skipped, but its name is still removed.
                val appInfo = appInfoMap[pkgName] as BaseAppInfo?
                if (appInfo != null) {
                    val values = buildBaseValues(appInfo)
                    callback?.invoke(appInfo, values)

                    db.update(
                        "new_app_cache_table", values,
                        "package_name=?", arrayOf(appInfo.appPkgName)
                    )
                }
                // Removing each package that has a row leaves the map holding only packages that
                // need a new row.
                appInfoMap.remove(pkgName)
            }
            // Trimming happens before the inserts, so the table ends at the configured limit. For
            // example, with a limit of 500, 495 cached rows and 10 new apps, size is 505 and the
            // five oldest rows are deleted.
            if (!appInfoMap.isEmpty()) {
                val saveSize = appInfoMap.size
                var size = saveSize + getAppCacheCount(db)
                if (size > AppConfigManager.getInstance().saveCacheAppNum) {
                    trimCache(db, size - AppConfigManager.getInstance().saveCacheAppNum)
                }
                for (appInfoObj in appInfoMap.values) {
                    val appInfo = appInfoObj as BaseAppInfo
                    val values = buildBaseValues(appInfo)
                    callback?.invoke(appInfo, values)

                    db.insert("new_app_cache_table", null, values)
                }
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
    }

    /**
     * Upserts app data into the app cache. isBaseAppInfoType picks the value builder and the
     * expected map value type: BaseAppInfo uses buildDetailValues and AppInfo uses buildRecValues.
     * Existing rows are updated, with versionChanged true when the incoming version code is
     * greater than the cached one. The remaining map entries are inserted after trimming. The map
     * is changed the same way as in saveBaseAppInfos.
     */
    fun saveAppInfos(
        db: SQLiteDatabase, appInfoMap: MutableMap<String, *>,
        isBaseAppInfoType: Boolean, sceneType: Int
    ) {
        if (appInfoMap.isEmpty()) {
            return
        }
        var cursor: Cursor? = null
        try {
            // The map keys become the bind arguments, so the keys must be the package names that
            // the rows are matched on.
            val paramArrs = appInfoMap.keys.toTypedArray()
            if (paramArrs.isEmpty()) return
            AppLog.logDebugObjects(TAG, "saveAppInfo. size:", paramArrs.size)
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + TextUtils.join(
                    ",", Collections.nCopies(paramArrs.size, "?")
                ) + ")", paramArrs
            )
            val pkgNameIndex = cursor.getColumnIndex(
                "package_name"
            )
            val versionCodeIndex = cursor.getColumnIndex(
                "version"
            )
            AppLog.logDebugObjects(
                TAG,
                "saveAppInfo. isBaseAppInfoType",
                isBaseAppInfoType
            )
            while (cursor.moveToNext()) {
                val pkgName = cursor.getString(pkgNameIndex)
                // The cached version code is read through the column index, because the comparison
                // below must use the stored number, not a positional guess.
                val oldVersion = cursor.getInt(versionCodeIndex)
                if (isBaseAppInfoType) {
                    val baseApp = appInfoMap[pkgName] as BaseAppInfo?
                    if (baseApp != null) {
                        // For example, cached version 10 and incoming version 12 make
                        // versionChanged true. Description, apk_source and the other conditional
                        // columns are then overwritten even when the new values are empty.
                        val values = buildDetailValues(
                            baseApp, sceneType,
                            baseApp.appVersionCode > oldVersion
                        )
                        db.update(
                            "new_app_cache_table", values,
                            "package_name=?", arrayOf(baseApp.appPkgName)
                        )
                    }
                } else {
                    val recApp = appInfoMap[pkgName] as AppInfo?
                    if (recApp != null) {
                        // The recommendation's version string goes through NumberUtils.getInteger
                        // before it is compared with the cached integer.
                        val values: ContentValues = buildRecValues(
                            recApp, sceneType,
                            NumberUtils.getInteger(
                                recApp.versionCode, 0
                            ) > oldVersion
                        )
                        db.update(
                            "new_app_cache_table", values,
                            "package_name=?", arrayOf(recApp.packageName)
                        )
                    }
                }
                // Every package seen in the cursor is removed, whether or not a value was found
                // for it, so only packages with no row stay for insertion.
                appInfoMap.remove(pkgName)
            }
            AppLog.logDebugObjects(TAG, "saveAppInfo. after remove count：", appInfoMap.size)
            // Same trim-then-insert order as saveBaseAppInfos, with the new-entry count taken
            // after removal.
            if (appInfoMap.isNotEmpty()) {
                var size = appInfoMap.size + getAppCacheCount(db)
                if (size > AppConfigManager.getInstance().saveCacheAppNum) {
                    trimCache(db, size - AppConfigManager.getInstance().saveCacheAppNum)
                }
                for (appInfoObj in appInfoMap.values) {
                    if (isBaseAppInfoType) {
                        // New rows pass versionChanged false, because there is no cached version
                        // to compare against. Only the scene-gated and non-empty columns are then
                        // written.
                        db.insert(
                            "new_app_cache_table", null,
                            buildDetailValues(
                                appInfoObj as BaseAppInfo, sceneType, false
                            )
                        )
                    } else {
                        db.insert(
                            "new_app_cache_table", null,
                            buildRecValues(
                                appInfoObj as AppInfo,
                                sceneType, false
                            )
                        )
                    }
                }
                AppLog.logDebugObjects(
                    TAG,
                    "saveAppInfo. finally save success count:",
                    appInfoMap.size
                )
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
    }

    /**
     * Returns the cached app for one package, decoded for the given scene type, or null when
     * pkgName is null or empty, when no row exists, or when the query fails. Apart from the null
     * or empty case, it also schedules a last_modify_time refresh for the package, even when no
     * row was found.
     */
    fun getAppInfo(pkgName: String?, sceneType: Int): BaseAppInfo? {
        if (TextUtils.isEmpty(pkgName)) {
            return null
        }
        var detailInfo: BaseAppInfo? = null
        var cursor: Cursor? = null
        try {
            cursor = AppCacheDatabase.getInstance().readableDatabase.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name = ? ", arrayOf(pkgName)
            )
            // Only the first matching row is decoded, so at most one BaseAppInfo is returned per
            // package.
            if (cursor.moveToNext()) {
                detailInfo = readAppInfo(cursor, sceneType)
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        // This null check lets the compiler treat pkgName as non-null. The empty check above has
        // already returned for null.
        if (pkgName != null) {
            val pkgNameList = ArrayList<String>()
            pkgNameList.add(pkgName)
            updateModifyTimeAsync(pkgNameList)
        }
        return detailInfo
    }

    /**
     * 批量获取AppInfo-容错性（不保证排序）
     *
     * @param pkgNameList      data
     * @param sceneType        scene type of the cached app info
     */
    fun getAppInfoMap(pkgNameList: List<String?>, sceneType: Int): Map<String, BaseAppInfo> {
        // Null and empty names are dropped before the query, so they produce no bind arguments and
        // no timestamp refresh.
        val query = ArrayList<String>()
        for (fkgName in pkgNameList) {
            if (fkgName.isNullOrEmpty()) continue
            query.add(fkgName)
        }
        return queryAppInfoMap(query, sceneType)
    }

    /**
     * Returns the cached apps keyed by package name. An empty list returns a new empty map without
     * touching the database or scheduling a refresh. Because the map is keyed by package, a name
     * listed twice yields one entry. A name with no row is simply absent from the result.
     */
    private fun queryAppInfoMap(
        query: List<String>, sceneType: Int
    ): Map<String, BaseAppInfo> {
        if (GeneralUtils.isEmptyCollection(query)) {
            return HashMap()
        }
        val pkgDetailMap: MutableMap<String, BaseAppInfo> = HashMap()
        val paramsArr = query.toTypedArray()
        val paramStr = TextUtils.join(",", Collections.nCopies(query.size, "?"))
        var cursor: Cursor? = null
        try {
            val db = AppCacheDatabase.getInstance().readableDatabase
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + paramStr + ")", paramsArr
            )
            while (cursor.moveToNext()) {
                val detailInfo = readAppInfo(cursor, sceneType)
                pkgDetailMap[detailInfo.appPkgName] = detailInfo
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        // The refresh is scheduled even if the query failed, so the touched names are always the
        // full requested list.
        updateModifyTimeAsync(query)
        return pkgDetailMap
    }

    /**
     * Looks up cached apps for recommendation special data. It returns null for an empty list or a
     * null database. Otherwise it returns the found apps in the order of the input, each with its
     * special data attached. Null entries and entries without a package name are skipped. Packages
     * with no cached row are left out of the list and reported to AppCacheDatabase.
     */
    fun querySpecialAppInfos(
        db: SQLiteDatabase?, recInfoList: List<AppInfoSpecialData?>,
        sceneType: Int, fromRequestStr: String?
    ): List<BaseAppInfo>? {
        if (GeneralUtils.isEmptyCollection(recInfoList)) {
            return null
        }
        if (db == null) {
            return null
        }
        val appList: MutableList<BaseAppInfo> = ArrayList()
        val pkgList = ArrayList<String>()
        val specialDataMap: MutableMap<String, AppInfoSpecialData> = HashMap()
        for (specialData in recInfoList) {
            if (specialData == null) {
                continue
            }
            val pkgName = specialData.packageName
            if (pkgName.isNullOrEmpty()) {
                continue
            }
            // When a package appears twice, the later special data replaces the earlier one in the
            // map, but pkgList keeps both names.
            specialDataMap[pkgName] = specialData
            pkgList.add(pkgName)
        }
        val paramsArr = pkgList.toTypedArray()
        val paramStr = TextUtils.join(",", Collections.nCopies(pkgList.size, "?"))
        var cursor: Cursor? = null
        val notFoundList = ArrayList<String>()
        try {
            cursor = db.rawQuery(
                "SELECT * FROM new_app_cache_table WHERE package_name IN (" + paramStr + ")", paramsArr
            )
            val appInfoMap: MutableMap<String, BaseAppInfo> = HashMap()
            while (cursor.moveToNext()) {
                val detailInfo = readAppInfo(cursor, sceneType)
                // Special data is matched back by the row's package name, so each decoded app gets
                // the data supplied for its own package.
                detailInfo.setSpecialData(specialDataMap[detailInfo.appPkgName])
                appInfoMap[detailInfo.appPkgName] = detailInfo
            }
            // Walking pkgList rather than the cursor gives the input order. A duplicated name adds
            // the same BaseAppInfo object to appList twice.
            for (pkgName in pkgList) {
                val appInfo = appInfoMap[pkgName]
                if (appInfo == null) {
                    notFoundList.add(pkgName)
                    continue
                }
                // Each found app is passed to DownloadPackageHelper.refreshDownloadInfo with the
                // application context before it is added to the result.
                DownloadPackageHelper.refreshDownloadInfo(
                    AppStoreApplication.getStaticContext(), appInfo
                )
                appList.add(appInfo)
            }
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        // The timestamp refresh and the not-found report run after the finally block, so they
        // happen even when the query threw. In that case notFoundList holds only the names
        // collected before the failure.
        updateModifyTimeAsync(pkgList)
        AppCacheDatabase.getInstance()
            .reportNotFoundPackages(notFoundList, fromRequestStr, -1)
        return appList
    }

    /**
     * Deletes content rows whose scene_key is in keyStrList. Scene types 4, 5 and 8 delete from
     * new_cache_content_table and every other type from new_cache_normal_content_table. One
     * placeholder is made per key, so two keys give "scene_key IN (?,?) ".
     */
    fun deleteContentByKeys(
        db: SQLiteDatabase, keyStrList: List<String>,
        sceneType: Int
    ) {
        var tableName = "new_cache_normal_content_table"
        if (sceneType == 4 || sceneType == 5 || sceneType == 8) {
            tableName = "new_cache_content_table"
        }
        db.delete(
            tableName, "scene_key IN (" + java.lang.String.join(
                ",",
                Collections.nCopies(keyStrList.size, "?")
            ) + ") ", keyStrList.toTypedArray()
        )
    }

    /**
     * Same key-based delete as deleteContentByKeys, but always against
     * new_cache_normal_content_table whatever the scene.
     */
    fun deleteNormalContentByKeys(db: SQLiteDatabase, keyStrList: List<String>) {
        db.delete(
            "new_cache_normal_content_table",
            "scene_key IN (" + java.lang.String.join(
                ",",
                Collections.nCopies(keyStrList.size, "?")
            ) + ") ", keyStrList.toTypedArray()
        )
    }

    /**
     * Patches the description, big screenshots and change log of one cached app, putting only the
     * values that are non-empty. Absent keys leave those columns untouched. If all three are
     * empty, the values are empty, which SQLiteDatabase.update rejects with an exception that the
     * catch logs at debug level.
     */
    fun updateAppExtInfo(
        pkgName: String, description: String,
        screenShots: List<String>, changeLog: String
    ) {
        try {
            val db = AppCacheDatabase.getInstance().writableDatabase
            val values = ContentValues()
            if (!TextUtils.isEmpty(description)) {
                values.put("description", description)
            }
            if (!GeneralUtils.isEmptyCollection(screenShots)) {
                values.put(
                    "big_screen_shot", JsonUtil.toJsonSafely(screenShots)
                )
            }
            if (!TextUtils.isEmpty(changeLog)) {
                values.put("change_log", changeLog)
            }
            db.update(
                "new_app_cache_table", values,
                "package_name =? ", arrayOf(pkgName)
            )
        } catch (e: Exception) {
            AppLog.logDebugException(TAG, "updateAppExtInfo", e)
        }
    }

    /**
     * Runs updateModifyTime on the VThreadManager pool and returns without waiting. The lambda
     * holds the caller's list and reads it later on the pool thread, so the list should not be
     * changed after this call.
     */
    fun updateModifyTimeAsync(pkgNameList: List<String>) {
        VThreadManager.getInstance().runOnThreadPool { updateModifyTime(pkgNameList) }
    }

    /**
     * Stamps the current time on every listed package that has a row in one UPDATE. Names with no
     * row are ignored, and an exception is logged rather than thrown.
     */
    private fun updateModifyTime(pkgNameList: List<String>) {
        val paramsArr = pkgNameList.toTypedArray()
        val paramStr = TextUtils.join(",", Collections.nCopies(pkgNameList.size, "?"))
        try {
            val db = AppCacheDatabase.getInstance().writableDatabase
            val values = ContentValues()
            // One timestamp is shared by all rows in the batch, so packages touched together tie
            // in trimCache's ordering.
            values.put("last_modify_time", System.currentTimeMillis())
            db.update(
                "new_app_cache_table", values,
                "package_name in (" + paramStr + ")", paramsArr
            )
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "updateAppModifyTime exception", e)
        }
    }
}
