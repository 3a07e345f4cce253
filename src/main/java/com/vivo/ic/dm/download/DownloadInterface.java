/*
 * Callbacks that a download strategy implements, covering start, per-position thread work,
 * resource allocation, sizing from headers, and success handling.
 */
package com.vivo.ic.dm.download;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;

public interface DownloadInterface {

    void onStartDownload(boolean isPreParser);

    void onBurstThreadDownload(int pos) throws StopRequestException;

    // 分配资源
    void onAllocateResources(DownloadInfo downloadInfo);

    void onObtainApkSizeByHeaders(DownloadInfo downloadInfo);

    void onHandleDownloadSuccess();
}
