/*
 * Runs a single, process-wide download coordinator. It holds the download config, the notifier,
 * network flags and the binding to the download service. init must run first: it stores the
 * config, notifier, notifier dealer, route interface and auth-wifi checker, registers one receiver
 * for connectivity and media-mounted broadcasts, and keeps the context that later network-driven
 * restarts reuse. startDownloadService binds lazily and tells the binder to download once
 * connected; later calls reuse the cached binder until a disconnect or stopDownloadService drops
 * it. Download events fan out to registered listeners, each guarded so one failing listener does
 * not stop the rest, while lifecycle events fan out to registered callbacks without such guarding.
 */
package com.vivo.ic.dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.network.CheckAuthWifi;
import com.vivo.ic.dm.notifier.DownloadNotification;
import com.vivo.ic.dm.notifier.DownloadNotifierDealer;
import com.vivo.ic.dm.notifier.DownloadNotifierEmpty;
import com.vivo.ic.dm.predownload.PreDownloadInfo;

import app.config.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DownloadManager.java
 * 下载管理器（单例）
 * 功能单独 启动服务，下载
 *
 */
public class DownloadManager implements DownloadLifeCycleCallback {
    private static final String TAG = "DL_DownloadManager";

    /**
     * Passed as startReason to startDownloadService, where the reason is only logged; within this
     * class only REASON_CHANGE_TYPE_WIFI is used.
     */
    public static final String REASON_ACTION_MEDIA_MOUNTED = "ACTION_MEDIA_MOUNTED";
    public static final String REASON_DOWNLOAD_RETRY = "DOWNLOAD_RETRY";
    public static final String REASON_CHANGE_TYPE_WIFI = "NET CHANGE TYPE_WIFI NOW";
    public static final String REASON_DB_INSERT = "DB INSERT";
    public static final String REASON_DB_UPDATE = "DB UPDATE";

    /**
     * Volatile so the unsynchronized null checks in onServiceDisconnected and clearConnection see
     * values written under the synchronized getNotifier and setNotifier.
     */
    private volatile DownloadNotification mNotifier;// 通知
    private DownloadNotifierDealer mNotifierDealer;
    /**
     * Copy-on-write, so every notify loop iterates a snapshot and listeners can be added or
     * removed from other threads mid-loop without a ConcurrentModificationException.
     */
    private List<DownloadListener> mListeners;
    /**
     * Same snapshot iteration as the listeners; addDownloadLifeCycleCallback keeps nulls and
     * duplicates out.
     */
    private final List<DownloadLifeCycleCallback> mLifeCycleCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Cached binder; non-null only between onServiceConnected and a disconnect or clearConnection,
     * and while set startDownloadService calls download() directly instead of binding.
     */
    private DownloadService.DownloadBinder mDownload;// download service
    /**
     * Created once and kept, because unbindService in stopDownloadService must receive the same
     * instance that was passed to bind.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Static although written by the instance init method, so getConfig and the path and count
     * getters read whatever the last init stored.
     */
    private static Config mConfig;// config
    private AutoDownloadRouteInterface mAutoDownloadRouteInterface;// 网络改变下载回调

    private String mCheckAuthWifiUrl; // 认证wifi检测地址
    private CheckAuthWifi mCheckAuthWifi;
    /**
     * Starts at 0 and is only stored here through setLastNetType; this class never interprets it.
     */
    private int mLastNet = 0; // 上一次网络状态
    /**
     * Stays false until reCheckNetWork runs for the first time.
     */
    private boolean mIsNetConnect = false; // 网络是否连接
    private boolean mIsHasNotification = false; // 是否通知
    private boolean mIsStartInstall = false;// 是否开始安装

    private Context mContext;

    /**
     * Private so the only instance is the one created by Holder.
     */
    private DownloadManager() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    public static DownloadManager getInstance() {
        return Holder.sDownloadManager;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call, with no locking in getInstance.
     */
    private static class Holder {
        private static DownloadManager sDownloadManager = new DownloadManager();
    }

    public void addDownloadLifeCycleCallback(DownloadLifeCycleCallback callback) {
        if (callback != null && !mLifeCycleCallbacks.contains(callback)) {
            mLifeCycleCallbacks.add(callback);
        }
    }

    public void addDownloadListener(DownloadListener l) {
        // Adding a listener that is already registered has no effect.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    /**
     * Compares against the configured limit; with no config the limit is 2, so count 2 gives true
     * and count 1 gives false.
     */
    public boolean fullDownloadTask(int count) {
        return count >= getMaxDownloadCount();
    }

    public String getCheckAuthWifiUrl() {
        return mCheckAuthWifiUrl;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Falls back to Constants.DEFAULT_DL_PARENT when init has not run or the config returns a null
     * or empty path.
     */
    public String getDownloadDirPath() {
        String downdir = null;
        if (mConfig != null) {
            downdir = mConfig.getDefaultDownloadPath();
        }
        return TextUtils.isEmpty(downdir) ? Constants.DEFAULT_DL_PARENT : downdir;
    }

    int getLastNetType() {
        return mLastNet;
    }

    public int getMaxDownloadCount() {
        if (mConfig != null) {
            return mConfig.getMaxConcurrentDownloadsAllowed();
        }
        // Default concurrency limit used before init supplies a config.
        return 2;
    }

    public AutoDownloadRouteInterface getNetChangeInterface() {
        return mAutoDownloadRouteInterface;
    }

    /**
     * Synchronized lazy fallback: if nothing has set a notifier yet, it logs a stack trace to show
     * which caller ran too early and installs a DownloadNotifierEmpty, so callers never get null.
     */
    public synchronized DownloadNotification getNotifier() {
        if (mNotifier == null) {
            AppLog.logDebugThrowable(TAG, "getNotifier mNotifier == null!!!!!", new Throwable());
            mNotifier = new DownloadNotifierEmpty();
        }
        return mNotifier;
    }

    public DownloadNotifierDealer getNotifierDealer() {
        return mNotifierDealer;
    }

    public boolean getStartInstall() {
        return mIsStartInstall;
    }

    public boolean hasNotification() {
        return mIsHasNotification;
    }

    public void init(Context context, Config config, AutoDownloadRouteInterface interFace) {
        // A null config is replaced by a default Config, so every later getConfig call after init
        // returns non-null.
        if (config == null) {
            config = new Config();
        }
        DownloadManager.mConfig = config;
        mNotifier = config.getNotification();
        mNotifierDealer = config.getNotifierDealer();
        mAutoDownloadRouteInterface = interFace;
        mCheckAuthWifiUrl = config.getAuthWifiCheckUrl();
        mCheckAuthWifi = new CheckAuthWifi();

        DownloadReceiver receiver = new DownloadReceiver();
        // One receiver instance serves both filters, so connectivity changes and media mounts
        // reach the same handler.
        ContextExtKt.registerReceiverCompat(context, receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), true);

        IntentFilter fM = new IntentFilter();
        fM.addAction("android.intent.action.MEDIA_MOUNTED");
        // The data scheme is required because the media-mounted broadcast carries a file URI, and
        // a filter with no scheme would not match it.
        fM.addDataScheme("file");
        ContextExtKt.registerReceiverCompat(context, receiver, fM, true);
        AppLog.logDebugWithTag(TAG, "DownloadManager init");

        // Stored last, so notifyDownloadStartByNetChange cannot restart the service until init has
        // finished.
        mContext = context;
    }

    public boolean isAuthWifi() {
        // Both auth-wifi checks return false before init creates the checker.
        return mCheckAuthWifi != null && mCheckAuthWifi.isAuthWifi();
    }

    public boolean isAuthWifiCurrentStatus() {
        return mCheckAuthWifi != null && mCheckAuthWifi.isAuthWifiCurrentStatus();
    }

    public boolean isNetConnect() {
        return mIsNetConnect;
    }

    public void notifyDownloadSize(DownloadInfo downloadInfo, long transSize, long totalSize) {
        // Each listener call is wrapped so a throwing listener is logged and the remaining
        // listeners are still notified; the same pattern repeats in every notify and report method
        // below.
        for (DownloadListener l : mListeners) {
            try {
                l.onDownloadSizeChange(downloadInfo, transSize, totalSize);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "notifyDownloadSize error ", e);
            }
        }
    }

    public void notifyDownloadSpeed(DownloadInfo downloadInfo, long speed) {
        for (DownloadListener l : mListeners) {
            try {
                l.onDownloadSpeedChange(downloadInfo, speed);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "notifyDownloadSpeed error ", e);
            }
        }
    }

    public void notifyDownloadStopped(DownloadInfo downloadInfo, int reason) {
        for (DownloadListener l : mListeners) {
            try {
                l.onDownloadStopped(downloadInfo, reason);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "notifyDownloadComplete error ", e);
            }
        }
    }

    /**
     * Forwards traffic figures for a package; this method does not check or convert any of the
     * values.
     */
    public void notifyDownloadTrafficstatistics(String packageName, int totalTraffic, int foreRoundTraffic, long indexNumber) {
        for (DownloadListener l : mListeners) {
            try {
                l.onDownloadTrafficstatistics(packageName, totalTraffic, foreRoundTraffic, indexNumber);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "notifyDownloadTrafficstatistics error ", e);
            }
        }
    }

    @Override
    public void onFirstClickDownloadButton(View view, BaseAppInfo appInfo) {
        // A null app info is logged and dropped before any callback runs.
        if (appInfo == null) {
            AppLog.logDebugWithTag(TAG, "onClickDownloadButton appInfo is null");
            return;
        }

        // Unlike the listener loops, nothing catches here, so an exception from one callback
        // reaches the caller and skips the callbacks after it.
        for (DownloadLifeCycleCallback callback : mLifeCycleCallbacks) {
            if (callback != null) {
                callback.onFirstClickDownloadButton(view, appInfo);
            }
        }
    }

    @Override
    public void onInstallComplete(BaseAppInfo appInfo) {
        if (appInfo == null) {
            AppLog.logDebugWithTag(TAG, "onClickDownloadButton appInfo is null");
            return;
        }

        for (DownloadLifeCycleCallback callback : mLifeCycleCallbacks) {
            if (callback != null) {
                callback.onInstallComplete(appInfo);
            }
        }
    }

    @Override
    public void onPreDownload(DownloadInfo downloadInfo, PreDownloadInfo preDownloadInfo) {
        // Both arguments must be non-null; otherwise the event is logged and no callback runs.
        if (downloadInfo == null || preDownloadInfo == null) {
            AppLog.logDebugWithTag(TAG, "onClickDownloadButton downloadInfo or preDownloadInfo is null");
            return;
        }

        for (DownloadLifeCycleCallback callback : mLifeCycleCallbacks) {
            if (callback != null) {
                callback.onPreDownload(downloadInfo, preDownloadInfo);
            }
        }
    }

    @Override
    public void onRemoveDownloadTask(String uuid) {
        // Null or empty uuids are ignored, so callbacks only ever receive a non-empty id.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        for (DownloadLifeCycleCallback callback : mLifeCycleCallbacks) {
            if (callback != null) {
                callback.onRemoveDownloadTask(uuid);
            }
        }
    }

    /**
     * Report methods use the same per-listener try/catch as the notify methods, passing arguments
     * through unchanged.
     */
    public void onReportDownloadCdnStatus(DownloadInfo downloadInfo) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportDownloadCdnStatus(downloadInfo);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportDownloadCdnStatus error ", e);
            }
        }
    }

    public void onReportDownloadNetWorkStop(DownloadInfo downloadInfo, int subStatus, int nuwaErrorCode) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportDownloadNetWorkStop(downloadInfo, subStatus, nuwaErrorCode);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportDownloadNetWorkStop error ", e);
            }
        }
    }

    public void onReportDownloadStart(DownloadInfo downloadInfo, String averageSpeed) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportDownloadStart(downloadInfo, averageSpeed);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportDownloadStart error ", e);
            }
        }
    }

    public void onReportFirstDownloadProgress(DownloadInfo downloadInfo, String averageSpeed) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportFirstDownloadProgress(downloadInfo, averageSpeed);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportPreDownloadEnd error ", e);
            }
        }
    }

    public void onReportPreDownloadEnd(DownloadInfo downloadInfo, String mChargeBit, long mRemainSize) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportPreDownloadEnd(downloadInfo, mChargeBit, mRemainSize);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportPreDownloadEnd error ", e);
            }
        }
    }

    public void onReportWaittingNet(DownloadInfo downloadInfo) {
        for (DownloadListener l : mListeners) {
            try {
                l.onReportWaittingNet(downloadInfo);
            } catch (Throwable e) {
                AppLog.logErrorThrowable(TAG, "onReportWaittingNet error ", e);
            }
        }
    }

    /**
     * Rows paused by a network change (NetDealHelper): their running tasks stop on their own
     * network check; listeners hear of it when each task ends.
     */
    public void notifyDownloadPausedByNetChange(long[] ids) {
        // Only logs the number of rows, counting a null array as 0; listeners are not called here.
        AppLog.logDebugObjects(TAG, "notifyDownloadPausedByNetChange count:", ids == null ? 0 : ids.length);
    }

    /**
     * Rows set back to running by a network change: the service picks them up.
     */
    public void notifyDownloadStartByNetChange(long[] ids) {
        AppLog.logDebugObjects(TAG, "notifyDownloadStartByNetChange count:", ids == null ? 0 : ids.length);
        // Uses the context kept by init; before init the restart is skipped and only the log line
        // remains.
        if (mContext != null) {
            startDownloadService(mContext, REASON_CHANGE_TYPE_WIFI);
        }
    }

    public void reCheckNetWork() {
        // Reads the context from AppContext rather than mContext, so this works even if init has
        // not run.
        Context context = AppContext.getInstance().getContext();
        mIsNetConnect = NetUtils.isNetworkConnected(context);
        AppLog.logDebugObjects(TAG, "reCheckNetWork mIsNetConnect:", mIsNetConnect, " mIsHasNotification:", mIsHasNotification);
        // The downloading notification is cancelled only when the connection is lost and a
        // notification was flagged through setIsHasNotification.
        if (!mIsNetConnect && mIsHasNotification && context != null) {
            getNotifier().cancelDownloadingNotification();
        }

        if (mCheckAuthWifi != null) {
            // The auth-wifi state is refreshed after each connectivity check, whether or not the
            // network is connected.
            mCheckAuthWifi.reCheckAuthWifi();
        }
    }

    public void removeDownloadLifeCycleCallback(DownloadLifeCycleCallback callback) {
        // Null is ignored; removing a callback that was never added changes nothing.
        if (callback == null) {
            return;
        }

        mLifeCycleCallbacks.remove(callback);
    }


    public void removeDownloadListener(DownloadListener l) {
        mListeners.remove(l);
    }

    public void setIsHasNotification(boolean isHasNotification) {
        mIsHasNotification = isHasNotification;
    }

    public void setLastNetType(int lastNetType) {
        mLastNet = lastNetType;
    }

    /**
     * 网络状态改变类型回调类
     */
    public void setNetChangeDealer(AutoDownloadRouteInterface interFace) {
        mAutoDownloadRouteInterface = interFace;
    }

    public synchronized void setNotifier(DownloadNotification notifier) {
        mNotifier = notifier;
    }

    public void setNotifierDealer(DownloadNotifierDealer notifier) {
        mNotifierDealer = notifier;
    }

    public void setStartInstall(boolean isStart) {
        this.mIsStartInstall = isStart;
    }

    public void startDownloadService(Context context, String startReason) {
        // A null context makes this a silent no-op, not even logged.
        if (context == null) {
            return;
        }
        AppLog.logInfoObjects(TAG, "start download service by: ", startReason);
        // The connection is created only once and reused for every bind until clearConnection
        // resets it.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    AppLog.logDebugObjects(TAG, "onServiceConnected ", name);
                    // 连接DownloadService 成功时调用
                    if (service == null) {
                        AppLog.logDebugObjects(TAG, "onServiceConnected ", name, " binder ==null");
                        return;
                    }

                    // Any binder that is not a DownloadBinder is dropped the same way, leaving
                    // mDownload null.
                    if (!(service instanceof DownloadService.DownloadBinder)) {
                        return;
                    }

                    // 调用DownloadBinder.download()方法，开始下载
                    mDownload = (DownloadService.DownloadBinder) service;
                    // The first download() after a bind runs here, once the service is connected,
                    // not in startDownloadService.
                    mDownload.download();

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // 与DownloadService 断开连接时调用
                    AppLog.logDebugWithTag(TAG, "onServiceDisconnected ");
                    // Also runs when the service dies. The binding stays active and reconnects,
                    // so only the binder is dropped and the connection is kept for unbinding.
                    mDownload = null;
                    // The field is volatile, so this unsynchronized check sees the notifier most
                    // recently set.
                    if (mNotifier != null) {
                        mNotifier.cancelDownloadingNotification();
                    }
                }
            };
        }
        // When no binder is cached, binding goes through the application context so the binding is
        // not tied to the caller's lifetime, and BIND_AUTO_CREATE creates the service if it is not
        // running.
        if (mDownload == null) {
            Intent t = new Intent(context, DownloadService.class);
            ContextExtKt.bindServiceCompat(context.getApplicationContext(), t, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // When already connected, the service is asked to download again so newly queued or
            // resumed rows are picked up without a new bind.
            mDownload.download();
        }
    }

    public void stopDownloadService(String reason) {
        AppLog.logDebugObjects(TAG, "stopDownloadService for reason ", reason);
        // Without a stored connection there is nothing to unbind, so the call only logs an error.
        if (mServiceConnection == null) {
            AppLog.logError(TAG, "no connection bind to download service, abort stop. ");
            return;
        }
        try {
            // Unbinds through the AppContext context; any exception is logged and cleanup still
            // runs.
            AppContext.getInstance().getContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            AppLog.logError(TAG, "unbind fail " + e.toString());
        }
        // State is cleared even if unbinding failed, so the next start creates a fresh connection
        // and binds again.
        clearConnection();
    }

    private void clearConnection() {
        // Dropping both fields together keeps them consistent: with no connection there is no
        // cached binder, and startDownloadService rebuilds both.
        mServiceConnection = null;
        mDownload = null;
        if (mNotifier != null) {
            mNotifier.cancelDownloadingNotification();
        }
    }
}
