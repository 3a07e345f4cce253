/*
 * Shared base for the network-specific automatic download queues: it keeps the in-memory list of
 * package names being auto-downloaded and the current trigger task, while subclasses decide how a
 * download starts and how a package is paused. The helpers filter eligible packages, split them
 * into start-now and wait lists against the parallel download limit, and write control, status and
 * visibility to the download provider and package status to the app store tables through the
 * ContentResolver. Stopping reports a break event first, then marks each package with status 10,
 * pauses it in the download manager and removes it from the list. The stop work runs on the
 * WorkerThread, either inline or posted to it.
 */
package com.vivo.appstore.download.auto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Toast;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.autoupdate.TemperatureMonitor;
import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.download.DownloadPackageHelper;
import app.download.DownloadProgressImpl;
import app.download.DownloadUris;
import app.download.PackageStatusManager;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;

public abstract class BaseAutoDownload implements AutoDownloadQueue {

    /**
     * Taken from the static application context when each instance is built.
     */
    public Context context = AppStoreApplication.getStaticContext(); // 上下文环境
    // 任务控制相关参数
    public TriggerInfo currentDownloadTask;
    /**
     * Copy-on-write lets other threads check and iterate the list while the worker thread adds or
     * removes names, without a ConcurrentModificationException.
     */
    protected List<String> autoDownloadPkgNames = new CopyOnWriteArrayList<>(); // 正在自动下载任务列表


    /**
     * Static, so the mobile and Wi-Fi queues share one throttle.
     */
    private static long lastToastTime; // 控制toast频率，10s内不连续toast

    /**
     * 判断当前任务是否不是类型16的任务
     *
     * @return 当前无任务或任务类型不是16
     */
    private boolean isNotMobileLimited() {
        // Lets showAutoDownloadToast skip its 10-second throttle while the current task has type
        // 16.
        return currentDownloadTask == null || currentDownloadTask.getType() != 16;
    }

    /**
     * toast提示自动下载暂停
     * 仅在触发类型为5，且WIFI任务移动网络自动下载的用户开关关闭时提示
     */
    private void showPausedToast(int triggerType) {
        if (triggerType != 5) {
            AppLog.logDebugObjects("AppStore.BaseAutoDownload", "triggerType: ", triggerType, " no toast task paused");
            return;
        }
        // The switch defaults to true, so the toast appears only when the stored value has been
        // set to false.
        if (!PrefsRegistry.getDefaultPrefs().getBoolean("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", true)) {
            AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "toast task paused tip");
            ToastUtils.show(context.getString(R.string.task_paused_name));
            return;
        }
        AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "not toast task paused because switch on");
    }

    public void updateDownloadStatus(ContentResolver resolver, List<String> pkgNames, int control,
                                     int status, int changed) {
        // Builds one placeholder per name, and the same list supplies the arguments in the same
        // order, e.g. two names give two placeholders bound to those two names.
        String where = DataBaseUtils.buildEqualsPlaceholders("package_name", pkgNames.size());
        ContentValues values = new ContentValues();
        values.put("control", control);
        values.put("status", status);
        values.put("network_changed", changed);
        // Control 0 sets visibility 0; any other control sets visibility 3.
        if (control == 0) {
            values.put("visibility", 0);
        } else {
            values.put("visibility", 3);
        }
        resolver.update(Downloads.Column.CONTENT_URI, values, where, (String[]) CommonUtils.listToArray(pkgNames));
    }

    protected boolean addToDownloadDb(BaseAppInfo baseAppInfo) {
        DownloadInfo downloadInfo = DownloadInfo.queryDownloadInfo(context, baseAppInfo.getAppPkgName());
        // Only a package with no download row is passed to the status manager with status 10 and
        // reported as added (true); an existing row is left alone and false is returned.
        if (downloadInfo == null) {
            PackageStatusManager.getInstance().handlePackageStatus(
                    baseAppInfo.getAppPkgName(), 10,
                    0, baseAppInfo.getDownloadMode());
            return true;
        }
        return false;
    }

    public void addPkgStatusInfo(BaseAppInfo baseAppInfo, ArrayList<HashMap<String, String>> appStatusList) {
        // The size check comes before the add, so the list can reach 51 entries: at size 50 one
        // more is added, and at 51 nothing more is.
        if (appStatusList.size() > 50) {
            return;
        }
        PackageInfo packageInfo = ApkUtils.getPackageInfo(baseAppInfo.getAppPkgName());
        HashMap<String, String> pkgStatusMap = new HashMap<>();
        // "1" when ApkUtils finds no installed package, "2" when it does.
        pkgStatusMap.put("status", packageInfo == null ? "1" : "2");
        pkgStatusMap.put("package", baseAppInfo.getAppPkgName());
        pkgStatusMap.put("dl_status", String.valueOf(baseAppInfo.getPackageStatus()));
        appStatusList.add(pkgStatusMap);
    }

    public List<String> getAutoDownloadPkgNames() {
        // Returns the live list, not a copy; callers that change it change the queue's state.
        return autoDownloadPkgNames;
    }

    /**
     * 筛选出可以自动下载的任务
     */
    List<BaseAppInfo> getDownloadPkgInfos(boolean isWiFiTask) {
        List<BaseAppInfo> downloadPkgInfos = AutoDownloadHelper2.getDownloadPkgInfos(context);
        // An empty or null result is returned as it is, so callers may receive null.
        if (CommonUtils.isEmpty(downloadPkgInfos)) {
            AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "getDownloadPkgInfoS list is empty");
            return downloadPkgInfos;
        }
        List<BaseAppInfo> canHandleList = new ArrayList<>();
        final boolean userUpdateTaskCanAutoDL = AutoDownloadHelper.isSwitchOn(2097152L); // 用户更新包是否可以自动下载
        AppLog.logDebugObjects("AppStore.BaseAutoDownload", "getDownloadPkgInfoS userUpdateTaskCanAutoDL:",
                userUpdateTaskCanAutoDL, "isWifi", isWiFiTask);

        for (BaseAppInfo baseAppInfo : downloadPkgInfos) {
            if (baseAppInfo == null) {
                continue;
            }

            // 非wifi任务时过滤类型16的任务，同时是类型128且不在移动网络黑名单中的除外
            if (!isWiFiTask && baseAppInfo.isTaskType(16L)
                    && (!baseAppInfo.isTaskType(128L) || PrefsRegistry.getDefaultPrefs()
                    .getBoolean("KEY_CONFIG_IS_IN_MOBILE_BLACK_LIST", false))) {
                continue;
            }

            // Installed packages need flag 4 unset and either a Wi-Fi pass or the 2097152 switch
            // on; packages that are not installed are always kept.
            if (PackageCacheManager.getInstance().getPackageInfo(baseAppInfo.getAppPkgName()) != null) {
                if (!baseAppInfo.getStateCtrl().checkTaskType(4L) &&
                        (isWiFiTask || userUpdateTaskCanAutoDL)) { // 已安装应用，未手动暂停，且是wifi任务或开关允许时才可自动下载
                    canHandleList.add(baseAppInfo);
                } else {
                    AppLog.logDebugObjects("AppStore.BaseAutoDownload", "getDownloadPkgInfoS disallowed for",
                            baseAppInfo.getAppPkgName(),  baseAppInfo.getStateCtrl());
                }
            } else {
                canHandleList.add(baseAppInfo);
            }
        }
        return canHandleList;
    }

    /**
     * 将包分为可立即下载和需排队等待两类，并记录到自动下载列表
     *
     * @param baseAppInfo
     * @return 包状态，7为排队等待，1为开始下载
     */
    protected int classifyDownloadPkg(BaseAppInfo baseAppInfo, List<String> pauseList, List<String> startDownloadPkgNames) {
        int packageStatus = 1;
        String pkgName = baseAppInfo.getAppPkgName();
        // A null active list skips the limit check, so the package is started.
        List<String> activePkgNameList = DownloadPackageHelper.getActiveDownloadPkgNames(context);
        // A package that is already downloading is started even when the limit is reached; only
        // new packages beyond the limit are queued with status 7.
        if (activePkgNameList != null
                && DownloadManager.getInstance().fullDownloadTask(activePkgNameList.size())
                && !activePkgNameList.contains(pkgName)) { // 不在下载中 且 达到并行任务数上限
            pauseList.add(pkgName);
            packageStatus = 7;
        } else {
            startDownloadPkgNames.add(pkgName);
            // 增加进度显示
            DownloadProgressImpl.getInstance().updateAppInfo(baseAppInfo);
            packageStatus = 1;
        }

        // Started and waiting packages are both recorded, and the contains check keeps the name
        // from being added twice.
        if (!autoDownloadPkgNames.contains(pkgName)) {
            autoDownloadPkgNames.add(pkgName);
        }
        return packageStatus;
    }

    public TriggerInfo getCurrentTask() {
        return currentDownloadTask;
    }

    public abstract void onDownloadStart();

    /**
     * No-op by default; subclasses may override it to react to trigger changes.
     */
    public void onTriggerChanged(int tType) {}

    public List<String> getDownloadingPkgNames() {
        // The default null makes reportBreakStop treat the downloading list as empty, so
        // has_wifitask is "0" unless a subclass supplies names.
        return null;
    }

    public void updatePackageStatus(String where, List<String> pauseList, int status) {
        ContentValues cv = new ContentValues();
        cv.put("package_status", status);
        // The same package_status and filter are applied to both the downloaded and the update
        // tables; the filter needs one placeholder per entry of pauseList.
        context.getContentResolver().update(DownloadUris.DOWNLOADED_URI, cv, where, (String[]) CommonUtils.listToArray(pauseList));
        context.getContentResolver().update(DownloadUris.UPDATE_URI, cv, where, (String[]) CommonUtils.listToArray(pauseList));
    }


    /**
     * 暂停任务
     */
    public abstract void pausePkg(String pkgName, String reason);

    public void pausePkgsInDb(String where, List<String> pauseList) {
        // A null list is only logged and nothing is written.
        if (pauseList == null) {
            AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "pauseAppStoreDb:" + pauseList + " " + where);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("control", 1); // 暂停下载
        // Writes control 1, status 193 and visibility 3 to every row that matches the filter.
        cv.put("status", 193);
        cv.put("visibility", 3);
        context.getContentResolver().update(Downloads.Column.CONTENT_URI, cv, where, (String[]) CommonUtils.listToArray(pauseList));
    }

    /**
     * 暂停数据库中的下载任务，并按条件将其更新为等待状态
     */
    public void resumeOrWaitAutoDownload(int startScene) {
        // First pauses every row whose control is zero, then handles the rows the downloading
        // query returns.
        List<String> oldPkgNames = DownloadPackageHelper.getPkgNamesWithControlZero(context);
        if (oldPkgNames != null && oldPkgNames.size() != 0) {
            String where = DataBaseUtils.buildEqualsPlaceholders("package_name", oldPkgNames.size());
            pausePkgsInDb(where, oldPkgNames);
        }
        List<String> downloadingPkgNames = DownloadPackageHelper.getDownloadingPkgNames(context);
        // With nothing downloading, the method may only show the paused toast when status-13
        // packages exist, and then returns without changing any status.
        if (downloadingPkgNames == null || downloadingPkgNames.size() == 0) { // 没有下载中的任务
            List<String> waitPkgNames = DownloadPackageHelper.getDbPkgNamesByStatus(context, 13);
            if (CommonUtils.isEmpty(waitPkgNames)) {
                AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "no downloading and waiting wifi packages");
                return;
            }
            showPausedToast(startScene);
            return;
        }
        String where = DataBaseUtils.buildEqualsPlaceholders("package_name", downloadingPkgNames.size());
        // The downloading rows are paused before they are sorted, so each one ends up paused
        // whichever bucket it lands in.
        pausePkgsInDb(where, downloadingPkgNames);
        List<String> waitingAutoDl = new ArrayList<>();
        List<String> waitingWifi = new ArrayList<>();
        List<String> stopAutoDl = new ArrayList<>();
        final List<BaseAppInfo> packageInfoListByPkgs = DownloadPackageHelper.getAppInfosByPkgNames(context, downloadingPkgNames);
        for (BaseAppInfo pkgInfo : packageInfoListByPkgs) {
            // The helper places each package in exactly one of the three lists, which then get
            // package status 13, 14 or 10.
            AutoDownloadHelper2.dispatchAutoDownload(pkgInfo, waitingAutoDl, waitingWifi, stopAutoDl);
        }
        if (waitingWifi.size() != 0) {
            where = DataBaseUtils.buildEqualsPlaceholders("package_name", waitingWifi.size());
            updatePackageStatus(where, waitingWifi, 13);
            // The toast is considered only when at least one package went to the status-13 list,
            // and showPausedToast still shows it only for trigger 5.
            showPausedToast(startScene); // 提示任务已暂停
        }
        if (waitingAutoDl.size() != 0) {
            where = DataBaseUtils.buildEqualsPlaceholders("package_name", waitingAutoDl.size());
            updatePackageStatus(where, waitingAutoDl, 14);
        }
        if (stopAutoDl.size() > 0) {
            where = DataBaseUtils.buildEqualsPlaceholders("package_name", stopAutoDl.size());
            updatePackageStatus(where, stopAutoDl, 10);
        }
    }

    public void clearAutoDownloadPkgName(String reason) {
        // Passes the live list itself, so every name is removed and the list is emptied.
        clearPkgNames(autoDownloadPkgNames, reason);
    }

    public void pauseAutoDownloadList(String reason, List<BaseAppInfo> pauseList) {
        // A null or empty list does nothing; null entries are skipped, and each package goes
        // through the subclass's pausePkg.
        if (!CommonUtils.isEmpty(pauseList)) {
            for (BaseAppInfo baseAppInfo : pauseList) {
                if (baseAppInfo != null) {
                    pausePkg(baseAppInfo.getAppPkgName(), reason);
                }
            }
        }
    }

    public void clearPkgNames(List<String> pkgNames, String reason) {
        // Logs before the emptiness check, so empty calls are logged too.
        AppLog.logDebugObjects("AppStore.DUMPLIST", "clearAutoDownloadPkgNamesList", reason, pkgNames);
        if (!CommonUtils.isEmpty(pkgNames)) {
            autoDownloadPkgNames.removeAll(pkgNames);
        }
    }

    /**
     * 自动下载打点上报
     *
     * @param downloadInfos 下载信息
     * @param breakType     暂停类型 取值：{@link com.vivo.appstore.download.auto.AutoDownloadHelper.TriggerResult}
     */
    protected void reportBreakStop(List<BaseAppInfo> downloadInfos, int breakType) {
        int downloadPkgCount = 0;
        int appNum = 0;
        boolean hasWiFiTask = false;
        final List<String> downloadingPkgNames = getDownloadingPkgNames();
        final ArrayList<HashMap<String, String>> appStatusList = new ArrayList<>();
        // Only entries with status 7 (counted as waiting) or 1 (counted as downloading) are added
        // to the app list, but every non-null entry is checked for has_wifitask.
        for (BaseAppInfo downloadInfo : downloadInfos) {
            if (downloadInfo == null) {
                continue;
            }
            if (downloadInfo.getPackageStatus() == 7) {
                appNum++;
                addPkgStatusInfo(downloadInfo, appStatusList);
            } else if (downloadInfo.getPackageStatus() == 1) {
                downloadPkgCount++;
                addPkgStatusInfo(downloadInfo, appStatusList);
            }
            if (!hasWiFiTask && !CommonUtils.isEmpty(downloadingPkgNames) && downloadingPkgNames.contains(downloadInfo.getAppPkgName())) {
                hasWiFiTask = true;
            }
        }
        AppLog.logDebugObjects("AppStore.BaseAutoDownload", "reportBreakStop downloadingNum", downloadPkgCount,
                "waitingDownloadNum", appNum, "breakType", breakType);
        // Defaults to 65 when no configured value is stored.
        int configTemp = PrefsRegistry.getDefaultPrefs().getInt("key_unlock_up_temp", 65);
        int netType = DataReportHelper.getNetworkType();

        String appList = "";
        // 每10分钟最多上报一次应用列表
        long time = System.currentTimeMillis();
        // The timestamp is shared through AutoDownloadTriggerManager.triggerCount, so the app list
        // is sent at most once per 10 minutes across all callers; a report 4 minutes after the
        // last sent list carries an empty applist.
        if (time - AutoDownloadTriggerManager.triggerCount > 10 * 60 * 1000) {
            appList = JsonParserUtil.toJsonStringFromMapList(appStatusList);
            AutoDownloadTriggerManager.triggerCount = time;
        }

        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putKeyValue("applist", appList)
                .putKeyValue("netType", String.valueOf(netType))
                .putKeyValue("selfdl_break", String.valueOf(breakType))
                .putKeyValue("is_unlock", ScreenUtils.isScreenLocked() ? "0" : "1") // 0:锁屏，1：解锁
                .putKeyValue("temp", String.valueOf(TemperatureMonitor.getInstance().getTemperature()))
                .putKeyValue("config_temp", String.valueOf(configTemp))
                .putKeyValue("app_num", String.valueOf(appNum));
        if (currentDownloadTask != null) {
            dataAnalyticsMap.putKeyValue("selfdl_id", currentDownloadTask.getKey());
        }
        // has_wifitask is included only when getNetworkType returns 1.
        if (netType == 1) {
            dataAnalyticsMap.putKeyValue("has_wifitask", hasWiFiTask ? "1" : "0");
        }
        DataAnalyticsReporter.reportEventInternal("00226|010", false, dataAnalyticsMap); // 自动下载暂停上报
    }

    void showAutoDownloadToast(int autoDownloadType, int callCount) {
        // lastToastTime changes only when a toast is shown: after a toast at 0 s, a call at 4 s is
        // dropped and a call at 11 s shows, unless the current task has type 16, which is never
        // throttled.
        long curTime = System.currentTimeMillis();
        // 常规任务10s内连续触发的，toast只弹出一次
        if (isNotMobileLimited() && curTime - lastToastTime < 10 * 1000) {
            return;
        }
        lastToastTime = curTime;
        final String text;
        // Type 2 uses the mobile strings; a count of 1 uses the single-app text, and any other
        // count is formatted into the plural text.
        if (autoDownloadType == 2) {
            text = callCount == 1 ? AppStoreApplication.getStaticContext().getString(R.string.auto_download_tips_mobile_single)
                    : AppStoreApplication.getStaticContext().getString(R.string.auto_download_tips_mobile_multi, callCount);
        } else {
            text = callCount == 1 ? AppStoreApplication.getStaticContext().getString(R.string.auto_download_tips_single)
                    : AppStoreApplication.getStaticContext().getString(R.string.auto_download_tips_multi, callCount);
        }
        MainHandlerUtils.showToast(text, Toast.LENGTH_LONG);
    }

    void refreshAppList(List<BaseAppInfo> canUseAutoInfos) {
        // Sorts the caller's list in place by download priority.
        PriorityDownloadHelper.sortAppByPriority(canUseAutoInfos);
    }


    public void stopAllAutoDownload(final int stopType) {
        // Passes the live list; when the work is posted, the names present when it runs are the
        // ones used.
        stopAutoDownload(autoDownloadPkgNames, stopType);
    }

    public void stopAutoDownloadExcept(String pkgName, final int nortifyWay) {
        // Copies the live list so that removing pkgName leaves the queue's own list untouched.
        List<String> except = new ArrayList<>();
        except.addAll(getAutoDownloadPkgNames());
        except.remove(pkgName);
        stopAutoDownload(except, nortifyWay);
    }

    /**
     * 停止自动下载
     */
    public void stopAutoDownload(final List<String> pkgNames, int stopType) {

        final int type = stopType;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects("AppStore.BaseAutoDownload", "stopAutoDownload stopType", type);
                if (CommonUtils.isEmpty(pkgNames)) {
                    AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "stopAutoDownload getAutoDownloadPkgNamesList is empty");
                    return;
                }
                // The last argument is true only for the mobile-limit stop type; when no waiting
                // or downloading info comes back, the run ends without changes.
                List<BaseAppInfo> downloadingInfos = DownloadPackageHelper.getWaitingDownloadInfos(context, pkgNames, type == AutoDownloadHelper.TriggerResult.FAIL_TYPE_MOBILE_LIMIT.value());
                if (CommonUtils.isEmpty(downloadingInfos)) {
                    AppLog.logDebugWithTag("AppStore.BaseAutoDownload", "stopAutoDownload getDownloadingListFromPKGs is empty");
                    return;
                }
                // 上报断连
                reportBreakStop(downloadingInfos, type);
                List<String> pauseList = new ArrayList<>();
                for (BaseAppInfo baseAppInfo : downloadingInfos) {
                    // Each package found is set to status 10, written through the status manager,
                    // and reported as stopped by the network.
                    baseAppInfo.setPackageStatus(10);
                    // 更改状态
                    PackageStatusManager.getInstance().updateStatus(baseAppInfo.getAppPkgName(),
                            baseAppInfo.getPackageStatus(),
                            baseAppInfo.getDownloadMode());
                    pauseList.add(baseAppInfo.getAppPkgName());
                    DataAnalyticsReporter.reportDownloadNetworkStop(baseAppInfo.getAppPkgName(),
                            String.valueOf(baseAppInfo.getDownloadMode()),
                            4, type, "");

                }
                AppLog.logDebugObjects("AppStore.BaseAutoDownload", "stopAutoDownload pauseList is", pauseList);

                // 更新下载管理器的状态
                String where = DataBaseUtils.buildEqualsPlaceholders("package_name", pauseList.size());
                // One filter serves both calls: first the download manager tasks are paused, then
                // the package status is set to pending.
                DownloadPackageHelper.pauseDownloadTasks(context, where, pauseList);
                DownloadPackageHelper.setPackageStatusToPending(context, where, pauseList);
                // Only the packages that were actually found are removed from
                // autoDownloadPkgNames; other names passed in stay in it.
                clearPkgNames(pauseList, "stop_autodownload@" + type);
            }
        };
        // Looper.myLooper is null on threads without a looper, so those threads always post the
        // work to the WorkerThread.
        if (Looper.myLooper() == WorkerThread.getThread().getLooper()) {
            runnable.run();
        } else {
            WorkerThread.post(runnable);
        }
    }
}
