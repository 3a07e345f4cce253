/*
 * Callbacks for download tracking: start, click, exposure, package click, download event, failure
 * and install status, each given app info, download info or an integer status.
 */
package download;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.DownloadInfo;

/**
 * 下载行为的监听器
 *
 */
public interface DownloadStateListener {

    void onDownloadStart(DownloadInfo downloadInfo);

    void onClickEvent(BaseAppInfo appInfo, int status);

    void onExposeEvent(BaseAppInfo appInfo, int status);

    void onPackageClick(BaseAppInfo appInfo, int status, DownloadInfo downloadInfo);

    void onDownloadEvent(BaseAppInfo appInfo, DownloadInfo downloadInfo);

    void onDownloadFail(DownloadInfo downloadInfo);

    void onInstallStatus(BaseAppInfo appInfo);
}
