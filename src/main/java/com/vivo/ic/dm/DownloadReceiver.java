package com.vivo.ic.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.ic.dm.network.DownloadNetChangeInterface;

/**
 * Registered by DownloadManager.init for android.net.conn.CONNECTIVITY_CHANGE and
 * android.intent.action.MEDIA_MOUNTED. A network change re-checks the network and hands the
 * change to the app's network route (auto download: pause on mobile data, resume on Wi-Fi), or to
 * the config's net-change dealer when the app set no route; a mounted storage restarts the
 * downloads that wait for it.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DL_DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive " + action);
        DownloadManager manager = DownloadManager.getInstance();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            manager.reCheckNetWork();
            AutoDownloadRouteInterface route = manager.getNetChangeInterface();
            AutoDownloadInterface autoDownload = route == null ? null : route.getNetWorkChangeAutoDownload();
            if (autoDownload != null) {
                autoDownload.autoExecute();
                return;
            }
            Config config = manager.getConfig();
            DownloadNetChangeInterface dealer = config == null ? null : config.getNetChangeDealer();
            if (dealer != null) {
                dealer.handleNetChange();
            } else if (manager.isNetConnect()) {
                manager.startDownloadService(context, DownloadManager.REASON_CHANGE_TYPE_WIFI);
            }
        } else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
            manager.startDownloadService(context, DownloadManager.REASON_ACTION_MEDIA_MOUNTED);
        }
    }
}
