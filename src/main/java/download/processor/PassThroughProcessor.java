/*
 * Reports status 10 for every download and only posts a package event through DownloadCenterBase
 * when the download mode is normal.
 */
package download.processor;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.util.DownloadMode;

import app.download.center.DownloadCenterBase;

public class PassThroughProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        return 10;
    }

    @Override
    public void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus) {
        if (DownloadMode.isNormalDownload(info.mDownloadMode)) {
            DownloadCenterBase.getInstance().postPackageEvent(info.mPackageName);
        }
    }
}
