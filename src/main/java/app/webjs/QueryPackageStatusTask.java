/*
 * Answers a page's status query on a pool thread. The data is parsed into a list of app infos,
 * each named package is stored in the handler's appInfoMap, and its status is resolved. The
 * resulting JSON array is posted to the host as a CallJsStatusTask. Storing the infos here is what
 * lets later status events for these packages be resolved against them.
 */
package app.webjs;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class QueryPackageStatusTask implements Runnable {
    final JsJavaHandler jsHandler;
    final String data, callback;

    QueryPackageStatusTask(JsJavaHandler jsHandler, String data, String callback) {
        this.jsHandler = jsHandler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Skips all work if the activity is already gone. callJs checks again at delivery, because
        // the activity may finish in between.
        if (jsHandler.host.isActivityGone()) {
            AppLog.logInfo("JavaHandleHelper", "queryPackageStatus activity finsh and return");
            return ;
        }
        List<BaseAppInfo> baseAppInfoList = ParseDataHelper.parseAppInfoList(data);
        // A null or empty list sends no reply, so the page callback is never called.
        if (baseAppInfoList != null && baseAppInfoList.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < baseAppInfoList.size(); i++) {
                    BaseAppInfo appInfo = baseAppInfoList.get(i);
                    String pkgName = appInfo.getAppPkgName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        jsHandler.appInfoMap.put(pkgName, appInfo);
                        // Resolving may rewrite the status on the same object that is now in the
                        // map.
                        int status = jsHandler.resolvePackageStatus(appInfo, appInfo.getPackageStatus());
                        // Entries with status -1 are left out, so the reply can be shorter than
                        // the request: three apps with one at -1 give a two-element array.
                        if (status == -1) {
                            AppLog.logInfo("JavaHandleHelper", "queryPackageStatus invaild status pkgName:" + appInfo.getAppPkgName() + " status:" + appInfo.getPackageStatus());
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName", pkgName);
                            jsonObject.put("packageStatus", status);
                            jsonArray.put(jsonObject);
                        }
                    }
                }

                final String result = jsonArray.toString();
                AppLog.logDebugWithTag("JavaHandleHelper", "queryPackageStatus callJs callback:" + callback + "data:" + result);
                jsHandler.host.post(new CallJsStatusTask(this, result));

            } catch (Exception e) {
                AppLog.logErrorException("JavaHandleHelper", "e:", e);
            }
        } else {
            AppLog.logInfo("JavaHandleHelper", "baseAppInfoList is null");
        }
    }
}
