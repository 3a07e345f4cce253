/*
 * Manages app download tasks: creating a new task, resuming one, pausing, cancelling, and handing
 * files already on disk to installation. Each change writes both the store's own download row and
 * the download-manager row through the ContentResolver. Resume, pause and cancel put these writes
 * in one transaction on the shared DownloadDbHelper, while start does not. Status, progress
 * listeners, notifications and tracking are updated only when every write reports affected rows.
 * Pausing or cancelling a normal-mode task calls onPackageEvent, which picks the next waiting task
 * and falls back to onSync, so one task's end can start another. A resume whose database update
 * fails is rebuilt through enqueueDownload.
 */
package app.download.center;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.manager.InstallInfoManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.manager.NotifyCancelManager;
import com.vivo.appstore.utils.AppInstallUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.ArtPlusPlusNotifyHelper;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.ArrayList;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.DownloadProgressImpl;
import app.download.DownloadUris;
import app.download.PackageStatusManager;
import app.download.ProgressInfo;
import app.download.UpdatePackageHelper;
import app.download3.DownloadCleaner;
import app.download3.DownloadDbHelper;
import app.download3.DownloadHelper;
import app.download3.DownloadHelpers;
import app.download3.DownloadModeResolver;
import app.install4.InstallCenter;
import app.prefs.AppSettingHelper;
import database.DownloadValuesFactory;
import database.StoreDbValueCreator;
import download.DownloadTracker;

/**
 * 下载服务提供者
 *
 */
class DownloadCenterImpl extends DownloadCenterBase {
    private static final String TAG = "AppStore.DownloadCenterImpl";

    /**
     * Field initializers run in declaration order, so contentResolver and dbHelper below are built
     * after this application context is set.
     */
    protected final Context context = AppStoreApplication.getAppContext();
    private final ContentResolver contentResolver = context.getContentResolver();
    private final DownloadHelper downloadHelper = DownloadHelper.getInstance();
    /**
     * The begin, setTransactionSuccessful and end calls on this helper wrap the two-table writes
     * in resumeTask's sibling methods, so both tables are changed under one transaction.
     */
    private final DownloadDbHelper dbHelper = new DownloadDbHelper(context, contentResolver);

    public DownloadCenterImpl() {}

    /**
     * True only when the code is -1000008, optFrom is neither 2 nor 3, and the network is
     * connected. For example, (-1000008, 1, true) gives true, while the same code with optFrom 2,
     * as onQuickDownload passes, gives false. The result feeds the mode resolvers and value
     * factories, and it also selects the error code that callers send to notifyStatusChanged.
     */
    private boolean isSpacePause(int code, int optFrom, boolean network) {
        return code == -1000008 &&
                optFrom != 3 &&
                optFrom != 2 &&
                network;
    }

    /**
     * Decides whether files already on disk can be installed instead of downloading again. Each
     * listed path must end in .apk or .v1. A .dm path is accepted only when other files are listed
     * too, and any other path, including a null or empty one, returns false. For example,
     * ["a.apk", "b.dm"] passes the loop, but ["b.dm"] alone does not. Files that pass still need
     * one of the three install error conditions below.
     */
    private boolean shouldInstallDirectly(final BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        ArrayList<String> pathList = FileUtils.listFilePaths(appInfo.getAppPkgName());
        if (CommonUtils.isNullOrEmpty(pathList)) {
            AppLog.logDebugWithTag(TAG, "verifySpaceFile no path");
            return false;
        }
        for (String path : pathList) {
            if (path != null && (path.endsWith(".apk") || path.endsWith(".v1"))) {
                continue; // Yes it's an apk, let's try the next file
            }
            if (!TextUtils.isEmpty(path) && path.endsWith(".dm")) {
                // vdex文件 .dm结尾，可能只有vdex文件，走下载流程
                if (pathList.size() > 1) {
                    continue;
                }
                AppLog.logError(TAG, "verifySpaceFile: only has Vdex");
            }
            AppLog.logError(TAG, "verifySpaceFile no apk or zstd ");
            return false;
        }

        // All three checks read the same stored install error code. The update-incompatible case
        // also needs a cached update time for the package.
        boolean isSpaceError = PackageUtils.isPermissionError(appInfo.getStateCtrl().getDownloadInstallErrorCode());

        boolean isSigConflictError = PackageUtils.isUpdateIncompatible(appInfo.getStateCtrl().getDownloadInstallErrorCode()) &&
                PackageCacheManager.getInstance().hasUpdateTime(appInfo.getAppPkgName());

        boolean isUserAbort = PackageUtils.isInstallAborted(appInfo.getStateCtrl().getDownloadInstallErrorCode());
        AppLog.logDebugObjects(TAG, "isSpaceError", isSpaceError, " isSigConflictError:", isSigConflictError, "isUserAbort\uff1a", isUserAbort);
        return isSpaceError || isSigConflictError || isUserAbort;
    }


    /**
     * Publishes the status with its error code to PackageStatusManager. It then tells
     * DownloadServiceManager the current percent, but only when a progress record exists for the
     * package. Status 1 also cancels notifications for the package through NotifyCancelManager
     * with the values 20, 17 and 10.
     */
    private void notifyStatusChanged(String packageName, int packageStatus, int downloadMode, int errorCode) {
        // 包状态更新
        PackageStatusManager.getInstance().updateStatusWithCode(packageName, packageStatus, downloadMode, errorCode);
        // SDK进度更新
        ProgressInfo progressInfo = DownloadProgressImpl.getInstance().getInfo(packageName);
        if (progressInfo != null) {
            DownloadServiceManager.getInstance().onPackageUpdate(packageName, progressInfo.getPercent(), packageStatus);
        }
        if (packageStatus == 1) {
            NotifyCancelManager.INSTANCE.cancelNotifyByPackageName(false, packageName, 20, 17, 10);
        }
    }

    @Override
    void onBatchStart(List<BaseAppInfo> downloadings) {
        AppLog.logDebugWithTag(TAG, " pause all download: " + downloadings);
        List<String> pkgNameList = new ArrayList<>();

        for (BaseAppInfo appInfo : downloadings) {
            pkgNameList.add(appInfo.getAppPkgName());
            appInfo.setPackageStatus(10);
        }
        // The placeholder count comes from pkgNameList, and the same list supplies the selection
        // arguments to both helper calls, so the two must stay in step.
        String selection = DataBaseUtils.buildEqualsPlaceholders("package_name", pkgNameList.size());
        DownloadPackageHelper.pauseDownloadTasksManually(context, selection, pkgNameList);

        DownloadPackageHelper.setPackageStatusAndOperate(context, selection, pkgNameList);

        AutoDownloadStrategy2.getInstance().pauseAutoDownloadList(downloadings, "pause_all_autodownload");

        // Publishing runs after the database and auto-download updates and uses the status 10 set
        // in the first loop.
        for (BaseAppInfo appInfo : downloadings) {
            PackageStatusManager.getInstance().updateStatus(appInfo.getAppPkgName(), appInfo.getPackageStatus(), appInfo.getDownloadMode());
        }

        for (int i = 0; i < 2; i++) {
            onPackageEvent(null);
        }
    }

    @Override
    void resumeTask(BaseAppInfo appInfo) {
        int downloadMode = appInfo.getDownloadMode();
        if (downloadMode == 0 || downloadMode == -1) {
            downloadMode = dbHelper.queryDownloadMode(appInfo.getAppPkgName());
        }
        AppLog.logDebugWithTag(TAG, "reDownload download pkgName = " + appInfo.getAppPkgName());
        appInfo.setDownloadMode(downloadMode);
        StorageUtil.resetInstallErrorCode(appInfo);
        // Cleanup uses the mode resolved above, so it must follow the database lookup.
        DownloadCleaner.getInstance().cleanupDownload(appInfo.getAppPkgName(), downloadMode, false, true);
        enqueueDownload(appInfo, 1);
    }

    @Override
    void pauseTask(BaseAppInfo appInfo) {
        if (shouldInstallDirectly(appInfo)) {
            pauseInstall(appInfo);
        } else {
            resumeTask(appInfo);
        }
    }

    /**
     * 恢复下载
     */
    @Override
    void startDownloadWithPriority(final BaseAppInfo appInfo, int optFrom) {
        String packageName = appInfo.getAppPkgName();
        boolean hasMultiDownloading = DownloadPackageHelper.hasMultipleDownloading(context);
        boolean isNetworkConnected = NetUtils.isNetworkConnected(context);
        boolean isSpacePause = isSpacePause(appInfo.getStateCtrl().getDownloadInstallErrorCode(), optFrom, isNetworkConnected);
        AppLog.logInfo(TAG, "resume packageName = " + packageName +
                ", overRunningTasks = " + hasMultiDownloading +
                ", connectedNet = " + isNetworkConnected + ", spacePause = " + isSpacePause);

        // The target status depends on optFrom, the network state, whether several downloads
        // already run, and the isSpacePause result. One value is used for both tables, appInfo and
        // the listeners, so they agree.
        final int finalStatus = DownloadModeResolver.resolveUpgradeMode(appInfo, optFrom, isNetworkConnected, hasMultiDownloading, isSpacePause);
        int downloadModeInDb = dbHelper.getDownloadModeForApp(appInfo);
        AppLog.logDebugObjects(TAG, "resume packageName:", packageName, " finalStatus:", finalStatus);

        // appstore 数据库操作
        ContentValues appStoreValues = StoreDbValueCreator.createTaskValues(appInfo, finalStatus);
        // download_manager 数据库操作
        ContentValues downloadDbValues = DownloadValuesFactory.createDownloadValues(appInfo, optFrom,
                hasMultiDownloading, isNetworkConnected, downloadModeInDb, isSpacePause);

        int appStoreRet = 0;
        int downloadRet = 0;

        // Both updates share one transaction. An exception is logged and leaves the counts at what
        // was assigned before it, so a throw from the first update leaves both at 0.
        dbHelper.beginTransaction();
        try {
            appStoreRet = contentResolver.update(DownloadUris.DOWNLOADED_URI, appStoreValues,
                    "package_name = ? ", new String[]{packageName});
            downloadRet = contentResolver.update(Downloads.Column.CONTENT_URI, downloadDbValues,
                    "package_name=?", new String[]{packageName});
            dbHelper.setTransactionSuccessful();
        } catch (Throwable e) {
            AppLog.logErrorThrowable(TAG, "e ", e);
        } finally {
            dbHelper.endTransaction();
        }

        // If either update touched no row, the task is rebuilt. Records are cleaned with the
        // database mode, and status becomes 3 when ApkUtils returns package info, otherwise 0.
        // enqueueDownload then proceeds only if that status counts as terminal.
        if (appStoreRet <= 0 || downloadRet <= 0) {
            AppLog.logWarn(TAG, "db fail, resume " + packageName + ", " + finalStatus);
            DownloadCleaner.getInstance().cleanupDownloadInternal(appInfo.getAppPkgName(),
                    downloadModeInDb, false, true, true, false);
            int status = ApkUtils.getPackageInfo(appInfo.getAppPkgName()) != null ? 3 : 0;
            appInfo.setPackageStatus(status);
            enqueueDownload(appInfo, 1);
            return;
        }

        appInfo.setPackageStatus(finalStatus);
        appInfo.setDownloadMode(downloadModeInDb);
        UpdatePackageHelper.updatePackageStatus(context, packageName, finalStatus);
        // Passes -1000008 as the error code only when isSpacePause held, otherwise 0.
        notifyStatusChanged(packageName, finalStatus, downloadModeInDb, isSpacePause ? -1000008 : 0);

        DownloadTracker.getInstance().onExposeEvent(appInfo, finalStatus); // 上报
    }


    /**
     * 开始下载
     */
    @Override
    void enqueueDownload(final BaseAppInfo appInfo, int optFrom) {
        String packageName = appInfo.getAppPkgName();

        int currentStatus = appInfo.getPackageStatus();
        if (!com.vivo.appstore.manager.PackageStatusManager.isTerminalState(currentStatus)) {
            AppLog.logDebugObjects(TAG, "already downloading: ", packageName, " currentStatus:", currentStatus);
            return;
        }

        boolean isPatchUpdate = downloadHelper.isReadyToInstall(appInfo);
        AppLog.logDebugWithTag(TAG, "isPatchUpdate = " + isPatchUpdate);
        
        int downloadMode = downloadHelper.resolveDownloadMode(appInfo, isPatchUpdate);
        appInfo.setDownloadMode(downloadMode); // 保存下载模式
        DataAnalyticsReporter.reportFinalDownloadStart(appInfo);
        
        // 添加上报统计参数
        downloadHelper.addReportParams(appInfo);
        
        // Read before any write, so it tells whether a store row already existed. This decides
        // update versus insert here and whether report params are saved at the end.
        int currentRecordId = dbHelper.queryIdByPackage(packageName);

        // The lookup uses the status before it changes. The same JSON is stored as the download id
        // and passed to the URL builder.
        String cacheJson = ParseDataHelper.queryCache(context, appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
        appInfo.setDownloadId(cacheJson);
        String downloadUrl = downloadHelper.buildDownloadUrl(appInfo, downloadMode, cacheJson);

        downloadHelper.markDownloadStart(appInfo);

        boolean hasMultiDownloading = DownloadPackageHelper.hasMultipleDownloading(context);
        boolean isNetworkConnected = NetUtils.isNetworkConnected(context);
        boolean isSpacePause = isSpacePause(appInfo.getStateCtrl().getDownloadInstallErrorCode(), optFrom, isNetworkConnected);

        AppLog.logInfo(TAG, "start packageName = " + packageName +
                ", overRunningTasks = " + hasMultiDownloading +
                ", connectedNet = " + isNetworkConnected + ", spacePause = " + isSpacePause);

        // Unlike the resume path, which uses resolveUpgradeMode, starting uses resolvePatchMode.
        int finalStatus = DownloadModeResolver.resolvePatchMode(appInfo, optFrom, isNetworkConnected, hasMultiDownloading, isSpacePause);

        AppLog.logDebugObjects(TAG, "start download pkgName = ", packageName, " finalStatus = ", finalStatus, ", downloadMode = ", downloadMode);

        int appStoreRet = 0;
        int downloadRet = 0;
        String dlDbStackMessage = null;
        String storeStackMessage = null;

        try {
            ContentValues appStoreValues = StoreDbValueCreator.createRecordValues(appInfo, finalStatus, cacheJson);
            ContentValues downloadDbValues = DownloadValuesFactory.createStartDownloadValues(appInfo, downloadUrl, optFrom,
                    hasMultiDownloading, isNetworkConnected, isSpacePause);
            // For an existing row, the code updates it. If the update changes nothing, it deletes
            // the row and re-inserts, taking the new id from the insert URI. Without a row, it
            // inserts directly. appTableId ends as the existing id or the inserted one.
            if (currentRecordId > 0) {
                appStoreRet = contentResolver.update(DownloadUris.DOWNLOADED_URI, appStoreValues,
                        "package_name = ? ", new String[]{packageName});
                appInfo.setAppTableId(currentRecordId);
                if (appStoreRet <= 0) {
                    // 更新失败时删除旧记录后重新插入
                    contentResolver.delete(DownloadUris.DOWNLOADED_URI, "package_name=?",
                            new String[]{packageName});
                    Uri uri = contentResolver.insert(DownloadUris.DOWNLOADED_URI, appStoreValues);
                    appStoreRet = DownloadHelpers.getUriId(uri);
                    appInfo.setAppTableId(appStoreRet);
                }
            } else {
                Uri storeUri = contentResolver.insert(DownloadUris.DOWNLOADED_URI, appStoreValues);
                appStoreRet = DownloadHelpers.getUriId(storeUri);
                appInfo.setAppTableId(appStoreRet);
                if (appStoreRet <= 0) {
                    // On a failed insert, the URI scheme is kept for the failure report.
                    storeStackMessage = storeUri.getScheme();
                }
            }

            // Any download-manager rows left for the package are deleted before the insert. A
            // positive count is only logged.
            int count = DownloadCleaner.getInstance().deleteDownloadRecords(packageName);
            if (count > 0) {
                AppLog.logWarn(TAG, "download db not clean, ret = " + count);
            }

            Uri downloadUri = contentResolver.insert(Downloads.Column.CONTENT_URI, downloadDbValues);
            downloadRet = DownloadHelpers.getUriId(downloadUri);
            if (downloadRet <= 0) {
                dlDbStackMessage = downloadUri.getScheme();
            }
        } catch (Throwable e) {
            AppLog.logErrorThrowable(TAG, "e ", e);
            storeStackMessage = e.toString();
        }
        // Failure publishes status 6 with code 0 and leaves appInfo's own status unchanged.
        if (appStoreRet <= 0 || downloadRet <= 0) {
            AppLog.logWarn(TAG, "db fail, start " + packageName + ", " + finalStatus);
            DataAnalyticsReporter.reportDownloadFailDefault(appInfo, downloadMode, 4003,
                    "storeDbRet:" + appStoreRet + " downloadRet:" + downloadRet + " storeStackMessage:" + storeStackMessage + "  dlDbStackMessage:" + dlDbStackMessage);
            PackageStatusManager.getInstance().handlePackageStatus(packageName, 6, 0, downloadMode);
            return;
        }
        appInfo.setPackageStatus(finalStatus);
        // Silent-mode downloads save patch info. Other modes send the file hash, version code and
        // app id to ArtPlusPlusNotifyHelper instead.
        if (DownloadMode.isDownloadNormalSilentApp(downloadMode)) {
            UpdatePackageHelper.savePatchInfo(context, appInfo);
        } else {
            ArtPlusPlusNotifyHelper.notifyProfileUsable(appInfo.getAppPkgName(),
                    appInfo.getFileHashId(), appInfo.getAppVersionCode(), appInfo.getAppId());
        }
        UpdatePackageHelper.updatePackageStatus(context, packageName, finalStatus);
        DownloadProgressImpl.getInstance().updateAppInfo(appInfo);
        notifyStatusChanged(packageName, finalStatus, downloadMode, isSpacePause ? -1000008 : 0);
        AppStoreNotificationManager.getInstance().cancelNotifyPair(appInfo.getAppTableId());
        DownloadServiceManager.getInstance().onPackageCreate(appInfo);
        DownloadTracker.getInstance().onClickEvent(appInfo, finalStatus);

        // Report params are saved only when a store row existed before this call.
        if (currentRecordId <= 0) {
            return;
        }
        AppSettingHelper.saveDownloadReportParams(appInfo);
    }

    /**
     * 重试下载
     */
    @Override
    void retryDownload(final BaseAppInfo appInfo) {
        // Retries take the resume path with optFrom 1, so existing rows are updated, not
        // recreated.
        startDownloadWithPriority(appInfo, 1);
    }

    /**
     * 取消下载
     */
    @Override
    void onFinished(final BaseAppInfo appInfo) {
        String packageName = appInfo.getAppPkgName();
        DownloadInfo downloadInfo = DownloadInfo.queryDownloadInfo(context,
                packageName);
        // The mode comes from the download-manager row, read before the rows are deleted, and
        // falls back to appInfo's mode when no row exists.
        int downloadMode;
        if (downloadInfo == null) {
            downloadMode = appInfo.getDownloadMode();
        } else {
            downloadMode = downloadInfo.mDownloadMode;
        }

        // The pre-cancel status and the tracking event are recorded while downloadInfo still
        // reflects the deleted task.
        appInfo.setPackageStatusBeforePauseOrCancel(appInfo.getPackageStatus());
        DownloadTracker.getInstance().onDownloadEvent(appInfo, downloadInfo);

        // 取消，删除三张表中的数据
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        dbHelper.beginTransaction();
        try {
            count1 = contentResolver.delete(DownloadUris.DOWNLOADED_URI,
                    "package_name=?", new String[]{packageName});
            count2 = contentResolver.delete(Downloads.Column.CONTENT_URI,
                    "package_name=?", new String[]{packageName});
            count3 = contentResolver.delete(Downloads.BundleColumn.CONTENT_URI,
                    "package_name=?", new String[]{packageName});
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "e ", e);
        } finally {
            dbHelper.endTransaction();
        }

        // check status,
        boolean deleteOK;
        // A completed task needs its store row plus at least one download or bundle row deleted;
        // any other task needs only the store row. For example, counts (1, 0, 0) succeed for an
        // unfinished task but fail for a completed one.
        if (com.vivo.appstore.manager.PackageStatusManager.isCompleted(appInfo.getPackageStatus())) {
            deleteOK = count1 > 0 && (count2 > 0 || count3 > 0);
        } else {
            deleteOK = count1 > 0;
        }
        // On failure, status, files and notifications are all left as they were.
        if (!deleteOK) {
            AppLog.logWarn(TAG, "db fail, cancelDownload " + packageName + ", 12");
            return;
        }
        appInfo.setPackageStatus(12);
        PackageStatusManager.getInstance().updateStatus(packageName, appInfo.getPackageStatus(), downloadMode);
        DownloadServiceManager.getInstance().onPackageDelete(packageName);
        ProgressInfo progressInfo = DownloadProgressImpl.getInstance().getInfo(packageName);
        if (progressInfo != null) {
            AppStoreNotificationManager.getInstance().cancelNotifyPair(progressInfo.getTableId());
        }

        UpdatePackageHelper.updatePackageStatus(context, packageName, 12);
        // File cleanup runs after the rows are gone and uses the downloadInfo captured before
        // deletion.
        DownloadCleaner.getInstance().deleteDownloadDirs(packageName, downloadMode);
        DownloadCleaner.getInstance().deleteObbFiles(downloadInfo, packageName, true);
        ParseDataHelper.removeCache(packageName);
        AutoDownloadStrategy2.getInstance().pauseAutoDownload(packageName, "auto_cancel");
        if (DownloadMode.isNormalDownload(downloadMode)) {
            // start next one.
            onPackageEvent(packageName);
        }
        InstallInfoManager.instanceHolder.getInstance().removeInstallTime(appInfo.getAppPkgName());
        InstallInfoManager.instanceHolder.getInstance().clearInstallData(appInfo.getAppPkgName());
    }

    /**
     * 静默下载模式取消下载，其它模式暂停下载
     */
    @Override
    void handleDownloadEvent(final BaseAppInfo appInfo) {
        int downloadMode = appInfo.getDownloadMode();
        AppLog.logDebugObjects(TAG, "cancelSilentDownload", "downloadMode",
                downloadMode);
        if (1006 == downloadMode || 1007 == downloadMode ||
                1008 == downloadMode || 1009 == downloadMode ||
                1010 == downloadMode || 1011 == downloadMode) {
            onFinished(appInfo);
        } else {
            onErrorRetry(appInfo);
        }
    }

    /**
     * 启动下一个等待中的下载任务
     */
    @Override
    void onPackageEvent(String packageName) {
        AutoDownloadStrategy2.getInstance().cancelAutoDownload(packageName);

        BaseAppInfo appInfo;
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getDlListPriority())) {
            appInfo = PriorityDownloadHelper.findFirstPriority(DownloadPackageHelper.getWaitingDownloadInfosAll(context), true);
        } else {
            List<String> list = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().getAutoDownloadPkgNames();
            List<BaseAppInfo> value = DownloadPackageHelper.getWaitingInfosByPkgNames(context, list);
            if (CommonUtils.isNullOrEmpty(list) || CommonUtils.isNullOrEmpty(value)) {
                AppLog.logDebugWithTag(TAG, "downloadNext info is Invalid");
                onSync();
                return;
            }
            appInfo = PriorityDownloadHelper.findFirstPriority(value, false);
        }
        if (appInfo == null || !appInfo.check()) {
            AppLog.logDebugWithTag(TAG, "downloadNext info is Invalid");
            return;
        }

        startDownloadWithPriority(appInfo, 1);
    }

    /**
     * 下载任务不足时，取一个状态为 7 的任务继续下载
     */
    @Override
    void onSync() {
        if (DownloadPackageHelper.hasMultipleDownloading(context)) {
            AppLog.logDebugWithTag(TAG, "has enough downloading items!");
            return;
        }
        BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByStatus(context, 7);
        if (appInfo == null || !appInfo.check()) {
            AppLog.logDebugWithTag(TAG, "downloadNext info is Invalid");
            return;
        }
        AppLog.logDebugWithTag(TAG, "downloadNext packageName:" +
                appInfo.getAppPkgName() + " status:" + appInfo.getPackageStatus());
        startDownloadWithPriority(appInfo, 1);
    }

    @Override
    void onQuickDownload(final BaseAppInfo appInfo) {
        int packageStatus = appInfo.getPackageStatus();
        StorageUtil.resetInstallErrorCode(appInfo); // 重置错误安装码
        if (com.vivo.appstore.manager.PackageStatusManager.isTerminalState(packageStatus)) {
            enqueueDownload(appInfo, 2);
        } else if (com.vivo.appstore.manager.PackageStatusManager.isUserPaused(packageStatus)) {
            startDownloadWithPriority(appInfo, 2);
        } else {
            AppLog.logWarn(TAG, "forceWaitWifiDownload unhandled status  " + packageStatus);
        }
    }

    @Override
    void pauseInstall(BaseAppInfo appInfo) {
        if (ThirdUpgradeTipServerManager.INSTANCE.checkAndAbortInstall(appInfo)) {
            AppLog.logDebugWithTag(TAG, "play with changes abort install");
            return;
        }
        String filePathList = FileUtils.getFilePath(appInfo.getAppPkgName());
        AppLog.logDebugObjects(TAG, "install start, pkgName : ", appInfo.getAppPkgName(), "filePathList:", filePathList);
        int modeFlag = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName());
        DownloadProgressImpl.getInstance().setTitleIfAbsent(appInfo.getAppPkgName(), appInfo.getAppTitle());
        int downloadMode = appInfo.isUseChangedDownloadMode() ? appInfo.getDownloadMode() : 1001;
        InstallCenter.getInstance().installApp(appInfo.getAppPkgName(), filePathList, downloadMode, modeFlag);
    }

    @Override
    void onWaiting(BaseAppInfo appInfo) {
        AppInstallUtils.launchApp(context, appInfo.getAppPkgName(), "3");
        BehaviorMonitorHelper.reportBehavior("1", "5", 0, appInfo.getAppPkgName());
    }

    /**
     * 暂停下载
     */
    @Override
    void onErrorRetry(final BaseAppInfo appInfo) {
        String packageName = appInfo.getAppPkgName();
        appInfo.setPackageStatusBeforePauseOrCancel(appInfo.getPackageStatus());

        // Queried before the update, so the tracker receives the download state as it was before
        // pausing.
        DownloadInfo downloadInfo = DownloadInfo.queryDownloadInfo(context, packageName);

        int finalStatus = 10;
        AppLog.logDebugObjects(TAG, "pause download pkgName = ", packageName, "finalStatus = ", finalStatus);
        ContentValues appStoreValues = StoreDbValueCreator.createStatusValues(appInfo, finalStatus);
        ContentValues downloadDbValues = DownloadValuesFactory.createBaseValues(appInfo);

        int appStoreRet = 0;
        int downloadRet = 0;
        dbHelper.beginTransaction();
        try {
            appStoreRet = contentResolver.update(DownloadUris.DOWNLOADED_URI, appStoreValues,
                    "package_name = ? ", new String[]{packageName});

            downloadRet = contentResolver.update(Downloads.Column.CONTENT_URI, downloadDbValues,
                    "package_name=?", new String[]{packageName});
            dbHelper.setTransactionSuccessful();
        } catch (Throwable e) {
            AppLog.logErrorThrowable(TAG, "e ", e);
        } finally {
            dbHelper.endTransaction();
        }

        if (appStoreRet <= 0 || downloadRet <= 0) {
            AppLog.logWarn(TAG, "db fail, pause " + packageName + ", " + finalStatus);
            return;
        }
        appInfo.setPackageStatus(finalStatus);
        // The mode is read after the transaction, from the download database rather than from
        // appInfo.
        int downloadMode = dbHelper.queryDownloadMode(packageName);
        appInfo.setDownloadMode(downloadMode);
        UpdatePackageHelper.updatePackageStatus(context, packageName, finalStatus);

        notifyStatusChanged(packageName, finalStatus, downloadMode, 0);
        if (DownloadMode.isNormalDownload(downloadMode)) {
            // start next one.
            onPackageEvent(packageName);
        }

        DownloadTracker.getInstance().onPackageClick(appInfo, finalStatus, downloadInfo);
    }
}
