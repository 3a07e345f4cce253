package com.vivo.ic.dm.download.intercept;

import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.util.DMUtil;

public class DownloadingInterceptor extends DownloadInterceptor {
    private final String TAG = "DownloadingInterceptor";

    @Override
    int satisfy(DownloadInfo downloadInfo) {
        //check if a task with this id is already downloading
        if (DMUtil.isIdDownloading(downloadInfo.mId)) {
            ChildDownloadLogger.logDebug(downloadInfo.mPackageName, "has already been downloading");
            return DOWNLOADING;
        }
        //If not, mark this id as downloading
        DMUtil.addDownloadingId(downloadInfo.mId);
        return SUCCESS;
    }

    @Override
    void doInterceptor(DownloadInfo downloadInfo) {

    }

}
