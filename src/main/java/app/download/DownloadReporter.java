/*
 * Sends download analytics. One pass reports every package whose status is 1 or 7 through
 * reportDownloadNetworkStop. Another reports a single waiting download under one of two event ids,
 * chosen by whether the device is on Wi-Fi. The waiting report always runs on WorkerThread: inline
 * when the caller is already on that thread's looper, otherwise by posting to it. Both waiting
 * variants build the same eight key/value pairs from the app info, the installed-package lookup,
 * the task size and the cached download id.
 */
package app.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.ic.dm.util.DownloadMode;
import app.task.WorkerThread;

import java.util.List;

import app.analytics4.DataAnalyticsReporter;

public class DownloadReporter {
    private static final String TAG = "DownloadReporter";

    /**
     * Each matching package is reported with the fixed arguments 3, 100 and an empty string, so
     * only the package name and download mode vary per app. A null or empty result sends nothing.
     */
    public static void reportPendingDownloads(Context context) {
        List<BaseAppInfo> list = AutoDownloadHelper2.getPkgInfosByStatus(context,
                String.valueOf(1),
                String.valueOf(7));
        if (list == null || list.size() == 0) {
            return;
        }
        for (BaseAppInfo baseAppInfo : list) {
            DataAnalyticsReporter.reportDownloadNetworkStop(baseAppInfo.getAppPkgName(),
                    String.valueOf(baseAppInfo.getDownloadMode()), 3, 100, "");
        }
    }

    /**
     * 上报等待下载事件
     */
    public static void reportWaitingEvent(final boolean isWifi, final BaseAppInfo info) {
        AppLog.logDebugObjects(TAG, "reportWaittingEvent,isWifi:", isWifi);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isWifi) {
                    reportWifiEvent(info);
                } else {
                    reportMobileEvent(info);
                }
            }
        };
        // Running inline on the worker looper avoids a second hop. From any other thread,
        // including the main one, the package lookup and the cache query are moved onto
        // WorkerThread.
        if (Looper.myLooper() == WorkerThread.getThread().getLooper()) {
            runnable.run();
        } else {
            WorkerThread.post(runnable);
        }
    }

    /**
     * Builds the Wi-Fi variant. It differs from reportMobileEvent only in its event id, so a new
     * field must be added to both methods at the same key and value position.
     */
    private static void reportWifiEvent(BaseAppInfo info) {
        String _downloadFileHasBundle = FeatureUtil.hasBaseFeature(info.getAppFeature()) ? "1" : "0";
        PackageInfo packageInfo = ApkUtils.getPackageInfo(info.getAppPkgName());
        // A normal download of a package that is not installed gives "1", and a normal download of
        // an installed package gives "2". Any other download mode gives "3", whatever the install
        // state.
        String _installed = DownloadMode.isNormalDownload(info.getDownloadMode()) ? (packageInfo == null ? "1" : "2")
                : "3";
        long downloadSize = PackageStatusManager.getInstance().getTaskSize(info.getAppPkgName());
        // Any nonzero task size, negative ones included, counts as having downloaded data, so
        // has_dlsize is sent as "1".
        boolean hasDownSize = (downloadSize == 0) ? false : true;
        String _dlId = ParseDataHelper.queryCache(
                AppStoreApplication.getStaticContext(), info.getAppPkgName(),
                info.getAppId(), info.getPackageStatus());
        // The key and value arrays are paired by index, so both must keep the same order and
        // length.
        DataAnalyticsReporter.reportKeyValues("00232|010", true,
                new String[]{
                        "id",
                        "package",
                        "pkg_size",
                        "dl_id",
                        "downloadFileHasObb",
                        "downloadFileHasBundle",
                        "has_dlsize",
                        "status"
                },
                new String[]{
                        String.valueOf(info.getAppId()),
                        info.getAppPkgName(),
                        String.valueOf(info.getTotalSizeByApk()),
                        _dlId,
                        ObbFileUtils.hasObb(info.getObbInfo()) ? "1" : "0",
                        _downloadFileHasBundle,
                        String.valueOf(hasDownSize ? 1 : 0),
                        _installed
                });
    }

    /**
     * Uses the same fields and derivations as reportWifiEvent, sent under the mobile-network event
     * id.
     */
    private static void reportMobileEvent(BaseAppInfo info) {
        String _downloadFileHasBundle = FeatureUtil.hasBaseFeature(info.getAppFeature()) ? "1" : "0";
        PackageInfo packageInfo = ApkUtils.getPackageInfo(info.getAppPkgName());
        String _installed = DownloadMode.isNormalDownload(info.getDownloadMode()) ? (packageInfo == null ? "1" : "2")
                : "3";
        long downloadSize = PackageStatusManager.getInstance().getTaskSize(info.getAppPkgName());
        boolean hasDownSize = (downloadSize == 0) ? false : true;
        String _dlId = ParseDataHelper.queryCache(
                AppStoreApplication.getStaticContext(), info.getAppPkgName(),
                info.getAppId(), info.getPackageStatus());
        DataAnalyticsReporter.reportKeyValues("00233|010", true,
                new String[]{
                        "id",
                        "package",
                        "pkg_size",
                        "dl_id",
                        "downloadFileHasObb",
                        "downloadFileHasBundle",
                        "has_dlsize",
                        "status"
                },
                new String[]{
                        String.valueOf(info.getAppId()),
                        info.getAppPkgName(),
                        String.valueOf(info.getTotalSizeByApk()),
                        _dlId,
                        ObbFileUtils.hasObb(info.getObbInfo()) ? "1" : "0",
                        _downloadFileHasBundle,
                        String.valueOf(hasDownSize ? 1 : 0),
                        _installed
                });
    }
}
