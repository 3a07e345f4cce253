/*
 * Keeps one in-memory ProgressInfo per package name, fed by download manager callbacks and by
 * app-info and status updates, and forwards progress to registered listeners. The single instance
 * is built through the holder class. Its constructor registers it with the download manager and
 * posts the launch check task; when that task completes, DownloadInfoQueryHandler loads download
 * infos into the map. Size changes are throttled to one push per 100 ms per package: a main-thread
 * message that notifies listeners, a service manager update and a database write of the percent.
 * The other callbacks turn stop, traffic and report events into auto-download actions and
 * analytics.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.download.auto.BaseAutoDownload;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.PatchUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadListener;
import com.vivo.ic.dm.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.task.WorkerThread;
import download.processor.DownloadStopHandler;
import app.analytics4.DataAnalyticsReporter;

public class DownloadProgressImpl implements DownloadListener, DownloadLaunchCheckTask.TaskCallback {
    public interface ProgressListener {
        void onProgress(String pkg);
    }
    /**
     * Notified on the main thread through the handler; addProgressListener refuses duplicates.
     */
    private List<ProgressListener> listeners;

    public static DownloadProgressImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Handler handler = null;
    /**
     * Field initializers run before the constructor body, so context is already set when the
     * constructor posts the launch check task.
     */
    private Context context = AppStoreApplication.getStaticContext();
    /**
     * Maps package name to progress; writers lock on this map, and getOrCreateInfo inserts entries
     * on demand.
     */
    private Map<String, ProgressInfo> infoMap;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread
     * reported the progress.
     */
    private class ProgressHandler extends Handler {
        public ProgressHandler(Looper looper) {
            super(looper);
        }

        private void notifyFromMessage(Object payload) {
            // Only a String payload, the package name, is handled.
            if (payload == null || !(payload instanceof String)) {
                return;
            }
            final String packageName = (String) payload;
            notifyListeners(packageName);
        }

        @Override
        public void handleMessage(Message msg) {
            AppLog.logInfoObjects(TAG, "what:", msg.what, "msg.arg1:", msg.arg1);
            switch (msg.what) {
                case MSG_PROGRESS_CHANGED:
                    notifyFromMessage(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void notifyListeners(String packageName) {
        // The info is looked up again at delivery time, so a package removed or no longer valid in
        // the meantime notifies no one.
        ProgressInfo info = findInfo(packageName);
        AppLog.logDebugWithTag(TAG, "packageName:" + packageName + ", info:" + info);
        if (info != null && info.isValid()) {
            for (ProgressListener l : listeners) {
                l.onProgress(packageName);
            }
        }
    }

    private void throttleProgressUpdate(ProgressInfo info) {
        if (info != null) {
            // An update passes only when at least PROGRESS_UPDATE_INTERVAL ms have elapsed since
            // the last one. With the last notify at 1,000 ms, an event at 1,050 is dropped and one
            // at 1,100 passes, because 100 is not below 100. Dropped events still updated the
            // sizes in the caller, so the next push carries the newest values.
            long now = System.currentTimeMillis();
            // 每隔100毫秒才更新一次进度
            if (now - info.getLastNotifyTime() < PROGRESS_UPDATE_INTERVAL)
                return;
            info.setLastNotifyTime(now);
            // Listeners are reached through the handler, while the service manager and the
            // database are updated directly on the calling thread.
            handler.obtainMessage(MSG_PROGRESS_CHANGED, info.getPkgName())
                    .sendToTarget();
            DownloadServiceManager.getInstance().onPackageUpdate(info.getPkgName(),
                    info.getPercent(), info.getStatus());

            // 更新下载进度至数据库
            if (context != null) {
                // Stores the percent in package_progress of the downloaded table row for this
                // package; skipped when there is no context.
                ContentResolver cr = context.getContentResolver();
                final ContentValues values = new ContentValues();
                values.put("package_progress", info.getPercent());
                cr.update(DownloadUris.DOWNLOADED_URI, values, "package_name = ? ", new String[]{info.getPkgName()});
            }
        }
    }

    /**
     * Private, so the only instance comes from InstanceHolder.
     */
    private DownloadProgressImpl() {
        DownloadManager.getInstance().addDownloadListener(this);
        infoMap = new HashMap<>();
        handler = new ProgressHandler(Looper.getMainLooper());
        listeners = new ArrayList<ProgressListener>();
        // The launch check runs on the worker thread and calls onComplete there when it finishes.
        WorkerThread.post(new DownloadLaunchCheckTask(context, this));
    }

    private ProgressInfo findInfo(String packageName) {
        if (infoMap == null || TextUtils.isEmpty(packageName))
            return null;
        return infoMap.get(packageName);
    }

    @Override
    public void onComplete() {
        // Runs on the worker thread after the launch cleanup, so the infos are loaded from tables
        // that have already been cleaned.
        DownloadInfoQueryHandler handler = new DownloadInfoQueryHandler(context.getContentResolver());
        handler.loadDownloadInfos(infoMap);
    }

    /**
     * Synchronized on the instance; null is ignored and a listener already in the list is not
     * added again.
     */
    public synchronized void addProgressListener(ProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            AppLog.logDebugWithTag(TAG, "addDownloadProgressListener "
                    + listener.getClass());
            listeners.add(listener);
        }
        AppLog.logDebugObjects(TAG, "addDownloadProgressListener",
                "dump listeners:", listeners);
    }

    /**
     * Creates the info if needed and refreshes its table id and title. Until a real download size
     * has arrived, it also sets the total: the full APK size when the patch is invalid, else the
     * patch size. It marks the info active, which the size and speed callbacks require.
     */
    public void updateAppInfo(BaseAppInfo appinfo) {
        if (appinfo == null || TextUtils.isEmpty(appinfo.getAppPkgName())) {
            return;
        }
        synchronized (infoMap) {
            ProgressInfo info = getOrCreateInfo(appinfo.getAppPkgName());
            if (info == null)
                return;
            info.setTableId(appinfo.getAppTableId());
            if (!info.isFinalSize()) {
                if (PatchUtil.isPatchInvalid(appinfo)) {
                    info.setTotalSize(appinfo.getTotalSizeByApk());
                } else {
                    info.setTotalSize(appinfo.getTotalSizeByApkPatch());
                }
            }
            info.setPkgTitle(appinfo.getAppTitle());
            info.setActive(true);
        }
    }

    public ProgressInfo getInfo(String pkgName) {
        if (infoMap == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return infoMap.get(pkgName);
    }

    public ProgressInfo getOrCreateInfo(String pkgName) {
        // Returns null for an empty name, and the same instance on repeated calls with one name.
        if (infoMap == null) {
            return null;
        }
        synchronized (infoMap) {
            if (TextUtils.isEmpty(pkgName)) {
                return null;
            }
            ProgressInfo info = infoMap.get(pkgName);
            if (info == null) {
                // obtain supplies the new object, and removeInfo hands objects back through
                // recycle.
                info = ProgressInfo.obtain();
                info.setPkgName(pkgName);
                infoMap.put(pkgName, info);
            }
            return info;
        }
    }

    void onPackageStatusChanged(String pkgName, int newStatus, int operateStatus) {
        // Sets the new status, clears the speed text and stores operateStatus as the install error
        // code.
        synchronized (infoMap) {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            ProgressInfo info = getOrCreateInfo(pkgName);
            if (info == null) {
                return;
            }
            info.setStatus(newStatus);
            info.setDownloadSpeed(null);
            info.setInstallErrorCode(operateStatus);
            AppLog.logDebugObjects(TAG, "onPackageStatusChanged pkgName:",
                    pkgName, " status:", newStatus);
            // Statuses 0, 5 and 6 reset the downloaded size. Status 12 also marks the info
            // inactive, so later size and speed callbacks are ignored until updateAppInfo sets it
            // active again.
            switch (newStatus) {
                case 0:
                case 5:
                case 6:
                    info.setCurrentSize(0);
                    info.setInstallErrorCode(operateStatus);
                    break;
                case 12:
                    info.setCurrentSize(0);
                    info.setActive(false);
                    break;
            }
        }
    }

    public void removeInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (infoMap) {
            ProgressInfo info = infoMap.get(pkgName);
            // Recycled only after removal, so the map never holds a recycled object.
            infoMap.remove(pkgName);
            if (info != null)
                info.recycle();
        }
    }

    public void removeFinishedInfos() {
        synchronized (infoMap) {
            if (infoMap.size() > 0) {
                // Infos with status 4 are collected first and removed afterwards, because removing
                // during iteration of the entry set would throw ConcurrentModificationException.
                // removeInfo takes the same map lock again, which Java's reentrant locks allow.
                Set<Map.Entry<String, ProgressInfo>> entrySet = infoMap.entrySet();
                List<String> pkgs = new ArrayList<String>();
                for (Map.Entry<String, ProgressInfo> entry : entrySet) {
                    ProgressInfo info = entry.getValue();
                    if (info.getStatus() == 4) {
                        pkgs.add(info.getPkgName());
                    }
                }
                for (String pkgName : pkgs) {
                    removeInfo(pkgName);
                }
            }
        }
    }

    public void setTitleIfAbsent(String pkgName, String title) {
        ProgressInfo info = getOrCreateInfo(pkgName);
        // An existing title is kept, and an empty new one is ignored.
        if (info != null && TextUtils.isEmpty(info.getPkgTitle())
                && !TextUtils.isEmpty(title)) {
            info.setPkgTitle(title);
        }
    }

    public void setStatus(String pkgName, int type, int status) {
        ProgressInfo info = getOrCreateInfo(pkgName);
        if (info == null) {
            return;
        }
        info.setDownloadTaskType(type);
        info.setOperateStatus(status);
    }

    @Override
    public void onDownloadSizeChange(DownloadInfo downloadInfo, long downloaded, long total) {
        // Locks the instance here and, inside getOrCreateInfo, the map as well.
        synchronized (DownloadProgressImpl.this) {
            ProgressInfo info = getOrCreateInfo(downloadInfo.mPackageName);
            // Inactive infos, for example after status 12, ignore size updates.
            if (info == null || !info.isActive()) {
                AppLog.logInfo(TAG, "info is null or inactive");
                return;
            }
            info.setPkgFileName(downloadInfo.mFileName);

            // The first-progress report fires when the stored size is still 0 and bytes have
            // arrived; this can happen again after a status change resets the size.
            if (info.getCurrentSize() == 0 && downloaded > 0) {
                // 上报首次下载进度
                DownloadManager.getInstance().onReportFirstDownloadProgress(downloadInfo, String.valueOf(downloadInfo.mDownloadMode));
            }

            info.setCurrentSize(downloaded);
            info.setTotalSize(total);
            // Marking the size final stops updateAppInfo from replacing this total with the app
            // info's size.
            info.setFinalSize(true);
            throttleProgressUpdate(info);
        }
    }

    @Override
    public void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed) {
        synchronized (DownloadProgressImpl.this) {
            ProgressInfo info = getOrCreateInfo(downloadInfo.mPackageName);
            if (info == null || !info.isActive())
                return;
            String speedString = InfoFormatUtils.formatSpeed(context, speed);
            info.setDownloadSpeed(speedString);
        }
    }

    @Override
    public void onDownloadStopped(DownloadInfo downloadInfo, int finalStatus) {
        if (downloadInfo != null) {
            AppLog.logInfoObjects(TAG, "onDownloadStoped packageName", downloadInfo.mPackageName,
                    "finalStatus:", finalStatus, "errorMsg:" + downloadInfo.mErrorMsg, "download_id:",
                    downloadInfo.mId, " downloadmodel:", downloadInfo.mDownloadMode);
            // Any final status other than 192 goes to the stop handler. Status 192 only increases
            // the auto-download count for packages in the current auto-download batch.
            if (finalStatus != 192) {
                DownloadStopHandler.onDownloadStopped(downloadInfo, finalStatus);
            } else {
                BaseAutoDownload baseAutoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
                if (baseAutoDownload != null) {
                    if (baseAutoDownload.getAutoDownloadPkgNames().contains(downloadInfo.mPackageName)) {
                        AutoDownloadHelper2.increaseAutoDownloadTimes(context, downloadInfo.mPackageName);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadTrafficstatistics(String pkgName, int start, int end, long deltaTraffic) {
        // Traffic is handled only for auto-download type 2 and only for packages in the current
        // auto-download batch.
        if (AutoDownloadStrategy2.getInstance().getAutoDownloadType() != 2) {
            return;
        }
        BaseAutoDownload baseAutoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (baseAutoDownload == null) {
            return;
        }
        List<String> pkgNames = baseAutoDownload.getAutoDownloadPkgNames();
        if (!pkgNames.contains(pkgName)) {
            return;
        }
        // Every traffic delta is recorded. If the strategy's isAutoDownloadEnabled then returns
        // true, all auto downloads stop with the mobile-limit failure.
        AutoDownloadStrategy2.getInstance().getStrategy().recordTime(deltaTraffic);
        boolean overMobileLimit = AutoDownloadStrategy2.getInstance().getStrategy().isAutoDownloadEnabled();
        if (overMobileLimit) {
            AppLog.logDebugWithTag(TAG, "onDownloadTrafficstatistics: OverMobileLimit");
            baseAutoDownload.stopAllAutoDownload(AutoDownloadHelper.TriggerResult.FAIL_TYPE_MOBILE_LIMIT.value());
            return;
        }
        List<String> downloadingPackages = baseAutoDownload.getDownloadingPkgNames();
        if (CommonUtils.isEmpty(downloadingPackages)) {
            return;
        }
        boolean isDownloadingApp = downloadingPackages.contains(pkgName);
        if (!isDownloadingApp) {
            return;
        }
        // For packages that are actively downloading, the delta also goes to updateLastTime. A
        // true isNetworkAvailable then reports the wifi-task mobile-limit trigger instead of
        // stopping everything.
        AutoDownloadStrategy2.getInstance().getStrategy().updateLastTime(deltaTraffic);
        boolean overWifiMobileLimit = AutoDownloadStrategy2.getInstance().getStrategy().isNetworkAvailable();
        if (overWifiMobileLimit) {
            AppLog.logDebugWithTag(TAG, "onDownload wifi task: OverWifiMobileLimit");
            baseAutoDownload.onTriggerChanged(AutoDownloadHelper.TriggerResult.FAIL_TYPE_WIFI_TASK_MOBILE_LIMIT.value());
        }
    }

    @Override
    public void onReportDownloadCdnStatus(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            DataAnalyticsReporter.reportDownloadCdnStatus(downloadInfo);
        }
    }

    @Override
    public void onReportDownloadNetWorkStop(DownloadInfo downloadInfo, int status, int busiType) {
        if (downloadInfo == null) {
            return;
        }

        DataAnalyticsReporter.reportDownloadNetworkStop(downloadInfo.mPackageName, String.valueOf(downloadInfo.mDownloadMode), status,
                busiType, downloadInfo.mErrorMsg);
    }

    @Override
    public void onReportDownloadStart(DownloadInfo downloadInfo, String extra) {
        DataAnalyticsReporter.reportFinalDownloadStartInfo(downloadInfo, extra);
    }

    @Override
    public void onReportFirstDownloadProgress(DownloadInfo downloadInfo, String extra) {
        DataAnalyticsReporter.reportFirstDownloadProgress(downloadInfo, extra);
    }

    @Override
    public void onReportPreDownloadEnd(DownloadInfo downloadInfo, String extra, long delta) {
        DataAnalyticsReporter.reportFinalPreDownloadEnd(downloadInfo, extra, delta);
    }

    @Override
    public void onReportWaittingNet(DownloadInfo downloadInfo) {
          // The package lookup and its null check run on the worker thread, keeping the database
          // query off the calling thread.
          WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                if (downloadInfo == null)
                    return;
                BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication.getStaticContext(), downloadInfo.mPackageName);
                if (appInfo == null) {
                    AppLog.logDebugWithTag(TAG, "reportFinalDownloadStart appInfo is null");
                    return;
                }
                DownloadReporter.reportWaitingEvent(true, appInfo);
            }
        });
    }

    /**
     * The instance is built on the first getInstance call, relying on the JVM's thread-safe class
     * initialization.
     */
    private static class InstanceHolder {
        private static DownloadProgressImpl INSTANCE = new DownloadProgressImpl();
    }

    private static final String TAG = "AppStore.DownloadProgressImpl";
    /**
     * Minimum milliseconds between pushed progress updates for one package.
     */
    static final long PROGRESS_UPDATE_INTERVAL = 100L;
    /**
     * Handler message code for a progress change; msg.obj carries the package name.
     */
    static final int MSG_PROGRESS_CHANGED = 0;


}
