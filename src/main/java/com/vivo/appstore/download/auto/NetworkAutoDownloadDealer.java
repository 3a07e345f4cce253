/*
 * Turns the active network into an auto-download action. It returns 0 when there is no active
 * network, when it is not connected, or when its type is neither mobile nor Wi-Fi. For mobile or
 * Wi-Fi it records a last-net-type code on DownloadManager, sets the auto-download type on
 * AutoDownloadStrategy2, and returns the result of enqueueing the trigger on the current auto
 * download.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadManager;

public class NetworkAutoDownloadDealer {
    private final Context context;
    /**
     * The trigger may be null; logging then prints -1 as the trigger type, mobile handling skips
     * the resume step, and enqueue still receives null.
     */
    public TriggerInfo trigger;

    public NetworkAutoDownloadDealer(Context context, TriggerInfo trigger) {
        this.context = context;
        this.trigger = trigger;
    }

    public int handleNet() {
        NetworkInfo info = NetUtils.getActiveNetwork(context);
        if (info == null) {
            AppLog.logDebugWithTag("DL_AutoDownloadDealer", "abort handleNet because NetworkInfo is null");
            return 0;
        }
        AppLog.logDebugObjects("DL_AutoDownloadDealer", " info state is "  + info.getState() +
                " info type is " + info.getType(), " trigger type is ",
                trigger != null ? trigger.getType() : -1);
        DownloadManager manager = DownloadManager.getInstance();
        if (info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    manager.setLastNetType(254);
                    AutoDownloadStrategy2.getInstance().setAutoDownloadType(2);
                    // On mobile, tasks are resumed or set waiting before enqueueing, except for
                    // trigger type 16 or a null trigger, which go straight to enqueue.
                    if (trigger != null
                            && trigger.getType() != 16) {
                        AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().resumeOrWaitAutoDownload(trigger.getType());
                    }
                    return AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().enqueue(trigger);
                case ConnectivityManager.TYPE_WIFI:
                    manager.setLastNetType(255);
                    AutoDownloadStrategy2.getInstance().setAutoDownloadType(1);
                    // The Wi-Fi branch never calls resumeOrWaitAutoDownload; it only sets code 255
                    // and type 1 before enqueueing.
                    return AutoDownloadStrategy2.getInstance().getCurrentAutoDownload().enqueue(trigger);
                default:
                    break;
            }
        }
        return 0;
    }

}
