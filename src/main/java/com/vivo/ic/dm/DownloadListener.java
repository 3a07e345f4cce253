package com.vivo.ic.dm;

/**
 * Progress, state and report events of the download tasks, dispatched by DownloadManager.
 */
public interface DownloadListener {
    void onDownloadSizeChange(DownloadInfo downloadInfo, long downloaded, long total);

    void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed);

    void onDownloadStopped(DownloadInfo downloadInfo, int finalStatus);

    void onDownloadTrafficstatistics(String pkgName, int start, int end, long deltaTraffic);

    void onReportDownloadCdnStatus(DownloadInfo downloadInfo);

    void onReportDownloadNetWorkStop(DownloadInfo downloadInfo, int status, int busiType);

    void onReportDownloadStart(DownloadInfo downloadInfo, String extra);

    void onReportFirstDownloadProgress(DownloadInfo downloadInfo, String extra);

    void onReportPreDownloadEnd(DownloadInfo downloadInfo, String extra, long delta);

    void onReportWaittingNet(DownloadInfo downloadInfo);
}
