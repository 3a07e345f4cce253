/*
 * Mirrors loaded app details into new_app_cache_table and reads them back. onAppDetailLoaded turns
 * a BaseAppInfo into ContentValues through three fill helpers, then updates or inserts depending
 * on isAppCached. loadAppDetail reads through AppCacheDbHelper and refreshes download info. Both
 * database handles are taken once, at construction, and shared by every call.
 */
package app.cache2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.download.DownloadPackageHelper
import app.talralio.BrareRixListener
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.brarerix.data.BrareRixAppDetail
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.IoUtils
import com.vivo.appstore.utils.JsonUtil

/**
 * 数据库接口实现类
 */
class NormalContentDbCache : BrareRixListener {

	companion object {
		private const val TAG = "NormalContentDbCacheImp"
	}

	/**
	 * Taken at construction, so creating an instance already opens both handles through
	 * AppCacheDatabase.
	 */
	private val mWritableDb: SQLiteDatabase = AppCacheDatabase.getInstance().writableDatabase
	private val mReadableDb: SQLiteDatabase = AppCacheDatabase.getInstance().readableDatabase

	/**
	 * 填充基本应用信息到ContentValues
	 */
	private fun fillBaseValues(values: ContentValues, info: BaseAppInfo) {
		// Numeric columns are always written, even when zero. String columns go through
		// putIfNotEmpty, so an update never blanks a stored string with an empty value.
		values.put("app_id", info.appId)
		values.put("total_size", info.appFileSize)
		values.put("download_num", info.appDownloadNum)
		values.put("version", info.appVersionCode)
		values.put("label", info.appLabel)
		putIfNotEmpty(values, "score", info.appRate)
		putIfNotEmpty(values, "package_name", info.appPkgName)
		putIfNotEmpty(values, "title", info.appTitle)
		putIfNotEmpty(values, "icon_url", info.appIconUrl)
		putIfNotEmpty(values, "apk_url", info.downloadUrl)
		putIfNotEmpty(values, "version_name", info.appVersionName)
		putIfNotEmpty(values, "package_file_md5", info.fileHashId)
		putIfNotEmpty(values, "category", info.appCategory)
		putIfNotEmpty(values, "category_id", info.classifedId)
		putIfNotEmpty(values, "development", info.developerName)
		putIfNotEmpty(values, "description", info.appDescription)
		putIfNotEmpty(values, "apk_source", info.apkSource)
	}

	/**
	 * 只有非空时才放入ContentValues
	 */
	private fun putIfNotEmpty(values: ContentValues, key: String?, value: String?) {
		// A null or empty key is also skipped, not just an empty value.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			values.put(key, value)
		}
	}

	/**
	 * 填充OBB信息到ContentValues
	 */
	private fun fillObbValues(values: ContentValues, info: BaseAppInfo) {
		// With no OBB info no OBB columns are set, so an update keeps whatever OBB data is already
		// stored.
		val obb = info.obbInfo ?: return
		putIfNotEmpty(values, "main_obb_url", obb.mainObbUrl)
		putIfNotEmpty(values, "main_obb_md5", obb.mainObbHashId)
		values.put("main_obb_size", obb.mainObbSize)
		putIfNotEmpty(values, "patch_obb_url", obb.patchObbUrl)
		putIfNotEmpty(values, "patch_obb_md5", obb.patchObbHashId)
		values.put("patch_obb_size", obb.patchObbSize)
	}

	/**
	 * 填充Patch信息到ContentValues
	 */
	private fun fillPatchValues(values: ContentValues, info: BaseAppInfo) {
		val patches = info.patchList
		// A null or empty patch list leaves the patches column untouched. Otherwise the list is
		// stored as JSON.
		if (patches != null && !patches.isEmpty()) {
			putIfNotEmpty(values, "patches", JsonUtil.toJsonSafely(info.patchList))
		}
	}

	/**
	 * 已缓存就更新信息，否则新增。
	 */
	override fun onAppDetailLoaded(detail: BrareRixAppDetail?) {
		AppLog.logDebugWithTag(TAG, "saveAppDetail data:$detail")
		// A null detail or a null baseAppInfo returns silently, without writing anything.
		val caheKey = detail?.baseAppInfo ?: return
		val pkg = caheKey.appPkgName
		if (TextUtils.isEmpty(pkg)) {
			return
		}
		val values = ContentValues()
		fillBaseValues(values, caheKey)
		fillObbValues(values, caheKey)
		fillPatchValues(values, caheKey)
		try {
			// The update matches every row with this package name. Any failure in the check or the
			// write is logged and no exception reaches the caller.
			if (isAppCached(caheKey.appPkgName)) {
				AppLog.logDebugWithTag(TAG, "saveAppDetail update")
				mWritableDb.update("new_app_cache_table", values, "package_name=?", arrayOf(caheKey.appPkgName))
			} else {
				AppLog.logDebugWithTag(TAG, "saveAppDetail insert")
				mWritableDb.insert("new_app_cache_table", null, values)
			}
		} catch (e: Exception) {
			AppLog.logErrorException(TAG, "saveAppDetail exception", e)
		}
	}

	fun loadAppDetail(pkg: String?): BrareRixAppDetail? {
		// Returns null only for a null or empty package. Otherwise a detail is always returned,
		// even when the read or refresh fails, holding whatever had been set before the exception.
		if (pkg.isNullOrEmpty()) {
			return null
		}
		val detail = BrareRixAppDetail()
		try {
			val info = AppCacheDbHelper.getAppInfo(pkg, 7)
			detail.baseAppInfo = info
			DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), detail.baseAppInfo)
		} catch (e: Exception) {
			AppLog.logErrorException(TAG, "exception", e)
		}
		return detail
	}

	fun isAppCached(pkg: String?): Boolean {
		if (pkg.isNullOrEmpty()) {
			return false
		}
		var cursor: Cursor? = null
		return try {
			// All columns are selected only to count rows, and any count above 0 means the app is
			// cached. A null cursor gives false.
			cursor = mReadableDb.rawQuery("SELECT * FROM new_app_cache_table WHERE package_name=?", arrayOf(pkg))
			cursor?.count?.let { it > 0 } ?: false
		} catch (e: Exception) {
			AppLog.logErrorException(TAG, "exception", e)
			false
		} finally {
			IoUtils.closeQuietly(cursor)
		}
	}

}
