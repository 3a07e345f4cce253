/*
 * Settles a download with status 504 and tears it down: normal-mode downloads show the
 * sell_down_msg toast and post a package event, then auto-download is paused, a failure is
 * reported with code 999 plus the file type and error message, the download is cleaned up and any
 * positive install session is abandoned.
 */
package download.processor;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.util.DownloadMode;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.center.DownloadCenterBase;
import app.download3.DownloadCleaner;
import app.install2.SilentInstaller;

public class SellDownProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        return 504;
    }

    @Override
    public void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus) {
        if (DownloadMode.isNormalDownload(info.mDownloadMode)) {
            MainHandlerUtils.showToastResource(R.string.sell_down_msg);
            DownloadCenterBase.getInstance().postPackageEvent(info.mPackageName);
        }
        // The app info is looked up before cleanupDownload runs.
        BaseAppInfo app = DownloadPackageHelper.getAppInfoByPkgName(context, info.mPackageName);
        recordEvent(info.mPackageName, "download_app_sell_down");
        DataAnalyticsReporter.reportDownloadFailAfterClick(app, info.mDownloadMode, 999,
                info.mCurrentDownloadFileType, info.mErrorMsg);
        // The failure paths pass false as the third argument; this one passes true.
        DownloadCleaner.getInstance().cleanupDownload(info.mPackageName, info.mDownloadMode, true, true);
        if (info.mInstallSessionId > 0) {
            SilentInstaller.abandonSession(context, info.mInstallSessionId);
        }
    }
}
