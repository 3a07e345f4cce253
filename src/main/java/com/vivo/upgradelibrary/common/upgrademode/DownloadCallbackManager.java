package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgrade.library.callback.OnDownloadListener;

/** Tells the host's download listener, on the main thread, why a download did not start. */
public final class DownloadCallbackManager implements Runnable {
    private final OnDownloadListener listener;
    private final int code;

    public DownloadCallbackManager(OnDownloadListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.onApkDownload(code, null);
    }
}
