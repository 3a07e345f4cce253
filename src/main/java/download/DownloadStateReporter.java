/*
 * Turns download callbacks into analytics and behavior reports. Each callback maps its arguments
 * onto DataAnalyticsReporter, DownloadReporter or BehaviorMonitorHelper calls with a fixed code
 * string, usually taking the download mode from the app info. It keeps no state, so the callbacks
 * can arrive in any order.
 */
package download;

import android.content.pm.PackageInfo;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadReporter;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.util.DownloadMode;

/**
 * 下载埋点
 *
 */
class DownloadStateReporter implements DownloadStateListener {
    /**
     * Hands the whole download info to reportDownloadSuccess with the application context.
     */
    @Override
    public void onDownloadStart(DownloadInfo downloadInfo) {
        DataAnalyticsReporter.reportDownloadSuccess(AppStoreApplication.getAppContext(), downloadInfo);
    }

    @Override
    public void onClickEvent(BaseAppInfo appInfo, int status) {
        String appPkgName = appInfo.getAppPkgName();
        int styleFlag = appInfo.getDownloadMode();
        // Status 1 sends the 00147|010 start report plus a behavior report tagged "1". Status 13
        // sends the waiting event with true, and status 14 sends it with false. Any other value
        // sends 00167|010.
        if (1 == status) {
            DataAnalyticsReporter
                    .reportDownloadStart("00147|010",
                            appInfo, styleFlag);
            //行为发送
            BehaviorMonitorHelper.reportBehavior(BehaviorMonitorHelper.getDownloadStatus(appPkgName, styleFlag), "1", 0, appPkgName);
        } else if (13 == status) {
            DownloadReporter.reportWaitingEvent(true, appInfo);
        } else if (14 == status) {
            DownloadReporter.reportWaitingEvent(false, appInfo);
        } else {
            DataAnalyticsReporter
                    .reportDownloadStart("00167|010",
                            appInfo, styleFlag);
        }
    }

    @Override
    public void onExposeEvent(BaseAppInfo appInfo, int status) {
        int styleFlag = appInfo.getDownloadMode();
        // Branches the same way as onClickEvent, but status 1 uses 00145|010 and sends no behavior
        // report.
        if (status == 1) {
            DataAnalyticsReporter
                    .reportDownloadStart("00145|010",
                            appInfo, styleFlag);
        } else if (13 == status) {
            DownloadReporter.reportWaitingEvent(true, appInfo);
        } else if (14 == status) {
            DownloadReporter.reportWaitingEvent(false, appInfo);
        } else {
            DataAnalyticsReporter
                    .reportDownloadStart("00167|010",
                            appInfo, styleFlag);
        }
    }

    @Override
    public void onPackageClick(BaseAppInfo appInfo, int status, DownloadInfo downloadInfo) {
        // The task id is looked up for this package under the PACKAGE_CLICKED key and sent with
        // the stop report.
        String taskId = AutoDownloadStrategy2.getInstance().getDownloadTaskId(appInfo.getAppPkgName(), "PACKAGE_CLICKED");
        DataAnalyticsReporter
                .reportDownloadStop("00142|010",
                        appInfo, appInfo.getDownloadMode(), taskId, downloadInfo);
    }

    @Override
    public void onDownloadEvent(BaseAppInfo appInfo, DownloadInfo downloadInfo) {
        // Sends a cancel report with the app's download mode and the download info.
        DataAnalyticsReporter
                .reportDownloadCancel("00143|010",
                        appInfo, appInfo.getDownloadMode(), downloadInfo);
    }

    @Override
    public void onDownloadFail(DownloadInfo downloadInfo) {
        // Forwards failure fields directly from the download info; the OBB info is reduced to
        // whether an OBB file is present.
        DataAnalyticsReporter.reportDownloadFail(AppStoreApplication.getAppContext(), downloadInfo.mPackageName, downloadInfo.mDownloadMode,
                downloadInfo.mStatus, downloadInfo.mReportFailMsg, downloadInfo.mReportFailMap,
                downloadInfo.mErrorMsg, ObbFileUtils.hasObb(downloadInfo.mObbInfo), downloadInfo.mCurrentDownloadFileType);
    }

    @Override
    public void onInstallStatus(BaseAppInfo appInfo) {
        // Null app info is skipped, so no install-status event is sent.
        if (appInfo == null) {
            return;
        }
        int styleFlag = appInfo.getDownloadMode();
        PackageInfo packageInfo = ApkUtils.getPackageInfo(appInfo.getAppPkgName());
        // Normal download mode gives "1" when no package info is found and "2" when it is; any
        // other mode gives "3". Example: a normal download whose package has no package info
        // reports "1".
        String status = DownloadMode.isNormalDownload(styleFlag) ? (packageInfo == null ? "1" : "2") : "3";
        // dl_id comes from ParseDataHelper's cache, keyed by package, app id and package status.
        DataAnalyticsReporter.reportKeyValues(
                "00251|010",
                true,
                new String[]{"status", "package", "dl_id"},
                new String[]{status, appInfo.getAppPkgName(),
                        ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                                appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus())});
    }
}
