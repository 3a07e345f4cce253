/*
 * Stores recommendation data per parent package into a scene table and a content table, and reads
 * it back as package/version strings. asyncSaveRecData hands the list to saveRecDataTransaction on
 * a thread pool. That method prunes unusable entries, derives one scene key per kept entry with
 * buildSceneKey, and then replaces scene rows, content rows and complete app rows inside one
 * SQLite transaction. queryPkgInfo chooses a read path by type. Type 4 goes from content rows'
 * app_names to queryValidPkgInfo, and type 3 goes from recently updated scene rows' package column
 * to the same method, so both paths return "pkg|version," text.
 */
package app.cache2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.task.VThreadManager
import com.vivo.appstore.cache.data.RecDataInnerCacheData
import com.vivo.appstore.model.jsondata.AppInfoSpecialData
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.IoUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

object AppStoreCacheManager2 {

	/**
	 * max_page and page_no are fixed at 2 and 1. update_time is the current time, which the type 3
	 * age filter in queryPkgInfo compares against.
	 */
	private fun buildSceneValues(
		clientReqId: String?,
		data: RecDataInnerCacheData?,
		sceneKey: String?,
	): ContentValues {
		val sceneValues = ContentValues()
		sceneValues.put("client_req_id", clientReqId)
		sceneValues.put("parent_pkg", data?.parentPkg)
		sceneValues.put("topic_id", data?.topicId)
		sceneValues.put("scene_key", sceneKey)
		sceneValues.put("max_page", 2)
		sceneValues.put("page_no", 1)
		sceneValues.put("update_time", System.currentTimeMillis())
		return sceneValues
	}

	/**
	 * Each matched row adds "pkg|version,", so packages a (version 3) and b (version 5) give
	 * "a|3,b|5," with the trailing comma kept. On an exception the error is logged and whatever
	 * was already appended is returned.
	 */
	private fun queryValidPkgInfo(db: SQLiteDatabase, pkgList: MutableList<String?>): String {
		val result = StringBuilder()
		var cursor: Cursor? = null
		try {
			val args = pkgList.toTypedArray()
			// Builds one "?" per package, so 3 packages give "?,?,?" and the names are bound as
			// arguments instead of being spliced into the SQL.
			val placeholder = TextUtils.join(",", Collections.nCopies(pkgList.size, "?"))

			cursor = db.query(
				"new_app_cache_table",
				arrayOf("package_name", "version"),
				"package_name IN (" + placeholder + ")",
				args,
				null,
				null,
				null
			)

			val pkgIdx = cursor.getColumnIndex("package_name")
			val verIdx = cursor.getColumnIndex("version")
			while (cursor.moveToNext()) {
				result.append(cursor.getString(pkgIdx))
					.append("|")
					.append(cursor.getInt(verIdx))
					.append(",")
			}
		} catch (e: Exception) {
			AppLog.logErrorException("AppStoreCacheManager", "getValidPkgInfo Exception", e)
		} finally {
			IoUtils.closeQuietly(cursor)
		}
		return result.toString()
	}

	/**
	 * Gathers package names from app_names of every content row under the given scene keys, split
	 * by GeneralUtils.splitToList, and resolves them in one IN query. Duplicate names across rows
	 * still match each cached row once. Any exception makes the result "".
	 */
	private fun queryValidRecInfo(db: SQLiteDatabase, sceneKeyList: MutableList<String?>): String {
		var result: String
		var packageList: MutableList<String?>
		var cursor: Cursor? = null
		try {
			val ssArgs = sceneKeyList.toTypedArray()
			val ssPlaceholder = java.lang.String.join(",", Collections.nCopies(sceneKeyList.size, "?"))
			packageList = ArrayList()
			cursor = db.query(
				"new_cache_content_table", arrayOf("app_names"),
				"scene_key IN (" + ssPlaceholder + ") ", ssArgs, null, null, null
			)
			val pkgIdx = cursor.getColumnIndex("app_names")
			while (cursor.moveToNext()) {
				val pkgListFromRec =
					GeneralUtils.splitToList(cursor.getString(pkgIdx))
				packageList.addAll(pkgListFromRec)
			}
			// queryValidPkgInfo opens and closes its own cursor while this one is still open, and
			// this one is closed in the finally block.
			result = queryValidPkgInfo(db, packageList)
		} catch (e: Exception) {
			AppLog.logErrorException("AppStoreCacheManager", "getValidRecInfo Exception ", e)
			result = ""
		} finally {
			IoUtils.closeQuietly(cursor)
		}
		return result
	}

	/**
	 * Removes null entries, entries with an empty recAppList and entries without parentPkg from
	 * cacheData in place. This keeps sceneKeyList index-aligned with cacheData for the insert loop
	 * that pairs them by index.
	 */
	private fun saveRecDataTransaction(
		cacheData: MutableList<RecDataInnerCacheData>,
		clientReqId: String?,
	) {
		val sceneKeyList = mutableListOf<String>()
		val iterator = cacheData.iterator()
		while (iterator.hasNext()) {
			val recData = iterator.next()
			if (recData == null || GeneralUtils.isEmptyCollection(recData.recAppList)) {
				iterator.remove()
				continue
			}
			val pkg = recData.parentPkg
			if (pkg.isNullOrEmpty()) {
				iterator.remove()
				continue
			}
			sceneKeyList.add(buildSceneKey(pkg))
		}
		val ssArgs = sceneKeyList.toTypedArray()
		val ssPlaceholder = java.lang.String.join(",", Collections.nCopies(sceneKeyList.size, "?"))
		var db: SQLiteDatabase? = null
		try {
			// All writes below share one transaction. If any step throws, setTransactionSuccessful
			// is skipped and endTransaction rolls back the scene, content and app rows together.
			db = AppCacheDatabase.getInstance().writableDatabase
			db!!.beginTransaction()

			// Deletes the old scene rows for these keys first, so saving the same parent package
			// again replaces its row instead of adding a second one.
			db.delete(
				"new_cache_scene_table",
				"scene_key IN (" + ssPlaceholder + ") ",
				ssArgs
			)

			// Receives the number of scene rows about to be inserted, after pruning.
			AppStoreCacheManager.getInstance()
				.checkCacheSceneCapacity(db, cacheData.size)
			for (i in cacheData.indices) {
				val recData = cacheData.get(i)
				val sceneKey = sceneKeyList.get(i)
				db.insert(
					"new_cache_scene_table",
					null,
					buildSceneValues(clientReqId, recData, sceneKey)
				)
			}
			// Clears the existing content rows for the same scene keys before the new entities are
			// inserted.
			AppCacheDbHelper.deleteContentByKeys(db, sceneKeyList, 4)
			// Keyed by package name, so an app that appears complete in several entities keeps the
			// last AppInfo seen.
			val pkgToSpecialDataMap = HashMap<String?, AppInfo?>()
			// cacheData was already pruned, so these checks pass for every remaining entry.
			for (recData in cacheData) {
				if (recData == null || GeneralUtils.isEmptyCollection(recData.recAppList)) {
					continue
				}
				val pkg = recData.parentPkg
				if (TextUtils.isEmpty(pkg)) {
					continue
				}
				val sceneKey = buildSceneKey(pkg!!)
				val scene = recData.scene
				// position counts only non-empty entities and starts at 1. For entities [empty, A,
				// B], A is stored at 1 and B at 2.
				var position = 0
				for (entity in recData.recAppList!!) {
					if (entity == null || entity.apps == null || entity.apps!!.isEmpty()) {
						continue
					}
					position++
					val recSpecialDataList = ArrayList<AppInfoSpecialData?>()
					val innerPkgList = ArrayList<String?>()
					for (appInfo in entity.apps!!) {
						// Only apps with versionCode, apkUrl and icon all set are saved to the app
						// table. Every app, complete or not, still goes into the entity's package
						// and special-data lists.
						if (!TextUtils.isEmpty(appInfo.versionCode) && !TextUtils.isEmpty(appInfo.apkUrl) && !TextUtils.isEmpty(
								appInfo.icon
							)
						) {
							pkgToSpecialDataMap.put(appInfo.packageName, appInfo)
						}
						innerPkgList.add(appInfo.packageName)
						recSpecialDataList.add(appInfo.toSpecialData())
					}

					// The entity is changed in place before buildInnerEntityValues reads these
					// fields.
					entity.specialDataList = recSpecialDataList
					entity.pkgList = innerPkgList
					entity.sceneId = scene
					db.insert(
						"new_cache_content_table",
						null,
						AppCacheDbHelper.buildInnerEntityValues(entity, sceneKey, position)
					)
				}
			}
			AppCacheDbHelper.saveAppInfos(db, pkgToSpecialDataMap as MutableMap<String, *>, false, 4)
			db.setTransactionSuccessful()
		} catch (e: Exception) {
			AppLog.logErrorException("AppStoreCacheManager", "exception:", e)
		} finally {
			// A failing endTransaction is only logged, so asyncSaveRecData's worker never sees an
			// exception.
			try {
				db?.endTransaction()
			} catch (e: Exception) {
				AppLog.logErrorException("AppStoreCacheManager", "endTransaction exception:", e)
			}
		}
	}

	/**
	 * An empty list returns "" before the database is opened. A type other than 3 or 4 also
	 * returns "", but it still reaches the modify-time update, with no packages.
	 */
	fun queryPkgInfo(sceneKeyList: MutableList<String?>, duration: Long, type: Int): String {
		if (GeneralUtils.isEmptyCollection(sceneKeyList)) {
			return ""
		}
		val args = sceneKeyList.toTypedArray()
		val placeholder =
			TextUtils.join(",", Collections.nCopies(sceneKeyList.size, "?"))
		val currentTime = System.currentTimeMillis()
		var result = ""
		val packageList: MutableList<String?> = ArrayList()
		var cursor: Cursor? = null
		try {
			val db = AppCacheDatabase.getInstance().getReadableDatabase()
			when (type) {
				4 -> {
					result = queryValidRecInfo(db, sceneKeyList)
				}

				3 -> {
					// Keeps scene rows updated less than duration ms ago. For example, with
					// now=10000, update_time=4000 and duration=5000, 6000<5000 is false and the
					// row is excluded.
					cursor = db.query(
						"new_cache_scene_table", arrayOf("package"),
						"" + currentTime + "-update_time<" + duration + " AND scene_key IN (" + placeholder + ")",
						args,
						null,
						null,
						null
					)
					val pkgIdx = cursor.getColumnIndex("package")
					while (cursor.moveToNext()) {
						val pkgName = cursor.getString(pkgIdx)
						if (!TextUtils.isEmpty(pkgName)) {
							packageList.add(pkgName)
						}
					}
					result = queryValidPkgInfo(db!!, packageList)
				}

			}
		} catch (e: Exception) {
			AppLog.logErrorException("AppStoreCacheManager", "getAppInfoPkgInfo Exception", e)
		} finally {
			IoUtils.closeQuietly(cursor)
		}
		// Runs even after a failed query, using whatever packages were read. On the type 4 path
		// packageList stays empty.
		AppCacheDbHelper.updateModifyTimeAsync(packageList.filterNotNull())
		return result
	}

	/**
	 * For "com.x" this gives "CommonRec.RecommendOuterModel_com.x_20001". Saving and querying
	 * match rows only through this exact form.
	 */
	fun buildSceneKey(parentPkg: String): String {
		return "CommonRec.RecommendOuterModel_" + parentPkg + "_20001"
	}

	/**
	 * Returns at once. cacheData is pruned later on the worker thread, so callers holding the same
	 * list will see entries removed.
	 */
	fun asyncSaveRecData(cacheData: MutableList<RecDataInnerCacheData>, clientReqId: String?) {
		VThreadManager.getInstance().runOnThreadPool(Runnable {
			saveRecDataTransaction(cacheData, clientReqId)
		})
	}
}
