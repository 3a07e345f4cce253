/*
 * Reacts to a connectivity change by posting a task to a worker thread that reads the active
 * network and then pauses or resumes downloads. On a mobile connection (type 0) the task records
 * the net type and hands the pausing of running downloads to NetDealHelper. On Wi-Fi (type 1) it
 * records the type, hides the pause notification, restarts downloads paused by the network and
 * starts the download service. A flag set by the task and read by the caller gives a new task a
 * 1000 ms delay while an earlier one is still running.
 */
package com.vivo.ic.dm.network;

import android.content.Context;
import android.net.NetworkInfo;

import app.task.WorkerThread;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.ic.dm.DownloadManager;

public class DownloadNetChangeDealer implements DownloadNetChangeInterface {
    private static final String TAG = "Appstore.DL_DownloadNetChangeDealer";
    private final Context mContext;
    /**
     * Set to true when a posted task starts and cleared on each path out of the task;
     * handleNetChange reads it to pick the delay.
     */
    private boolean mNetChangeDoing = false;
    /**
     * Delay in ms for the next posting: 1000 while a task is running, 0 otherwise.
     */
    private int mDelayTime = 0;

    public DownloadNetChangeDealer(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @Override // com.vivo.ic.dm.network.DownloadNetChangeInterface
    public boolean handleNetChange() {
        AppLog.debug(TAG, "handleNetChange");
        // Example: a second change that arrives while the first task runs is still posted, but
        // 1000 ms later, so it reads the network after the first task has had time to finish.
        if (this.mNetChangeDoing) {
            this.mDelayTime = 1000;
            AppLog.debug(TAG, "net change is doing, delay 1000 ms");
        } else {
            this.mDelayTime = 0;
            AppLog.debug(TAG, "net change is not doing, no delay");
        }
        WorkerThread.postWithPriority(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DownloadNetChangeDealer.this.mNetChangeDoing = true;
                NetworkInfo info = NetworkUtils.getActiveNetworkInfo(DownloadNetChangeDealer.this.mContext);
                // With no active network the task ends without pausing or resuming anything, and
                // clears the flag so the next change gets no delay.
                if (info == null) {
                    AppLog.debug(DownloadNetChangeDealer.TAG, "abort handleNetChange because NetworkInfo is null");
                    DownloadNetChangeDealer.this.mNetChangeDoing = false;
                    return;
                }
                AppLog.debug(DownloadNetChangeDealer.TAG, "handleNetChange info state is " + info.getState() + " info type is " + info.getType());
                DownloadManager downloadManager = DownloadManager.getInstance();
                boolean isConnected = info.isConnected();
                // A disconnected network or any other type changes nothing; it only clears the
                // flag below.
                if (isConnected) {
                    switch (info.getType()) {
                        // Mobile network: pause running downloads
                        case 0:
                            downloadManager.setLastNetType(254);
                            NetDealHelper.netPauseDownload(DownloadNetChangeDealer.this.mContext.getContentResolver());
                            break;
                        // Wi-Fi: resume downloads paused by a network change
                        case 1:
                            downloadManager.setLastNetType(255);
                            downloadManager.getNotifier().hideNetPauseNotification();
                            NetDealHelper.startDownloadNetPaused(DownloadNetChangeDealer.this.mContext.getContentResolver());
                            DownloadManager.getInstance().startDownloadService(DownloadNetChangeDealer.this.mContext, "net change TYPE_WIFI now");
                            break;
                        default:
                            break;
                    }
                }
                DownloadNetChangeDealer.this.mNetChangeDoing = false;
            }
        }, this.mDelayTime, 5);
        // Always returns true, because the work is only queued here and its outcome is never
        // reported to the caller.
        return true;
    }
}
