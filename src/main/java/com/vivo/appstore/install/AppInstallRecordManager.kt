/*
 * Keeps a local table of app installs and uninstalls in the store's writable database.
 * recordInstall filters the event and passes a record to save2DBAfterInstalled, which updates the
 * row for that package or inserts a new one and then trims old rows. handleAtUninstall marks an
 * existing row with a status and an uninstall time. migrateInstalledRecords runs once, guarded by
 * a preference flag, to seed the table from the download table. The row cap comes from the JSON
 * config that getInstalledConfig reads. The skip list and the fallback installed-package list live
 * in memory only.
 */
package com.vivo.appstore.install

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.text.TextUtils
import com.vivo.appstore.manager.PackageCacheManager
import com.vivo.appstore.manager.PackageManagerHolder
import com.vivo.appstore.model.data.AppInstallRecordData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.jsondata.InstalledConfig
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.StreamUtils
import app.database.AppStoreDatabaseHelper
import app.download.DownloadPackageHelper
import app.download.DownloadUris
import app.prefs.PrefsRegistry

object AppInstallRecordManager {
    private val TAG = "AppInstallRecordManager"
    /**
     * Fallback list of installed non-system packages, filled on first need by isPkgInstalled and
     * never reloaded by this object.
     */
    private var installedPkgCache: List<String>? = null
    private val database = AppStoreDatabaseHelper.getInstance().writableDb
    /**
     * Packages that recordInstall ignores; filled only through addSkipPkg and never cleared here,
     * so a package stays skipped for the process lifetime.
     */
    private val skipPkgNames = mutableListOf<String>()

    /**
     * Trims only when the table holds more than 50 rows over the configured cap, so deletes happen
     * in batches rather than on every insert.
     */
    private fun checkDeleteExtraRecords() {
        val maxCountOfConfig: Int = getInstalledConfig().mInstallRecordMaxCount
        // Example: a cap of 200 with 260 rows gives overCount 60, so the 60 oldest rows are
        // deleted; with 240 rows overCount is 40 and nothing is deleted.
        val overCount: Int = getRecordCount() - maxCountOfConfig
        if (overCount > 50) {
            AppLog.d(
                TAG,
                "checkDeleteExtraRecords, maxCountOfConfig:",
                maxCountOfConfig,
                ", overCount:",
                overCount
            )
            // The list is sorted newest first by max_time, so counting back from the end removes
            // the oldest rows by install or uninstall time.
            val records = queryRecords(false)
            for (i in 1..overCount) {
                // getOrNull guards against a list shorter than overCount, which happens when
                // queryRecords stops early on an error.
                records.getOrNull(records.size - i)?.id?.let { deleteRecordById(it) }
            }
        }
    }

    /**
     * Returns 0 when the query fails, so a failure never triggers trimming.
     */
    private fun getRecordCount(): Int {
        var cursor: Cursor? = null
        var recordCount = 0
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM app_install_record", null)
            cursor.moveToFirst()
            recordCount = cursor.getInt(0)
        } catch (e: Exception) {
            AppLog.e(TAG, e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        return recordCount
    }

    private fun loadInstalledPackages(): List<String> {
        val result = mutableListOf<String>()
        val packages =
            PackageManagerHolder.getInstance().packageManager.getInstalledApplications(0)
        for (item in packages) {
            // Keeps only entries without FLAG_SYSTEM.
            if (item.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                AppLog.d(TAG, "installed: ${item.packageName}")
                result.add(item.packageName)
            }
        }
        return result
    }

    private fun queryRecords(needLimit: Boolean): MutableList<AppInstallRecordData> {
        val installRecords = mutableListOf<AppInstallRecordData>()
        // max_time is the later of the install and uninstall times, so a recent uninstall moves an
        // old row up the list.
        val cols = arrayOf("app_install_record.*", "max(first_install_time,uninstall_time) AS max_time")
        var limitStr: String? = null
        if (needLimit) {
            // With needLimit, the configured cap becomes the SQL LIMIT; without it, every row is
            // returned.
            limitStr = getInstalledConfig().mInstallRecordMaxCount.toString()
        }
        val cursor = database.query(
            "app_install_record", cols, null, null, null, null, "max_time DESC", limitStr
        )
        try {
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                val pkgName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"))
                val installSource = cursor.getString(cursor.getColumnIndexOrThrow("install_source"))
                val pkgStatus = cursor.getInt(cursor.getColumnIndexOrThrow("package_status"))
                val installedTime =
                    cursor.getLong(cursor.getColumnIndexOrThrow("first_install_time")).toLong()
                val uninstallTime =
                    cursor.getLong(cursor.getColumnIndexOrThrow("uninstall_time")).toLong()
                installRecords.add(
                    AppInstallRecordData(
                        id, pkgName, installSource, pkgStatus, installedTime, uninstallTime
                    )
                )
                AppLog.d(TAG, "getAllRecords,pkg:", pkgName, ", id:", id)
            }
        } catch (e: Exception) {
            AppLog.e(TAG, e)
        }
        StreamUtils.closeQuietly(cursor)
        return installRecords
    }

    private fun insertRecord(record: AppInstallRecordData) {
        AppLog.d(TAG, "insertRecord,pkg:", record.packageName, ", source:", record.installSource)
        val values = ContentValues()
        values.put("package_name", record.packageName)
        values.put("install_source", record.installSource)
        // Columns are written as given, including zero times; unlike updateRecord, nothing is left
        // out.
        values.put("package_status", record.packageStatus.toInt())
        values.put("first_install_time", record.firstInstallTime.toLong())
        values.put("uninstall_time", record.uninstallTime.toLong())
        try {
            val row = database.insert("app_install_record", null, values)
            if (row < 0) {
                AppLog.e(TAG, "failed to insert row into APPSTORE_APP_INSTALL_RECORD")
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "insertRecord error,", e)
        }
    }

    private fun isPkgInstalled(pkgName: String): Boolean {
        if (PackageCacheManager.getInstance().isInitialized) {
            return PackageCacheManager.getInstance().isInstalled(pkgName)
        } else {
            // The fallback list is built once; packages installed or removed afterwards are not
            // seen on this path.
            if (installedPkgCache == null) installedPkgCache = loadInstalledPackages()
            return installedPkgCache?.contains(pkgName) == true
        }
    }

    private fun loadFromAppDownloadedTable(context: Context): MutableList<BaseAppInfo> {
        val todoApps = mutableListOf<BaseAppInfo>()
        var cursor: Cursor? = null
        try {
            val cr: ContentResolver? = context.contentResolver
            if (cr != null) {
                cursor = cr.query(
                    DownloadUris.DOWNLOADED_URI,
                    null,
                    "package_status = 4 OR package_status = 3",
                    null,
                    null
                )
            }
            if (cursor != null) {
                AppLog.d(TAG, "loadFromAppDownloadedTable,cursor count:", cursor.count)
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val baseApp = DownloadPackageHelper.buildBaseAppInfo(cursor)
                        if (isPkgInstalled(baseApp.appPkgName)) {
                            AppLog.d(TAG, "loadFromAppDownloadedTable,get app:", baseApp.appPkgName)
                            todoApps.add(baseApp)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "loadFromAppDownloadedTable is Exception:", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        return todoApps
    }

    /**
     * The lookup and the write run in one transaction so that two paths cannot both insert a row
     * for the same package.
     */
    private fun save2DBAfterInstalled(newRecord: AppInstallRecordData) {
        val db = database
        var cursor: Cursor? = null
        try {
            db.beginTransaction()
            cursor = db.query(
                "app_install_record",
                null,
                "package_name = ?",
                arrayOf(newRecord.packageName),
                null,
                null,
                null
            )
            // An existing row for the package is updated in place by its _id, so each package
            // keeps one row.
            if (cursor.moveToFirst()) {
                newRecord.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                updateRecord(newRecord)
            } else {
                insertRecord(newRecord)
                // Trimming runs only after an insert, since an update never adds a row.
                checkDeleteExtraRecords()
            }
            // insertRecord and updateRecord catch and log their own exceptions, so the transaction
            // is still marked successful when one of them fails.
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, "save2DBAfterInstalled ERROR, ", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
            try {
                db.endTransaction()
            } catch (e: java.lang.Exception) {
                AppLog.e(TAG, "endTransaction ERROR, ", e)
            }
        }
    }

    private fun updateRecord(record: AppInstallRecordData) {
        // An id of 0 marks a record that was never saved, so there is no row to address.
        if (record.id == 0) {
            AppLog.e(TAG, "recordData id is 0, cannot update.")
            return
        }
        AppLog.d(TAG, "updateRecord,id:", record.id)
        val values = ContentValues()
        // Empty names, empty sources and non-positive times are left out, so a partial record only
        // overwrites the fields it carries; package_status is always written.
        if (!TextUtils.isEmpty(record.packageName)) {
            values.put("package_name", record.packageName)
        }
        if (!TextUtils.isEmpty(record.installSource)) {
            values.put("install_source", record.installSource)
        }
        values.put("package_status", record.packageStatus.toInt())
        if (record.firstInstallTime > 0) values.put("first_install_time", record.firstInstallTime)
        if (record.uninstallTime > 0) values.put("uninstall_time", record.uninstallTime)
        try {
            database.update(
                "app_install_record", values, "_id=?", arrayOf(record.id.toString())
            )
        } catch (e: Exception) {
            AppLog.e(TAG, e)
        }
    }

    /**
     * Empty names are ignored; duplicates are allowed and have no extra effect because only
     * contains is used.
     */
    fun addSkipPkg(pkgName: String) {
        if (TextUtils.isEmpty(pkgName)) return
        skipPkgNames.add(pkgName)
    }

    fun deleteAllRecords(keepInstalled: Boolean) {
        AppLog.d(TAG, "deleteAllRecords")
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // With keepInstalled, only rows whose package_status is 1, the value handleAtUninstall
        // writes, are deleted; status 0 rows from installs and migration stay.
        if (keepInstalled) {
            selection = "package_status = ?"
            selectionArgs = arrayOf("1")
        }
        try {
            database.delete("app_install_record", selection, selectionArgs)
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, e)
        }
    }

    fun deleteRecordById(id: Int) {
        AppLog.d(TAG, "deleteRecord,id:", id)
        val conditionArg = arrayOf(id.toString())
        try {
            database.delete("app_install_record", "_id = ?", conditionArg)
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, e)
        }
    }

    fun deleteRecordByPkg(pkgName: String) {
        AppLog.d(TAG, "deleteRecord,pkgName:", pkgName)
        val conditionArg = arrayOf(pkgName)
        try {
            database.delete(
                "app_install_record", "package_name = ?", conditionArg
            )
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, e)
        }
    }

    /**
     * Seeds records from downloaded apps that are still installed, skipping packages already in
     * the table, inside one transaction.
     */
    fun migrateInstalledRecords(context: Context) {
        val hasMigrate: Boolean = PrefsRegistry.getDefaultPrefs()
            .getBoolean("HAS_MIGRATE_INSTALL_RECORD_TABLE_FROM_DOWNLOAD_TABLE", false)
        if (hasMigrate) return
        try {
            database.beginTransaction()
            val todoApps = loadFromAppDownloadedTable(context)
            if (!CommonUtils.isEmptyCollection(todoApps)) {
                val installedPkgs = queryRecords(false).map { it.packageName }.toSet()
                for (baseApp in todoApps) {
                    // Package names already in the table are skipped, so seeding never creates a
                    // second row for a package.
                    if (installedPkgs.contains(baseApp.appPkgName)) continue
                    // Migrated rows take the download's createTime as the install time, with
                    // status 0 and no uninstall time.
                    val record = AppInstallRecordData(
                        0, baseApp.appPkgName, "com.vivo.appstore",
                        0, baseApp.createTime, 0L
                    )
                    insertRecord(record)
                }
                checkDeleteExtraRecords()
            }
            database.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, "firstMigrateInstalledRecords ERROR:", e)
        } finally {
            try {
                database.endTransaction()
            } catch (e: java.lang.Exception) {
                AppLog.e(TAG, "endTransaction ERROR:", e)
            }
        }
        // The flag is written after the try block, so it is set whether or not the migration
        // succeeded, and the migration is never retried.
        PrefsRegistry.getDefaultPrefs()
            .putBoolean("HAS_MIGRATE_INSTALL_RECORD_TABLE_FROM_DOWNLOAD_TABLE", true)
    }

    fun getAllRecords(): MutableList<AppInstallRecordData> {
        return queryRecords(true)
    }

    /**
     * Parses the stored JSON on every call; when parsing yields null, a default-constructed
     * InstalledConfig is used.
     */
    fun getInstalledConfig(): InstalledConfig {
        val prefs: String = PrefsRegistry.getDefaultPrefs()
            .getString("KEY_INSTALL_RECORD_CONFIG", "")
        val config = JsonUtils2.fromJsonSafely(prefs, InstalledConfig::class.java)
        return config ?: InstalledConfig()
    }

    /**
     * Returns the newest first_install_time in the table, or 0 when the table is empty or the
     * query fails.
     */
    fun getRecentInstallRecordTime(): Long {
        var firstInstallTime = 0L
        val cols = arrayOf("app_install_record.*")
        val cursor = database.query(
            "app_install_record", cols, null, null, null, null, "first_install_time DESC", "1"
        )
        try {
            if (cursor?.moveToFirst() == true) {
                val pkgName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"))
                firstInstallTime =
                    cursor.getLong(cursor.getColumnIndexOrThrow("first_install_time")).toLong()
                AppLog.d(TAG, "getAllRecords,pkg:", pkgName, "firstInstallTime", firstInstallTime)
            } else {
                AppLog.d(TAG, "getRecentInstallRecordTime, cursor is null or empty")
            }
        } catch (e: Exception) {
            AppLog.e(TAG, e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
        return firstInstallTime
    }

    fun handleAtUninstall(pkgName: String) {
        if (TextUtils.isEmpty(pkgName)) return
        var cursor: Cursor? = null
        try {
            cursor = database.query(
                "app_install_record",
                null,
                "package_name = ?",
                arrayOf(pkgName),
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                try {
                    val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                    // Null name and source and a zero install time make updateRecord leave those
                    // columns unchanged, so only the status (1) and the uninstall time change.
                    val newRecord = AppInstallRecordData(
                        id, null, null, 1, 0,
                        System.currentTimeMillis()
                    )
                    updateRecord(newRecord)
                } catch (e: IllegalArgumentException) {
                    AppLog.e(TAG, e)
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "handleAtUninstall error, ", e)
        } finally {
            StreamUtils.closeQuietly(cursor)
        }
    }

    fun recordInstall(pkgName: String, installSource: String?) {
        // Only installs from the two listed sources are recorded. For example, a null source is
        // dropped, and so are skipped or non-launchable packages.
        if (TextUtils.isEmpty(pkgName)
            ||
            ("com.vivo.appstore" != installSource && "com.android.vending" != installSource)
            || skipPkgNames.contains(pkgName)
            || PackageUtils.isNotLaunchable(pkgName)
        ) {
            return
        }
        // New installs start with status 0 and the current time; for a package that already has a
        // row, this overwrites its install time and resets its status.
        save2DBAfterInstalled(
            AppInstallRecordData(
                0, pkgName, installSource, 0,
                System.currentTimeMillis(), 0L
            )
        )
    }
}
