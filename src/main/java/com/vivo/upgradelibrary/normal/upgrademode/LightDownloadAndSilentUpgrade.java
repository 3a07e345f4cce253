/*
 * Runs an upgrade that downloads only while a network connection is up and then sets up silent
 * installs at times given by the server's silent install config. prepareUpgrade skips a package
 * whose download is already running. download() checks connectivity, starts the inherited download
 * and reports origin "11". A finished download and an already-downloaded file both pass through
 * the superclass install step and then scheduleSilentInstall. checkCanContinueUpgrade stops the
 * upgrade when the patch is larger than 10 MB.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.DefaultSilentTimingBridge;
import com.vivo.upgradelibrary.common.modulebridge.PatchOverLimitTask;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.PackageStateRegistry;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeConfig;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadError;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishInstallTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.BackgroundSilentInstallTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingState;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.CheckAfterSilentTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingExecutor;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentTimingCallback;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LightDownloadAndSilentUpgrade extends BaseUpgrade {
    public static final String TAG = "LightDownloadAndSilentUpgrade";
    /**
     * 10MB
     */
    public final static int LIMIT_PATCH_SIZE = 1024 * 1024 * 10;

    public LightDownloadAndSilentUpgrade(UpgradeConfig upgradeConfig) {
        super(upgradeConfig);
        Logger.debug(TAG, "LightDownloadAndSilentUpgrade");
    }

    /**
     * 调度静默安装时机
     */
    private void scheduleSilentInstall() {
        // Sets up one trigger per entry of appUpdateInfo.sic.insTime, and returns at once when the
        // info, the config or the list is null or the list is empty.
        List<AppUpdateInfo.SilentInstallConfig.InstallTime> silentInstallTimes;
        if (appUpdateInfo == null || appUpdateInfo.sic == null
                || (silentInstallTimes = appUpdateInfo.sic.insTime) == null
                || silentInstallTimes.size() == 0) {
            return;
        }

        for (AppUpdateInfo.SilentInstallConfig.InstallTime installTime : appUpdateInfo.sic.insTime) {
            // Acts only when the package being upgraded is the host app's own package; the test
            // does not depend on the entry, so for any other package no entry is scheduled.
            if (installTime != null && AppInfoHolder.instance.getPackageName().equals(
                    packageName
            )) {
                switch (installTime.insTiming) {
                    case 1://APP进入后台后延时执行
                        // insExtra counts seconds: insExtra 30 gives 30 * 1000L = 30000 ms, and
                        // the long literal keeps the product in long range.
                        SilentTimingState silentTimingState = new SilentTimingState(appUpdateInfo, installTime.insExtra * 1000L);
                        Context backgroundContext = context;
                        // A callback supplied by the host takes priority;
                        // DefaultSilentTimingBridge is used only when none is registered.
                        SilentTimingCallback backgroundCallback = ModuleBridge.instance.silentTimingCallback;
                        if (backgroundCallback == null) {
                            backgroundCallback = new DefaultSilentTimingBridge();
                        }
                        backgroundCallback.setState(silentTimingState);
                        // The delayed task is posted now only if the callback reports the app as
                        // paused; otherwise nothing is posted here.
                        if (backgroundCallback.isPaused()) {
                            Logger.debug("BackgroundSilentTime", "onBackground " + silentTimingState.delayMillis + " after . work");
                            // Clearing the handler first leaves this task as the only one pending
                            // on it, so the delay is not doubled by an earlier post.
                            silentTimingState.handler.removeCallbacksAndMessages(null);
                            silentTimingState.handler.postDelayed(new BackgroundSilentInstallTask(silentTimingState, backgroundContext),
                                    silentTimingState.delayMillis);
                        }
                        break;

                    case 2://所有界面均退出后执行
                        SilentTimingListener silentListener = new SilentTimingListener(appUpdateInfo);
                        Context pageContext = context;
                        SilentTimingCallback pageCallback = ModuleBridge.instance.silentTimingCallback;
                        if (pageCallback == null) {
                            pageCallback = new DefaultSilentTimingBridge();
                        }
                        // The listener is registered before the check, and the install task runs
                        // on SilentTimingExecutor right away only when isActive is true.
                        pageCallback.addListener(silentListener);
                        if (pageCallback.isActive()) {
                            SilentTimingExecutor.EXECUTOR.execute(new AllPageFinishInstallTask(silentListener, pageContext));
                        } else {
                            Logger.debug("AllPageFinishSilentTime", "is not AllPage Finish this time");
                        }
                        break;

                    case 3://每次检查更新后执行
                        CheckAfterSilentTiming checkAfterSilentTiming = new CheckAfterSilentTiming(appUpdateInfo);
                        // Stored on the module bridge for use after later update checks; if
                        // several entries use this timing, the last one assigned wins.
                        ModuleBridge.instance.checkAfterSilentTiming = checkAfterSilentTiming;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns false and runs PatchOverLimitTask on the shared thread pool when patchSize is above
     * 10,485,760 bytes; a size equal to the limit, or a null appUpdateInfo, lets the upgrade go
     * on.
     */
    @Override
    public boolean checkCanContinueUpgrade() {
        if (appUpdateInfo != null) {
            long patchSize = appUpdateInfo.patchSize;
            if (patchSize > LIMIT_PATCH_SIZE) {
                Logger.debug(TAG, "patch size over limit");
                ThreadPool.getExecutor().execute(new PatchOverLimitTask());
                return false;
            }
        }
        return true;
    }

    /**
     * An existing file skips the download and goes straight to the install path, which also
     * schedules the silent install.
     */
    @Override
    public void dealDownloadFileExist(String apkPath) {
        Logger.debug(TAG, "dealDownloadFileExist " + apkPath);
        installWhenFileExist(apkPath);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        Logger.debug(TAG, "handle none network");
    }

    /**
     * systemAppFlag is handed to startDownload together with the inherited silentFlag.
     */
    public void download(boolean systemAppFlag) {
        // -1 marks no usable connection; it stays -1 without a context, when the lookup throws, or
        // when the active network is not CONNECTED.
        int networkType = -1;
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            try {
                // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType = activeNetworkInfo.getType();
            }
        }
        // Without a connection the download is not started and no report is sent.
        if (networkType == -1) {
            dealNoneNetWorkBeforeDownload();
            Logger.debug(TAG, "doDownload: network unconnected...");
            return;
        }
        startDownload(silentFlag, systemAppFlag);

        // The report follows the startDownload call and carries origin "11" plus the download URL,
        // file size and patch type as extra fields.
        if (appUpdateInfo != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("download_url", appUpdateInfo.durl);
            ext.put("downloadFileSize", String.valueOf(appUpdateInfo.size));
            ext.put("patch_type", appUpdateInfo.getPatchVersion());
            ModuleBridge.instance.getReporter().report(
                    packageName,
                    "11",
                    String.valueOf(appUpdateInfo.vercode),
                    String.valueOf(appUpdateInfo.level),
                    UpgradeUtils.getInstallType(appUpdateInfo),
                    String.valueOf(appUpdateInfo.originalLevel),
                    ext);
        }
    }

    @Override
    public void installAfterDownload(String apkPath) {
        // The superclass install step runs before the silent install triggers are set up.
        super.installAfterDownload(apkPath);
        Logger.debug(TAG, "installAfterDownload");
        scheduleSilentInstall();
    }

    @Override
    public void installWhenFileExist(String apkPath) {
        super.installWhenFileExist(apkPath);
        Logger.debug(TAG, "installWhenFileExist " + apkPath);
        scheduleSilentInstall();
    }

    @Override
    public void onDownloadCancel() {
        Logger.debug(TAG, "onDownloadCanceled");
    }

    @Override
    public void onDownloadFailed(DownloadError downloadError) {
        // A null error is logged and otherwise ignored.
        if (downloadError == null) {
            Logger.debug(TAG, "download state is null");
            return;
        }
        Logger.debug(TAG, "onDownloadFailed:" + downloadError.message + " code:" + downloadError.errorCode);
    }

    /**
     * Success goes through installAfterDownload, so the silent install is scheduled here too.
     */
    @Override
    public void onDownloadSuccess(String apkPath) {
        Logger.debug(TAG, "onDownloadSuccess: file path is " + apkPath);
        installAfterDownload(apkPath);
    }

    @Override
    public void onProgressUpdate(float progress, boolean flag) {

    }

    @Override
    public void prepareDownload(float progress) {
        Logger.debug(TAG, "prepareDownload");
    }

    /**
     * Requires appUpdateInfo to be set, because its package name is read without a null check. The
     * upgrade argument is passed on as the system-app flag of download.
     */
    @Override
    public void prepareUpgrade(boolean upgrade) {
        Logger.debug(TAG, "prepareUpgrade");
        AtomicBoolean initialized = PackageStateRegistry.initialized;
        PackageStateRegistry registry = BridgeStateHolder.registry;
        String pkgName = appUpdateInfo.getPkgName();
        // A DownloadState whose downloading flag is set means a download for this package is under
        // way, so no second one is started.
        DownloadState downloadState = registry.states.get(pkgName);
        if (downloadState != null && downloadState.downloading.get()) {
            return;
        }
        download(upgrade);
    }

    @Override
    public int getUpgradeLevel() {
        return 10;
    }
}
