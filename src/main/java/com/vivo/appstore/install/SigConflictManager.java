/*
 * Drives an install held up by a conflict with an installed package. It resolves the app title,
 * shows the uninstall dialog on the main thread through ConflictDialogRunnable, and after a silent
 * uninstall hands the install back to InstallCenter. start must run first, because it sets the
 * package name, extra info and code that the other methods read. setAppInfo may be called before
 * start to skip the lookup. A missing app info, a missing activity or an uninstall result other
 * than 1 all lead to showDialogError, which asks for the install again without uninstalling.
 */
package com.vivo.appstore.install;

import app.task.ThreadPools;
import app.task.WorkerThread;

import app.analytics4.DataAnalyticsReporter;
import app.download.DownloadPackageHelper;
import app.download.UpdatePackageHelper;
import app.install4.InstallCenter;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PackageUtils;

public class SigConflictManager {
    private String extraInfo;
    private int extraCode;
    String packageName;
    String appTitle;
    private BaseAppInfo appInfo;

    /**
     * Ends the pending install in InstallCenter with result code -7 and the stored extra code.
     */
    final void reportConflictCancel() {
        InstallCenter.getInstance().onInstallFinished(packageName, extraCode, -7);
    }

    /**
     * Clears the cached update time and asks for the install again with the package's download
     * mode flag; no uninstall takes place.
     */
    final void showDialogError() {
        AppLog.logDebugWithTag("SigConflictManager", "show dialog error!");
        PackageCacheManager.getInstance().removeUpdateTime(packageName);
        int dpk = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), packageName);
        InstallCenter.getInstance().installApp(packageName, extraInfo, extraCode, dpk);
    }

    /**
     * The uninstall runs on the default pool, and its result goes to onConflictCheckResult on
     * whatever thread the callback uses.
     */
    final void checkConflictSignature(final String conflictPkg) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                PackageUtils.PackageDeleteObserver.DeleteCallback callback =
                        new PackageUtils.PackageDeleteObserver.DeleteCallback() {
                    @Override
                    public void onDeleteResult(int code) {
                        onConflictCheckResult(code);
                    }
                };
                PackageUtils.uninstallSilentWithCallback(AppStoreApplication.getAppContext(), conflictPkg, callback);
            }
        });
    }

    private void onConflictCheckResult(int resultCode) {
        // Only code 1 counts as a successful uninstall; it shows a toast and asks for the install
        // again.
        if (resultCode == 1) {
            MainHandlerUtils.showToast(AppStoreApplication.getAppContext()
                    .getString(R.string.sig_conflict_uninstall_success, appTitle));

            PackageCacheManager.getInstance().removeUpdateTime(packageName);
            int dpk = DownloadPackageHelper.getDownloadModeFlag(AppStoreApplication.getStaticContext(), packageName);
            InstallCenter.getInstance().installApp(packageName, extraInfo, extraCode, dpk);
        } else {
            showDialogError();
        }
    }

    final void reportClick(String eventId) {
        DataAnalyticsReporter.reportEventInternal(eventId, false, DataAnalyticsMap.newInstance().putPackage(packageName));
    }

    public void start(final String packageName, String extraInfo, int extraCode) {
        this.extraInfo = extraInfo;
        this.extraCode = extraCode;
        this.packageName = packageName;
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // An app info set by setAppInfo is kept; otherwise it is looked up by package name
                // on the worker thread.
                if (appInfo == null) {
                    appInfo = UpdatePackageHelper.queryAppInfo(
                            AppStoreApplication.getStaticContext(), packageName);
                }
                if (appInfo != null) {
                    appTitle = appInfo.getAppTitle();
                    showConflictDialog();
                } else {
                    showDialogError();
                }
            }
        });
    }

    public void setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void showConflictDialog() {
        // Always posted to the main handler, since start reaches this from a worker thread.
        MainHandlerUtils.post(new ConflictDialogRunnable(this));
    }
}
