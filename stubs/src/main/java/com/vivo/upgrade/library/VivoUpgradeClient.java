package com.vivo.upgrade.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgradelibrary.common.bean.Identifier;

/**
 * Stand-in for the vendor self-upgrade SDK's client (not served by any registry). There is no
 * upgrade server here: a check answers, on the main thread, that no new version exists (code 1,
 * no info); a download answers that it failed (code 0, no file); a silent install fails.
 */
public final class VivoUpgradeClient {
    public static final int CODE_NO_NEW_VERSION = 1;
    public static final int CODE_DOWNLOAD_FAILED = 0;

    private static volatile Context sContext;
    private static volatile Identifier sIdentifier;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VivoUpgradeClient() {
    }

    public static void init(Application application, Identifier identifier) {
        sContext = application;
        sIdentifier = identifier;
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
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckUpgrade(CODE_NO_NEW_VERSION, null);
            }
        });
    }

    public static void downloadApk(final OnDownloadListener listener, boolean manual) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onApkDownload(CODE_DOWNLOAD_FAILED, null);
            }
        });
    }

    public static void installSilent(final OnInstallListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstall(sContext != null ? sContext.getPackageName() : null, false);
            }
        });
    }
}
