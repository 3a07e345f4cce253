/*
 * Download filter that accepts a status exactly when Downloads.DownloadStatus.isSpaceDisable
 * returns true for it.
 */
package app.bridge2;

import com.vivo.ic.dm.Downloads;

import app.download.DownloadFilterManager;

public class DownloadSpaceChecker implements DownloadFilterManager.DownloadFilter {
    @Override
    public boolean accept(int status) {
        return Downloads.DownloadStatus.isSpaceDisable(status);
    }
}
