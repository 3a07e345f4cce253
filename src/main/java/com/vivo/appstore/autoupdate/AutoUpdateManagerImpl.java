/*
 * Runs an auto-update session that downloads queued app updates one at a time under two 30-second
 * timeouts posted on a main-looper handler. onAutoUpdateStart launches a ROM check task, arms the
 * request timeout, marks the session running and subscribes to package status events. onLoadFinish
 * cancels that timeout, records the list's source, rebuilds the queue and calls nextUpdate, which
 * pops entries, skips unsuitable ones and starts a download guarded by the download timeout.
 * Progress events for the current package restart the timeout or, on statuses 4, 5 and 6, advance
 * the queue. An empty queue either schedules another check (source 1, auto update enabled) or
 * exits, and exit notifies the stop callback.
 */
package com.vivo.appstore.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.center.DownloadCenterBase;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.autoupdate.upgradesystem.AutoUpdateCheckUpdateRomTask;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ParamChecks;

import java.util.ArrayList;
import java.util.List;

public class AutoUpdateManagerImpl
        implements AutoUpdateManager, AutoUpdateListener,
        PackageStatusManager.PackageStatusListener {
    private static final String TAG = "AppStore.AutoUpdateManagerImpl";
    /**
     * Message codes for the two timeouts; both are posted with a 30000 ms delay and both end the
     * session through handleAutoUpdateExit, differing only in the log line.
     */
    private static final int EVENT_ON_MONITOR_REQUEST_TIMEOUT = 1000;
    private static final int EVENT_ON_MONITOR_DOWNLOAD_TIMEOUT = 1001;
    /**
     * Set true at the end of onAutoUpdateStart and false in handleAutoUpdateStop; when false,
     * onTaskProgress ignores events and nextUpdate stops popping the queue.
     */
    private boolean running = false;
    private Context context;
    /**
     * Pending entries, consumed from the head by nextUpdate; handleAutoUpdateStop sets it to null
     * and onLoadFinish recreates it before filling it again.
     */
    private List<BaseAppInfo> updateQueue = new ArrayList<>();
    private AutoUpdateStopCallback stopCallback;
    /**
     * -1 means no mode has been chosen or reported yet; stopDownloadPackage then falls back to a
     * mode derived from updateSource.
     */
    private int downloadMode = -1;
    /**
     * Source code of the last loaded list (1 or 2 in the branches below); it selects the queueing
     * rule, the download mode and what happens when the queue runs dry.
     */
    private int updateSource = 1;
    private AutoUpdateCondition condition;
    private String source;
    /**
     * Entry currently being downloaded; progress and package events for any other package name are
     * ignored. nextUpdate overwrites it, and stopping the session does not clear it.
     */
    private BaseAppInfo currentAppInfo;

    /**
     * Bound to the main looper, so both timeout handlers, and the session exit they trigger, run
     * on the main thread.
     */
    private Handler monitorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_ON_MONITOR_REQUEST_TIMEOUT:
                    AppLog.logDebugWithTag(TAG, "request update monitor timeout and exit auto update service");
                    handleAutoUpdateExit();
                    break;
                case EVENT_ON_MONITOR_DOWNLOAD_TIMEOUT:
                    AppLog.logDebugWithTag(TAG, "download package monitor timeout and exit auto update service");
                    handleAutoUpdateExit();
                    break;
            }
        }
    };

    public AutoUpdateManagerImpl(Context context, AutoUpdateCondition condition) {
        ParamChecks.requireNonNull(context);
        // Keeps the application context so the long-lived manager does not retain the caller's
        // context.
        this.context = context.getApplicationContext();
        this.condition = condition;
    }

    @Override
    public boolean isAutoUpdateRunning() {
        return running;
    }

    @Override
    public void onPackageEvent(String pkgName) {
        // Any event for the current package restarts the download timeout, so a download times out
        // only after 30 seconds with no events for it.
        if (currentAppInfo == null || TextUtils.isEmpty(pkgName)
                || !pkgName.equals(currentAppInfo.getAppPkgName())) {
            return;
        }
        stopDownloadMonitor();
        startDownloadMonitor();
    }

    @Override
    public BaseAppInfo getCurrentAppInfo() {
        return currentAppInfo;
    }

    @Override
    public void onAutoUpdateStop() {
        AppLog.logInfo(TAG, "onAutoUpdateStop");
        handleAutoUpdateStop();
    }

    @Override
    public void onLoadFinish(List<BaseAppInfo> baseAppInfoList, int from) {
        // A null list is treated as size 0 for logging and for the queue check below.
        int size = baseAppInfoList == null ? 0 : baseAppInfoList.size();
        AppLog.logDebugObjects(TAG,  "onLoadFinish baseAppInfoList:", size, "from:", from);
        if (size > 0 && AppLog.logEnabled) {
            for (BaseAppInfo aBaseAppInfoList : baseAppInfoList) {
                if (aBaseAppInfoList == null) {
                    continue;
                }
                AppLog.logDebugObjects(TAG, "onLoadFinish", aBaseAppInfoList.getAppPkgName(),
                        "status", aBaseAppInfoList.getPackageStatus(), "StateCtrl", aBaseAppInfoList.getStateCtrl());
            }
        }
        // A result arrived, so the request timeout must not fire and end the session.
        stopRequestMonitor();
        updateSource = from;
        // An empty or null list leaves the queue as it is, even null after a stop; nextUpdate then
        // finds nothing to pop and either schedules another check or exits.
        if (baseAppInfoList != null && baseAppInfoList.size() > 0) {
            // The queue is null after a stop, so it is recreated here; handleUpdateQueue adds to
            // it without a null check.
            if (updateQueue != null) {
                updateQueue.clear();
            } else {
                updateQueue = new ArrayList<>();
            }
            handleUpdateQueue(baseAppInfoList);
        }
        nextUpdate();
    }

    @Override
    public void onAutoUpdateStart(AutoUpdateStopCallback stopCallback, String source) {
        AppLog.logInfo(TAG, "onAutoUpdateStart");
        this.stopCallback = stopCallback;
        this.source = source;
        // The check task is started and the request timeout armed before running becomes true and
        // before this manager listens for package events.
        handleAutoUpdateStart();
        running = true;
        PackageStatusManager.getInstance().addListener(this);
    }

    @Override
    public void onTaskProgress(String pkgName, int status, int downloadMode) {
        AppLog.logInfo(TAG, "pkgName: " + pkgName + " status: " + status
                + " downloadMode: " + downloadMode + " mIsAutoUpdateRunning: " + running
                + " mCurrentAppInfo: " + currentAppInfo);
        // Progress is used only while running and only for the package currently downloading.
        if (!running || currentAppInfo == null || TextUtils.isEmpty(pkgName)
                || !pkgName.equals(currentAppInfo.getAppPkgName())) {
            return;
        }
        // Remembered so that stopDownloadPackage reuses the mode last reported by the download
        // layer.
        this.downloadMode = downloadMode;
        currentAppInfo.setPackageStatus(status);
        AppLog.logInfo(TAG, "status: " + status + " mCurrentSource: " + updateSource);
        switch (status) {
            // Statuses 4, 5 and 6 end the current entry: it is reported (only 5 and 6 produce an
            // event) and the next entry is started. Status 11 only cancels the download timeout,
            // and the queue does not advance.
            case 4:
            case 5:
            case 6:
                reportInfo(currentAppInfo, status);
                nextUpdate();
                break;
            case 11:
                stopDownloadMonitor();
                break;
        }
    }

    private void handleAutoUpdateStart() {
        AppLog.logInfo(TAG, "handleAutoUpdateStart");
        // The task is given this manager; the request timeout armed next ends the session if
        // onLoadFinish does not arrive within 30 seconds.
        AutoUpdateCheckUpdateRomTask checkUpdateRomTask =
                new AutoUpdateCheckUpdateRomTask(context, this);
        checkUpdateRomTask.checkRomPkgNames();
        startRequestMonitor();
    }


    /**
     * Used for internal exits (timeouts, empty queue); unlike onAutoUpdateStop it also notifies
     * the stop callback.
     */
    private void handleAutoUpdateExit() {
        AppLog.logDebugWithTag(TAG, "handleAutoUpdateExit");
        handleAutoUpdateStop();
        if (stopCallback != null) {
            stopCallback.onStop();
        }
    }

    /**
     * Clears running first, so later nextUpdate calls stop popping and onTaskProgress ignores
     * events. It then stops the current download, drops the queue to null, unsubscribes and
     * removes every pending timeout message, since null matches all.
     */
    private void handleAutoUpdateStop() {
        AppLog.logInfo(TAG, "handleAutoUpdateStop mCurrentAppInfo: " + currentAppInfo);
        running = false;
        stopDownloadPackage();
        if (updateQueue != null) {
            updateQueue.clear();
            updateQueue = null;
        }
        PackageStatusManager.getInstance().removeListener(this);
        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fills updateQueue, which must be non-null, with three groups in order: source-1 status-10
     * entries, then other entries, then those with status 5 or 6. Nulls and packages with a
     * recorded update time are skipped. Example: A (status 10), B (status 6), C (status 3) with
     * source 1 and all three flags set gives [A, C, B].
     */
    private void handleUpdateQueue(List<BaseAppInfo> baseAppInfoList) {
        List<BaseAppInfo> mBaseAppInfoErrorList = new ArrayList<>();
        List<BaseAppInfo> mBaseAppInfoUpdateList = new ArrayList<>();
        boolean isAutoWlanSystemUpdate = PrefsRegistry.getDefaultPrefs().getBoolean(
                "com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", true);
        boolean isAutoWlanUpdate = PrefsRegistry.getDefaultPrefs().getBoolean(
                "com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false);
        boolean isAutoUpdateOnWifi = PrefsRegistry.getDefaultPrefs().getBoolean(
                "KEY_IS_AUTO_WIFI_DOWNLOAD", false);
        // All three preferences must be true. With their defaults (true, false, false) this is
        // false, so the source-1 status-10 entries below are dropped entirely.
        boolean isContinueUpdate = isAutoWlanSystemUpdate && isAutoWlanUpdate && isAutoUpdateOnWifi;
        AppLog.logDebugObjects(TAG, "handleUpdateQueue", "autoWlanSystemUpdate",
                isAutoWlanSystemUpdate, "autoWlanUpdate", isAutoWlanUpdate, "autoWifiDownload",
                isAutoUpdateOnWifi, "canContinueDownloading", isContinueUpdate);

        for (BaseAppInfo baseAppInfo : baseAppInfoList) {
            if (baseAppInfo == null || PackageCacheManager.getInstance().hasUpdateTime(baseAppInfo.getAppPkgName())) {
                continue;
            }
            int status = baseAppInfo.getPackageStatus();
            AppLog.logDebugObjects(TAG, "handleUpdateQueue", baseAppInfo.getAppPkgName(),
                    PackageStatusManager.getStatusName(status), PackageStatusManager.getTaskTypeName(baseAppInfo.getStateCtrl().getTaskType()));
            // These entries never fall through to the other lists; when isContinueUpdate is false
            // they are simply not queued.
            if (updateSource == 1
                    && status == 10
                    &&!baseAppInfo.isTaskType(4L)) {
                if (isContinueUpdate) {
                    AppLog.logDebugObjects(TAG, "handleUpdateQueue", "add packageName", baseAppInfo.getAppPkgName());
                    updateQueue.add(baseAppInfo);
                }
            } else if (status == 6 || status == 5) {
                mBaseAppInfoErrorList.add(baseAppInfo);
            } else {
                mBaseAppInfoUpdateList.add(baseAppInfo);
            }
        }

        // entries with status 5 or 6 are queued last
        updateQueue.addAll(mBaseAppInfoUpdateList);
        updateQueue.addAll(mBaseAppInfoErrorList);
    }

    /**
     * Maps the status to an error code: 5 gives "2", 6 or 7 give "1", and any other status returns
     * without reporting. Status 4 from onTaskProgress therefore sends nothing.
     */
    private void reportInfo(BaseAppInfo baseAppInfo, int status) {
        AppLog.logInfo(TAG, "reportInfo info: " + baseAppInfo + " status: " + status);
        if (baseAppInfo == null) {
            return;
        }
        String timeoutType = null;
        switch (status) {
            case 5:
                timeoutType = "2";
                break;
            case 6:
            case 7:
                timeoutType = "1";
                break;
        }
        if (TextUtils.isEmpty(timeoutType)) {
            return;
        }

        // The installed version comes from ApkUtils by package name, and the target version comes
        // from the entry itself.
        DataAnalyticsReporter.reportKeyValues("00103", true, new String[]{"id",
                "errorcode", "versionCode",
                "targetVersionCode",
                "package",
                "pkg_size",
                "dl_id"}, new String[]{
                String.valueOf(baseAppInfo.getAppId()),
                timeoutType,
                String.valueOf(ApkUtils.getVersionCode(baseAppInfo.getAppPkgName())),
                String.valueOf(baseAppInfo.getAppVersionCode()),
                baseAppInfo.getAppPkgName(),
                String.valueOf(baseAppInfo.getTotalSizeByApk()),
                ParseDataHelper.queryCache(context, baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus())});
    }

    /**
     * Rejects the current entry when its stored status is 1 or 7, so nextUpdate skips it rather
     * than starting a second download.
     */
    private boolean checkStatus() {
        if (currentAppInfo == null) {
            return false;
        }
        int status = DownloadPackageHelper.getPackageStatusFromDb(currentAppInfo.getAppPkgName());
        if (status == 1
                || status == 7) {
            AppLog.logDebugObjects(TAG, "checkStatus mCurrentAppInfo is already running, pkgName:",
                    currentAppInfo.getAppPkgName(), "status:", status);
            return false;
        }
        return true;
    }

    /**
     * Rejects entries whose compatibility check fails or whose upgrade value is 1.
     */
    private boolean checkCompatible() {
        if (currentAppInfo == null) {
            return false;
        }
        if (!currentAppInfo.checkCompatibleState()
                || currentAppInfo.getUpgrade() == 1) {
            AppLog.logDebugObjects(TAG, "checkCompatible:", (currentAppInfo == null) ? "mCurrentAppInfo == null" : currentAppInfo.getUpgrade());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pops entries until one passes both checks, recursing once per rejected entry. The else
     * branch runs when the queue is empty or null, or when running is false. Any updateSource
     * other than 1 or 2 does nothing there, leaving only an armed timeout to end the session.
     */
    private void nextUpdate() {
        AppLog.logDebugObjects(TAG, "mIsAutoUpdateRunning:", running, "mUpdateAppInfoQueue:", updateQueue);
        if (running && updateQueue != null && updateQueue.size() > 0) {
            currentAppInfo = updateQueue.remove(0);
            if (checkCompatible() && checkStatus()) {
                // If the condition gate fails inside doDownload, nothing is downloaded and no
                // download timeout is armed for this entry.
                doDownload(currentAppInfo);
            } else {
                currentAppInfo = null;
                nextUpdate();
            }
        } else {
            switch (updateSource) {
                case 1:
                    if (AutoUpdateHelper.isAutoUpdateEnabled()) {
                        AppLog.logDebugWithTag(TAG, "AutoUpdateCheckUpdateTask startLoad");
                        new AutoUpdateCheckUpdateTask(this, source).schedule();
                        startRequestMonitor();
                    } else {
                        handleAutoUpdateExit();
                    }
                    break;
                case 2:
                    handleAutoUpdateExit();
                    break;
            }
        }
    }

    private void doDownload(BaseAppInfo baseAppInfo) {
        AppLog.logDebugObjects(TAG, "doDownload info: ", baseAppInfo);
        if (!condition.checkConditions()) {
            AppLog.logDebugWithTag(TAG, "doDownload cannot checkConditionBeforeUpdateApp !!!");
            return;
        }
        if (baseAppInfo == null) {
            return;
        }
        // Source 1 uses 1003 for status-10 entries without task type 4 and 1009 for the rest;
        // source 2 always uses 1003. Any other source keeps the previous downloadMode, which may
        // be -1.
        switch (updateSource) {
            case 1:
                if (baseAppInfo.getPackageStatus() == 10
                        && !baseAppInfo.isTaskType(4L)) {
                    downloadMode = 1003;
                } else {
                    downloadMode = 1009;
                }
                break;
            case 2:
                downloadMode = 1003;
                break;
        }
        baseAppInfo.setDownloadMode(downloadMode);
        baseAppInfo.getStateCtrl().setIsWlanTrigger(true);
        // Entries with status 3 get task type flag 4 set before the download starts.
        if (baseAppInfo.getPackageStatus() == 3) {
            baseAppInfo.getStateCtrl().updateTaskType(4L, true);
        }
        DownloadCenterBase.getInstance().startDownload(baseAppInfo);
        // The timeout is armed after the download request; progress or package events for this
        // package restart or cancel it.
        startDownloadMonitor();

        DataAnalyticsReporter.reportKeyValues("00102", true, new String[]{"id",
                "versionCode",
                "targetVersionCode",
                "package",
                "pkg_size",
                "dl_id"}, new String[]{
                String.valueOf(baseAppInfo.getAppId()),
                String.valueOf(ApkUtils.getVersionCode(baseAppInfo.getAppPkgName())),
                String.valueOf(baseAppInfo.getAppVersionCode()),
                baseAppInfo.getAppPkgName(),
                String.valueOf(baseAppInfo.getTotalSizeByApk()),
                ParseDataHelper.queryCache(context, baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus())});
    }

    private void stopDownloadPackage() {
        // A local copy, so the fallback does not overwrite the field. Example: with no progress
        // event yet, source 1 gives 1009 and source 2 gives 1003.
        int downloadMode = this.downloadMode;
        if (downloadMode == -1) {
            if (1 == updateSource) {
                downloadMode = 1009;
            } else {
                downloadMode = 1003;
            }
        }
        if (context == null || currentAppInfo == null) {
            AppLog.logDebugWithTag(TAG, "stopDownloadPackage: context or updateAppWaitingInfoQueue is empty.");
            return;
        }
        // Entries that are installing, done or at status 11 are left alone; otherwise a download
        // event is posted for the current entry with the chosen mode.
        if (!PackageStatusManager.isInstallingOrDone(currentAppInfo.getPackageStatus()) &&
                currentAppInfo.getPackageStatus() != 11) {
            currentAppInfo.setDownloadMode(downloadMode);
            DownloadCenterBase.getInstance().postDownloadEvent(currentAppInfo);
        } else {
            AppLog.logDebugWithTag(TAG, "stopDownloadPackage: The Task is already installing.");
        }
    }

    private void startRequestMonitor() {
        AppLog.logInfo(TAG, "startRequestMonitor");
        // Removing first keeps at most one pending request timeout, so each call restarts the full
        // 30-second window.
        monitorHandler.removeMessages(EVENT_ON_MONITOR_REQUEST_TIMEOUT);
        monitorHandler.sendEmptyMessageDelayed(EVENT_ON_MONITOR_REQUEST_TIMEOUT, 30000L);
    }

    private void stopRequestMonitor() {
        AppLog.logInfo(TAG, "stopRequestMonitor");
        monitorHandler.removeMessages(EVENT_ON_MONITOR_REQUEST_TIMEOUT);
    }

    private void startDownloadMonitor() {
        AppLog.logInfo(TAG, "startDownloadMonitor");
        // Same restart rule as the request timeout: at most one pending download timeout, reset to
        // 30 seconds on each call.
        monitorHandler.removeMessages(EVENT_ON_MONITOR_DOWNLOAD_TIMEOUT);
        monitorHandler.sendEmptyMessageDelayed(EVENT_ON_MONITOR_DOWNLOAD_TIMEOUT, 30000L);
    }

    private void stopDownloadMonitor() {
        AppLog.logInfo(TAG, "stopDownloadMonitor");
        monitorHandler.removeMessages(EVENT_ON_MONITOR_DOWNLOAD_TIMEOUT);
    }
}
