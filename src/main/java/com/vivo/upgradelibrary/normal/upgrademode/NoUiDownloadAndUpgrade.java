/*
 * Runs a download with no user interface and passes each outcome to the inherited
 * OnDownloadListener as a state code. Success and an already-downloaded file give 0 with the APK
 * path, cancel gives 9, and failure gives the error's stateCode; progress values are forwarded
 * too. prepareUpgrade starts the download directly, and download() reports origin "11" after
 * starting it.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeConfig;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadError;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

import java.util.HashMap;

public class NoUiDownloadAndUpgrade extends BaseUpgrade {

    public NoUiDownloadAndUpgrade(UpgradeConfig upgradeConfig) {
        super(upgradeConfig);
    }

    @Override
    public void dealDownloadFileExist(String apkPath) {
        // An existing file is reported as a finished download with code 0, the same as
        // onDownloadSuccess; like every callback here, nothing happens when no listener is set.
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onApkDownload(0, apkPath);
        }
    }

    /**
     * No connectivity check runs before startDownload in this mode; the report with origin "11"
     * follows the call.
     */
    public void download(boolean systemAppFlag) {
        startDownload(silentFlag, systemAppFlag);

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
    public void onDownloadCancel() {
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            // A cancel is reported as code 9 with a null path.
            listener.onApkDownload(9, null);
        }
    }

    @Override
    public void onDownloadFailed(DownloadError downloadError) {
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            // The failure code comes from downloadError.stateCode and no path is passed.
            listener.onApkDownload(downloadError.stateCode, null);
        }
    }

    @Override
    public void onDownloadSuccess(String apkPath) {
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onApkDownload(0, apkPath);
        }
    }

    @Override
    public void onProgressUpdate(float progress, boolean flag) {
        OnDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void prepareDownload(float progress) {

    }

    /**
     * Always starts the download with the system-app flag set to false, whatever the upgrade
     * argument is.
     */
    @Override
    public void prepareUpgrade(boolean upgrade) {
        download(false);
    }

}
