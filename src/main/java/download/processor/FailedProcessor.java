/*
 * Settles a failed download: it reports status 6 in every case, pauses auto-download for the
 * package with a download_failed event, tells DownloadTracker, cleans up the download and abandons
 * a positive install session id.
 */
package download.processor;

import com.vivo.ic.dm.DownloadInfo;

import app.download3.DownloadCleaner;
import app.install2.SilentInstaller;
import download.DownloadTracker;

public class FailedProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        return 6;
    }

    @Override
    protected void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus) {
        String pkg = info.mPackageName;
        int downloadMode = info.mDownloadMode;
        recordEvent(pkg, "download_failed");
        DownloadTracker.getInstance().onDownloadFail(info);
        DownloadCleaner.getInstance().cleanupDownload(pkg, downloadMode, false, true);
        if (info.mInstallSessionId > 0) {
            SilentInstaller.abandonSession(context, info.mInstallSessionId);
        }
    }
}
