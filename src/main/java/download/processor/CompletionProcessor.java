/*
 * Settles a download that reached an end state: a status accepted by
 * Downloads.DownloadStatus.isStatusSuccess maps to 11, anything else to 6. handleFinish posts a
 * package event for normal-mode downloads, then on 11 builds an InstallInfo from the download's
 * file, flag, vdex info, split types and optional session and hands it to InstallCenter, unless
 * ThirdUpgradeTipServerManager aborts it. On 6 it pauses auto-download, reports the failure,
 * cleans up the download and abandons any install session.
 */
package download.processor;

import android.content.pm.PackageInstaller;

import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.DownloadMode;

import app.download.center.DownloadCenterBase;
import app.download3.DownloadCleaner;
import app.install2.InstallInfo;
import app.install2.SilentInstaller;
import app.install4.InstallCenter;
import download.DownloadTracker;

public class CompletionProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        if (Downloads.DownloadStatus.isStatusSuccess(downloadStatus)) {
            return 11;
        }
        return 6;
    }

    @Override
    public void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus) {
        String pkg = info.mPackageName;
        int downloadMode = info.mDownloadMode;
        AppLog.logDebugWithTag("AppStore.DownloadProcessor", "pkgName = " + pkg + ", pkgStatus = "
                + pkgStatus + ", downloadMode = " + downloadMode);
        if (DownloadMode.isNormalDownload(downloadMode)) {
            DownloadCenterBase.getInstance().postPackageEvent(pkg);
        }
        // pkgStatus is the value resolveFinishStatus returned through finish, so 11 here means the
        // success branch above.
        if (11 == pkgStatus) {
            handleSuccess(info, pkg, downloadMode);
        } else {
            handleFailure(pkg, info, downloadMode);
        }
    }

    private void handleSuccess(DownloadInfo info, String pkg, int downloadMode) {
        DownloadTracker.getInstance().onDownloadStart(info);
        recordEvent(info.mPackageName, "download_success");
        // When this returns true the install is skipped, although the success event and tracker
        // call have already run.
        if (ThirdUpgradeTipServerManager.INSTANCE.checkAndAbortInstallByPkg(pkg)) {
            AppLog.logDebugWithTag("AppStore.DownloadProcessor", "play with changes abort install");
            return;
        }
        InstallInfo installInfo = new InstallInfo(pkg).setBasePath(info.mFileName)
                .setTimeoutMillis(downloadMode).setVersionCode(info.mFlag)
                .setVdexInfo(info.mVdexInfo).setExtraInfo(info.mRequiredSplitTypes);
        PackageInstaller.Session session = info.mSession;
        // A session is attached only when the download carries one; without it InstallInfo goes
        // out with no session set.
        if (session != null) {
            installInfo.setSession(session);
            installInfo.setSessionMode(info.mInstallSessionId);
        }
        InstallCenter.getInstance().startInstall(installInfo);
    }

    private void handleFailure(String pkg, DownloadInfo info, int downloadMode) {
        // Same steps as FailedProcessor.handleFinish.
        recordEvent(pkg, "download_failed");
        DownloadTracker.getInstance().onDownloadFail(info);
        DownloadCleaner.getInstance().cleanupDownload(pkg, downloadMode, false, true);
        if (info.mInstallSessionId > 0) {
            SilentInstaller.abandonSession(context, info.mInstallSessionId);
        }
    }
}
