/*
 * Supplies the download manager with the auto-download handler used on network changes, creating
 * it lazily.
 */
package com.vivo.appstore.download.auto;

import com.vivo.ic.dm.AutoDownloadInterface;
import com.vivo.ic.dm.AutoDownloadRouteInterface;

public class AutoDownloadRoute implements AutoDownloadRouteInterface {

    public AutoDownloadInterface autoDownload;

    @Override
    public AutoDownloadInterface getNetWorkChangeAutoDownload() {
        // The first call creates an AutoDownloadExecutor and later calls return that same
        // instance; an instance assigned to the public field beforehand is returned instead.
        if (autoDownload == null) {
            autoDownload = new AutoDownloadExecutor();
        }
        return autoDownload;
    }
}
