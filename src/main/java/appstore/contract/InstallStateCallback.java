/*
 * Callbacks for an install flow: build an install task from an ApkBaseInfo, returned as a plain
 * Object, then get notified of download start and of install start, pause, failure, success,
 * cancel, retry and hide.
 */
package appstore.contract;

import com.vivo.appstore.model.data.ApkBaseInfo;

public interface InstallStateCallback {

    Object createInstallTask(ApkBaseInfo apkBaseInfo);

    /**
     * 下载开始时回调
     * */
    void onDownloadStartCallback();

    /**
     * 安装开始时回调
     * */
    void onInstallStart();

    void onInstallPaused();

    /**
     * 安装失败通知
     * */
    void onInstallFailed();

    /**
     * 安装成功通知
     */
    void onInstallSuccess();

    void onInstallCancel();

    void onInstallRetry();

    void onInstallHide();
}
