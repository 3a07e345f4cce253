/*
 * Process-wide hub that sends download lifecycle events to two receivers. A LauncherServiceClient
 * talks to the launcher's download service, and a DownloadCallbackManager notifies callbacks
 * registered per launcher package. Both share one Handler on a HandlerThread started in the
 * constructor, so work they post runs off the caller's thread. Each event goes to the launcher
 * client first. It reaches the callback manager only when launcherPkgMap maps the package to a
 * non-empty launcher package other than com.android.launcher3. The class also holds view, listener
 * and dialog objects that other code sets and reads.
 */
package com.vivo.appstore.downloadinterface;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.dialog.DownloadWarningDialog;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.DownloadInterceptorDialog;
import app.download.DownloadInterceptor;

import java.util.HashMap;

public class DownloadServiceManager {
    private HandlerThread workerThread = null;
    private Handler workerHandler = null;

    private LauncherServiceClient launcherClient = null;
    private DownloadCallbackManager taskClient = null;
    private HashMap<String, String> launcherPkgMap = new HashMap<String, String>();

    private View view = null;
    private DownloadInterceptor listener = null;
    private DownloadInterceptorDialog appView = null;
    private DownloadWarningDialog dialog = null;

    public DownloadServiceManager() {
        // The thread is started before getLooper is called, so the looper exists when the Handler
        // is built; nothing in this class quits the thread.
        workerThread = new HandlerThread("AppStore.DownloadServiceInstance");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        launcherClient = new LauncherServiceClient();
        launcherClient.setHandler(workerHandler);
        taskClient = new DownloadCallbackManager();
        taskClient.setMainHandler(workerHandler);
    }

    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen once across threads.
     */
    public static DownloadServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DownloadServiceManager instance = new DownloadServiceManager();
    }

    // maps a download status to the string resource shown for it
    public static String getStatusText(int status) {
        // Statuses not listed keep this default resource; 13 and 14 share a resource with 7, 20
        // and 21 with 2, and 5 with 6.
        int value = 2131689867;
        switch (status) {
            case 2:
            case 20:
            case 21:
                value = 2131689693;
                break;
            case 5:
            case 6:
                value = 2131689698;
                break;
            case 7:
            case 13:
            case 14:
                value = 2131689700;
                break;
            case 10:
                value = 2131689697;
                break;
            case 11:
                value = 2131689692;
                break;
        }
        return AppStoreApplication.getStaticContext().getString(value);
    }

    public DownloadInterceptorDialog getAppView() {
        return appView;
    }

    public View getView() {
        return view;
    }

    /**
     * Returns the live map, not a copy, so entries callers put here decide which packages reach
     * taskClient in the onPackage methods.
     */
    public HashMap<String, String> getLauncherPkgMap() {
        return launcherPkgMap;
    }

    public DownloadInterceptor getListener() {
        return listener;
    }

    /**
     * Copies six fields into a new DownloadPackageData. A null info yields null, which
     * LauncherServiceClient's notifyLauncherPackage checks before calling the launcher.
     */
    public DownloadPackageData toDownloadPackageData(BaseAppInfo info) {
        if (info != null) {
            DownloadPackageData data = new DownloadPackageData();
            data.packageName = info.getAppPkgName();
            data.title = info.getAppTitle();
            data.iconUrl = info.getAppIconUrl();
            data.versionCode = info.getAppVersionCode();
            data.downloadMode = info.getDownloadMode();
            data.fromType = info.getPackageFromType();
            return data;
        }
        return null;
    }

    public DownloadWarningDialog getDialog() {
        return dialog;
    }

    /**
     * Unlike the other events, creation goes to taskClient without the launcherPkgMap lookup.
     */
    public void onPackageCreate(BaseAppInfo appInfo) {
        if (null != launcherClient) {
            launcherClient.onPackageCreate(appInfo);
        }
        if (null != taskClient) {
            taskClient.notifyAppInfoUpdate(appInfo);
        }
    }

    public void onPackageDelete(String pkgName) {
        AppLog.logDebugObjects("AppStore.DownloadServiceInstance", "onDownloadPackageDelete:", pkgName);
        if (null != launcherClient) {
            launcherClient.onPackageDelete(pkgName);
        }
        if (null == launcherPkgMap) {
            return;
        }
        // An absent or empty entry, or com.android.launcher3, stops here, after the launcher
        // client has already been told.
        String launcherPkg = launcherPkgMap.get(pkgName);
        if (!TextUtils.isEmpty(launcherPkg) && !"com.android.launcher3".equals(launcherPkg)) {
            if (null != taskClient) {
                taskClient.notifyDeleteStatus(launcherPkg, pkgName);
            }
        }
    }

    public void onPackageUpdate(String pkgName, int progress, int pkgStatus) {
        AppLog.logDebugObjects("AppStore.DownloadServiceInstance", "onDownloadPackageUpdate ", "pkgName:", pkgName,
                "progress:", progress, "pkgStatus:", pkgStatus);
        if (null != launcherClient) {
            launcherClient.onPackageUpdate(pkgName, progress, pkgStatus);
        }
        if (null == launcherPkgMap) {
            return;
        }

        String launcherPkg = launcherPkgMap.get(pkgName);
        if (!TextUtils.isEmpty(launcherPkg) && !"com.android.launcher3".equals(launcherPkg)) {
            if (null != taskClient) {
                // Status 14 is reported to callbacks as 13; for example, (pkg, 50, 14) arrives as
                // (pkg, 50, 13). The launcher client above still gets the raw 14.
                taskClient.notifyUpdateStatus(launcherPkg, pkgName, progress,
                        pkgStatus == 14 ? 13 : pkgStatus);
            }
        }
    }

    public void onPackageInstallFail(String pkgName) {
        AppLog.logDebugObjects("AppStore.DownloadServiceInstance", "onPackageInstallFail:", pkgName);
        if (null != launcherClient) {
            launcherClient.onPackageInstallFail(pkgName);
        }
        if (null == launcherPkgMap) {
            return;
        }
        String launcherPkg = launcherPkgMap.get(pkgName);
        if (!TextUtils.isEmpty(launcherPkg) && !"com.android.launcher3".equals(launcherPkg)) {
            if (null != taskClient) {
                taskClient.notifyInstallFail(launcherPkg, pkgName);
            }
        }
    }

    public void onPackageStartInstall(String pkgName) {
        AppLog.logDebugObjects("AppStore.DownloadServiceInstance", "onPackageStartInstall:", pkgName);
        if (null != launcherClient) {
            launcherClient.onPackageStartInstall(pkgName);
        }
        if (null == launcherPkgMap) {
            return;
        }
        String launcherPkg = launcherPkgMap.get(pkgName);
        if (!TextUtils.isEmpty(launcherPkg) && !"com.android.launcher3".equals(launcherPkg)) {
            if (null != taskClient) {
                taskClient.notifyStartInstall(launcherPkg, pkgName);
            }
        }
    }

    /**
     * Callbacks are keyed by launcher package, the same key the onPackage methods read from
     * launcherPkgMap to address notifications.
     */
    public void registerCallback(String launcherPkg, IDownloadStatusCallback callback) {
        if (null != taskClient) {
            taskClient.registerCallback(launcherPkg, callback);
        }
    }

    public void unregisterCallback(String launcherPkg) {
        if (null != taskClient) {
            taskClient.unregisterCallback(launcherPkg);
        }
    }

    public void setAppView(DownloadInterceptorDialog appView) {
        this.appView = appView;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setListener(DownloadInterceptor listener) {
        this.listener = listener;
    }

    public void setDialog(DownloadWarningDialog dialog) {
        this.dialog = dialog;
    }

    public void tryReportAppInfo() {
        if (launcherClient != null) {
            launcherClient.tryReportAppInfo();
        }
    }

    /**
     * Unbinding resets the launcher client's bound flag, so a later event bound through
     * ensureLauncherBound connects again.
     */
    public void unbindServices() {
        if (null != launcherClient) {
            launcherClient.unbindLauncherService();
        }
        if (null != taskClient) {
            taskClient.release();
        }
    }

    public void reportAppInfo(String launcherPkg) {
        if (taskClient != null) {
            taskClient.unregisterCallback(launcherPkg);
        }
    }
}
