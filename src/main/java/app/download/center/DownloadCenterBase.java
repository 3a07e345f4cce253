/*
 * Central entry point for starting, pausing, resuming and batching app downloads, exposed as one
 * lazily created DownloadCenterImpl. Most public methods post their work to
 * StoreExecutors.postDownloadCenter, so the abstract hooks run on that executor rather than on the
 * caller's thread. A single download passes through checkAppInfo, the InterceptorChain, the
 * auto-download strategy and an optional quick-install shortcut, and then dispatchByStatus maps
 * the package status onto one abstract operation. Subclasses supply those operations, and this
 * class decides which one to call and with what priority.
 */
package app.download.center;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.config.AppContext;
import download.DownloadTracker;
import app.executor.StoreExecutors;
import app.download3.DownloadHelper;
import app.interceptor.DownloadTipsInterceptor;
import app.interceptor.InterceptorChain;
import app.prefs.PrefsRegistry;
import app.reflect.ReflectUtil;

import com.torviria.core.utils.XSpaceUtils;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.download.task.DownLoadDbUtil;

import java.util.List;

public abstract class DownloadCenterBase {


    /**
     * Null and empty lists are treated alike: both log a warning and return false, so the caller
     * posts no work.
     */
    private boolean validateAppList(List<BaseAppInfo> appList) {
        int length = (appList == null) ? 0 : appList.size();
        if (length == 0) {
            AppLog.logWarn(TAG, "with no apps");
            return false;
        }
        return true;
    }

    /**
     * Reads the stored install error code. Only code 1010 shows a toast built from a string
     * resource; every other code is only logged.
     */
    private void handleInstallError(@NonNull BaseAppInfo appInfo) {
        int error = appInfo.getStateCtrl().getDownloadInstallErrorCode();
        AppLog.logDebugWithTag(TAG,"error = "+error);
        switch (error) {
            case 1010:
                MainHandlerUtils.showToast(AppStoreApplication.getAppContext().getString(2131690308), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the package status to at most one abstract operation. For example, status 0 or 3
     * enqueues at priority 1, 13, 14 and 503 retry, 5 pauses and 6 resumes, while 2, 20 and any
     * unlisted status only log. Every caller reaches it from a task on the download-center
     * executor.
     */
    private void dispatchByStatus(@NonNull BaseAppInfo appInfo) {
        int status = appInfo.getPackageStatus();
        AppLog.logDebugWithTag(TAG,"status = "+status);
        switch (status) {
            case 0:
            case 3:
                enqueueDownload(appInfo, 1);
                break;
            case 1:
            case 7:
            case 502: {
                onErrorRetry(appInfo);
                break;
            }

            case 13:
            case 14:
            case 503:
                retryDownload(appInfo);
                break;

            case 2:
            case 20:
                AppLog.logDebugWithTag(TAG, "do nothing");
                break;
            case 11:
            case 21:
                pauseInstall(appInfo);
                break;
            case 4:
                onWaiting(appInfo);
                break;
            case 5:
                pauseTask(appInfo);
                break;
            case 6:
                resumeTask(appInfo);
                break;
            case 10:
            case 501:
                // The toast check runs first, and then the download restarts at priority 1
                // whatever the error code was.
                handleInstallError(appInfo);
                startDownloadWithPriority(appInfo, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the download database for the in-progress package with the largest remaining download
     * size and resolves it to a BaseAppInfo. An empty package name returns null, which callers
     * read as nothing to hold back.
     */
    private BaseAppInfo findLowestPriorityDownloadingApp() {
        String downloadingPkg = DownLoadDbUtil.getHighestRemainingDownloadSizePkgNameInDownloading(
                AppStoreApplication.getAppContext(), true);
        if (!TextUtils.isEmpty(downloadingPkg)) {
            AppLog.logDebugObjects(TAG, "findLowestPriorityDownloadingApp : ", downloadingPkg);
            return DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication.getAppContext(), downloadingPkg);
        }
        AppLog.logDebugObjects(TAG, "findLowestPriorityDownloadingApp : ", "no need pause any task");
        return null;
    }

    private static final String TAG = "AppStore.DownloadCenter";


    /**
     * The JVM initializes InstanceHolder on the first getInstance call, so the single
     * DownloadCenterImpl is built once, under class-initialization locking, without explicit
     * synchronization.
     */
    private static class InstanceHolder {
        private static final DownloadCenterBase instance = new DownloadCenterImpl();
    }

    public static DownloadCenterBase getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Core single-app path, run on the download-center executor. Invalid info stops before the
     * interceptors. An intercepting chain reports the current install status and stops. The
     * auto-download strategy runs next, and only after that may a quick install bypass the status
     * dispatch.
     */
    private void downloadInner(BaseAppInfo appInfo, boolean isForce, int priority) {
        if (!checkAppInfo(appInfo)) {
            return;
        }

        // isForce and priority are passed only to InterceptorChain here, so for apps that skip
        // interception they have no effect on the outcome.
        if (appInfo.isNotNeedDownloadIntercept()) {
            // do nothing
        } else if (!InterceptorChain.proceed(appInfo, isForce, priority, false)) {
            AppLog.logWarn(TAG, "Oops intercepted " + appInfo.getAppPkgName());
            DownloadTracker.getInstance().onInstallStatus(appInfo);
            return;
        }
        AutoDownloadStrategy2.getInstance().operateAutoDownload(appInfo, AppStoreApplication.getAppContext());

        Context context = AppContext.getInstance().getContext();
        // The shortcut is tried only when the status is not 4 and XSpaceUtils.isPrivacyFileManager
        // is true. It also needs the package to be already present at a version code at least as
        // high as the requested one.
        if (appInfo.getPackageStatus() != 4 && XSpaceUtils.isPrivacyFileManager(context)) {
            PackageInfo info = ReflectUtil.getPackageInfoAsUser(context, appInfo.getAppPkgName(), XSpaceUtils.userId);
            if (info != null && info.versionCode >= appInfo.getAppVersionCode()) {
                boolean quickInstall = ReflectUtil.installExistingPackage(context, appInfo.getAppPkgName(), XSpaceUtils.getXSpaceUserId());
                AppLog.logInfoObjects(TAG, "onDownloadInner quickInstall", quickInstall);

                // On success a timestamp keyed by package name is stored and dispatch is skipped.
                // On failure, control falls through to dispatchByStatus.
                if (quickInstall) {
                    PrefsRegistry.getDefaultPrefs().putLong("KEY_QUICK_INSTALL_PREFIX" + appInfo.getAppPkgName(), System.currentTimeMillis());
                    return;
                }
            }

        }
        dispatchByStatus(appInfo);
    }

    /**
     * 先让剩余下载量最大的下载中任务等待，再开始下载该应用
     *
     * @param appInfo
     */
    public final void prioritizeDownloadApp(final BaseAppInfo appInfo) {
        // The downloading task with the largest remaining size is passed to
        // startDownloadWithPriority with priority 4 before the target starts. If that task is the
        // target itself, it receives both calls, first with 4 and then with 1. Status 6 resumes,
        // mirroring dispatchByStatus, and any other status starts at priority 1.
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                BaseAppInfo lowestAppInfo = findLowestPriorityDownloadingApp();
                if (lowestAppInfo != null) {
                    AppLog.logDebugObjects(TAG, "prioritizeDownloadApp forceWait ", lowestAppInfo.getAppPkgName());
                    startDownloadWithPriority(lowestAppInfo, 4);
                }
                if (appInfo.getPackageStatus() == 6) {
                    resumeTask(appInfo);
                } else {
                    startDownloadWithPriority(appInfo, 1);
                }
            }
        });
    }

    /**
     * 重置安装错误码后按包状态分发
     *
     * @param appInfo
     */
    public final void startDownload(@NonNull final BaseAppInfo appInfo) {
        // Skips checkAppInfo and the interceptor chain and goes straight to status dispatch. The
        // reset comes first because statuses 10 and 501 read the install error code in
        // handleInstallError.
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                StorageUtil.resetInstallErrorCode(appInfo);
                dispatchByStatus(appInfo);
            }
        });
    }

    /**
     * Rejects null info, and info missing a package name or download URL. The second case is also
     * reported as a download failure with code 4007, using a download mode resolved from the
     * helper's ready-to-install check.
     */
    protected boolean checkAppInfo(BaseAppInfo appInfo) {
        if (appInfo == null) {
            AppLog.logWarn(TAG, "should never happen");
            return false;
        }

        if (TextUtils.isEmpty(appInfo.getAppPkgName())
                || TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            DownloadHelper downloadHelper = DownloadHelper.getInstance();
            DataAnalyticsReporter.reportDownloadFailDefault(appInfo,
                    downloadHelper.resolveDownloadMode(appInfo, downloadHelper.isReadyToInstall(appInfo)), 4007, null);
            AppLog.logWarn(TAG, "broken appInfo");
            return false;
        }
        return true;
    }

    /**
     * Synchronous check on the caller's thread that posts nothing. The first failing test returns
     * false: missing identity fields, no network, upgrade value 1, status 31 or 32, and finally
     * the interceptor chain, called with force true, priority 31 and a last flag of true, where
     * downloadInner passes false.
     */
    public boolean canDownload(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(appInfo.getAppPkgName()) || TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            AppLog.logDebugWithTag(TAG, "baseAppInfo illegal");
            return false;
        }

        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            AppLog.logDebugWithTag(TAG, "network is not connect");
            return false;
        }

        if (appInfo.getUpgrade() == 1) {
            AppLog.logDebugWithTag(TAG, "compatible not support");
            return false;
        }

        if (32 == appInfo.getPackageStatus()
                || 31 == appInfo.getPackageStatus()) {
            AppLog.logDebugWithTag(TAG, "game order or not order");
            return false;
        }

        if (!InterceptorChain.proceed(appInfo, true, 31, true)) {
            AppLog.logDebugWithTag(TAG, "willShowInterceptUI InterceptorChain.proceed");
            return false;
        }
        return true;
    }

    /**
     * Each post method only moves to the download-center executor and calls the matching hook. The
     * argument is not checked here.
     */
    public void postFinishedEvent(final BaseAppInfo appInfo) {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                onFinished(appInfo);
            }
        });
    }

    public final void postDownloadEvent(final BaseAppInfo appInfo) {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                handleDownloadEvent(appInfo);
            }
        });
    }

    public final void postSync() {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                onSync();
            }
        });
    }

    public final void postPackageEvent(final String pkgName) {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                onPackageEvent(pkgName);
            }
        });
    }


    public final void postQuickEvent(final BaseAppInfo appInfo) {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                onQuickDownload(appInfo);
            }
        });
    }

    /**
     * Non-forced shorthand for downloadAsync.
     */
    public final void download(BaseAppInfo appInfo, int priority) {
        downloadAsync(appInfo, false, priority);
    }


    /**
     * 异步下载
     *
     * @param appInfo  AppInfo
     * @param isForce  boolean 是否强制下载，传给拦截链
     * @param priority 指定下载优先级
     */
    public final void downloadAsync(final BaseAppInfo appInfo, final boolean isForce, final int priority) {
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                downloadInner(appInfo, isForce, priority);
            }
        });
    }

    /**
     * A null or empty list returns on the caller's thread before anything is posted. Apps are
     * handled in list order. A null entry skips the reset and source tagging and is then rejected
     * by checkAppInfo, so the remaining entries still run. setSource tags each app with source
     * type 1.
     */
    public final void downloadBatch(final List<BaseAppInfo> list, final int priority, final boolean setSource) {
        if (!validateAppList(list)) {
            return;
        }
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                for (BaseAppInfo appInfo : list) {
                    if (appInfo != null) {
                        StorageUtil.resetInstallErrorCode(appInfo);
                        if (setSource) {
                            appInfo.getStateCtrl().setDownloadSourceType(1);
                        }
                    }
                    downloadInner(appInfo, false, priority);
                }
            }
        });
    }

    /**
     * @param list AppInfo list for download
     */

    public final void batchDownload(final List<BaseAppInfo> list) {
        if (!validateAppList(list)) {
            return;
        }

        // Unlike downloadBatch, the whole list goes to onBatchStart in one call and is then
        // reported as a list. The default tips are shown on the caller's thread right after
        // posting, so they can appear before the batch starts.
        StoreExecutors.postDownloadCenter(new Runnable() {
            @Override
            public void run() {
                onBatchStart(list);
                DataAnalyticsReporter.reportDownloadStopList("00142|010", list, -1, false , null, "2", null);
            }
        });

        new DownloadTipsInterceptor().showDefaultTips();
    }

    /**
     * The hooks below are implemented by the subclass. Every call site in this class invokes them
     * from tasks posted to the download-center executor.
     */
    abstract void onBatchStart(List<BaseAppInfo> list);

    abstract void resumeTask(BaseAppInfo appInfo);

    /**
     * 暂停
     */
    abstract void pauseTask(BaseAppInfo appInfo);

    /**
     * 按优先级开始下载
     */
    abstract void startDownloadWithPriority(BaseAppInfo appInfo, int priority);

    /**
     * 入列
     */
    abstract void enqueueDownload(BaseAppInfo appInfo, int priority);

    /**
     * 重试
     */
    abstract void retryDownload(BaseAppInfo appInfo);

    /**
     * 完成事件
     */
    abstract void onFinished(BaseAppInfo appInfo);


    /**
     * 处理下载事件
     */
    abstract void handleDownloadEvent(BaseAppInfo appInfo);

    /**
     * 同步
     */
    abstract void onSync();

    /**
     * 处理应用包事件
     */
    abstract void onPackageEvent(String pkgName);

    /**
     * Called only from postQuickEvent.
     */
    abstract void onQuickDownload(BaseAppInfo appInfo);

    /**
     * pause
     */
    abstract void pauseInstall(BaseAppInfo appInfo);

    /**
     * on waiting
     */
    abstract void onWaiting(BaseAppInfo appInfo);

    /**
     * Called for package statuses 1, 7 and 502.
     */
    abstract void onErrorRetry(BaseAppInfo appInfo);
}
