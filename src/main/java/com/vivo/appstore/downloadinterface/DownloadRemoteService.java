/*
 * Exposes an AIDL binder that lets other installed apps start downloads, read download state and
 * register status callbacks. Most binder methods first check the caller: its uid must map to a
 * system package that is also named in a comma-separated allow list kept in preferences. The real
 * work is then posted to one handler thread created in onCreate, so requests from different
 * callers run one at a time in posting order. The caller's uid and package are read on the binder
 * thread before posting. Results go back through the callback interfaces, and analytics events
 * record each request and its outcome.
 */
package com.vivo.appstore.downloadinterface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.AppInstallUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.DownloadUris;
import app.download.center.DownloadCenterBase;
import app.eventbus.EventBus;
import app.model2.AppTask;
import app.parser.DetailActivityInfoParser;
import app.prefs.PrefsRegistry;
import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.net.request.NetRequestOptions;

public class DownloadRemoteService extends Service {
    private static final String TAG = "AppStore.DownLoadRemoteService";
    /**
     * Minimum gap in milliseconds between two updateDownload calls; a call that arrives sooner
     * than this after the previous one is dropped by isRequestThrottled.
     */
    private static final long MIN_CALL_API_INTERVAL = 200L;
    /**
     * Allow list used when the preference KEY_EXTERNAL_SILENT_DOWNLOAD_ALLOW_LIST is absent;
     * entries are compared whole after splitting on commas, so no spaces may surround them.
     */
    private static final String DEFAULT_SILENT_DOWNLOAD_ALLOW_LIST = "com.vivo.hiboard,"
            + "com.vivo.cota,com.android.launcher3,com.vivo.magazine,"
            + "com.vivo.browser,com.evmerel.theme";
    private DownloadServiceBinder binder = null;
    private Context context = null;
    private HandlerThread handlerThread = null;
    /**
     * Set in onCreate; both access checks deny every call while this or context is still null.
     */
    private Handler handler = null;
    /**
     * Static, so all instances of the service share one throttle window. It starts at 0, which
     * makes the first call's interval the whole time since boot, so that call is not throttled.
     */
    private static long lastCallTime;

    /**
     * Admits a caller only when both conditions hold: its uid maps to an installed system package,
     * and that package is in the allow list.
     */
    private boolean isCallerAllowed(int callingUid) {
        String callingPackageName = PackageUtils.getPackageNameForUid(callingUid);
        AppLog.logDebugObjects(TAG, "calling pkg Name: ", callingPackageName);
        return PackageUtils.isSystemPackageInstalled(callingPackageName)
                && isInSilentDownloadAllowList(callingPackageName);
    }

    /**
     * Runs on binder threads, so each method reads getCallingUid there and hands the rest to
     * handler, keeping callbacks and shared state on one thread.
     */
    private class DownloadServiceBinder extends AppstoreService.Stub {
        @Override
        public void createDownload(final DownloadPackageData data) {
            AppLog.logDebugWithTag(TAG, "delDownloadPackage //"
                    + (data == null ? "data null" : Thread.currentThread().getName()));

            // checkPackageDataAccess returns true to reject; it also rejects null data or an empty
            // package name before anything is posted.
            if (checkPackageDataAccess(data, getCallingUid())) {
                return;
            }
            // Starts no download: it marks the package with download mode 1000, posts a finished
            // event for it, then posts an AppTask for the package on the event bus.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugWithTag(TAG, "bind success : delDownloadPackage" + " mHandler ::"
                            + Thread.currentThread().getName());
                    BaseAppInfo appInfo = new BaseAppInfo();
                    appInfo.setAppPkgName(data.packageName);
                    appInfo.setDownloadMode(1000);
                    DownloadCenterBase.getInstance().postFinishedEvent(appInfo);
                    EventBus.getDefault().post(new AppTask(data.packageName));
                }
            });
        }

        @Override
        public void updateDownload(final DownloadPackageData data) {
            AppLog.logDebugWithTag(TAG, "onDownladPackageClicked //"
                    + (data == null ? "data null" : Thread.currentThread().getName()));

            if (checkPackageDataAccess(data, getCallingUid())) {
                return;
            }

            // Throttling comes after the access check, so rejected callers never move
            // lastCallTime.
            if(isRequestThrottled()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugWithTag(TAG, "bind success: onDownladPackageClicked"
                            + " mHandler//" + Thread.currentThread().getName());
                    // Looks up what the store already has locally for this package; null means no
                    // local record.
                    BaseAppInfo appInfo = DownloadPackageHelper
                            .getAppInfoByPkgName(context, data.packageName);
                    // Unknown package: report status 2 and open the detail screen instead of
                    // downloading.
                    if (appInfo == null) {
                        appInfo = new BaseAppInfo();
                        appInfo.setAppPkgName(data.packageName);
                        reportDownloadStatus(appInfo,
                                String.valueOf(2), false, 1);
                        AppInstallUtils.openAppDetail(context, data.packageName, "2");
                        return;
                    }
                    int statusCode = appInfo.getPackageStatus();
                    // Status code 4 takes the same path as an unknown package and opens the detail
                    // screen rather than starting a download.
                    if (statusCode == 4) {
                        AppInstallUtils.openAppDetail(context, data.packageName, "2");
                        reportDownloadStatus(appInfo,
                                String.valueOf(2), false, 1);
                        return;
                    }
                    // Any other status reports its status key and hands the local info to
                    // downloadAsync.
                    String statusKey = PackageStatusManager.getStatusKey(statusCode, appInfo.getAppPkgName());
                    reportDownloadStatus(appInfo, statusKey, false, 1);
                    DownloadCenterBase.getInstance().downloadAsync(appInfo, true, 31);
                }
            });
        }

        @Override
        public void unregisterCallback(final IDownloadCallback callback) {
            if (callback == null) {
                AppLog.logError(TAG, "getDownloadingList callback is null");
                return;
            }
            int callingUid = getCallingUid();
            AppLog.logDebugObjects(TAG, "getDownloadingList: ", Thread.currentThread().getName());

            if (checkRemoteAccess(getCallingUid())) {
                return;
            }
            // Resolved on the binder thread, because inside the posted task Binder.getCallingUid
            // would return this process's own uid instead of the remote caller's.
            final String callingPkgName = PackageUtils.getPackageNameForUid(callingUid);
            // Sends the caller only the downloads tied to its own package. Any failure, including
            // one raised by the remote callback, is logged and dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<DownloadPackageData> list = DownloadPackageHelper
                                .getDownloadingListByCallPkg(context, callingPkgName);
                        callback.onDownloadListChanged(list);
                    } catch (Exception e) {
                        AppLog.logError(TAG, "getDownloadingList：" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void requestCreateResult(final String pkgName, final CreateResultCallback callback) {
            AppLog.logDebugWithTag(TAG, "onCreateDownloadFromPkgName pkgName:" + pkgName);
            int callingUid = getCallingUid();
            if (checkRemoteAccess(callingUid)) {
                return;
            }
            final String callingPkgName = PackageUtils.getPackageNameForUid(callingUid);
            // The server is asked for the app by package name, with the caller's package passed as
            // externalPackageName.
            Map<String, String> params = new HashMap<>();
            params.put("packageName", pkgName);
            params.put("externalPackageName", callingPkgName);
            NetRequestOptions options = new NetRequestOptions.Builder<BaseAppInfo>(ApiUrls.APP_INFO_BY_PACKAGE)
                    .setParams(params)
                    .setDataParserListener(new DetailActivityInfoParser())
                    .build();
            // The fetch runs off the handler thread. next and error both end in
            // handleNetworkAppInfo, which posts back to the handler. error passes a null response,
            // so the callback still gets a result, with status -10.
            ModelDataLoader.fetchDefault(options)
                    .subscribe(new CommonSubscriber<ResponseData<BaseAppInfo>>() {
                        @Override
                        protected void next(ResponseData<BaseAppInfo> data) {
                            handleNetworkAppInfo(pkgName, data, callback, callingPkgName);
                        }

                        @Override
                        protected void complete() {

                        }

                        @Override
                        protected void error(Throwable e) {
                            AppLog.logErrorThrowable(TAG, "net request error", e);
                            handleNetworkAppInfo(pkgName, null, callback, callingPkgName);
                        }
                    });
        }

        @Override
        public void addAppInfo(final DownloadBaseAppinfo downloadBaseAppinfo) {
            AppLog.logDebugWithTag(TAG, "onDownloadPackageCreate "
                    + "//" + (downloadBaseAppinfo == null ? "data null" : Thread.currentThread().getName()));

            // Null input still produces two events with status -1, with task_progress 0 and then
            // -1. reportDownloadEvent attributes them to the caller's package.
            if (downloadBaseAppinfo == null) {
                reportDownloadEvent(null, String.valueOf(-1),
                        "", 0);
                reportDownloadEvent(null, String.valueOf(-1),
                        "", -1);
                return;
            }
            final BaseAppInfo appInfo = convertToBaseAppInfo(downloadBaseAppinfo);
            int callingUid = getCallingUid();
            String packageNameForUid = PackageUtils.getPackageNameForUid(callingUid);
            // Overwrites the packageFromType copied from the caller's data with the package
            // actually behind the calling uid.
            appInfo.setPackageFromType(packageNameForUid);
            // Recorded with status -1 and task_progress 0 before the access check, so rejected
            // requests are logged too; a rejection then adds a task_progress -2 event.
            reportDownloadStatus(appInfo, String.valueOf(-1), true, 0);
            if (checkRemoteAccess(callingUid)) {
                reportDownloadEvent(appInfo, String.valueOf(-1), "", -2);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Records which caller asked for this package before the download starts. It
                    // then refreshes the local download info, queues the download and reports
                    // status 0 with task_progress 1.
                    DownloadServiceManager.getInstance().getLauncherPkgMap()
                            .put(appInfo.getAppPkgName(), appInfo.getPackageFromType());
                    DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), appInfo);
                    DownloadCenterBase.getInstance().downloadAsync(appInfo, true, 31);
                    reportDownloadStatus(appInfo, String.valueOf(0), true, 1);
                }
            });
        }

        @Override
        public void addAppInfos(List<DownloadBaseAppinfo> addAppInfoPackageList) {

        }

        @Override
        public void addDownloads(final List<DownloadPackageData> downloadPackageDataList, final IDownloadCallback callback) {
            AppLog.logDebugWithTag(TAG, "onDownloadListStatus: " + Thread.currentThread().getName());
            // A null list is ignored without calling back. An empty list passes this check, and
            // queryDownloadStatus then hands the callback null.
            if (downloadPackageDataList == null) {
                return;
            }
            if (checkRemoteAccess(getCallingUid())) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The database query runs on the handler thread; exceptions, including one
                        // from a null callback, are only logged.
                        List<DownloadPackageData> list = queryDownloadStatus(downloadPackageDataList);
                        callback.onDownloadListChanged(list);
                    } catch (Exception e) {
                        AppLog.logError(TAG, "onDownloadListStatus：" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void queryPackage(final String packageName, final IDownloadStatusCallback callback) throws RemoteException {
            AppLog.logDebugObjects(TAG, "register download status callback : ", Thread.currentThread().getName());

            // With no callback there is nothing to report to, so nothing is registered.
            if (callback == null) {
                AppLog.logError(TAG, "register error cb is null");
                return;
            }

            if (checkRemoteAccess(getCallingUid())) {
                // -20001 tells the caller it failed the access check; the same code is used by
                // queryPackageStatus.
                callback.onProgress(-20001);
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Registration is keyed by the package name given, not by the caller.
                        // 30001 confirms it, and the death recipient removes the same key if the
                        // caller's process dies.
                        DownloadServiceManager.getInstance().registerCallback(packageName, callback);
                        callback.onProgress(30001);
                        BinderDeathRecipient bdr = new BinderDeathRecipient(packageName);
                        callback.asBinder().linkToDeath(bdr, 0);
                    } catch (Exception e) {
                        AppLog.logError(TAG, "registerDownloadStatusCallback error " + e.getMessage());
                        // -30001 reports the failure; if even that call fails, the error is only
                        // logged.
                        try {
                            callback.onProgress(-30001);
                        } catch (RemoteException e2) {
                            AppLog.logError(TAG, "callback register error fail " + e.getMessage());
                        }
                    }
                }
            });
        }

        @Override
        public void registerCallback(final IDownloadCallback callback) {
            AppLog.logDebugWithTag(TAG, "onDownloadListNotify: " + Thread.currentThread().getName());
            if (checkRemoteAccess(getCallingUid())) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<DownloadPackageData> list = DownloadPackageHelper
                                .getAllDownloadPackageData(context);
                        callback.onDownloadListChanged(list);
                    } catch (Exception e) {
                        AppLog.logError(TAG, "onDownloadListNotify：" + e.getMessage());
                    }
                }
            });
        }

        /**
         * Transaction 8 (queryPackageStatus) ends a status registration: the callers pass the
         * package name they registered with queryPackage.
         */
        @Override
        public void queryPackageStatus(String tag, final IDownloadStatusCallback callback) throws RemoteException {
            if (callback == null) {
                AppLog.logError(TAG, "unregister error callback is null");
                return;
            }
            // An empty tag gets -30003 and nothing is removed.
            if (TextUtils.isEmpty(tag)) {
                AppLog.logError(TAG, "unregister error tag is null");
                callback.onProgress(-30003);
                return;
            }
            if (checkRemoteAccess(getCallingUid())) {
                callback.onProgress(-20001);
                return;
            }
            AppLog.logDebugObjects(TAG, "unregister download status callback : ", Thread.currentThread().getName());
            final String pkgName = tag;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removes whatever is registered under this package name, whoever
                        // registered it, then confirms with 30002. A RemoteException in this block
                        // leads to an attempt to send -30002.
                        DownloadServiceManager.getInstance()
                                .unregisterCallback(pkgName);
                        callback.onProgress(30002);
                    } catch (RemoteException e) {
                        AppLog.logError(TAG, "unregister error : " + e.getMessage());
                        try {
                            callback.onProgress(-30002);
                        } catch (RemoteException re) {
                            AppLog.logError(TAG, "callback unregister error fail " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from BinderDeathRecipient; it drops the registration that queryPackage made under the
     * same package name.
     */
    private void onBinderDied(BinderDeathRecipient bdr) {
        DownloadServiceManager.getInstance().unregisterCallback(bdr.packageName);
    }

    /**
     * Reads the stored progress and status for the requested packages with one query on
     * DOWNLOADED_URI. For two packages the selection becomes "package_name = ? OR package_name = ?
     * ", with both names as arguments. Packages without a row are left out; an empty request
     * returns null, and a failed query returns the rows read so far.
     */
    private List<DownloadPackageData> queryDownloadStatus(List<DownloadPackageData> downloadPackageDataList) {
        List<DownloadPackageData> dataArrayList = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        List<String> whereArgList = new ArrayList<>();
        for (int i = 0, size = downloadPackageDataList.size(); i < size; ++i) {
            // The last term gets no trailing OR, which keeps the selection valid.
            if (i == size - 1) {
                where.append("package_name" + " = ? ");
            } else {
                where.append("package_name" + " = ? OR ");
            }
            whereArgList.add(downloadPackageDataList.get(i).packageName);
        }
        String[] whereArgs = whereArgList
                .toArray(new String[whereArgList.size()]);
        // toArray never yields null here, so only the empty case returns, before any query is
        // made.
        if (null == whereArgs || whereArgs.length < 1) {
            return null;
        }

        String selection = where.toString();
        Cursor cursor = null;
        try {
            cursor = getContentResolver()
                    .query(DownloadUris.DOWNLOADED_URI, null,
                            selection, whereArgs, null);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DownloadPackageData downloadPackageData = new DownloadPackageData();
                    int index = cursor
                            .getColumnIndex("package_name");
                    // Rows without a package_name column are skipped entirely.
                    if (index >= 0) {
                        downloadPackageData.packageName = cursor.getString(index);
                    } else {
                        continue;
                    }
                    index = cursor
                            .getColumnIndex("package_progress");
                    if (index >= 0) {
                        downloadPackageData.progress = cursor.getInt(index);
                    }
                    index = cursor
                            .getColumnIndex("package_status");
                    if (index >= 0) {
                        downloadPackageData.statusCode = cursor
                                .getInt(index);
                        // statusText is derived from the code only when the status column exists;
                        // otherwise both keep their defaults.
                        downloadPackageData.statusText = DownloadServiceManager
                                .getStatusText(downloadPackageData.statusCode);
                    }
                    dataArrayList.add(downloadPackageData);
                }
            }

        } catch (Exception e) {
            AppLog.logError(TAG,
                    "List<DownloadPackageData> downloadListStatus："
                            + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released on success and on error.
            if (null != cursor) {
                cursor.close();
            }
        }
        return dataArrayList;
    }

    /**
     * Holds the package name so the matching registration can be removed when the callback's
     * process goes away.
     */
    private final class BinderDeathRecipient implements IBinder.DeathRecipient {
        String packageName;

        BinderDeathRecipient(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void binderDied() {
            AppLog.logDebugWithTag(TAG, "binder died - " + packageName);
            onBinderDied(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder for each bind; every binder shares this service's handler and context.
        binder = new DownloadServiceBinder();
        AppLog.logDebugWithTag(TAG, "bind success: onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Every posted task runs on this single thread, one at a time in posting order.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        AppLog.logDebugWithTag(TAG, "bind success: onCreate" + android.os.Process.myPid());
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugWithTag(TAG, "bind success: onDestroy");
        if (handlerThread != null) {
            // quitSafely lets tasks that are already due run before the looper stops, and drops
            // only delayed ones.
            handlerThread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logDebugWithTag(TAG, "bind success: onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Always calls back: a null result becomes a record with the requested package name and
     * statusCode -10. Exceptions from the callback, including a null callback, are logged.
     */
    private void notifyCreateResult(String pkgName, CreateResultCallback callback, DownloadPackageData result) {
        try {
            if (result == null) {
                result = new DownloadPackageData();
                result.packageName = pkgName;
                result.statusCode = -10;
                AppLog.logDebugObjects(TAG,"create download failed:", pkgName);
            }
            callback.onCreateResult(result);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "onCreateDownloadFromPkgName Exception:", e);
        }
    }

    // Returns true when the caller must be rejected.
    private boolean checkRemoteAccess(int callingUid) {
        boolean deny = true;
        AppLog.logDebugObjects(TAG, "called uid = ", callingUid);
        // Every caller is denied until onCreate has set handler and context.
        if (handler == null || context == null) {
            return deny;
        }
        if (!isCallerAllowed(callingUid)) {
            AppLog.logDebugObjects(TAG, "check remote failed:",
                    "calling app is not system app or is not in white list");
            return deny;
        }
        AppLog.logDebug("check remote download success");
        return false;
    }

    // Returns true when the caller or its package data must be rejected.
    private boolean checkPackageDataAccess(DownloadPackageData data, int callingUid) {
        boolean deny = true;
        // Also denies null data or a missing package name before the caller is checked.
        if (handler == null || context == null || data == null || TextUtils.isEmpty(data.packageName)) {
            return deny;
        }
        if (!isCallerAllowed(callingUid)) {
            AppLog.logDebugObjects(TAG, "check remote failed:",
                    "calling app is not system app or is not in white list");
            return deny;
        }
        AppLog.logDebug("check remote download success");
        return false;
    }

    // True when the previous call was less than MIN_CALL_API_INTERVAL ms ago.
    private boolean isRequestThrottled() {
        // Example: a last call at 10,000 ms and this one at 10,150 give 150, so it is throttled;
        // at 10,250 the interval is 250 and the call is allowed. An interval of 0 is not
        // throttled.
        long currentCallTime = SystemClock.elapsedRealtime();
        long interval = currentCallTime - lastCallTime;
        boolean throttled = 0L < interval && interval < MIN_CALL_API_INTERVAL;
        // Updated even when the call is throttled, so calls arriving every 150 ms keep being
        // dropped until a gap of 200 ms or more.
        lastCallTime = currentCallTime;
        return throttled;
    }

    private boolean isInSilentDownloadAllowList(String packageName) {
        // A stored preference replaces the default list entirely; an empty value admits nobody.
        String silentDownloadAllowList = PrefsRegistry.getDefaultPrefs().
                getString("KEY_EXTERNAL_SILENT_DOWNLOAD_ALLOW_LIST", DEFAULT_SILENT_DOWNLOAD_ALLOW_LIST);
        if (TextUtils.isEmpty(silentDownloadAllowList)) {
            return false;
        }
        // Each entry must match exactly, case included; a null package name never matches.
        List<String> packageList = Arrays.asList(silentDownloadAllowList.split(","));
        AppLog.logDebugObjects(TAG, "silentDownloadAllowList:", packageList.toString());
        return packageList.contains(packageName);
    }

    /**
     * Sends one analytics event: status goes in as the update field, traceID as dl_id and invoke
     * as task_progress. A null appInfo is replaced by an empty one attributed to the current
     * binder caller, which names the remote app only on a binder thread.
     */
    private void reportDownloadEvent(BaseAppInfo appInfo, String status, String traceID,int invoke) {
        if (appInfo == null) {
            appInfo = new BaseAppInfo();
            appInfo.setPackageFromType(PackageUtils.getPackageNameForUid(Binder.getCallingUid()));
        }
        DataAnalyticsMap fromPkg = DataAnalyticsMap.newInstance();
        fromPkg.putFromPkg(appInfo.getPackageFromType())
                .putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putPkgSize(appInfo.getAppFileSize())
                .putUpdate(status)
                .putKeyValue("dl_id",traceID)
                .putKeyValue("task_progress",String.valueOf(invoke))
                .putKeyValue("data_report","null");
        DataAnalyticsReporter.reportEventJump("048|001|03|010", false, fromPkg);
    }

    /**
     * Gets the trace id for the event from ParseDataHelper and reports with it. readCache is used
     * for info built from the caller's data; queryCache also passes the package status, for info
     * found in local records.
     */
    private void reportDownloadStatus(BaseAppInfo appInfo, String listPicType, boolean isFromLocal,int invoke) {
        if (appInfo == null) {
            appInfo = new BaseAppInfo();
        }
        String readCache;
        if (isFromLocal) {
            readCache = ParseDataHelper.readCache(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId());
        } else {
            readCache = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(), appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus());
        }
        reportDownloadEvent(appInfo, listPicType, readCache,invoke);
    }

    /**
     * Copies the caller's parcel fields into a new BaseAppInfo, field by field.
     */
    private BaseAppInfo convertToBaseAppInfo(DownloadBaseAppinfo downloadBaseAppinfo) {
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setDownloadUrl(downloadBaseAppinfo.downloadUrl);
        appInfo.setBackGroundColor(downloadBaseAppinfo.backGroundColor);
        appInfo.setAppCategory(downloadBaseAppinfo.appCategory);
        appInfo.setFileHashId(downloadBaseAppinfo.fileHashId);
        appInfo.setAppIconUrl(downloadBaseAppinfo.appIconUrl);
        appInfo.setAppPkgName(downloadBaseAppinfo.appPkgName);
        appInfo.setApkSource(downloadBaseAppinfo.apkSource);
        appInfo.setAppTitle(downloadBaseAppinfo.appTitle);
        appInfo.setAppVersionName(downloadBaseAppinfo.appVersionName);
        appInfo.setAppVersionCode(downloadBaseAppinfo.appVersionCode);
        appInfo.setAppDownloadNum(downloadBaseAppinfo.appDownloadNum);
        appInfo.setAppId(downloadBaseAppinfo.appId);
        appInfo.setAppLabel(downloadBaseAppinfo.appLabel);
        String dataStr = downloadBaseAppinfo.appRate;
        // An empty rate leaves the BaseAppInfo default in place.
        if (!TextUtils.isEmpty(dataStr)) {
            appInfo.setAppRate(dataStr);
        }
        appInfo.setAppFileSize(downloadBaseAppinfo.appFileSize);
        appInfo.setPackageFromType(downloadBaseAppinfo.packageFromType);

        ObbInfo obbInfo = new ObbInfo();
        DownloadObbData obbData = downloadBaseAppinfo.obbData;
        if (obbData != null) {
            if (!TextUtils.isEmpty(obbData.mainObbUrl)) {
                obbInfo.setMainObbUrl(downloadBaseAppinfo.obbData.mainObbUrl);
                obbInfo.setMainObbFileName(ObbFileUtils.getObbFileNameFromPath(downloadBaseAppinfo.obbData.mainObbUrl));
            }
            if (!TextUtils.isEmpty(downloadBaseAppinfo.obbData.mainObbMd5)) {
                obbInfo.setMainObbHashId(downloadBaseAppinfo.obbData.mainObbMd5);
            }
            obbInfo.setMainObbSize(downloadBaseAppinfo.obbData.mainObbSize);
            if (!TextUtils.isEmpty(downloadBaseAppinfo.obbData.patchObbUrl)) {
                obbInfo.setPatchObbUrl(downloadBaseAppinfo.obbData.patchObbUrl);
                obbInfo.setPatchObbFileName(ObbFileUtils.getObbFileNameFromPath(downloadBaseAppinfo.obbData.patchObbUrl));
            }
            if (!TextUtils.isEmpty(downloadBaseAppinfo.obbData.patchObbMd5)) {
                obbInfo.setPatchObbHashId(downloadBaseAppinfo.obbData.patchObbMd5);
            }
            obbInfo.setPatchObbSize(downloadBaseAppinfo.obbData.patchObbSize);
        }
        // SSP data goes into the SSPInfo that BaseAppInfo already holds. It is marked as remote,
        // and its track URLs are parsed from the caller's string.
        if (downloadBaseAppinfo.sspInfo != null) {
            SSPInfo sspInfo = appInfo.getSSPInfo();
            sspInfo.setRemote(true);
            ParseDataHelper.parseTrackUrls(downloadBaseAppinfo.sspInfo.trackUrls, sspInfo);
            sspInfo.setExtensionParam(downloadBaseAppinfo.sspInfo.extensionParam);
        }
        return appInfo;
    }

    /**
     * Runs on the handler thread whichever thread the response arrived on. A missing response or
     * entity reports status -10. Otherwise the server's info is tied to the caller, mediaPkg set
     * to the caller's package is appended to its download URL, the download starts, and the
     * callback gets the resulting download data.
     */
    private void handleNetworkAppInfo(final String pkgName, final ResponseData<BaseAppInfo> response, final CreateResultCallback callback, final String callingPkgName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response == null || response.getEntity() == null) {
                    notifyCreateResult(pkgName, callback, null);
                    return;
                }

                BaseAppInfo appInfo = response.getEntity();
                // The map stores the caller's package name, which is assigned to packageFromType
                // only a few lines below.
                DownloadServiceManager.getInstance().getLauncherPkgMap()
                        .put(appInfo.getAppPkgName(), callingPkgName);
                DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), appInfo);
                String url = appInfo.getDownloadUrl();
                String appendUrl = NetParamsUtils.appendParam(url, "mediaPkg", callingPkgName);
                appInfo.setDownloadUrl(appendUrl);
                appInfo.setPackageFromType(callingPkgName);
                DownloadCenterBase.getInstance()
                        .downloadAsync(appInfo, true, 31);
                AppLog.logError(TAG, "create download ok");
                reportDownloadStatus(appInfo, String.valueOf(0), true, 1);
                notifyCreateResult(pkgName, callback,
                        DownloadServiceManager.getInstance().toDownloadPackageData(appInfo));
            }
        });
    }
}
