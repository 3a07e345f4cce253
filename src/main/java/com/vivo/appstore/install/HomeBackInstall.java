/*
 * Installs an already-downloaded store update package as the app moves between front and
 * background. It is a singleton listener on the front/background status manager. register must run
 * first, because it also loads the prefs that scheduleInstall and reportBackgroundDuration read.
 * On a non-zero status it saves the time and posts an install check 2 seconds later. On status 0
 * it cancels that check, or, if an install is running, shows a toast and reports the time since
 * the save. mInstalling keeps a second install from starting.
 */
package com.vivo.appstore.install;

import app.task.VThreadManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShellUtils;
import com.vivo.upgrade.library.common.SdkConfig;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  返回桌面后安装商店
 *
 */
public class HomeBackInstall implements FrontBackgroundStatusManager.OnStatusChangedListener {
    private static final String TAG = "AppStore.HomeBackInstall";

    /**
     * Set when an install starts; cleared only when installApk gets a result whose exit code is
     * not 1.
     */
    private boolean mInstalling = false;
    private AppPrefs prefs;

    private InstallCallback callback;

    private static class SingletonHolder {
        private static final HomeBackInstall INSTANCE
                = new HomeBackInstall();
    }

    /**
     * 单例模式
     *
     */
    public static HomeBackInstall getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 返回桌面安装自更新文件
     *
     */
    private HomeBackInstall() {
    }

    /**
     * Posted under the tag "upgrade appstore install", so reportBackgroundDuration can cancel it
     * by that tag.
     */
    private Runnable mCheckInstallRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is installed while the package file is absent.
            if (!isApkDownloaded()) {
                AppLog.logDebugWithTag(TAG, "installApk but apk is download");
                return;
            }
            if (mInstalling) {
                return;
            }
            mInstalling = true;
            AppLog.logWarn(TAG, "home back install apk");
            installApk();
        }
    };

    private void reportBackgroundDuration() {
        // When no install has started, the pending check is dropped, so a status-0 change within
        // the 2-second delay cancels the install.
        if (!mInstalling) {
            // 未在安装中，取消待执行的安装检查任务
            VThreadManager.getInstance().removeHandler("upgrade appstore install");
            return;
        }
        long curTime = System.currentTimeMillis();
        // If no time was saved, the default curTime makes the duration 0. For example, saved 10000
        // and now 13500 report "3500".
        long oldTime = prefs.getLong("com.vivo.appstore.KEY_JUMP_BACKGROUND_TIME", curTime);
        MainHandlerUtils.showToastResource(R.string.appstore_up_installing);
        DataAnalyticsReporter.reportKeyValues("00148|010", true, new String[]{"duration"},
                new String[]{String.valueOf(curTime - oldTime)});
    }

    /**
     *安装
     *
     */
    private void installApk() {
        final String apkPath = SdkConfig.getDownloadPath() + "com.vivo.appstore.apk";

        final List<String> srcs = new ArrayList<>();
        srcs.add(apkPath);
        ShellUtils.CommandResult result = PackageUtils.installPackages(
                AppStoreApplication.getAppContext(), "com.vivo.appstore", srcs);
        if (result != null) {
            // An exit code of 1 leaves mInstalling set, so checkInstalling keeps returning true;
            // any other code allows a later attempt. A null result changes nothing and skips the
            // callback.
            if (result.exitCode != 1) {
                mInstalling = false;
            }
            if (callback != null) {
                callback.onInstallResult(result);
            }
        }
    }

    /**
     * 是否已经下载文件
     *
     */
    public static boolean isApkDownloaded() {
        String apkPath = SdkConfig.getDownloadPath() + "com.vivo.appstore.apk";
        File file = new File(apkPath);
        return file.exists();
    }

    /**
     * 准备安装
     *
     */
    public void scheduleInstall(boolean delay) {
        // Skipped while an install runs or while the self-update pref is false; prefs must already
        // be loaded by register.
        if (mInstalling || !prefs.getBoolean3(
                "com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", false)) {
            return;
        }
        // reportBackgroundDuration measures the elapsed time from this point.
        prefs.putLong2("com.vivo.appstore.KEY_JUMP_BACKGROUND_TIME", System.currentTimeMillis());
        VThreadManager.getInstance().postDelayed(
                mCheckInstallRunnable, "upgrade appstore install", delay ? 2000L : 0L);
    }

    /**
     *检查安装，是否在安装中
     *
     */
    public boolean checkInstalling(boolean showDialog) {
        if (!mInstalling) {
            return false;
        }
        if (showDialog) {
            MainHandlerUtils.showToastResource(R.string.appstore_up_installing);
        }
        return true;
    }

    /**
     * 注册状态监听
     *
     */
    public void register() {
        FrontBackgroundStatusManager.getInstance().addListener(this);
        // prefs stay null until this runs, and every scheduleInstall call reads them.
        prefs = PrefsRegistry.getDefaultPrefs();
    }

    @Override
    public void onStatusChanged(int status) {
        AppLog.logDebugObjects(TAG, "onFrontBackgroundStatusChanged status:", status,
                " mInstalling:", mInstalling);
        // Status 0 only reports or cancels; every other status schedules the install with the
        // 2-second delay.
        if (status == 0) {
            reportBackgroundDuration();
        } else {
            scheduleInstall(true);
        }
    }

    /**
     * 返回桌面安装的回调
     *
     */
    public void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    /**
     *回调interface
     *
     */
    public interface InstallCallback {
        void onInstallResult(ShellUtils.CommandResult result);
    }
}
