/*
 * Contract for an install security screen: bind an ApkBaseInfo, show or hide the install dialog,
 * receive download and install progress callbacks, and display an ApkSecurityEntity result.
 */
package appstore.contract;

import com.vivo.appstore.model.jsondata.ApkSecurityEntity;

import com.vivo.appstore.model.data.ApkBaseInfo;

public interface InstallSecurityView {

    void bindAppInfo(ApkBaseInfo appInfo);

    void showInstallDialog();

    void hideInstallDialog();

    /**
     * 下载开始时回调
     */
    void onDownloadStart();

    /**
     * 安装开始时回调
     */
    void onInstallStart();

    /**
     * 安装成功时回调
     */
    void onInstallFinish();

    void showSecurityResult(ApkSecurityEntity resultEntity);
}
