/*
 * Coordinates automatic downloads through one shared instance that holds two queues, one for
 * mobile data and one for Wi-Fi, and routes pause and cancel requests to whichever queue is
 * current. The current queue is picked from the network type the first time it is asked for, and
 * only setAutoDownloadType replaces it afterwards. The user-action methods first rewrite a
 * package's task type and operate status on its state controller, then push the same pair to
 * DownloadProgressImpl, and then ask the current queue to pause that package. The class also
 * schedules a delayed re-dispatch of pending packages, dumps queue state to the log, and reports
 * mobile data used by Wi-Fi tasks at most once a day.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.ic.dm.DownloadInfo;

import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.DownloadProgressImpl;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import app.task.WorkerThread;

/**
 * 自动下载的策略管理类
 */
public class AutoDownloadStrategy2 {
    private BaseAutoDownload currentAutoDownload; // 当前正在使用的自动下载任务
    private int autoDownloadType = 1; // 自动下载任务类型，默认为wifi

    private AutoDownloadController strategy = new DefaultAutoDownloadPolicy(); // 自动下载策略

    private BaseAutoDownload mobileAutoDownload = new MobileNetAutoDownloadTask(); // 移动网络自动下载任务队列
    private BaseAutoDownload wifiAutoDownload = new WifiAutoDownloadTask(); // wifi自动下载任务队列

    /**
     * Creates the instance lazily through SingletonHolder; the constructor is private, so
     * getInstance is the only way to reach it.
     */
    private static SingletonHolder<AutoDownloadStrategy2> instanceHolder =
            new SingletonHolder<AutoDownloadStrategy2>() {
                @Override
                protected AutoDownloadStrategy2 newInstance() {
                    return new AutoDownloadStrategy2();
                }
            };

    private AutoDownloadStrategy2() {
    }

    public static AutoDownloadStrategy2 getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * 切换网络后操作包
     *
     * @param pkgName 包名
     */
    private void notifyPkgOperate(String pkgName, String reason) {
        // Goes through getInstance rather than the field, which gives the same object because the
        // class is a singleton; this also selects a queue lazily if none was chosen yet.
        BaseAutoDownload current = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (current != null) {
            // The user-action methods call this after they update the package state, so the
            // current queue sees the new task type and operate status when it pauses the package.
            current.pausePkg(pkgName, reason);
        }
    }


    /**
     * 延迟2秒重新开始新一轮的自动下载任务
     *
     * @param context 上下文环境
     */
    public void startAutoDownloadDelayed(final Context context) {
        // The check runs on the worker thread 2000 ms later, so the strategy and network state are
        // read at run time, not when this method is called.
        WorkerThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-dispatching happens only when the strategy answers false to canResume(1);
                // when it answers true, nothing is scheduled again.
                if (!AutoDownloadStrategy2.getInstance().getStrategy().canResume(1)) {
                    // 移动网络下重新调度下载中和等待中的应用
                    if (NetUtils.isMobileNetwork(context)) {
                        // On mobile data, the package names returned by this query (called with
                        // 14) are dispatched one by one; on any other network, only the packages
                        // waiting for Wi-Fi are re-dispatched.
                        List<String> downlingAndWaitingPkgNames =
                                DownloadPackageHelper.getDownloadingAndWaitingPkgNames(context, 14);
                        AppLog.logDebugWithTag("AppStore.AutoDownloadStrategy", "downlingAndWaitingPkgNames：" + downlingAndWaitingPkgNames);
                        AutoDownloadHelper2.dispatchPkgList(context, downlingAndWaitingPkgNames);
                    } else {
                        AutoDownloadHelper2.dispatchWaitingWifi(context);
                    }
                }
            }
        }, 2000);
    }

    /**
     * 暂停自动下载任务
     *
     * @param pkgName 包名
     */

    public void pauseAutoDownload(String pkgName, String reason) {
        // Does nothing when no queue can be chosen; how the package is paused is up to the current
        // queue's pausePkg.
        BaseAutoDownload current = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (current != null) {
            current.pausePkg(pkgName, reason);
        }
    }

    /**
     * 暂停自动下载任务list
     */
    public void pauseAutoDownloadList(List<BaseAppInfo> pauseList, String reason) {
        // Every non-null entry of the list goes through the current queue's pausePkg with the same
        // reason.
        BaseAutoDownload current = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (current != null) {
            current.pauseAutoDownloadList(reason, pauseList);
        }
    }

    /**
     * 打印正在下载的log
     *
     * @param context 上下文环境
     * @param tag     日志标记
     */
    public void dumpAutoDownloadLog(final Context context, final String tag) {
        // Returns before any database work when logging is off, so a disabled log costs nothing.
        if (!AppLog.logEnabled) {
            return;
        }
        VThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the store_thread_log background thread; for each package it logs the app
                // store's view and, when a download row exists, the download manager's view.
                List<BaseAppInfo> downloadPkgName = AutoDownloadHelper2.getDownloadPkgInfos(context);
                AppLog.logDebugWithTag("AppStore.AUTO_DUMP", "===================" + tag + ":START DUMP========================");
                for (BaseAppInfo downlodPkg : downloadPkgName) {
                    AppLog.logDebugWithTag("AppStore.AUTO_DUMP", "==");
                    AppLog.logDebugObjects("AppStore.AUTO_DUMP", "appStore:",
                            "status", downlodPkg.getPackageStatus(),
                            "taskType", downlodPkg.getStateCtrl().getDownloadTaskType(),
                            "oper", downlodPkg.getStateCtrl().getOperareStatus(),
                            "pkgName", downlodPkg.getAppPkgName(), downlodPkg.getAppTitle());
                    DownloadInfo downloadInfo = DownloadInfo.queryDownloadInfo(context, downlodPkg.getAppPkgName());
                    if (downloadInfo != null) {
                        AppLog.logDebugObjects("AppStore.AUTO_DUMP", "download:",
                                "status", downloadInfo.mStatus,
                                "taskType", downloadInfo.mDownloadTaskType,
                                "oper", downloadInfo.mOperateStatus,
                                "Control", downloadInfo.mControl,
                                "pkgName", downloadInfo.mPackageName,
                                downloadInfo.mTitle);
                    }
                    AppLog.logDebugWithTag("AppStore.AUTO_DUMP", "==");
                }
                AppLog.logDebugWithTag("AppStore.AUTO_DUMP", "===================" + tag + ":DUMP COMPLETE=====================");
            }
        }, "store_thread_log");
    }

    /**
     * 获取当前的自动下载任务
     *
     * @return 当前的自动下载任务
     */
    public BaseAutoDownload getCurrentAutoDownload() {
        // The choice is made on first access only; a later network change does not switch queues
        // unless setAutoDownloadType is called.
        if (currentAutoDownload == null) {
            if (NetUtils.isMobileNetwork(AppStoreApplication.getStaticContext())) {
                // The type follows the queue: 2 goes with the mobile queue and 1 with the Wi-Fi
                // queue.
                autoDownloadType = 2;
                currentAutoDownload = mobileAutoDownload;
            } else {
                autoDownloadType = 1;
                currentAutoDownload = wifiAutoDownload;
            }
        }
        return currentAutoDownload;
    }


    /**
     * 当前正在下载的任务类型
     *
     * @return 自动下载类型，wifi或者移动网络
     */
    public int getAutoDownloadType() {
        return autoDownloadType;
    }

    /**
     * 获取包所在自动下载任务的Id
     *
     * @param pkgName 包名
     * @param tag     日志标记
     * @return 自动下载任务Id，包不在自动下载列表中时返回null
     */
    public String getDownloadTaskId(String pkgName, String tag) {
        // The local variable hides the field and also triggers the lazy queue selection.
        BaseAutoDownload currentAutoDownload = getCurrentAutoDownload();
        if (currentAutoDownload == null) {
            AppLog.logDebugObjects("AppStore.AUTO_DUMP", tag, pkgName, "currentAutoDownload == null");
            return null;
        }
        // An empty or null name list returns null after logging, the same as a package that is
        // absent from the list.
        List<String> list = currentAutoDownload.getAutoDownloadPkgNames(); // 获取当前的自动下载任务列表
        if (CommonUtils.isEmpty(list)) {
            AppLog.logDebugObjects("AppStore.AUTO_DUMP", tag, pkgName, "list is null or list size == 0");
            return null;
        }
        AppLog.logDebugObjects("AppStore.AUTO_DUMP", tag, "pkgName", pkgName, "size", list.size(), list);
        String taskId = null;
        // A task id is returned only when the package is in the current queue's list and that
        // queue has a current trigger task; otherwise the result is null.
        if (list.contains(pkgName) && currentAutoDownload.getCurrentTask() != null) {
            taskId = currentAutoDownload.getCurrentTask().getKey();
        }
        return taskId;
    }

    /**
     * 获取自动下载策略
     *
     * @return 自动下载策略
     */
    public AutoDownloadController getStrategy() {
        return strategy;
    }

    /**
     * 获取包的自动下载触发器类型
     *
     * @return 自动下载触发器类型
     */
    public int getPkgTaskType(String pkgName) {
        // Stays -1 unless the package is in the current queue's list and a current task exists,
        // the same conditions that getDownloadTaskId uses.
        int downloadTaskType = -1;
        BaseAutoDownload currentAutoDownload = getCurrentAutoDownload();
        if (currentAutoDownload != null && currentAutoDownload.getAutoDownloadPkgNames() != null) {
            if (currentAutoDownload.getAutoDownloadPkgNames().contains(pkgName) && currentAutoDownload.getCurrentTask() != null) {
                downloadTaskType = currentAutoDownload.getCurrentTask().getType();
            }
        }
        return downloadTaskType;
    }

    /**
     * 取消某个自动下载任务
     */
    public void cancelAutoDownload(String pkgName) {
        // Reads the field directly, so before any queue has been selected this only logs an error
        // and does not select one.
        if (currentAutoDownload == null) {
            AppLog.logError("AppStore.AutoDownloadStrategy", "currentAutoDownload is null");
        } else {
            currentAutoDownload.remove(pkgName);
        }
    }

    /**
     * 上报wifi任务在移动网络下消耗的流量，每天最多一次
     */
    public void reportWifiTaskMobileConsume() {
        // Reads a stored millisecond timestamp; 0 when it has never been written.
        if (FrequencyStrategy.isSameDay(PrefsRegistry.getDefaultPrefs().getLong("KEY_WIFI_TASK_MOBILE_DL_LAST_TRIGGER_TIME", 0L))) {
            AppLog.logDebugWithTag("AppStore.AutoDownloadStrategy", "reportWifiTaskMobileConsume: today has reported");
        } else {
            // The timestamp is saved before the size check, so a day whose total rounds to 0 MB
            // still uses up that day's single report.
            PrefsRegistry.getDefaultPrefs().putLong("KEY_WIFI_TASK_MOBILE_DL_LAST_TRIGGER_TIME", System.currentTimeMillis());
            long mobileDataSize = FrequencyStrategy.getInstance().getCount(5);
            // Integer division turns bytes into whole megabytes, e.g. 5,500,000 / 1,048,576 = 5;
            // anything under 1,048,576 bytes becomes 0 and is not reported.
            mobileDataSize = mobileDataSize / (1024 * 1024);
            if (mobileDataSize <= 0) {
                AppLog.logDebugObjects("AppStore.AutoDownloadStrategy", "reportWifiTaskMobileConsume:", mobileDataSize, "return report");
                return;
            }
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValue("cost_mb", String.valueOf(mobileDataSize));
            DataAnalyticsReporter.reportEventInternal("00302|010", false, map);
            AppLog.logDebugObjects("AppStore.AutoDownloadStrategy", "reportWifiTaskMobileConsume:", mobileDataSize);
        }
    }

    /**
     * 设置当前的自动下载任务type
     *
     * @param type 自动下载任务类型
     */
    public void setAutoDownloadType(int type) {
        // The raw value is stored, but any value other than 2 selects the Wi-Fi queue; for
        // example, 3 is kept as the type while the Wi-Fi queue becomes current.
        autoDownloadType = type;
        if (2 == this.autoDownloadType) {
            this.currentAutoDownload = mobileAutoDownload;
            AppLog.logDebugWithTag("AppStore.AutoDownloadStrategy", "currentAutoDownload is MobileNetAutoDownload");
        } else {
            this.currentAutoDownload = wifiAutoDownload;
            AppLog.logDebugWithTag("AppStore.AutoDownloadStrategy", "currentAutoDownload is WifiAutoDownload");
        }
    }

    /**
     * 切换网络后，用户选择继续下载
     *
     * @param appInfo
     */
    public void continueDownloadAsMobile(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        // Forces mobile task type 1 with operate status 1, whatever the package's current status.
        appInfo.getStateCtrl().setOperareStatus(1);
        appInfo.getStateCtrl().setDownloadTaskType(1);
        // The current queue pauses the package after its state has been changed.
        notifyPkgOperate(appInfo.getAppPkgName(), "user_continue_download");

        // 切换网络后操作包
        DownloadProgressImpl.getInstance().setStatus(
                appInfo.getAppPkgName(),
                1,
                1);

    }

    /**
     * 手动操作自动下载任务
     *
     * @param appInfo 应用信息
     * @param context 上下文环境
     */
    public void operateAutoDownload(BaseAppInfo appInfo, Context context) {
        // A null app info is ignored; otherwise the new state depends on the package status, the
        // current task type and the network.
        if (appInfo == null) {
            return;
        }
        // Runs before the switch for every status; flag 4 is the one that BaseAutoDownload checks
        // to exclude installed apps from automatic download.
        appInfo.getStateCtrl().updateTaskType(4L, false);
        switch (appInfo.getPackageStatus()) {
            case 0:
            case 3:
            case 5:
            case 6:
                // For statuses 0, 3, 5 and 6, the task type is set from the current network, 1 on
                // mobile data and 0 otherwise, and the operate status becomes 1.
                appInfo.getStateCtrl().setOperareStatus(1);
                if (NetUtils.isMobileNetwork(context)) {
                    appInfo.getStateCtrl().setDownloadTaskType(1);
                } else {
                    appInfo.getStateCtrl().setDownloadTaskType(0);
                }
                break;

            case 1:
            case 7:
            case 502: {
                // For statuses 1, 7 and 502, a mobile task (1) is changed to a Wi-Fi task (0), and
                // the operate status always becomes 0.
                if (appInfo.getStateCtrl().getDownloadTaskType() == 1) {
                    appInfo.getStateCtrl().setDownloadTaskType(0);
                }
                appInfo.getStateCtrl().setOperareStatus(0);
                break;
            }

            case 10:
            case 501: {
                // 移动网络任务在wifi下不做处理
                if (appInfo.getStateCtrl().getDownloadTaskType() == 1 && NetUtils.isWifiConnected(context)) {
                    // The early return skips the DownloadProgressImpl update and the queue
                    // notification below, so nothing changes for a mobile task while Wi-Fi is
                    // connected.
                    return;
                } else if (appInfo.getStateCtrl().getDownloadTaskType() == 0 && NetUtils.isMobileNetwork(context)) {
                    // A Wi-Fi task changed by the user while on mobile data is moved to task type
                    // 1 before the operate status is set to 1.
                    appInfo.getStateCtrl().setDownloadTaskType(1);
                }
                appInfo.getStateCtrl().setOperareStatus(1);
                break;
            }

            case 13:
            case 14:
            case 503: {
                // With no network at all, only the operate status is set to 0 and the task type is
                // kept.
                if (!NetUtils.isNetworkConnected(context)) {
                    appInfo.getStateCtrl().setOperareStatus(0);
                    break;
                }
                // The task type is matched to the connected network before the operate status is
                // set to 1: type 1 on Wi-Fi becomes 0, and type 0 on mobile data becomes 1.
                if (appInfo.getStateCtrl().getDownloadTaskType() == 1 && NetUtils.isWifiConnected(context)) {
                    appInfo.getStateCtrl().setDownloadTaskType(0);
                }
                if (appInfo.getStateCtrl().getDownloadTaskType() == 0 && NetUtils.isMobileNetwork(context)) {
                    appInfo.getStateCtrl().setDownloadTaskType(1);
                }
                appInfo.getStateCtrl().setOperareStatus(1);
                break;
            }
            // Other statuses keep their state, but the progress update and queue notification
            // below still run with the unchanged values.
            default:
                break;
        }
        // Pushes the final task type and operate status so progress tracking matches the state
        // controller.
        DownloadProgressImpl.getInstance().setStatus(
                appInfo.getAppPkgName(),
                appInfo.getStateCtrl().getDownloadTaskType(),
                appInfo.getStateCtrl().getOperareStatus());
        notifyPkgOperate(appInfo.getAppPkgName(), "user_operate_autodownload");
    }


    /**
     * 切换网络后,用户选择继续下载
     *
     * @param appInfo 应用信息
     */
    public void continueDownloadAsWifi(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        // The same steps as continueDownloadAsMobile, but with Wi-Fi task type 0.
        appInfo.getStateCtrl().setOperareStatus(1);
        appInfo.getStateCtrl().setDownloadTaskType(0);
        notifyPkgOperate(appInfo.getAppPkgName(), "user_continue_download");

        // 切换网络后操作包
        DownloadProgressImpl.getInstance().setStatus(
                appInfo.getAppPkgName(),
                0,
                1);
    }
}
