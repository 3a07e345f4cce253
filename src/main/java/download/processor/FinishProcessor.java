/*
 * Base for the processors that settle a download once it ends. finish asks the subclass for a
 * package status, stops when that status is 100000, then passes it to PackageStatusManager, runs
 * the subclass's handleFinish and last updates the passive-pause counter. The context field holds
 * the application context taken at construction and is shared with subclasses.
 */
package download.processor;

import android.content.Context;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;

import app.download.DownloadPackageHelper;
import app.download.DownloadProgressImpl;
import app.download.PackageStatusManager;
import app.download.ProgressInfo;

public abstract class FinishProcessor {
    protected Context context;

    public FinishProcessor() {
        this.context = AppStoreApplication.getAppContext();
    }

    /**
     * Each recorded event pauses auto-download for the package, with the event name passed along.
     */
    protected void recordEvent(String pkg, String event) {
        AutoDownloadStrategy2.getInstance().pauseAutoDownload(pkg, event);
    }

    public void finish(DownloadInfo info, int downloadStatus) {
        int pkgStatus = resolveFinishStatus(info, downloadStatus);
        // 100000 表示无法确定的状态
        if (pkgStatus == 100000) {
            AppLog.logWarn("AppStore.FinishProcessor", "unexpected status " + pkgStatus);
            return;
        }
        // The status manager gets the new status before handleFinish, so subclass side effects run
        // after it.
        PackageStatusManager.getInstance().handlePackageStatus(info.mPackageName, pkgStatus, downloadStatus,
                info.mDownloadMode);
        handleFinish(info, downloadStatus, pkgStatus);
        updateOperateStatus(info, pkgStatus);
    }

    protected void updateOperateStatus(DownloadInfo info, int pkgStatus) {
        ProgressInfo progressInfo = DownloadProgressImpl.getInstance().getInfo(info.mPackageName);
        // The counter grows only when isDownloadPaused accepts the operate status and pkgStatus, a
        // ProgressInfo exists and its progress has not changed; every other case resets it.
        if (com.vivo.appstore.manager.PackageStatusManager.isDownloadPaused(info.mOperateStatus, pkgStatus) && progressInfo != null
                && !progressInfo.isDownloadProgressChanged()) {
            DownloadPackageHelper.increasePassivePausedTimes(info.mPackageName);
        } else {
            DownloadPackageHelper.resetPassivePauseTimes(info.mPackageName);
        }
    }

    abstract int resolveFinishStatus(DownloadInfo info, int downloadStatus);

    protected abstract void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus);
}
