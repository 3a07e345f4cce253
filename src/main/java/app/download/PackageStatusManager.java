/*
 * Keeps the store's view of each package's download and install state in step. handlePackageStatus
 * takes one status change, adjusts it, writes it to the downloads provider and the update helper,
 * feeds DownloadProgressImpl, posts it to registered TaskListeners on the main thread, raises a
 * notification and informs DownloadServiceManager. Progress callbacks from DownloadProgressImpl
 * come in through onProgress and go out as package events. Listeners are held as weak references
 * in a copy-on-write list shared by the add, remove and dispatch paths, so a listener no longer
 * referenced elsewhere drops out without removeListener.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.download3.DownloadCleaner;
import app.download.center.DownloadCenterBase;
import app.executor.StoreExecutors;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.download.auto.BaseAutoDownload;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.ic.dm.util.DownloadMode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageStatusManager implements DownloadProgressImpl.ProgressListener {
    private static final String TAG = "AppStore.PackageStatusManagerImpl";
    /**
     * The single instance is built on the first getInstance call. Its constructor reads the static
     * application context, so that context must already exist then.
     */
    private static SingletonHolder<PackageStatusManager> instanceHolder = new SingletonHolder<PackageStatusManager>() {
        @Override
        protected PackageStatusManager newInstance() {
            return new PackageStatusManager();
        }
    };
    private Context context = null;
    private final ContentResolver resolver;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * reported the change.
     */
    private Handler handler = null;
    private List<WeakReference<DownloadTaskManager.TaskListener>> listeners = null;

    private PackageStatusManager() {
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
        context = AppStoreApplication.getStaticContext();
        resolver = context.getContentResolver();
    }

    public static PackageStatusManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Updates existing rows for the package only. A package with no row changes nothing, and the
     * logged result is the number of rows updated.
     */
    private void updatePackageStatusDb(String packageName, int status, int errorCode) {
        ContentValues value = new ContentValues();
        value.put("package_status", status);
        value.put("download_install_error_code", errorCode);
        int result = resolver
                .update(DownloadUris.DOWNLOADED_URI, value, "package_name = ? ",
                        new String[]{packageName});
        AppLog.logDebugWithTag(TAG, " errcode = " + errorCode + " ret = " + result);
    }

    @Override
    public void onProgress(final String packageName) {
        this.dispatchPackageEvent(packageName);
    }

    public void updateStatus(String pkgName, int status, int type) {
        this.updateStatusWithCode(pkgName, status, type, 0);
    }

    public void updateStatusWithCode(String pkgName, int status, int type, int err) {
        // DownloadProgressImpl is updated synchronously, before the listener callback is even
        // posted.
        DownloadProgressImpl.getInstance().onPackageStatusChanged(pkgName, status, err);
        notifyStatusChanged(pkgName, status, type);
    }

    public void notifyStatusChanged(final String packageName, final int status, final int type) {
        if (this.listeners == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Posting lets callers on any thread notify listeners. A listener collected before the
        // runnable runs is simply skipped.
        this.handler.post(new Runnable() {
            @Override
            public void run() {

                Iterator<WeakReference<DownloadTaskManager.TaskListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<DownloadTaskManager.TaskListener> weakRef = iterator.next();
                    DownloadTaskManager.TaskListener listener = weakRef.get();
                    if (listener != null) {
                        listener.onTaskProgress(packageName, status, type);
                    }
                }
            }
        });
    }

    public void handleDownloadAction(String pkgName, int percent, int status) {
        // Statuses 2, 11, 20 and 21 are reported as 100 percent whatever percent is passed.
        // Statuses 4, 5 and 12 use their own service calls. Every other status passes the given
        // percent through.
        switch (status) {
            case 2:
            case 11:
                DownloadServiceManager.getInstance().onPackageUpdate(pkgName, 100, status);
                break;
            case 4:
                DownloadServiceManager.getInstance().onPackageStartInstall(pkgName);
                break;
            case 5:
                DownloadServiceManager.getInstance().onPackageInstallFail(pkgName);
                break;
            case 12:
                DownloadServiceManager.getInstance().onPackageDelete(pkgName);
                break;
            case 20:
            case 21:
                DownloadServiceManager.getInstance().onPackageUpdate(pkgName, 100, status);
                break;
            default:
                DownloadServiceManager.getInstance().onPackageUpdate(pkgName, percent, status);
                break;
        }
    }

    public void handlePackageStatusAsync(final String pkgName, final int status, final int errorCode,
                                         final int downloadType) {
        // Runs the whole handlePackageStatus pipeline, including the provider write, on the
        // StoreExecutors status dispatcher instead of the caller's thread.
        StoreExecutors.postDispatchStatus(new Runnable() {
            @Override
            public void run() {
                handlePackageStatus(pkgName, status, errorCode, downloadType);
            }
        });
    }

    public void handlePackageStatus(String pkgName, int status, int errorCode, int downloadType) {
        AppLog.logDebugWithTag(TAG, "pkgName:" + pkgName + " status:" + status +
                " errorCode:" + errorCode + " downloadMode:" + downloadType);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // fixStatus, not status, is what every later step receives.
        int fixStatus = status;
        // 静默下载失败但本地已安装时，删除记录并将状态置为12
        if (DownloadMode.isDownloadNormalSilentApp(downloadType) && com.vivo.appstore.manager.PackageStatusManager.isFailure(status)
                && PackageCacheManager.getInstance().getPackageInfo(pkgName) != null) {
            DownloadCleaner.getInstance().deleteStoreRecord(pkgName);
            fixStatus = 12;
        }

        AppLog.logDebugWithTag(TAG, "status = " + status + ", finalStatus = " + fixStatus);
        // The provider row and the update helper are written before the listener callback is
        // posted and before the notification and service steps.
        updatePackageStatusDb(pkgName, fixStatus, errorCode);
        UpdatePackageHelper.updatePackageStatusWithError(this.context,
                pkgName, fixStatus, errorCode);
        updateStatusWithCode(pkgName, fixStatus, downloadType, errorCode);
        ProgressInfo info = DownloadProgressImpl.getInstance().getInfo(pkgName);
        // A notification needs a normal download mode and a progress record with a non-empty
        // title. Other download modes never notify from here.
        if (DownloadMode.isNormalDownload(downloadType) && info != null
                && !TextUtils.isEmpty(info.getPkgTitle())) {
            AppStoreNotificationManager.getInstance().dispatchNotifyEvent(fixStatus, errorCode,
                    info.getTableId(), info.getPkgTitle(), info.getPkgName());
        }
        // With no progress record, DownloadServiceManager hears nothing of this change.
        if (info != null) {
            handleDownloadAction(pkgName, info.getPercent(), fixStatus);
        }
        // 处理升级上报的状态
        if (DownloadMode.isDownloadUpgradeApp(downloadType) && com.vivo.appstore.manager.PackageStatusManager.isInstallDone(fixStatus)) {
            // Runs last, so every report above has already been made before an upgrade's store
            // record is removed once its status counts as install done.
            DownloadCleaner.getInstance().deleteStoreRecord(pkgName);
        }
    }

    public void addListener(DownloadTaskManager.TaskListener listener) {
        if (this.listeners == null || listener == null) {
            return;
        }

        Reference<DownloadTaskManager.TaskListener> weakRef;
        // Sweeps dead weak references while scanning; stepping i back after a removal keeps the
        // next element from being skipped. Identity, not equals, decides duplicates, and a
        // duplicate returns before the add.
        for (int i = 0; i < this.listeners.size(); i++) {
            weakRef = this.listeners.get(i);
            // 自动清理一些失效了的弱引用
            if (weakRef == null || weakRef.get() == null) {
                this.listeners.remove(i);
                --i;
            } else if (weakRef.get() == listener) {
                // 去重
                return;
            }
        }
        // 先清理，再添加
        this.listeners.add(new WeakReference<>(listener));
        AppLog.logDebugObjects(TAG, "dump listeners:", this.listeners);
    }

    public void removeListener(DownloadTaskManager.TaskListener listener) {
        if (this.listeners == null || listener == null) {
            return;
        }

        Reference<DownloadTaskManager.TaskListener> weakRef;
        for (int i = 0; i < this.listeners.size(); i++) {
            // Removes the matching listener and any dead references in one pass, with the same
            // index step-back as addListener. An unknown listener only triggers the sweep.
            weakRef = this.listeners.get(i);
            // 自动清理一些失效了的弱引用
            if (weakRef == null || weakRef.get() == null || weakRef.get() == listener) {
                this.listeners.remove(i);
                --i;
            }
        }
        AppLog.logDebugObjects(TAG, "dump listeners:", this.listeners);
    }

    /**
     * 取消移动下载自动下载任务
     */
    public void cancelMobileAutoDownload() {
        // The current auto-download is told that the user closed the Wi-Fi task on mobile. A
        // download center sync is posted even when no auto-download exists.
        BaseAutoDownload currentAutoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (currentAutoDownload != null) {
            currentAutoDownload.onTriggerChanged(AutoDownloadHelper.TriggerResult.FAIL_TYPE_USER_CLOSE_WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE.value());
        }
        DownloadCenterBase.getInstance().postSync();
    }

    /**
     * 取消wifi下的所有自动下载任务
     */
    public void cancelWifiAutoDownload() {
        BaseAutoDownload currentAutoDownload = AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        if (currentAutoDownload != null) {
            // Unlike the mobile case, this stops all auto-downloads of the current one with its
            // own reason code. The sync is posted either way.
            currentAutoDownload.stopAllAutoDownload(AutoDownloadHelper.TriggerResult.FAIL_TYPE_USER_CLOSE_WIFI_AUTO_DOWNLOAD.value());
        }
        DownloadCenterBase.getInstance().postSync();
    }

    private void dispatchPackageEvent(final String packageName) {
        if (this.listeners == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Messages with what 1 carry progress events. Removing pending ones first means a burst of
        // onProgress calls delivers only the latest event not yet run, even when earlier ones
        // named other packages. Status changes from notifyStatusChanged are posted with what 0 and
        // are never removed here.
        this.handler.removeMessages(1);
        Message msg = Message.obtain(this.handler, new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<DownloadTaskManager.TaskListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<DownloadTaskManager.TaskListener> weakRef = iterator.next();
                    DownloadTaskManager.TaskListener listener = weakRef.get();
                    if (listener != null) {
                        listener.onPackageEvent(packageName);
                    }
                }
            }
        });
        msg.what = 1;
        this.handler.sendMessage(msg);
    }
}
