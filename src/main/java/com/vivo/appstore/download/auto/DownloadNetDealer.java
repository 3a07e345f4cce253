/*
 * Reacts to connectivity changes for the download system: handleNetChange posts one task to the
 * worker thread, and that task reads the active network and decides what to dispatch, start or
 * clear. A connected WLAN network starts auto download when the strategy accepts trigger 1. A
 * connected mobile network may dispatch packages of status 14. A missing or disconnected network
 * dispatches all packages. The instance fields are shared between the caller and the posted task.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.download.DownloadPackageHelper;
import app.task.WorkerThread;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.DownloadNetChangeInterface;

import java.util.List;

public class DownloadNetDealer implements DownloadNetChangeInterface{

    /**
     * Kept as the application context, so this long-lived dealer holds no shorter-lived context.
     */
    private final Context appContext;
    /**
     * Set when the posted task starts and cleared on each of its return paths; while it is set,
     * handleNetChange returns without posting anything.
     */
    private boolean netChangeInProgress = false;
    private int delayMillis = 500;
    /**
     * Time of the last connected event that was handled; disconnected and debounced events leave
     * it unchanged. Example: handled at 10000 ms, an event at 11500 is skipped (1500 < 2000), one
     * at 12100 is handled.
     */
    private long lastNetChangeTime = 0;
    public DownloadNetDealer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean handleNetChange() {
        AppLog.logDebugWithTag("DL_DownloadNetDealer", "handleNetChange");
        if (netChangeInProgress) {
            delayMillis = 1000;
            AppLog.logDebugWithTag("DL_DownloadNetDealer", "net change is doing, delay "+delayMillis +" ms");
            return true;
        }
        // Reset so the task posted below runs without delay.
        delayMillis = 0;
        AppLog.logDebugWithTag("DL_DownloadNetDealer", "net change is not doing, no delay");
        AutoDownloadStrategy2.getInstance().dumpAutoDownloadLog(appContext, "Network start");
        WorkerThread.postWithPriority(new Runnable() {
            @Override
            public void run() {
                netChangeInProgress = true;
                NetworkInfo info = NetUtils.getActiveNetwork(appContext);
                // No active network is dispatched like a disconnect, but unlike the else branch
                // the current auto download keeps its package names.
                if (info == null) {
                    AutoDownloadHelper2.dispatchAllPkgs(appContext);
                    AppLog.logDebugWithTag("DL_DownloadNetDealer", "abort handleNetChange because NetworkInfo is null");
                    netChangeInProgress = false;
                    return;
                }
                AppLog.logDebugWithTag("DL_DownloadNetDealer",
                        "handleNetChange info state is " + info.getState() + " info type is " + info.getType());
                DownloadManager downloadHelper = DownloadManager.getInstance();
                if (info.isConnected()) {
                    long currentNetChangeTime = System.currentTimeMillis();
                    // Ignore changes arriving within 2 s of the last handled one
                    if (currentNetChangeTime - lastNetChangeTime < 2000) {
                        netChangeInProgress = false;
                        return;
                    }
                    lastNetChangeTime = currentNetChangeTime;

                    // Types other than WLAN and mobile do nothing here, yet they still restart the
                    // 2 s window.
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            // Only on success is the last net type, the auto download type and the
                            // current auto download set up, in that order, before the download
                            // service starts.
                            if (AutoDownloadStrategy2.getInstance().getStrategy().triggerAutoDownload(1) == AutoDownloadHelper.TriggerResult.SUCCESS) {
                                AppLog.logDebugWithTag("DL_DownloadNetDealer", "start waitingwifiDownload state is ");
                                downloadHelper.setLastNetType(255);
                                AutoDownloadStrategy2.getInstance().setAutoDownloadType(1);
                                BaseAutoDownload autoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
                                autoDownload.onDownloadStart();
                                DownloadManager.getInstance().startDownloadService(appContext, "NET CHANGE TYPE_WIFI NOW");
                            } else {
                                AutoDownloadHelper2.dispatchWaitingWifi(appContext);
                                AppLog.logDebugWithTag("DL_DownloadNetDealer", " waitingwifiDownload conditioan not allowed ");
                            }
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            // Status-14 packages are dispatched only when trigger type 5 is
                            // disabled or the WLAN-task mobile limit is reached; otherwise a
                            // mobile connection changes nothing.
                            if (!AutoDownloadHelper.isTriggerTypeEnabled(5) ||
                                    AutoDownloadHelper.isWifiLimitReached()) {
                                List<String> unUser = DownloadPackageHelper.getPkgNamesByStatus(appContext, 14);
                                AppLog.logDebugWithTag("DL_DownloadNetDealer",
                                        "type mobile unUser downlingAndWaitingPkgNames" + unUser);
                                AutoDownloadHelper2.dispatchPkgList(appContext, unUser);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Disconnected: every package is dispatched and the current auto download, if
                    // there is one, drops its package names with reason no_network.
                    AutoDownloadHelper2.dispatchAllPkgs(appContext);
                    BaseAutoDownload autoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
                    if (autoDownload != null) {
                        autoDownload.clearAutoDownloadPkgName("no_network");
                    }
                }
                netChangeInProgress = false;
            }
        }, delayMillis, 5);

        // Returns true both when a task is posted and when the call is dropped.
        return true;
    }
}
