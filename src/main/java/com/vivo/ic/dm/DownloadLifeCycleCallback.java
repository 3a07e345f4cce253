package com.vivo.ic.dm;

import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.ic.dm.predownload.PreDownloadInfo;

/**
 * Steps of an app's download life, from the first tap on its button to its install.
 */
public interface DownloadLifeCycleCallback {
    void onFirstClickDownloadButton(View view, BaseAppInfo appInfo);

    void onInstallComplete(BaseAppInfo appInfo);

    void onPreDownload(DownloadInfo downloadInfo, PreDownloadInfo preDownloadInfo);

    void onRemoveDownloadTask(String uuid);
}
