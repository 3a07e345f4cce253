/*
 * Supplies the auto-download logic to run when the network changes.
 */
package com.vivo.ic.dm;

public interface AutoDownloadRouteInterface {
    /**
     * 网络切换自动下载
     * @return 自动下载类
     */
    AutoDownloadInterface getNetWorkChangeAutoDownload();


}
