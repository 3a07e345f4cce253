/*
 * Runs on a background pool to turn a page's download request into a download. The JSON is parsed
 * into app info, and only info with a non-empty package name and a download URL that passes the
 * URL check goes further. The download itself then starts on the host thread through
 * PostDownloadTask.
 */
package app.webjs;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.WebActivityUtil;

class DownloadAppTask implements Runnable {
    final JsJavaHandler jsHandler;
    final String data, callback;
    DownloadAppTask(JsJavaHandler jsHandler, String data, String callback) {
        this.jsHandler = jsHandler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        final BaseAppInfo baseAppInfo = ParseDataHelper.parseAppInfo(data);
        if(baseAppInfo != null && !TextUtils.isEmpty(baseAppInfo.getAppPkgName())
                && WebActivityUtil.isTrustedUrl(baseAppInfo.getDownloadUrl())) {
            // Recording the info here lets later status events for this package be resolved
            // against it.
            jsHandler.appInfoMap.put(baseAppInfo.getAppPkgName(), baseAppInfo);
            jsHandler.host.post(new PostDownloadTask(this, baseAppInfo));
            // Reporting continues on this pool thread while the posted task runs on the host.
            jsHandler.sendReportData(baseAppInfo, data);
        }
    }
}
