/*
 * Stand-in for the upgrade SDK's client API (com.vivo.upgrade.library), which the first commit
 * does not hold: the listener of an upgrade download. code 0 is success with the file's path;
 * other codes say why the download did not start or failed (see NoUiUpgradeManager).
 */
package com.vivo.upgrade.library.callback;

public interface OnDownloadListener {
    void onApkDownload(int code, String filePath);

    void onProgress(float progress);
}
