package download.processor;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.DownloadInfo;

import app.download.DownloadPackageHelper;

/**
 * Picks a package status from the app's auto-download settings and the download's task type, and
 * does nothing further in handleFinish; an unknown task type yields 100000, which makes finish
 * return early.
 */
public class TaskTypeProcessor extends FinishProcessor {
    @Override
    int resolveFinishStatus(DownloadInfo info, int downloadStatus) {
        BaseAppInfo app = DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication
                .getAppContext(), info.mPackageName);
        // This check runs first, so a switched-off user update task gives 10 whatever the task
        // type.
        if (AutoDownloadHelper2.isUserUpdateTaskSwitchedOff(app)) {
            return 10;
        }
        // Task type 0 gives 14 when checkAutoDownloadOnMobile(app, 1) is true and 13 otherwise;
        // type 1 gives 14 without that check.
        if (info.mDownloadTaskType == 0) {
            if (WifiAutoDownloadHelper.checkAutoDownloadOnMobile(app, 1)) {
                return 14;
            } else {
                return 13;
            }
        } else if (info.mDownloadTaskType == 1) {
            return 14;
        }
        return 100000;
    }

    @Override
    public void handleFinish(DownloadInfo info, int downloadStatus, int pkgStatus) {

    }
}
