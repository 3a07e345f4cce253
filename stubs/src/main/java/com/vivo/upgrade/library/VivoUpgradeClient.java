package com.vivo.upgrade.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstaller;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Stand-in for the vendor self-upgrade SDK's client (not served by any registry). It hands on to
 * the project's own upgrade library (com.vivo.upgradelibrary), which asks the upgrade server (the
 * setting appstore.server) and downloads the package, and turns the library's result codes into
 * the client's: check 0 new version, 1 check failed, 2 latest, 3 no network, 6 server error,
 * 7 already downloaded; download 0 done, 5 file check failed, 6 running, 9 cancelled, others
 * failed.
 */
public final class VivoUpgradeClient {
    public static final int CODE_NO_NEW_VERSION = 1;
    public static final int CODE_DOWNLOAD_FAILED = 0;

    private static volatile Context sContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VivoUpgradeClient() {
    }

    public static void init(Application application, Identifier identifier) {
        sContext = application;
        UpgrageModleHelper.getInstance().initialize(application, identifier);
    }

    public static boolean isInited() {
        return sContext != null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void checkUpgrade(final OnCheckUpgradeListener listener, boolean manual) {
        if (listener == null) {
            return;
        }
        if (sContext == null) {
            MAIN.post(() -> listener.onCheckUpgrade(CODE_NO_NEW_VERSION, null));
            return;
        }
        int flags = manual ? 4 | 2 : 4;
        AppUpdateInfoRegistryHolder.manager.query(null, UpgradeConfigure.getConfigure(flags),
                new UpgradeQueryListenerAdapter(null) {
                    @Override
                    public void onResult(int code, AppUpdateInfo info, int type) {
                        listener.onCheckUpgrade(checkCode(code, info), toUpgradeInfo(info));
                    }
                }, null);
    }

    static int checkCode(int code, AppUpdateInfo info) {
        switch (code) {
            case 0:
            case 2:
            case 7:
                return code;
            case 3:
                return info != null && info.stat == 302 ? 3 : 6;
            case 6:
                return 0;
            default:
                return 1;
        }
    }

    static AppUpgradeInfo toUpgradeInfo(AppUpdateInfo info) {
        if (info == null) {
            return null;
        }
        return new AppUpgradeInfo(info.vercode, info.vername, info.level, (int) info.size, (int) info.patchSize,
                info.patch, info.description);
    }

    public static void downloadApk(final OnDownloadListener listener, boolean manual) {
        if (listener == null) {
            return;
        }
        UpgradeManagerHolder.noUiUpgradeManager.startSilentUpgrade(AppInfoHolder.instance.getPackageName(),
                new OnDownloadListener() {
                    @Override
                    public void onApkDownload(int code, String filePath) {
                        listener.onApkDownload(downloadCode(code), filePath);
                    }

                    @Override
                    public void onProgress(float progress) {
                        listener.onProgress(progress);
                    }
                }, manual, false);
    }

    static int downloadCode(int code) {
        switch (code) {
            case 13:
                return 5;
            case 5:
                return 1;
            case 12:
                return 11;
            default:
                return code;
        }
    }

    public static void installSilent(final OnInstallListener listener) {
        final String pkg = AppInfoHolder.instance.getPackageName();
        final AppUpdateInfo info = AppUpdateInfoRegistryHolder.manager.updateInfos.get(pkg);
        new Thread(() -> {
            final boolean started = SilentInstaller.install(sContext, info);
            if (listener != null) {
                MAIN.post(() -> listener.onInstall(pkg, started));
            }
        }, "vivo_upgrade_install").start();
    }
}
