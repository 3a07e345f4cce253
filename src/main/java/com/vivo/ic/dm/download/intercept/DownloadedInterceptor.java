/*
 * Refuses a download whose queried status is 200 by returning DOWNLOADED and telling
 * DownloadManager it stopped with that status.
 */
package com.vivo.ic.dm.download.intercept;

import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;

public class DownloadedInterceptor extends DownloadInterceptor {

    private final String TAG = "DownloadedInterceptor";

    @Override
    int satisfy(DownloadInfo downloadInfo) {
        // Any other status passes as SUCCESS.
        if (200 == downloadInfo.queryDownloadStatus()) {
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "already finished; skipping");
            return DOWNLOADED;
        }
        return SUCCESS;
    }

    @Override
    void doInterceptor(DownloadInfo downloadInfo) {
        // Reached only through intercept, after satisfy returned DOWNLOADED.
        DownloadManager.getInstance().notifyDownloadStopped(downloadInfo, 200);
    }

}
