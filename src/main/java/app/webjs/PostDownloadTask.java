/*
 * Runs on the host thread after DownloadAppTask accepts an app. For stored statuses 0 and 3 it
 * first calls ParseDataHelper.readCache for the package and app ID. It then starts the download
 * with argument 31 and acknowledges the page's callback with no payload.
 */
package app.webjs;

import app.download.center.DownloadCenterBase;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;

class PostDownloadTask implements Runnable {
    final DownloadAppTask downloadTask;
    final BaseAppInfo info;

    PostDownloadTask(DownloadAppTask downloadTask, BaseAppInfo info) {
        this.downloadTask = downloadTask;
        this.info = info;
    }

    @Override
    public void run() {

        switch (info.getPackageStatus()) {
            case 0:
            case 3:
                ParseDataHelper.readCache(
                        AppStoreApplication.getStaticContext(),
                        info.getAppPkgName(),
                        info.getAppId());
                break;
        }
        DownloadCenterBase.getInstance().download(info, 31);
        // The acknowledgement comes only after the download request, so a throw in download means
        // the page gets no reply.
        downloadTask.jsHandler.callJs(downloadTask.callback, null, null);
    }
}
