/*
 * Adapts the download layer's task backend interface to this app's package model, and classifies
 * integer package status codes. Listener calls are forwarded to the app.download
 * PackageStatusManager monitor. Task lookups read ProgressInfo from the DownloadProgressImpl
 * registry and copy its status, task type, operate status and error code onto a BaseAppInfo. Both
 * references are set only by init, which also registers the monitor as a progress listener on the
 * registry. Until init runs, listener calls are ignored and registry lookups dereference a null
 * field, so init must come first; the static helpers touch no state.
 */
package com.vivo.appstore.manager;

import android.content.Context;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ParamChecks;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.UploadStatusPkgHelper;
import com.vivo.appstore.utils.CommonUtils;
import app.download.DownloadProgressImpl;
import app.download.DownloadTaskManager;
import app.download.ProgressInfo;

import java.util.Collection;
import java.util.Set;

public class PackageStatusManager implements DownloadTaskManager.TaskBackend {
    public interface PackageStatusListener extends DownloadTaskManager.TaskListener {
    }

    /**
     * Set in init; addListener and removeListener do nothing while it is null.
     */
    private app.download.PackageStatusManager statusMonitor;
    private DownloadProgressImpl statusRegistry;

    /**
     * Task kinds returned by getTaskType.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_DOWNLOAD = 2;
    public static int TYPE_INSTALL = 3;

    private static SingletonHolder<PackageStatusManager> instanceHolder =
            new SingletonHolder<PackageStatusManager>() {
        @Override
        protected PackageStatusManager newInstance() {
            return new PackageStatusManager();
        }
    };

    @Override
    public void addListener(DownloadTaskManager.TaskListener listener) {
        // Read once into a local, so the null check and the call use the same reference.
        app.download.PackageStatusManager monitor = statusMonitor;
        if (monitor != null) {
            monitor.addListener(listener);
        }
    }

    @Override
    public void removeListener(DownloadTaskManager.TaskListener listener) {
        app.download.PackageStatusManager monitor = statusMonitor;
        if (monitor != null) {
            monitor.removeListener(listener);
        }
    }

    /** DownloadTaskManager.removeTask: the caller's info takes the registry's status and error. */
    @Override
    public void removeTask(BaseAppInfo info) {
        // Removal here only refreshes the caller's info from the registry; no task is removed.
        syncPackageStatus(info);
    }

    /** DownloadTaskManager.addTask: the caller's info takes the registry's task type and states. */
    @Override
    public void addTask(BaseAppInfo info) {
        // Nothing is queued here; the call only reads the registry into the caller's info.
        syncPackageCtrl(info);
    }

    public void syncPackageStatus(BaseAppInfo info) {
        if (info == null) {
            return;
        }

        // Order game apps are left untouched. getOrderInfo is dereferenced, so it must not return
        // null.
        if (info.getOrderInfo().isOrderGameApp()) {
            return;
        }

        // Throws if init has not run, since statusRegistry is still null.
        ProgressInfo progressInfo = statusRegistry.getInfo(info.getAppPkgName());
        // Without a registry entry whose status is set, the info keeps the status it had, and only
        // the trailing log runs.
        if (progressInfo != null && progressInfo.isStatusSet()) {
            int downloadInstallErrorCode = progressInfo.getInstallErrorCode();
            int packageStatus = progressInfo.getStatus();
            AppLog.logDebugObjects("AppStore.PackageStatusManager", "syncPackageStatus info:",
                    info.getAppPkgName(), " status", packageStatus,
                    "downloadInstallErrorCode", downloadInstallErrorCode);
            info.setPackageStatus(packageStatus);
            info.getStateCtrl().setDownloadInstallErrorCode(downloadInstallErrorCode);
        }

        AppLog.logDebugObjects("AppStore.PackageStatusManager",
                "syncPackageStatus info:", info.getAppPkgName(), info.getStateCtrl());
    }

    @Override
    public ProgressInfo getTask(String pkgName) {
        return statusRegistry.getInfo(pkgName);
    }

    public void syncPackageCtrl(BaseAppInfo info) {
        if (info == null) {
            return;
        }

        // Unlike syncPackageStatus, this copies task type, operate status and error code but not
        // the package status, and it does not skip order game apps.
        ProgressInfo progressInfo = statusRegistry.getInfo(info.getAppPkgName());
        if (progressInfo != null && progressInfo.isStatusSet()) {
            AppLog.logDebugObjects("AppStore.PackageStatusManager", "syncPackageCtrl info:", info.getAppPkgName());
            info.getStateCtrl().setDownloadTaskType(progressInfo.getDownloadTaskType());
            info.getStateCtrl().setOperareStatus(progressInfo.getOperateStatus());
            info.getStateCtrl().setDownloadInstallErrorCode(progressInfo.getInstallErrorCode());
        }
    }

    @Override
    public boolean containsTask(String pkgName) {
        // Answers from PackageCacheManager rather than the progress registry, so it can disagree
        // with getTask.
        return PackageCacheManager.getInstance().getPackageInfo(pkgName) != null;
    }

    @Override
    public Set<String> getPackagesByStatus(int status) {
        // Delegates to UploadStatusPkgHelper; the registry is not consulted.
        return UploadStatusPkgHelper.getInstance().getDownloadingPkgs(status);
    }

    public long getTaskSize(String packageName) {
        ProgressInfo task = getTask(packageName);
        // Zero both when the registry has no entry and when the entry reports no current size.
        long taskSize = 0;
        if (task != null) {
            taskSize = task.getCurrentSize();
        }
        return taskSize;
    }

    public static boolean isDownloading(int status) {
        // In getStatusName, 1 is STATUS_DOWNLOADING and 7 is STATUS_DOWNLOAD_WAITING; 502 has no
        // label there.
        return status == 1 || status == 7 || status == 502;
    }

    public static boolean isTaskValid(int status) {
        return DownloadTaskManager.isKnownStatus(status);
    }

    public static boolean isCompleted(int status) {
        return DownloadTaskManager.isDownloadingStatus(status);
    }

    public static boolean isDownloadPaused(int status, int operateStatus) {
        // Status 1 by itself counts as downloading; only operate status 10 alongside it marks a
        // pause.
        return status == 1 && operateStatus == 10;
    }

    public static boolean isUpdatable(int status) {
        // Same set as isRetryable except 12.
        return status == 0 || status == 3 || status == 10 || status == 501
                || status == 5 || status == 6 || status == 13 || status == 14;
    }

    public static boolean isInstallDone(int status) {
        return status == 4 || status == 5 || status == 6 || status == 10 || status == 7;
    }

    public static boolean isFailure(int status) {
        // 5 and 6 are the install-failed and download-failed labels in getStatusName.
        return status == 5 || status == 6;
    }

    public static boolean isNeedRetry(int status) {
        // Same set as isRetryable plus 503.
        return status == 10 || status == 6 || status == 3 || status == 0 || status == 12
                || status == 13 || status == 14 || status == 501 || status == 5 || status == 503;
    }

    public static boolean isInstallRelated(int status) {
        // isInstallingOrDone is this set without 11.
        return status == 2 || status == 20 || status == 21 || status == 5 || status == 11 || status == 4;
    }

    public static boolean isActiveStatus(int status) {
        // Every code labelled by getStatusName except 0, 3 and 4, plus 501, 502 and 503.
        return status == 1 || status == 7 || status == 502 || status == 13 || status == 14
                || status == 503 || status == 10 || status == 501 || status == 6
                || status == 11 || status == 21 || status == 2 || status == 20 || status == 5;
    }

    public static boolean isUserPaused(int status) {
        // Same four codes as isWaitingForNetwork.
        return status == 10 || status == 501 || status == 13 || status == 14;
    }

    public static boolean isTerminalState(int status) {
        // By getStatusName's labels: uninstalled, new version, and both failure codes.
        return status == 0 || status == 3 || status == 5 || status == 6;
    }

    public static PackageStatusManager getInstance() {
        return instanceHolder.getInstance();
    }

    private PackageStatusManager() {
        // private constructor
    }

    public static String getAppStatusKey(BaseAppInfo appInfo) {
        // Checks run in order and the first failing one wins: an app that is both off sale and
        // incompatible gets "9", not "10".
        if (appInfo == null) {
            return "-1";
        }

        if (!appInfo.checkSellState() || !appInfo.checkSecurityState()) {
            return "9";
        }

        if (!appInfo.isCompatible()) {
            return "10";
        }

        // Only apps that pass all three checks get the download layer's mapping of their package
        // status.
        String status = DownloadTaskManager.mapStatusToType(appInfo.getPackageStatus(), appInfo.getAppPkgName());
        return status;
    }

    public static int getTaskType(int status) {
        // For example, 503 returns TYPE_DOWNLOAD (2), 4 returns TYPE_INSTALL (3), and 0, 3 or any
        // unlisted code returns TYPE_NORMAL (1). 12 and 504 count as downloads, although
        // getStatusName has no label for them.
        switch (status) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 20:
            case 21:
            case 501:
            case 502:
            case 503:
            case 504:
                return TYPE_DOWNLOAD;
            case 4:
                return TYPE_INSTALL;
            default:
                // STATUS_UNINSTALL, STATUS_NEW_VERSION and unknown codes
                return TYPE_NORMAL;
        }
    }

    public static String getStatusName(int status) {
        // Codes without a case, including 12 and 501 to 504, all return the same invalid label.
        switch (status) {
            case 0:
                return "STATUS_UNINSTALL";
            case 1:
                return "STATUS_DOWNLOADING";
            case 2:
                return "STATUS_INSTALLING";
            case 3:
                return "STATUS_NEW_VERSION";
            case 4:
                return "STATUS_INSTALL_SUCCESS";
            case 5:
                return "STATUS_INSTALL_FAILED";
            case 6:
                return "STATUS_DOWNLOAD_FAILED";
            case 7:
                return "STATUS_DOWNLOAD_WAITING";
            case 10:
                return "STATUS_DOWNLOAD_PAUSED";
            case 11:
                return "STATUS_DOWNLOAD_SUCCESS";
            case 13:
                return "STATUS_DOWNLOAD_WAITING_WIFI";
            case 14:
                return "STATUS_DOWNLOAD_WAITING_NETWORK";
            case 20:
                return "STATUS_INSTALL_VERIFYING";
            case 21:
                return "STATUS_INSTALL_WAITING";
            default:
                return "STATUS_ERROR_CODE_INVALID";
        }
    }

    public static String getStatusKey(int status, String packageName) {
        // Maps the status without the sell, security or compatibility checks of getAppStatusKey.
        return DownloadTaskManager.mapStatusToType(status, packageName);
    }

    public static String getAppStatusCheckedKey(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return "-1";
        }

        // Differs from getAppStatusKey only by skipping the security-state check.
        if (!appInfo.checkSellState()) {
            return "9";
        }

        if (!appInfo.isCompatible()) {
            return "10";
        }

        String status = DownloadTaskManager.mapStatusToType(appInfo.getPackageStatus(), appInfo.getAppPkgName());
        return status;
    }

    public static String getTaskTypeName(long taskType) {
        // Only the bit with value 4 is tested. taskType 5 (binary 101) gives the WLAN name; 3
        // (binary 011) gives the manual one.
        if ((taskType & 4L) == 4L) {
            return "TASK_WLAN_UPDATE";
        }
        return "TASK_MANUAL_UPDATE";
    }

    public static boolean isAllInstallDone(Collection<Integer> stateList) {
        // A null or empty collection counts as all done.
        if (CommonUtils.isEmpty(stateList)) {
            return true;
        }

        for (Integer state : stateList) {
            // Elements are unboxed for these comparisons, so a null element throws.
            if (state != 4 && state != 5) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAllInstallRelated(Collection<Integer> stateList) {
        if (CommonUtils.isEmpty(stateList)) {
            return true;
        }

        for (Integer state : stateList) {
            // Only 4, 2 and 11 pass; unlike isInstallRelated, 5, 20 and 21 do not.
            if (state != 4
                    && state != 2
                    && state != 11) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null or empty input returns true; otherwise every element must be downloading or queued
     * (1, 7, 502, 503) or installing (2, 11, 20, 21), so nothing is left for "update all" to start.
     */
    public static boolean isAllInProgress(Collection<Integer> stateList) {
        if (CommonUtils.isEmpty(stateList)) {
            return true;
        }

        for (Integer state : stateList) {
            if (!isDownloadingOrQueued(state)
                    && state != 2
                    && state != 11
                    && state != 20
                    && state != 21) {
                return false;
            }
        }

        return true;
    }

    public static boolean isInstallSuccess(int status) {
        return status == 4;
    }

    public static boolean isWaitingForNetwork(int status) {
        return status == 10
                || status == 501
                || status == 13
                || status == 14;
    }

    public static boolean isDownloadingOrQueued(int status) {
        return status == 1
                || status == 7
                || status == 502
                || status == 503;
    }

    public static boolean isInstallingOrDone(int status) {
        return status == 2
                || status == 20
                || status == 21
                || status == 5
                || status == 4;
    }

    public static boolean isRetryable(int status) {
        return status == 0
                || status == 3
                || status == 10
                || status == 501
                || status == 5
                || status == 6
                || status == 12
                || status == 13
                || status == 14;
    }

    public static int convertStatus(int status) {
        // Collapses status codes into a smaller numbering. For example, 1, 7, 502 and 503 all
        // become 2, and 5, 6 and 504 become 8. Any code without a case, such as 12, returns -1.
        switch (status) {
            case 0:
                return 0;
            case 1:
            case 7:
            case 502:
            case 503:
                return 2;
            case 2:
            case 20:
                return 7;
            case 3:
                return 1;
            case 4:
                return 5;
            case 5:
            case 6:
            case 504:
                return 8;
            case 10:
            case 13:
            case 14:
            case 501:
                return 3;
            case 11:
                return 6;
            case 21:
                return 4;
            default:
                return -1;
        }
    }

    public void init(Context ctx) {
        // ctx is only checked for null; it is not stored.
        ParamChecks.requireNonNull(ctx);
        statusMonitor = app.download.PackageStatusManager.getInstance();
        statusRegistry = DownloadProgressImpl.getInstance();
        // Registers the monitor with the registry only after both fields are assigned.
        statusRegistry.addProgressListener(statusMonitor);
    }
}
