/*
 * Parses a topic page whose "value" object carries a title, a description, a picture URL and an
 * "apps" array. Each parsed app gets the request ids, this parser's download report data and the
 * track URLs from value.trackUrls. It is then added, module-reported and announced to the
 * PageLoadHelper given at construction. Package checking is off unless setNeedPackageCheck enables
 * it. A value that is not an object yields an entity with page info only.
 */
package app.parser;

import app.report.SspTrackFilter;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicAppListJsonParser extends BaseJsonParser<AppListEntity> {
    /**
     * Defaults to false; it must be set through setNeedPackageCheck before parsing to take effect.
     */
    private boolean needPackageCheck = false;
    /**
     * Supplied by the constructor and may be null, in which case notifyListener does nothing.
     */
    private PageLoadHelper listener;

    public TopicAppListJsonParser(PageLoadHelper listener) {
        this.listener = listener;
    }

    private void notifyListener(String pkg, boolean hasSspExtensionParam) {
        if (listener != null) {
            listener.addItem(pkg, hasSspExtensionParam);
        }
    }

    @Override
    public AppListEntity parseError(String result) {
        AppLog.logVerbose("TopicAppListJsonParser", "parseData");
        if (!isResultOk(result)) {
            return null;
        }
        AppListEntity appListEntity = new AppListEntity();
        String clientReqId;
        String algReqId = parseReqId(result);
        ParseDataHelper.parsePageInfo(result, appListEntity);
        JSONObject resultObject = parseValueObject(result);
        // When value is not an object, the topic fields stay unset and only the page info is
        // returned.
        if (resultObject == null) {
            // 获取主题的时候，是一个对象
            AppLog.logDebugWithTag("TopicAppListJsonParser", "result object is null");
            return appListEntity;
        }

        appListEntity.setTopicTitle(JsonParserUtil.getString("title", resultObject));
        appListEntity.setTopicDesc(JsonParserUtil.getString("desc", resultObject));
        appListEntity.setTopicPicUrl(JsonParserUtil.getString("pic", resultObject));
        JSONArray recList = JsonParserUtil.getJSONArray("apps", resultObject);
        if (recList == null) {
            // Without an apps array, the topic header is still returned, but no client request id
            // is read.
            return appListEntity;
        }
        clientReqId = parseClientReqId(result);
        for (int i = 0; i < recList.length(); ++i) {
            JSONObject itemObject = JsonParserUtil.getJSONObjectAt(recList, i);
            BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(itemObject);

            if (appInfo != null) {
                appInfo.setRequestId(algReqId);
                // Each app carries the parser's report data so that later download reports can use
                // it.
                appInfo.setDownloadReportData(getReportData());
                appInfo.setClientReqId(clientReqId);
                addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                // trackUrls is read from the value object rather than from the item, so every app
                // receives the same track URL string.
                String trackUrl = JsonParserUtil.getString("trackUrls", parseResultValueObject(result));
                ParseDataHelper.parseTrackUrls(trackUrl,
                        appInfo.getSSPInfo());
                appListEntity.addRecord(appInfo);
                notifyListener(appInfo.getAppPkgName(), SspTrackFilter.hasSspExtensionParam(appInfo));
            }
        }
        if (needPackageCheck) {
            // Runs only after every app has been added and announced to the listener.
            reportAndRemoveApps(appListEntity.getRecordList());
        }
        //数据解析成功，并且获得了有效地数据
        reportEvent(0, requestId, clientReqId);
        return appListEntity;
    }

    /**
     * Must be called before parsing, since the flag is read only after the app loop.
     */
    public void setNeedPackageCheck(boolean needPackageCheck) {
        this.needPackageCheck = needPackageCheck;
    }
}
