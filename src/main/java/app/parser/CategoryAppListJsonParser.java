/*
 * Converts a category app-list response, whose "value" is an array, into an AppListEntity with
 * page info. Each parsed app gets the request ids, is added and module-reported, and is announced
 * to an optional PageLoadHelper along with whether it carries an SSP extension parameter. When the
 * parser is built with needPackageCheck, reportAndRemoveApps runs on the finished list. A
 * JSONException returns null.
 */
package app.parser;

import app.report.SspTrackFilter;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAppListJsonParser extends BaseJsonParser<AppListEntity> {
    /**
     * Optional listener; it stays null until setListener is called, and notifyListener then does
     * nothing.
     */
    private PageLoadHelper listener;
    private boolean needPackageCheck = false;

    public CategoryAppListJsonParser(boolean needPackageCheck) {
        this.needPackageCheck = needPackageCheck;
    }

    private void notifyListener(String pkg, boolean hasSspExtensionParam) {
        if (listener != null) {
            listener.addItem(pkg, hasSspExtensionParam);
        }
    }

    @Override
    public AppListEntity parseError(String result) {
        AppLog.logVerbose("CategoryAppListJsonParser", "parseData");
        if (!isResultOk(result)) {
            return null;
        }
        AppListEntity appListEntity = new AppListEntity();
        ParseDataHelper.parsePageInfo(result, appListEntity);

        String clientReqId;
        String algReqId = parseReqId(result);
        JSONArray recList = parseValueArray(result);
        // A missing or non-array value still returns the entity with its page info but no records.
        if (recList == null) {
            return appListEntity;
        }

        clientReqId = parseClientReqId(result);

        try {
            for (int i = 0; i < recList.length(); ++i) {
                JSONObject itemObject = recList.getJSONObject(i);
                BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(itemObject);

                if (appInfo != null) {
                    appInfo.setRequestId(algReqId);
                    appInfo.setClientReqId(clientReqId);
                    appListEntity.addRecord(appInfo);
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    // The listener is told about apps in response order, right after each one is
                    // added.
                    notifyListener(appInfo.getAppPkgName(), SspTrackFilter.hasSspExtensionParam(appInfo));
                }
            }
            if (needPackageCheck) {
                // This runs after the loop so that it sees the complete record list.
                reportAndRemoveApps(appListEntity.getRecordList());
            }
            reportEvent(0, requestId, clientReqId);
        } catch (JSONException e) {
            AppLog.logThrowable("CategoryAppListJsonParser", e);
            return null;
        }
        return appListEntity;
    }

    public void setListener(PageLoadHelper listener) {
        this.listener = listener;
    }

}
