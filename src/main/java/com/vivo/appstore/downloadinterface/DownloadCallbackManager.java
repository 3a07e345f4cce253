/*
 * Forwards download and install status events to local callbacks registered by tag and to a remote
 * IDownloadService. The remote service is found by a fixed action inside the package passed to the
 * latest notify call. Each notify method stores that package, checks that the service exists and
 * starts binding, then wraps the event in a CallbackTask that is posted to mainHandler or queued
 * until onServiceConnected posts the queue. No task runs unless setMainHandler has supplied a
 * handler. A task posted before connection can run twice: first for the local callbacks, then
 * again after connection for the service.
 */
package com.vivo.appstore.downloadinterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于管理下载状态的回调，并将下载状态通知到Common服务
 */
public class DownloadCallbackManager {
    private static final String TAG = "DownloadCallbackManager";

    /**
     * 回调任务通过此Handler执行
     */
    private Handler mainHandler = null;

    /**
     * 绑定Common服务时使用的包名
     */
    private String packageName = "";
    /**
     * Cached result of checkCommonServiceExist; once true it is never checked again, while false
     * is checked again on each call.
     */
    private boolean serviceExists = false;
    /**
     * Set only in onServiceConnected and cleared on disconnect or release; a null binder makes
     * dispatchToService only log.
     */
    private IDownloadService serviceBinder = null;
    /**
     * 使用ConcurrentHashMap确保线程安全
     */
    private ConcurrentHashMap<String, IDownloadStatusCallback> callbacks = new ConcurrentHashMap<>();

    private boolean serviceConnected = false;

    /**
     * 在服务未绑定时，需要将回调存入等待队列，在服务绑定之后通知
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Holds at most one progress task, the newest, which notifyUpdateStatus replaces on each
     * update before connection.
     */
    private List<Runnable> pendingUpdateTasks = new ArrayList<>();

    // 只需要绑定Apk Common服务
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.logDebugWithTag(TAG, "bind Common service success");
            serviceBinder = IDownloadService.Stub.asInterface(service);
            serviceConnected = true;
            // Queued ordinary tasks are posted before the queued progress task. Both lists are
            // cleared even when mainHandler is null, and then their tasks are lost.
            if (pendingTasks != null && pendingTasks.size() > 0) {
                for (Runnable task : pendingTasks) {
                    if (mainHandler != null) {
                        mainHandler.post(task);
                    }
                }
            }
            if (pendingUpdateTasks != null && pendingUpdateTasks.size() > 0) {
                for (Runnable task : pendingUpdateTasks) {
                    if (mainHandler != null) {
                        mainHandler.post(task);
                    }
                }
            }
            if (pendingTasks != null) {
                pendingTasks.clear();
            }
            if (pendingUpdateTasks != null) {
                pendingUpdateTasks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceConnected = false;
            serviceBinder = null;
            // Only pendingTasks is cleared here; a queued progress task survives a disconnect.
            if (pendingTasks != null) {
                pendingTasks.clear();
            }

        }
    };

    /**
     * 通过固定的Action和packageName绑定Common服务进行通讯
     */
    private void bindCommonService() {
        // Skips binding once connected. serviceConnected only turns true in the asynchronous
        // callback, so calls made before it arrives issue the bind request again.
        if (packageName == null || serviceConnected) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.app.store.download.DOWN_INTERFACE");
            intent.setPackage(packageName);
            ContextExtKt.bindServiceCompat(AppStoreApplication.getAppContext(), intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            serviceConnected = false;
            // A failed bind discards every queued ordinary task.
            if (pendingTasks != null) {
                pendingTasks.clear();
            }
            AppLog.logError(TAG, "bind Common service fail::" + e.getMessage());
        }
    }

    /**
     * 检验绑定服务是否存在
     */
    private void checkCommonServiceExist() {
        if (serviceExists || packageName == null) {
            return;
        }
        try {
            PackageManager packageManager = AppStoreApplication.getAppContext().getPackageManager();
            Intent commonServiceIntent = new Intent();
            commonServiceIntent.setAction("com.app.store.download.DOWN_INTERFACE");
            commonServiceIntent.setPackage(packageName);
            ResolveInfo resolveInfo = packageManager.resolveService(commonServiceIntent, 131072);
            if (resolveInfo == null) {
                serviceExists = false;
                AppLog.logDebugWithTag(TAG, "resolveInfo == null");
            } else {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                // A service counts only if it resolves and is exported; a null resolve result or a
                // non-exported service leaves serviceExists false.
                if (serviceInfo != null && serviceInfo.exported) {
                    serviceExists = true;
                    AppLog.logDebugWithTag(TAG, "Common service exist");
                } else {
                    serviceExists = false;
                    AppLog.logDebugWithTag(TAG, "Common service no exist");
                }
            }
        } catch (Exception e) {
            // On an exception serviceExists keeps its earlier value.
            AppLog.logError(TAG, "Common service no exist :::" + e.getMessage());
        }
    }

    /**
     * 检查Common服务是否存在，存在则进行绑定
     *
     * @return true 表示服务存在并已发起绑定，false 表示服务不存在
     */
    public boolean ensureServiceBound() {
        // A true result means only that binding was requested; the binder arrives later through
        // onServiceConnected.
        checkCommonServiceExist();
        if (!serviceExists) {
            return false;
        }
        bindCommonService();
        return true;
    }

    /**
     * 根据任务类型和标识创建回调任务并分发
     */
    private void postCallbackTask(int taskType, String key) {
        postOrQueue(new CallbackTask(taskType, key));
    }

    /**
     * 分发到回调和Common服务的任务；
     * type: 1 进度更新，2 删除，3 开始安装，4 安装失败，5 应用信息更新
     */
    private class CallbackTask implements Runnable {
        /**
         * type selects both the local callback method and the service method, as mapped in the two
         * dispatch methods.
         */
        private int type;
        private String key = "";
        /**
         * percent and status stay -1 unless set; only notifyUpdateStatus sets them.
         */
        private int percent = -1;
        private int status = -1;
        /**
         * Set only by the type 5 constructor, so for the other types versionCode below is 0.
         */
        private BaseAppInfo appInfo = null;
        /**
         * Per-task flag that lets one task instance be run twice, once before connection and once
         * after, without notifying the local callbacks twice.
         */
        private boolean callbacksNotified = false;

        public CallbackTask(int type, String key) {
            this.type = type;
            this.key = key;
        }

        public CallbackTask(int type, BaseAppInfo appInfo) {
            this.type = type;
            this.appInfo = appInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            // Checked when the task runs, not when it is posted, so a task can find the callbacks
            // gone by then.
            if (serviceBinder == null && callbacks.isEmpty()) {
                AppLog.logDebugWithTag(TAG, "hasn't callback");
                return;
            }

            DownloadPackageData data = null;
            // Type 5 converts appInfo through DownloadServiceManager. The other types build data
            // from the session key and the current packageName, as it is when the task runs.
            if (type == 5) {
                data = DownloadServiceManager.getInstance().toDownloadPackageData(appInfo);
            } else {
                data = new DownloadPackageData();
                data.session = key;
                data.callerPackageName = packageName;
                data.versionCode = null == appInfo ? 0 : appInfo.getAppVersionCode();
                data.status = status;

                if (type == 1) {
                    // Only type 1 carries progress and status text; for the other types those
                    // fields keep the values set by the DownloadPackageData constructor.
                    data.progress = percent;
                    data.statusText = DownloadServiceManager.getInstance().getStatusText(status);
                }
            }
            AppLog.logDebugWithTag(TAG, "do remoteCommonTask, type is " + type);

            // Local callbacks are notified before the remote service, and only once per task.
            if (!callbacksNotified) {
                callbacksNotified = true;
                dispatchToCallbacks(data);
            }
            // Runs on every execution. Before connection the binder is null and this only logs;
            // the queued copy reaches the service after connection.
            dispatchToService(data);
        }

        private void dispatchToCallbacks(DownloadPackageData data) {
            if (data == null) {
                AppLog.logDebugWithTag(TAG, "deal Callback data is null");
                return;
            }
            if (callbacks == null || callbacks.isEmpty()) {
                AppLog.logDebugWithTag(TAG, "deal Callback list is null");
                return;
            }

            // Each callback gets its own try, so one throwing callback does not stop the others.
            // Types map as 5 to onStatusChanged, 1 to onDownloadComplete, 2 to onDownloadError, 3
            // to onDownloadPause and 4 to onDownloadCancel.
            for (IDownloadStatusCallback cb : callbacks.values()) {
                if (cb == null) {
                    AppLog.logDebugWithTag(TAG, "callback is null, continue");
                    continue;
                }
                try {
                    if (type == 5) {
                        cb.onStatusChanged(data);
                    } else if (type == 1) {
                        cb.onDownloadComplete(data);
                    } else if (type == 2) {
                        cb.onDownloadError(data);
                    } else if (type == 3) {
                        cb.onDownloadPause(data);
                    } else if (type == 4) {
                        cb.onDownloadCancel(data);
                    }
                } catch (Exception e) {
                    AppLog.logError(TAG, "do callback error, msg is : " + e.getMessage());
                }
            }
        }

        private void dispatchToService(DownloadPackageData data) {
            // 服务通知
            if (serviceBinder != null) {
                try {
                    // Types map as 1 to addTask, 2 to pauseTask, 3 to cancelTask and 4 to
                    // resumeTask; type 5 has no service call.
                    if (type == 1) {
                        serviceBinder.addTask(data);
                    } else if (type == 2) {
                        serviceBinder.pauseTask(data);
                    } else if (type == 3) {
                        serviceBinder.cancelTask(data);
                    } else if (type == 4) {
                        serviceBinder.resumeTask(data);
                    }
                } catch (Exception e) {
                    AppLog.logError(TAG, "notify negativeType::" + type + ": :" + e.getMessage());
                }
            } else {
                AppLog.logDebugWithTag(TAG, "deal serviceBinder is null");
            }
        }
    }


    /**
     * 注册下载状态回调
     */
    public void registerCallback(String tag, IDownloadStatusCallback callback) {
        if (callback == null || TextUtils.isEmpty(tag)) {
            AppLog.logError(TAG, "register param error");
            return;
        }

        AppLog.logDebugObjects(TAG, "register downloadStatus callback - ", tag);

        // Registering an existing tag replaces its earlier callback.
        callbacks.put(tag, callback);
    }

    public void unregisterCallback(String tag) {
        if (TextUtils.isEmpty(tag)) {
            AppLog.logError(TAG, "tag is null");
            return;
        }

        AppLog.logDebugObjects(TAG, "remove downloadStatus callback - ", tag);

        callbacks.remove(tag);
    }

    public void clearCallbacks() {
        AppLog.logDebugWithTag(TAG, "clean all downloadStatus callback");
        callbacks.clear();
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    /**
     * 服务未连接时先放入等待队列；有回调时通过Handler执行任务
     */
    private void postOrQueue(Runnable task) {
        // Before connection the task is always queued for the service. If callbacks exist it is
        // also posted now, so local callbacks hear it immediately and the queued copy later
        // reaches the service. After connection the task is simply posted.
        if (!serviceConnected) {
            AppLog.logDebugWithTag(TAG, "common service not connected");
            pendingTasks.add(task);
            if (callbacks.isEmpty()) {
                AppLog.logDebugWithTag(TAG, "callback map is null");
                return;
            }
        }
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    public void notifyInstallFail(String packageName, String session) {
        // The package is stored before the null-session check, so it changes the bind target even
        // when nothing is sent.
        this.packageName = packageName;
        if (session == null) {
            return;
        }
        // ensureServiceBound runs first on every call, so binding starts even when callbacks alone
        // would allow the event; the event is dropped only with no service and no callbacks.
        if (!ensureServiceBound() && callbacks.isEmpty()) {
            AppLog.logError(TAG, "callback installFail error, no binder or callback");
            return;
        }
        postCallbackTask(4, session);
    }

    /**
     * 通知开始安装
     *
     * @param packageName 绑定Common服务时使用的包名
     * @param session     下载状态对应的标识
     */
    public void notifyStartInstall(String packageName, String session) {
        this.packageName = packageName;
        if (session == null) {
            return;
        }
        if (!ensureServiceBound() && callbacks.isEmpty()) {
            AppLog.logError(TAG, "callback start install error, no binder or callback");
            return;
        }
        postCallbackTask(3, session);
    }

    public void notifyUpdateStatus(String packageName, String session, int percent, int status) {
        this.packageName = packageName;
        if (session == null) {
            return;
        }
        if (!ensureServiceBound() && callbacks.isEmpty()) {
            AppLog.logError(TAG, "callback update error, no binder or callback");
            return;
        }
        CallbackTask updateRunable = new CallbackTask(1, session);
        updateRunable.setPercent(percent);
        updateRunable.setStatus(status);
        // Progress updates before connection bypass postOrQueue so that they replace, not add to,
        // the queued progress.
        if (!serviceConnected) {
            AppLog.logError(TAG, "callback update error, common service not connected");
            // 等待队列中只保留最新的进度更新
            if (pendingUpdateTasks != null && pendingUpdateTasks.size() > 0) {
                pendingUpdateTasks.clear();
                pendingUpdateTasks.add(updateRunable);
            } else if (pendingUpdateTasks != null && pendingUpdateTasks.size() < 1) {
                pendingUpdateTasks.add(updateRunable);
            }
            if (callbacks.isEmpty()) {
                AppLog.logError(TAG, "callback update error, no callback");
                return;
            }
            // 不能直接退出，当service等待连接的时候，需要做对其他句柄的回调工作
            if (mainHandler != null) {
                mainHandler.post(updateRunable);
            }
            return;
        }

        postOrQueue(updateRunable);
    }

    public void notifyAppInfoUpdate(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // Requires registered callbacks but not the service, because type 5 is never sent to the
        // service.
        if (callbacks.isEmpty()) {
            return;
        }
        postOrQueue(new CallbackTask(5, appInfo));
    }

    public void notifyDeleteStatus(String packageName, String session) {
        this.packageName = packageName;
        if (session == null) {
            return;
        }
        if (!ensureServiceBound() && callbacks.isEmpty()) {
            AppLog.logError(TAG, "callback delete error, no binder or callback");
            return;
        }
        postCallbackTask(2, session);
    }

    public void release() {
        // Unbinding is attempted whether or not a connection was made.
        if (serviceConnection != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.app.store.download.DOWN_INTERFACE");
                intent.setPackage(packageName);
                // Android throws when nothing is bound; that exception is caught here and only
                // logged, and the state below is reset anyway.
                AppStoreApplication.getAppContext().unbindService(serviceConnection);
            } catch (Exception e) {
                AppLog.logError(TAG, "unBindCommonService : " + e.getMessage());
            }
            serviceConnected = false;
            serviceBinder = null;
        }
        if (callbacks != null) {
            // Removes every registered callback. The pending lists are not cleared here.
            clearCallbacks();
        }
    }

}
