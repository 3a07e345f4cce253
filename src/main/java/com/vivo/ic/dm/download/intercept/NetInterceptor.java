package com.vivo.ic.dm.download.intercept;

import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;

public class NetInterceptor extends DownloadInterceptor {
    @Override
    int satisfy(DownloadInfo downloadInfo) {
        /**
         * check that the network can be used before downloading
         */
        DownloadInfo.NetworkState mNetworkState = downloadInfo.checkCanUseNetwork();
        // Any state other than OK blocks the download, whatever the reason.
        if (mNetworkState != DownloadInfo.NetworkState.OK) {
            //if can't use current network, not start download task
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "WAITING_FOR_NETWORK, current is:" + mNetworkState
                    .name());
            return WAITING_FOR_NETWORK;
        }
        return SUCCESS;
    }

    @Override
    void doInterceptor(DownloadInfo downloadInfo) {
        // Reports the download as waiting for a network instead of failing it.
        DownloadManager.getInstance().onReportWaittingNet(downloadInfo);
    }


}
