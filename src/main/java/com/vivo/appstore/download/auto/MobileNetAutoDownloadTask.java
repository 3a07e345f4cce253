/*
 * Runs auto download while on mobile data. enqueue reads the pending download packages and gives
 * each one of three outcomes. Tasks past their auto-download attempt limit are paused and
 * reported. Tasks with download task type 1 in an accepted status are queued. Type 0 WLAN tasks
 * pass through checkWifiTask and start only once the user has confirmed; otherwise a confirmation
 * dialog is shown. WLAN tasks started this way are tracked in their own list, which pausePkg,
 * clearPkgNames and onTriggerChanged keep in step with the inherited autoDownloadPkgNames.
 */
package com.vivo.appstore.download.auto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.PackageStatusManager;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.event.DownloadTaskType;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.manager.WifiTaskAutoDownloadNotifyManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobileNetAutoDownloadTask extends BaseAutoDownload {
    /**
     * Names of WLAN tasks that enqueue started on mobile data. A copy-on-write list lets the
     * worker-thread runnable iterate it while other callers add or remove names.
     * getDownloadingPkgNames returns this list itself.
     */
    private List<String> wifiTaskMobileAutoDownloadNames = new CopyOnWriteArrayList<>();
    // Checks whether a WLAN-only task may run on mobile data; on refusal the reason code is recorded
    private boolean checkWifiTask(BaseAppInfo appInfo, boolean overWifiTaskMobileLimit,
                               ArrayList<HashMap<String, String>> wifiTaskResultMapList,
                               HashMap<String, String> appResultMap) {
        // A null app is refused without adding a result entry.
        if (appInfo == null) {
            return false;
        }
        // Checks run in a fixed order and the first refusal wins, each adding appResultMap with
        // result 0 and its code. Flag 2 gives 9, the mobile limit 7, size 6, a flag-1 task with
        // its switch off 8, and a disabled scene gives the scene's own value.
        if (appInfo.isTaskType(2L)) {
            appResultMap.put("wifidl_result", "0");
            appResultMap.put("wifidl_err", String.valueOf(9));
            wifiTaskResultMapList.add(appResultMap);
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "checkWifiTask is MOBILE_THRESHOLD_TASK_TYPE");
            return false;
        }

        if (overWifiTaskMobileLimit) {
            appResultMap.put("wifidl_result", "0");
            appResultMap.put("wifidl_err", String.valueOf(7));
            wifiTaskResultMapList.add(appResultMap);
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "checkWifiTask is overWifiTaskMobileLimit");
            return false;

        }
        int pkgVolume;
        // Tasks with flag 64 use the configured traffic threshold in MB, the others the general
        // package volume limit. Example: a threshold of 50 gives 52428800 bytes, so a 60 MiB APK
        // is refused with code 6.
        if (appInfo.isTaskType(64L)) {
            pkgVolume = AppConfigManager.getInstance().getTrafficAutoDownloadThreshold() * 1024 * 1024;
        } else {
            pkgVolume = WifiAutoDownloadHelper.getPackageVolumeLimit();
        }
        long totalSizeByApk = appInfo.getTotalSizeByApk();
        AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "checkWifiTask apk size", appInfo.getTotalSizeByApk(),
                "packageVolume", pkgVolume);
        if (totalSizeByApk > pkgVolume) {
            appResultMap.put("wifidl_result", "0");
            appResultMap.put("wifidl_err", String.valueOf(6));
            wifiTaskResultMapList.add(appResultMap);
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "checkWifiTask apk size is not allowed");
            return false;
        }
        // Flag-1 tasks also need server switch 524288 on.
        if (appInfo.isTaskType(1L) &&
                !AutoDownloadHelper.isSwitchOn(524288L)) {
            appResultMap.put("wifidl_result", "0");
            appResultMap.put("wifidl_err", String.valueOf(8));
            wifiTaskResultMapList.add(appResultMap);
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "checkWifiTask history task is not allowed");
            return false;
        }
        DownloadTaskType downloadTaskType = WifiAutoDownloadHelper.getTaskType(appInfo);
        AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "checkWifiTask downloadTaskType", downloadTaskType);
        if (!WifiAutoDownloadHelper.isSceneEnabled(downloadTaskType.value())) {
            appResultMap.put("wifidl_result", "0");
            appResultMap.put("wifidl_err", String.valueOf(downloadTaskType.value()));
            wifiTaskResultMapList.add(appResultMap);
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "checkWifiTask task type is not allowed");
            return false;
        }
        // On success nothing is added; the caller records result 1 only when it actually starts
        // the task.
        return true;
    }

    /**
     * Sends the collected entries as one JSON list under applist in event 00238|010; enqueue calls
     * it only when the user has confirmed, even if the list is empty.
     */
    private void reportWifiTaskResult(ArrayList<HashMap<String, String>> wifiTaskResultMapList) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        String reportJsonString = JsonParserUtil.toJsonStringFromMapList(wifiTaskResultMapList);
        dataAnalyticsMap.putKeyValue("applist", reportJsonString);
        DataAnalyticsReporter.reportEventInternal(
                "00238|010",
                false, dataAnalyticsMap);
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public int enqueue(TriggerInfo triggerInfo) {
        // Stored before anything else, even when no package is found.
        currentDownloadTask = triggerInfo;
        AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "start is MobileNetAutoDownload task");
        // Clears names left from an earlier run before this run rebuilds them.
        clearAutoDownloadPkgName("start_mobile_autodownload");
        List<BaseAppInfo> baseAppInfos = getDownloadPkgInfos(false);
        if (CommonUtils.isEmptyList(baseAppInfos)) {
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "MobileNetAutoDownload is not download task");
            // With no pending packages, returns 0 without touching the download DB or showing
            // anything.
            return 0;
        }
        refreshAppList(baseAppInfos);
        final List<String> downloadingNames = new ArrayList<>();
        final List<String> waitingNames = new ArrayList<>();
        final List<String> pkgNamesOver = new ArrayList<>();
        final List<BaseAppInfo> appInfosOver = new ArrayList<>();
        final List<String> toBeConfirmedWifiTaskNames = new ArrayList<>();

        ArrayList<HashMap<String, String>> wifiTaskResultMapList = new ArrayList<>();
        // Server switch 32768 and the user preference (default on) must both be on for WLAN tasks
        // to be considered. Confirmation defaults to false, so until the user confirms, such tasks
        // are only collected for the dialog.
        boolean wifiAutoDownloadServerSwitch = AutoDownloadHelper.isSwitchOn(32768L);
        boolean wifiAutoDownloadUserSwitch = PrefsRegistry.getDefaultPrefs().getBoolean(
                "WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", true);
        boolean userConfirm = PrefsRegistry.getDefaultPrefs().getBoolean(
                "WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_DIALOG_CONFIRM", false);

        // Read once, so every package in this run sees the same limit state.
        boolean overWifiTaskMobileLimit = AutoDownloadHelper.isWifiLimitReached();
        AppLog.logDebugObjects("AppStore.MobileNetAutoDownload",
                "wifiAutoDownloadServerSwitch", wifiAutoDownloadServerSwitch,
                "wifiAutoDownloadUserSwitch", wifiAutoDownloadUserSwitch,
                "userConfirm", userConfirm,
                "overWifiTaskMobileLimit", overWifiTaskMobileLimit);
        ContentResolver contentResolver = context.getContentResolver();
        for (BaseAppInfo baseAppInfo : baseAppInfos) {
            if (baseAppInfo == null) {
                AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "appInfo == null");
                continue;
            }
            int autoDownloadTimes = baseAppInfo.getStateCtrl().getAutoDownloadTimes();
            String pkgName = baseAppInfo.getAppPkgName();
            // The strategy decides from the per-package attempt count; packages past it are
            // collected and paused after the loop.
            if (!AutoDownloadStrategy2.getInstance().getStrategy().canTrigger(autoDownloadTimes)) {
                AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "triggerTimes over,the package name:" + pkgName);
                pkgNamesOver.add(pkgName);
                appInfosOver.add(baseAppInfo);
                continue;
            }
            StorageUtil.resetInstallErrorCode(baseAppInfo);
            int packageStatus = baseAppInfo.getPackageStatus();
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload",
                    "startAutoDownload start", "status", packageStatus,
                    "downloadTaskType", baseAppInfo.getStateCtrl().getDownloadTaskType(),
                    "appBuz", baseAppInfo.getStateCtrl().getAppBuz(),
                    "downloadSourceType", baseAppInfo.getStateCtrl().getDownloadSourceType(),
                    "taskType", baseAppInfo.getStateCtrl().getTaskType(), pkgName);
            // && binds tighter than ||, but the outer parentheses make the type check apply to
            // every status. The test is type 1 and either operate status 1 with status 10 or 501,
            // or status 7, 14, 13 or 1.
            if (baseAppInfo.getStateCtrl().getDownloadTaskType() == 1
                    && ((baseAppInfo.getStateCtrl().getOperareStatus() == 1
                    && (packageStatus == 10 || packageStatus == 501))
                    || packageStatus == 7
                    || packageStatus == 14
                    || packageStatus == 13
                    || packageStatus == 1)) {
                // When addToDownloadDb returns true the package is skipped, with neither
                // classification nor status handling.
                if (addToDownloadDb(baseAppInfo)) {
                    AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "fix appStore,pkg", pkgName);
                    continue;
                }
                // classifyDownloadPkg returns the status to publish and receives the waiting and
                // downloading lists, whose names are written to the download DB after the loop.
                packageStatus = classifyDownloadPkg(baseAppInfo, waitingNames, downloadingNames);
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, packageStatus, 0, baseAppInfo.getDownloadMode());
            } else if (wifiAutoDownloadServerSwitch
                    && wifiAutoDownloadUserSwitch
                    && baseAppInfo.getStateCtrl().getDownloadTaskType() == 0
                    && ((baseAppInfo.getStateCtrl().getOperareStatus() == 1
                    && (packageStatus == 10 || packageStatus == 501))
                    || packageStatus == 14
                    || packageStatus == 13
                    || packageStatus == 1
                    || packageStatus == 7)) {
                // Reached only for type 0 tasks in the same statuses, and only when both WLAN
                // switches are on.
                if (addToDownloadDb(baseAppInfo)) {
                    AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "fix appStore,pkg", pkgName);
                    continue;
                }
                HashMap<String, String> appResultMap = new HashMap<>();
                appResultMap.put("package", pkgName);
                // A refused task is skipped; its reason is already in wifiTaskResultMapList.
                if (!checkWifiTask(baseAppInfo,
                        overWifiTaskMobileLimit,
                        wifiTaskResultMapList,
                        appResultMap)) {
                    AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "Condition not satisfied");
                    continue;
                }
                // With confirmation, the task starts now and is tracked once in the WLAN list.
                // Without it, only the name is kept, so the dialog can be shown after the loop.
                if (userConfirm) {
                    packageStatus = classifyDownloadPkg(baseAppInfo, waitingNames, downloadingNames);
                    if (!wifiTaskMobileAutoDownloadNames.contains(pkgName)) {
                        wifiTaskMobileAutoDownloadNames.add(pkgName);
                    }
                    appResultMap.put("wifidl_result", "1");
                    wifiTaskResultMapList.add(appResultMap);
                    PackageStatusManager.getInstance().handlePackageStatus(pkgName, packageStatus, 0, baseAppInfo.getDownloadMode());
                } else {
                    toBeConfirmedWifiTaskNames.add(pkgName);
                }
            } else if (packageStatus == 10) {
                // Any other package with status 10 only has that status republished.
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, packageStatus, 0, baseAppInfo.getDownloadMode());
            }
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload end", "status", packageStatus, pkgName);
        }

        if (!downloadingNames.isEmpty()) {
            // Downloading names are written with 192 and waiting names with 193, each list in one
            // update.
            updateDownloadStatus(contentResolver, downloadingNames, 0,
                    192,
                    254);
        }

        if (!waitingNames.isEmpty()) {
            updateDownloadStatus(contentResolver, waitingNames, 0,
                    193,
                    254);
        }

        // Tasks that used up their auto-download attempts are paused in the download DB
        if (!pkgNamesOver.isEmpty()) {
            // One placeholder per name, matched by an argument array built from the same list, so
            // count and order agree.
            String whereOverCause = DataBaseUtils.buildEqualsPlaceholders("package_name",
                    pkgNamesOver.size());
            ContentValues contentValuesOver = new ContentValues();
            contentValuesOver.put("control", 1);
            contentValuesOver.put("network_changed",
                    254);
            contentResolver.update(Downloads.Column.CONTENT_URI, contentValuesOver, whereOverCause,
                    (String[]) CommonUtils.listToArray(pkgNamesOver));

            // Status 10 is published for each paused package, then all are reported together with
            // the single-app-over-times reason.
            for (BaseAppInfo appInfo : appInfosOver) {
                PackageStatusManager.getInstance().handlePackageStatus(appInfo.getAppPkgName(),
                        10, 0, appInfo.getDownloadMode());
            }
            reportBreakStop(appInfosOver, AutoDownloadHelper.TriggerResult.FAIL_TYPE_SINGLE_APP_OVER_TIMES.value());
        }
        AutoDownloadStrategy2.getInstance().dumpAutoDownloadLog(context, "mobile change end");
        // The toast uses type 2 and the count of the inherited autoDownloadPkgNames.
        if (autoDownloadPkgNames.size() != 0) {
            showAutoDownloadToast(2, autoDownloadPkgNames.size());
        } else {
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "mobile download task empty");
        }
        // The dialog appears only when confirmation is missing and at least one WLAN task passed
        // checkWifiTask.
        if (!userConfirm && !toBeConfirmedWifiTaskNames.isEmpty()) {
            WifiTaskAutoDownloadNotifyManager.getInstance().showNotifyDialogAsync();
        }
        if (userConfirm) {
            reportWifiTaskResult(wifiTaskResultMapList);
        }
        // Guarded so the five list dumps are skipped when logging is off.
        if (AppLog.logEnabled) {
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload waitingPkgNames", waitingNames);
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload downloadingPkgNames", downloadingNames);
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload mAutoDownloadPkgNames",
                    autoDownloadPkgNames);
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload mWifiTaskMobileAutoDownloadNames",
                    wifiTaskMobileAutoDownloadNames);
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "startAutoDownload toBeConfirmedWifiTaskNames",
                    toBeConfirmedWifiTaskNames);
        }
        // The result is the inherited list's size, the same count the toast used.
        return autoDownloadPkgNames.size();
    }

    @Override
    public void remove(String pkgName) {
        // The package leaves both name lists before the strategy is asked again with trigger 3.
        pausePkg(pkgName, "MobileNetAutoDownload nextDownloadCheck");
        AutoDownloadHelper.TriggerResult triggerResult = AutoDownloadStrategy2.getInstance().getStrategy().triggerAutoDownload(3);
        // Any non-success result stops the other auto downloads except this package, with the
        // result's code as the reason, and skips the limit check.
        if (triggerResult != AutoDownloadHelper.TriggerResult.SUCCESS) {
            stopAutoDownloadExcept(pkgName, triggerResult.value());
            return;
        }
        // While the strategy still allows it, reaching the WLAN-task mobile limit only pauses the
        // WLAN tasks, through onTriggerChanged.
        if (AutoDownloadHelper.isWifiLimitReached()) {
            onTriggerChanged(AutoDownloadHelper.TriggerResult.FAIL_TYPE_WIFI_TASK_MOBILE_LIMIT.value());
        }
    }
    /**
     * Read-only counterpart of enqueue's first branch: the same attempt check and status test,
     * with no DB writes. WLAN tasks are not listed, and an empty list is returned rather than
     * null.
     */
    @Override
    public List<String> getTaskList() {
        ArrayList<String> downloadingNames = new ArrayList<>();
        List<BaseAppInfo> baseAppInfos = getDownloadPkgInfos(false);
        if (CommonUtils.isEmptyList(baseAppInfos)) {
            AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "getAutoDownloadPkgNameListByDb MobileNetAutoDownload is not download task");
            return downloadingNames;
        }
        for (BaseAppInfo baseAppInfo : baseAppInfos) {
            if (baseAppInfo == null) {
                continue;
            }
            int autoDownloadTimes = baseAppInfo.getStateCtrl().getAutoDownloadTimes();
            if (!(AutoDownloadStrategy2.getInstance().getStrategy().canTrigger(autoDownloadTimes))) {
                AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload",
                        "getAutoDownloadPkgNameListByDb triggerTimes over,the package name:" + baseAppInfo.getAppPkgName());
                continue;
            }
            int packageStatus = baseAppInfo.getPackageStatus();
            AppLog.logDebugObjects("AppStore.MobileNetAutoDownload",
                    "getAutoDownloadPkgNameListByDb", packageStatus, baseAppInfo.getAppPkgName());
            if (baseAppInfo.getStateCtrl().getDownloadTaskType() == 1
                    && ((baseAppInfo.getStateCtrl().getOperareStatus() == 1
                    && (packageStatus == 10 || packageStatus == 501))
                    || packageStatus == 7
                    || packageStatus == 14
                    || packageStatus == 13
                    || packageStatus == 1)) {
                downloadingNames.add(baseAppInfo.getAppPkgName());
            }
        }
        return downloadingNames;
    }

    @Override
    public List<String> getDownloadingPkgNames() {
        return wifiTaskMobileAutoDownloadNames;
    }

    @Override
    public void pausePkg(String pkgName, String reason) {
        AppLog.logDebugObjects("AppStore.DUMPLIST", "removeAutoDownloadPkgNamesList reason", reason, "pkaName",
                pkgName, "mAutoDownloadPkgNames", autoDownloadPkgNames);
        // List.remove on a name that is not present changes nothing, so pausing an untracked
        // package has no effect on the lists.
        autoDownloadPkgNames.remove(pkgName);
        wifiTaskMobileAutoDownloadNames.remove(pkgName);
    }

    @Override
    public void clearPkgNames(List<String> pkgNamesList, String reason) {
        super.clearPkgNames(pkgNamesList, reason);
        AppLog.logDebugObjects("AppStore.DUMPLIST", "removeAutoDownloadPkgNamesList reason", reason,
                "mWifiTaskMobileAutoDownloadNames",
                wifiTaskMobileAutoDownloadNames, "pkgNameList", pkgNamesList);
        // When called from onTriggerChanged, the argument is this same list, so removeAll leaves
        // it empty.
        wifiTaskMobileAutoDownloadNames.removeAll(pkgNamesList);
    }
    @Override
    public void onTriggerChanged(int stopType) {
        // The base handling runs first, then the tracked WLAN tasks are paused.
        super.onTriggerChanged(stopType);
        // Pauses the WLAN-only tasks that were started on mobile data
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects("AppStore.MobileNetAutoDownload", "stopWifiTask stopType", stopType);
                // Returns early when no WLAN tasks are tracked; when the DB has no waiting info
                // for them, the names also stay tracked.
                if (CommonUtils.isEmptyList(wifiTaskMobileAutoDownloadNames)) {
                    AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "stopWifiTask getAutoDownloadPkgNamesList is empty");
                    return;
                }
                List<BaseAppInfo> baseAppInfoList = DownloadPackageHelper.getWaitingDownloadInfos(context,
                        wifiTaskMobileAutoDownloadNames, true);
                if (CommonUtils.isEmptyList(baseAppInfoList)) {
                    AppLog.logDebugWithTag("AppStore.MobileNetAutoDownload", "stopWifiTask getDownloadingListFromPKGs is empty");
                    return;
                }
                // The placeholders follow the list's current size, and the same list supplies the
                // arguments for both the pause and the pending-status update.
                String where = DataBaseUtils.buildEqualsPlaceholders("package_name",
                        wifiTaskMobileAutoDownloadNames.size());
                DownloadPackageHelper.pauseDownloadTasks(context, where, wifiTaskMobileAutoDownloadNames);
                DownloadPackageHelper.setPackageStatusToPending(context, where, wifiTaskMobileAutoDownloadNames);
                reportBreakStop(baseAppInfoList, stopType);
                // The in-memory status and the status manager are moved to 10 to match the DB.
                for (BaseAppInfo appInfo : baseAppInfoList) {
                    appInfo.setPackageStatus(10);
                    PackageStatusManager.getInstance().updateStatus(appInfo.getAppPkgName(),
                            appInfo.getPackageStatus(),
                            appInfo.getDownloadMode());
                }
                // Clearing with the list itself empties it; the reason carries the stop type.
                clearPkgNames(wifiTaskMobileAutoDownloadNames,
                        "stop_wifi_task_autodownload@" + stopType);
            }
        };
        // Runs inline when already on the worker thread's looper and is posted there otherwise, so
        // the DB work always runs on the worker thread.
        if (Looper.myLooper() == WorkerThread.getThread().getLooper()) {
            runnable.run();
        } else {
            WorkerThread.post(runnable);
        }
    }

}
