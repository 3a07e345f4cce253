/*
 * Tracks update tasks carrying the 2048 task-type bit that were held back because the app was not
 * in the foreground, and installs them once they are still pending. The shared state is a
 * concurrent map keyed by package name. registerListener fills it from the database on a pool
 * thread, and shouldAbortUpdate adds to it when it holds an update back. Removal of the app, or an
 * installed version reaching the target, drops an entry. installPlayWithUpdateIfPending starts the
 * install only for packages still in the map. markIgnorePlayWithChanges sets the 4096 bit so that
 * later shouldAbortUpdate calls let the update go ahead.
 */
package com.vivo.appstore.helper.thirdupgrade

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import app.database.AppStoreDatabaseHelper
import app.download.DownloadPackageHelper
import app.download.UpdatePackageHelper
import app.download3.DownloadHelper
import app.install4.InstallCenter
import app.screen.SourceCallback
import app.screen.SystemRely
import app.task.ThreadPools

import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.manager.PackageCacheManager
import com.vivo.appstore.manager.StoreDbCache
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.SourceEntity
import com.vivo.appstore.model.data.UninstallSourceEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DataBaseUtils
import com.vivo.appstore.utils.FileHelper
import com.vivo.appstore.utils.PackageUtils

import java.util.concurrent.ConcurrentHashMap

/**
 * 三方更新相关的逻辑处理
 */
class PlayWithChangeHelper : SourceCallback {
    /**
     * Written from the database-loading pool thread and from source callbacks, so it is a
     * concurrent map; the key is always the package name.
     */
    private val playWithUpdateTasks: ConcurrentHashMap<String, AppBasePkgInfo> = ConcurrentHashMap()

    companion object {
        private const val TAG = "PlayWithChangeHelper"

        // versionCode is stored here, but onSourceChanged compares against the source entity's
        // target version, not this value.
        data class AppBasePkgInfo(val pkgName: String, val versionCode: Int)
    }

    /**
     * Keeps only rows with status 11 whose task_type includes bit 2048; on any exception the
     * entries loaded so far stay in the map and the error is only logged.
     */
    private fun loadPlayWithTasksFromDb() {
        try {
            val db = AppStoreDatabaseHelper.getInstance().readableDatabase
            // 2048: 带玩法变更的更新任务，状态 11 的任务
            val cursor = db.query(
                "new_downloaded_package", arrayOf(
                    "package_name",
                    "package_version",
                    "task_type"
                ), "package_status = ?", arrayOf(
                    "11"
                ), null, null, null
            )
            // use closes the cursor even if reading a row throws.
            cursor.use {
            while (cursor.moveToNext()) {
                val taskType =
                    DataBaseUtils.getLongByColumn(cursor, "task_type")
                // A task_type of 6144 (2048 or 4096) passes this test, while 4096 alone does not.
                if (hasTaskType(
                        taskType,
                        2048L
                    )
                ) {
                    val pkgName =
                        DataBaseUtils.getStringByColumn(cursor, "package_name")
                    val versionCode =
                        DataBaseUtils.getIntByColumn(cursor, "package_version")
                    playWithUpdateTasks[pkgName] = AppBasePkgInfo(pkgName, versionCode)
                }
            }
            }
            AppLog.logDebugObjects(TAG, "initPlayWithUpdateTaskMap", playWithUpdateTasks.toString())
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        }
    }

    /**
     * True only when every bit of flag is set in taskType; a flag of 0 always gives true.
     */
    private fun hasTaskType(taskType: Long, flag: Long): Boolean {
        return taskType and flag == flag
    }

    private fun triggerInstallPlayWithUpdateTaskAsync(pkgName: String) {
        AppLog.logDebugWithTag(TAG, "triggerInstallPlayWithUpdateTaskAsync")
        ThreadPools.runOnDefaultPool {
            // 检查包的真实状态，满足条件时安装
            val appInfo = DownloadPackageHelper.getAppInfoByPkgName(
                AppStoreApplication.getAppContext(),
                pkgName
            )
            // The row is re-read on the worker because its status or task type may have changed
            // since the package was queued; all three checks must pass.
            if (appInfo == null || appInfo.packageStatus != 11 || !appInfo.isTaskType(
                    2048L
                )
            ) {
                AppLog.logDebugWithTag(TAG, "appInfo is null or status not support")
                return@runOnDefaultPool
            }
            // The download mode is resolved again before the mode flag and file are read, so the
            // install uses the changed mode.
            applyChangedDownloadMode(appInfo)
            val file = FileHelper.getFilePath(pkgName)
            val flag: Int = DownloadPackageHelper.getDownloadModeFlag(
                AppStoreApplication.getStaticContext(),
                pkgName
            )
            AppLog.logDebugObjects(
                TAG, "install start, pkgName : ", pkgName,
                "filePathList:", file,
                "downloadMode", appInfo.downloadMode, "flag", flag
            )
            InstallCenter.getInstance().installApp(pkgName, file, appInfo.downloadMode, flag)
        }
    }

    private fun addPlayWithUpdateTask(pkgName: String, versionCode: Int) {
        // An existing entry is kept, so a second held-back update does not replace the first
        // recorded version code.
        if (!playWithUpdateTasks.containsKey(pkgName)) {
            playWithUpdateTasks[pkgName] = AppBasePkgInfo(pkgName, versionCode)
            AppLog.logDebugObjects(TAG, "addPlayWithUpdateTask", pkgName)
        }
    }

    override fun onDataLoaded(uninstallSourceEntity: UninstallSourceEntity) {
        // Removals that belong to an update are ignored, so a pending task survives the app's own
        // replace; only a full uninstall drops the entry.
        if (uninstallSourceEntity.isUpdate) {
            return
        }
        if (uninstallSourceEntity.packageName.isNullOrEmpty()) {
            return
        }

        playWithUpdateTasks.remove(uninstallSourceEntity.packageName)
        AppLog.logDebugObjects(TAG, "onPackageRemoved", uninstallSourceEntity.packageName)
    }

    fun registerListener() {
        // The listener is registered before the database load runs asynchronously, so callbacks
        // can arrive while the map is still empty.
        SystemRely.addSourceListener(this)
        ThreadPools.runOnDefaultPool {
            loadPlayWithTasksFromDb()
        }
    }

    fun isPlayWithTask(pkgName: String): Boolean {
        // Reads the cached app info, not the pending map; an unknown package gives false.
        val appInfo = StoreDbCache.getInstance().getBaseAppInfo(pkgName)
        return appInfo?.run {
            isTaskType(2048L)
        } ?: false
    }

    /**
     * True means the caller should hold the update. Null info, no 2048 bit, a first install or a
     * set 4096 bit all return false. The last two cases in order: 4096 set means the mode is
     * changed and the update proceeds.
     */
    fun shouldAbortUpdate(info: BaseAppInfo?): Boolean {
        if (null == info) {
            AppLog.logDebugWithTag(TAG, "info is null")
            return false
        }
        if (!hasTaskType(info.stateCtrl.taskType, 2048L)) {
            AppLog.logDebugWithTag(TAG, "not play with changes")
            return false
        }
        if (!PackageCacheManager.getInstance().isInstalled(info.appPkgName)) {
            AppLog.logDebugWithTag(TAG, "first install,cannot abort")
            return false
        }
        if (hasTaskType(
                info.stateCtrl.taskType,
                4096L
            )
        ) {
            applyChangedDownloadMode(info)
            AppLog.logDebugWithTag(TAG, "ignore play with changes")
            return false
        }
        // Only state 2 counts as foreground. With any other state the task is queued and a tip is
        // added, and the method returns true. With state 2 the mode is changed and the update
        // continues.
        val processState = AppProcessObserverManager.getInstance().getProcessState(info.appPkgName)
        val foreground = processState == 2
        if (!foreground) {
            addPlayWithUpdateTask(info.appPkgName, info.appVersionCode)
            ThirdUpgradeTipServerManager.addTipPackage(info.appPkgName)
        } else {
            applyChangedDownloadMode(info)
        }
        return !foreground
    }

    private fun applyChangedDownloadMode(info: BaseAppInfo) {
        // With no stored update row the method returns early and leaves downloadMode and the
        // changed-mode flag untouched.
        val oldInfo = UpdatePackageHelper.queryAppInfo(
            AppStoreApplication.getAppContext(),
            info.appPkgName
        ) ?: return
        // Whether the old row is ready to install decides the patch input passed to
        // resolveDownloadMode.
        val isPatchUpdate = DownloadHelper.getInstance().isReadyToInstall(oldInfo)
        AppLog.logDebugWithTag(TAG, "isPatchUpdate = $isPatchUpdate")
        info.downloadMode = DownloadHelper.getInstance().resolveDownloadMode(info, isPatchUpdate)
        info.isUseChangedDownloadMode = true
    }

    override fun onSourceChanged(sourceEntity: SourceEntity) {
        if (sourceEntity.pkgName.isNullOrEmpty() || !playWithUpdateTasks.containsKey(sourceEntity.pkgName)) {
            return
        }
        // Looked up again and null-checked because another thread may remove the entry after the
        // containsKey check.
        val appBasePkgInfo = playWithUpdateTasks[sourceEntity.pkgName]
        if (null == appBasePkgInfo) {
            return
        }

        val versionCode = PackageUtils.getVersionCode(sourceEntity.pkgName)
        // Installed 120 with target 120 removes the entry; installed 119 keeps it pending.
        if (versionCode >= sourceEntity.target_ver_code) {
            playWithUpdateTasks.remove(sourceEntity.pkgName)
        }
    }

    fun installPlayWithUpdateIfPending(pkgName: String) {
        if (!playWithUpdateTasks.containsKey(pkgName)) {
            AppLog.logDebugObjects(
                TAG, "mPlayWithUpdatePkgMap not contains pkg",
                pkgName
            )
            return
        }
        triggerInstallPlayWithUpdateTaskAsync(pkgName)
    }

    fun markIgnorePlayWithChanges(pkgName: String, taskTypes: Long) {
        // The new value is built from the passed taskTypes, not the stored column, so the caller
        // must pass the current value or other bits are lost. The database and the cache get the
        // same values so they agree.
        try {
            val db: SQLiteDatabase = AppStoreDatabaseHelper.getInstance().writableDb
            val values: ContentValues = ContentValues()
            values.put(
                "task_type",
                taskTypes or 4096L
            )
            db.update(
                "new_downloaded_package", values,
                "package_name = ?", arrayOf(pkgName)
            )
            StoreDbCache.getInstance().updateBySelection(
                values,
                "package_name = ?", arrayOf(pkgName)
            )
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "exception", e)
        }
    }
}
