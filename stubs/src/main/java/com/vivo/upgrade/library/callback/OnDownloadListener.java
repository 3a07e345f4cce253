package com.vivo.upgrade.library.callback;

/**
 * Stand-in for the vendor self-upgrade SDK's download callback (not served by any registry).
 */
public interface OnDownloadListener {
    void onApkDownload(int code, String filePath);

    void onProgress(float progress);
}
