/*
 * Runs Wi-Fi auto-download passes. Each pass loads candidate apps, sorts eligible ones into
 * downloading and waiting lists, and writes both lists to the download provider in batches. It
 * also publishes each package's new status through PackageStatusManager. onDownloadStart and
 * enqueue both run such a pass, and enqueue also applies per-app trigger caps and the pause and
 * passive switches. getTaskList repeats enqueue's selection without writing anything. remove and
 * pausePkg later trim or stop the lists built here.
 */
package com.vivo.appstore.download.auto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import app.download.DownloadPackageHelper;
import app.download.PackageStatusManager;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.UuidUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiAutoDownloadTask extends BaseAutoDownload {
    /**
     * Packages put on hold by onDownloadStart; pausePkg and remove read or trim it. It is a
     * CopyOnWriteArrayList, so the worker-thread task in remove can iterate it while other calls
     * modify it.
     */
    private List<String> waitingPkgNames = new CopyOnWriteArrayList<>();

    @Override
    public void onDownloadStart() {
        // A new type-4 task with a fresh key is made only when no auto-download is in progress;
        // otherwise the current task is kept.
        if (CommonUtils.isEmpty(autoDownloadPkgNames)) {
            // 生成taskKey
            String source = AdvertisingIdManager.getAdvertisingId() + UuidUtils.randomUuid() + new Random().nextInt();
            String key = ShaUtil.sha256(source);
            currentDownloadTask = new TriggerInfo(4, key);
        }
        // Cleared on each call, so only packages classified in this pass remain in the list.
        waitingPkgNames.clear();
        AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "start waitingWifiDownload");
        List<BaseAppInfo> list = getDownloadPkgInfos(true);
        if (CommonUtils.isEmpty(list)) {
            AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "waitingWifiDownload is not download task");
            return;
        } else {
            refreshAppList(list);
        }
        List<String> networkChangedTmpList = new ArrayList<>();
        List<String> fileChangeTmpList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (BaseAppInfo info : list) {
            if (info == null) {
                continue;
            }
            StorageUtil.resetInstallErrorCode(info);
            int status = info.getPackageStatus();
            String pkgName = info.getAppPkgName();
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "waitingWifiDownload forStart", pkgName, "status", status);
            // Only statuses 7, 13 and 14 are requeued here; other statuses are left as they are,
            // apart from the status-10 republish below.
            if (status == 7
                    || status == 13
                    || status == 14) {
                // When addToDownloadDb returns true, the package skips classification and is not
                // added to the waiting list.
                if (addToDownloadDb(info)) {
                    AppLog.logDebugWithTag("AppStore.WifiAutoDownload", " waitingWifiDownload fix appstore,pkg :" + pkgName);
                    continue;
                }
                // The file-change list is passed in the same slot as enqueue's waiting list, and
                // the network-changed list in its downloading slot. The returned status replaces
                // the old one for publishing.
                status = classifyDownloadPkg(info, fileChangeTmpList, networkChangedTmpList);
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, status, 0, info.getDownloadMode());
                // The contains guard keeps each name once even if the candidate list repeats a
                // package.
                if (!waitingPkgNames.contains(pkgName)) {
                    waitingPkgNames.add(pkgName);
                }
            } else if (status == 10) {
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, status, 0, info.getDownloadMode());
            }
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "waitingWifiDownload forEnd", pkgName, "status", status);
        }
        // Each list is written in one provider update: network-changed names get 192 and
        // file-change names get 193, both with the same 0 and 255 arguments.
        if (!networkChangedTmpList.isEmpty()) {
            updateDownloadStatus(resolver, networkChangedTmpList, 0, 192,
                    255);
        }
        if (!fileChangeTmpList.isEmpty()) {
            updateDownloadStatus(resolver, fileChangeTmpList, 0, 193,
                    255);
        }
        AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "downloadingPkgNames:" + networkChangedTmpList
                + " waitingPkgNames:" + fileChangeTmpList
                + " mWaitingDownloadListPkgNames:" + waitingPkgNames);
        AutoDownloadStrategy2.getInstance().dumpAutoDownloadLog(context, "waitingWifiDownload change end");
        AppLog.logDebugObjects("AppStore.WifiAutoDownload", "waitingWifiDownload end " +
                "mAutoDownloadPkgNames", autoDownloadPkgNames, "mWaitingDownloadListPkgNames",waitingPkgNames);
    }

    /**
     * @param isPassiveSwitch 是否被动下载开关
     */
    public boolean isPassiveDownloadable(boolean isPassiveSwitch, BaseAppInfo appInfo) {
        if (!isPassiveSwitch) {
            return false;
        }
        // Passive download applies only to status-10 apps whose operate status is 1, and only when
        // the passive switch is on.
        return appInfo.getStateCtrl().getOperareStatus() == 1 && appInfo.getPackageStatus() == 10;
    }

    /**
     * This mirrors isPassiveDownloadable but matches status-10 apps with operate status 0 under
     * the pause switch.
     */
    public boolean isPauseDownloadable(boolean isPauseSwitch, BaseAppInfo appInfo) {
        if (!isPauseSwitch) {
            return false;
        }
        return appInfo.getStateCtrl().getOperareStatus() == 0 && appInfo.getPackageStatus() == 10;
    }

    /**
     * Starts a new Wi-Fi batch for the given trigger. It clears the previous auto-download list
     * and makes the trigger current. It then reloads candidates and, for each app, either queues
     * it, republishes status 10, or marks it over its trigger cap.
     */
    @Override
    public int enqueue(TriggerInfo trigger) {
        AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "start autoDownload");
        clearAutoDownloadPkgName("start_wifi_autodownload");
        currentDownloadTask = trigger;
        List<BaseAppInfo> list = getDownloadPkgInfos(true);
        if (CommonUtils.isEmpty(list)) {
            AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "updateWifiAutoDownloadUI is not download task");
            return 0;
        } else {
            refreshAppList(list);
        }
        List<String> downloadingPkgNames = new ArrayList<>();
        // This local list shadows the field, so enqueue leaves the field's waiting names
        // untouched.
        List<String> waitingPkgNames = new ArrayList<>();
        List<String> overTimesPkgNames = new ArrayList<>();
        final List<BaseAppInfo> overTimesAppInfos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // The pause switch comes from preferences and defaults to false; the passive switch comes
        // from the strategy's isTimeout(64).
        boolean isPauseSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false);
        boolean isPassiveSwitch = AutoDownloadStrategy2.getInstance().getStrategy().isTimeout(64L);
        AppLog.logDebugObjects("AppStore.WifiAutoDownload", "isPauseSwitch:", isPauseSwitch, "isPassiveSwitch:",
                isPassiveSwitch, "triggerInfo:", trigger.getType());

        for (BaseAppInfo info : list) {
            if (info == null) {
                continue;
            }
            StorageUtil.resetInstallErrorCode(info);
            int triggerTimes = info.getStateCtrl().getAutoDownloadTimes();
            String pkgName = info.getAppPkgName();
            // Under the default policy, an app that has already been triggered 10 times, with no
            // preference set, is cut here and handled in the over-times block below.
            boolean canTrigger = AutoDownloadStrategy2.getInstance().getStrategy().canTrigger(triggerTimes);
            if (!canTrigger) {
                AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "triggerTimes over,the package name:" + pkgName);
                overTimesPkgNames.add(pkgName);
                overTimesAppInfos.add(info);
                continue;
            }
            int status = info.getPackageStatus();
            boolean isPassiveDownloadable = isPassiveDownloadable(isPassiveSwitch, info);
            boolean isPauseDownloadable = isPauseDownloadable(isPauseSwitch, info);
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "startAutoDownl oad start status", status,
                    "passiveStatus", isPassiveDownloadable, "pauseStatus", isPauseDownloadable,
                    "downloadTaskType", info.getStateCtrl().getDownloadTaskType(),
                    "appBuz", info.getStateCtrl().getAppBuz(),
                    "downloadSourceType", info.getStateCtrl().getDownloadSourceType(), pkgName);
            // A package qualifies through either switch check or through status 501, 7, 13, 14 or
            // 1.
            if (isPauseDownloadable || isPassiveDownloadable
                    || status == 501
                    || status == 7
                    || status == 13
                    || status == 14
                    || status == 1) {
                if (addToDownloadDb(info)) {
                    AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "fix appStore,pkg :" + pkgName);
                    continue;
                }
                status = classifyDownloadPkg(info, waitingPkgNames, downloadingPkgNames);
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, status, 0, info.getDownloadMode());
            } else if (status == 10) {
                PackageStatusManager.getInstance().handlePackageStatus(pkgName, 10, 0, info.getDownloadMode());
            }
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "startAutoDownload start end status", status, pkgName);
        }
        if (!downloadingPkgNames.isEmpty()) {
            updateDownloadStatus(resolver, downloadingPkgNames, 0, 192,
                    255);
        }
        if (!waitingPkgNames.isEmpty()) {
            updateDownloadStatus(resolver, waitingPkgNames, 0, 193,
                    255);
        }
        // All over-cap packages are updated in one provider call with one equals placeholder per
        // name. Each is then republished as status 10 and reported with the single-app-over-times
        // code.
        if (!overTimesPkgNames.isEmpty()) {
            final String condition = DataBaseUtils.buildEqualsPlaceholders("package_name", overTimesPkgNames.size());
            final ContentValues values = new ContentValues();
            values.put("control", 1);
            values.put("visibility", 3);
            values.put("network_changed", 255);
            resolver.update(Downloads.Column.CONTENT_URI, values, condition, (String[]) CommonUtils.listToArray(overTimesPkgNames));
            for (BaseAppInfo appInfo : overTimesAppInfos) {
                PackageStatusManager.getInstance().handlePackageStatus(appInfo.getAppPkgName(), 10, 0, appInfo.getDownloadMode());
            }
            reportBreakStop(overTimesAppInfos, AutoDownloadHelper.TriggerResult.FAIL_TYPE_SINGLE_APP_OVER_TIMES.value());
        }
        AutoDownloadStrategy2.getInstance().dumpAutoDownloadLog(context, "wifi change end");
        AppLog.logDebugObjects("AppStore.WifiAutoDownload", "startAutoDownload end mAutoDownloadPkgNames", autoDownloadPkgNames);
        // The count comes from the inherited auto-download list, not from the local lists built
        // here; 0 is returned early when there are no candidates.
        return autoDownloadPkgNames.size();
    }

    /**
     * Drops pkg from both the auto-download list and the waiting list. A name that is not present
     * leaves a list as it was.
     */
    @Override
    public void pausePkg(String pkg, String reason) {
        AppLog.logDebugObjects("AppStore.DUMPLIST", "removeAutoDownloadPkgNamesList reason", reason, "pkaName", pkg
                , autoDownloadPkgNames, waitingPkgNames);
        if (!CommonUtils.isEmpty(autoDownloadPkgNames)) {
            autoDownloadPkgNames.remove(pkg);
        }
        if (!CommonUtils.isEmpty(waitingPkgNames)) {
            waitingPkgNames.remove(pkg);
        }
    }

    @Override
    public void remove(final String pkgName) {
        AppLog.logDebugObjects("AppStore.WifiAutoDownload", "nextDownloadCheck mWaitingDownloadListPkgNames:"
                , waitingPkgNames, "pkgName:" + pkgName);
        // Type 3 check. If it fails, running auto downloads not in the waiting list are stopped. A
        // name equal to pkgName is also kept.
        final AutoDownloadHelper.TriggerResult result = AutoDownloadStrategy2.getInstance().getStrategy().triggerAutoDownload(3);
        if (result != AutoDownloadHelper.TriggerResult.SUCCESS) {
            List<String> passivePkgNameList = new ArrayList<>();
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "getAutoDownloadPkgNamesList task", getAutoDownloadPkgNames());
            // For example, with auto-download names [x, y, z], waiting [y] and pkgName z, only x
            // is stopped.
            for (String item : getAutoDownloadPkgNames()) {
                if (!TextUtils.isEmpty(item) && !waitingPkgNames.contains(item)) {
                    if (!item.equals(pkgName)) {
                        passivePkgNameList.add(item);
                    }
                }
            }
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", " passivePkgNameList", passivePkgNameList);
            stopAutoDownload(passivePkgNameList, result.value());
        }
        // Type-1 check: when it fails, waiting packages that are currently downloading are paused.
        // Under the default policy this only happens when flag 128 is on and the common conditions
        // fail.
        final AutoDownloadHelper.TriggerResult pauseResult = AutoDownloadStrategy2.getInstance().getStrategy().triggerAutoDownload(1);
        if (pauseResult != AutoDownloadHelper.TriggerResult.SUCCESS) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "stop mWaitingDownloadListPkgNames task", waitingPkgNames);
            // The runnable reads the waiting field when it runs, not when it is posted. For
            // example, with waiting [a, b], downloading [a, b, c] and pkgName a, it pauses [b].
            WorkerThread.post(new Runnable() {
                @Override
                public void run() {
                    List<String> downloadingPkgNames = DownloadPackageHelper.getDownloadingPkgNames(context);
                    List<String> pausePkgNames = new ArrayList<>();
                    for (String item : downloadingPkgNames) {
                        if (waitingPkgNames.contains(item) && !item.equals(pkgName)) {
                            pausePkgNames.add(item);
                        }
                    }
                    stopAutoDownload(pausePkgNames, pauseResult.value());
                }
            });
        }
    }

    /**
     * 获取需要自动下载的包名列表
     */
    @Override
    public List<String> getTaskList() {
        // Applies the same eligibility as enqueue and returns only the names, with no provider
        // writes or status changes.
        List<BaseAppInfo> appInfos = getDownloadPkgInfos(true);
        boolean isPauseSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false);
        boolean isPassiveSwitch = AutoDownloadStrategy2.getInstance().getStrategy().isTimeout(64L);
        AppLog.logDebugObjects("AppStore.WifiAutoDownload", "getAutoDownloadPkgNameListByDb isPauseSwitch"
                , isPauseSwitch, " isPassiveSwitch", isPassiveSwitch, "list",
                CommonUtils.isEmpty(appInfos) ? "null" : appInfos.size());

        List<String> result = new ArrayList<>();
        for (BaseAppInfo info : appInfos) {
            if (info == null) {
                continue;
            }
            int triggerTimes = info.getStateCtrl().getAutoDownloadTimes();
            boolean canTrigger = AutoDownloadStrategy2.getInstance().getStrategy().canTrigger(triggerTimes);
            // Over-cap apps are skipped here rather than being marked, unlike in enqueue.
            if (!canTrigger) {
                AppLog.logDebugWithTag("AppStore.WifiAutoDownload", "triggerTimes over,the package name:"
                        + info.getAppPkgName());
                continue;
            }
            int status = info.getPackageStatus();
            boolean isPassiveDownload = isPassiveDownloadable(isPassiveSwitch, info);
            boolean isPauseDownload = isPauseDownloadable(isPauseSwitch, info);
            AppLog.logDebugObjects("AppStore.WifiAutoDownload", "getAutoDownloadPkgNameListByDb", status, info.getAppPkgName());
            if (isPauseDownload || isPassiveDownload || status == 501 ||
                    status == 7
                    || status == 13
                    || status == 14
                    || status == 1) {
                // Names are added in candidate order and duplicates are kept.
                result.add(info.getAppPkgName());
            }
        }
        return result;
    }
}
