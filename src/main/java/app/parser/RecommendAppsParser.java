/*
 * Parses one page of recommended apps. Paging numbers come from the top-level JSON. From the
 * result value object it reads alg, title, sceneId and the attachment's upperPkg, fills the
 * optional ReportDataInfo and parses each app through BridgeCenter's app bridge. With
 * filterInstalled set, apps already held by DownloadTaskManager go to the extended report with
 * reason "1" and are dropped. The other apps get description, ids and track URLs and go to the
 * entity and the PageLoadHelper callback. A missing value object returns only the paging data; a
 * failed result check or an exception in the app block returns null.
 */
package app.parser;

import android.text.TextUtils;

import app.download.DownloadTaskManager;
import app.recommend2.BridgeCenter;
import app.report.SspTrackFilter;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAppsParser extends BaseJsonParser<RecommendAppsEntity> {
    private static final String TAG = "AppStore.RecommendAppsJsonParser";

    /**
     * Null when the two-argument constructor is used; each use below checks for null first.
     */
    private PageLoadHelper recommendCallback;
    private ReportDataInfo reportDataInfo;
    private boolean filterInstalled;

    public RecommendAppsParser(boolean filterInstalled, ReportDataInfo reportDataInfo, PageLoadHelper recommendCallback){
        this.filterInstalled = filterInstalled;
        this.reportDataInfo = reportDataInfo;
        this.recommendCallback = recommendCallback;
    }

    public RecommendAppsParser(boolean filterInstalled, ReportDataInfo reportDataInfo){
        this.filterInstalled = filterInstalled;
        this.reportDataInfo = reportDataInfo;
    }
    /**
     * The attachment is itself a JSON string, and optString gives an empty string when it is
     * missing. The attachment package is set only for a non-empty upperPkg.
     */
    private void parseUpperPkg(RecommendAppsEntity entity, JSONObject jsonObject){
        String attachment = jsonObject.optString("attachment");
        String upperPkg = JsonParserUtil.getStringFromJsonString("upperPkg", attachment);
        if (!TextUtils.isEmpty(upperPkg)) {
            entity.setAttachmentPkg(upperPkg);
        }
    }

    @Override
    public RecommendAppsEntity parseError(String jsonString) {
        if (!isResultOk(jsonString)) {
            AppLog.logError(TAG, "jsonData is false ");
            return null;
        }
        RecommendAppsEntity entity = new RecommendAppsEntity();
        // A failure here is logged and parsing goes on, so the entity keeps its own paging
        // defaults.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int maxPage = JsonParserUtil.getIntOrDefault("maxPage", jsonObject, 1);
            entity.setMaxPage(maxPage);
            int pageNo = JsonParserUtil.getIntOrDefault("pageNo", jsonObject, 1);
            entity.setPageNumber(pageNo);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        JSONObject jsonObject = parseResultValueObject(jsonString);
        if (jsonObject == null) {
            // The entity holds only maxPage and pageNo at this point.
            return entity;
        }
        String requestId = parseReqId(jsonString);
        try {
            BaseAppInfo appInfo = null;
            String algMessage = jsonObject.optString("requestId");
            String alg = jsonObject.optString("alg");
            entity.setAlg(alg);
            String title = jsonObject.optString("title");
            entity.setTitle(title);
            int sceneId = jsonObject.optInt("sceneId");
            entity.setSceneId(sceneId);
            parseUpperPkg(entity,jsonObject);
            if (recommendCallback != null && jsonObject.has("attachment")) {
                // The raw attachment string goes to the callback only when the key is present.
                recommendCallback.setAttachment(jsonObject.getString("attachment"));
            }
            // This object is updated in place, and the same reference is handed to every kept app
            // below.
            if (reportDataInfo != null) {
                reportDataInfo.setRecAlg(entity.getAlg());
                reportDataInfo.setDataSrc("0");
                reportDataInfo.setModuleStyle(String.valueOf(jsonObject.optInt("moduleStyle")));
                reportDataInfo.setContentId(jsonObject.optString("contentId"));
                reportDataInfo.setContentType(jsonObject.optInt("type"));
                // A missing requestId is stored as the string "null", while the alg message above
                // defaults to an empty string.
                reportDataInfo.setRequestId(jsonObject.optString("requestId", "null"));
            }
            // getJSONArray throws when "apps" is missing, and the catch below then returns null.
            JSONArray jsonArray = jsonObject.getJSONArray("apps");

            String clientReqId = parseClientReqId(jsonString);
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject appJson = jsonArray.getJSONObject(i);
                appInfo = BridgeCenter.getAppBridge().parseAppInfo(appJson);
                if (appInfo == null) {
                    continue;
                }
                appInfo.setClientReqId(clientReqId);
                // The module report is added before the installed filter, so dropped apps are
                // counted too.
                addModuleReport(baseModuleInfo,ReportAppInfo.generateReportMap(appInfo));
                if (filterInstalled
                        && DownloadTaskManager.getInstance().containsTask(appInfo.getAppPkgName())) {
                    // A dropped app with an SSP extension parameter is still passed to the
                    // callback by package name.
                    if (recommendCallback != null && SspTrackFilter.hasSspExtensionParam(appInfo)) {
                        recommendCallback.addExtraParam(appInfo.getAppPkgName());
                    }
                    addAppReport(extModuleInfo,"1",
                            ReportAppInfo.generateReportMap(appInfo));
                    continue;
                }
                appInfo.setAppDescription(JsonParserUtil.getString("description", appJson));
                appInfo.setRequestId(requestId);
                appInfo.setAlgMessage(algMessage);
                // Read from the value object, so every kept app gets the same track URLs.
                String stringTrackUrls = JsonParserUtil.getString("trackUrls", jsonObject);
                SspInfoParser.parseTrackUrls(stringTrackUrls, appInfo.getSSPInfo());
                if (reportDataInfo != null) {
                    appInfo.setReportDataInfo(reportDataInfo);
                }
                entity.addRecord(appInfo);
                if (recommendCallback != null) {
                    recommendCallback.addItem(appInfo.getAppPkgName(), SspTrackFilter.hasSspExtensionParam(appInfo));
                }
            }
            // Reported only after every app has been processed, with the parsed sceneId and
            // response request id.
            reportEvent(entity.getSceneId(), requestId, clientReqId);
            AppLog.logDebugObjects(TAG, entity);
        } catch (Exception e) {
            AppLog.logError(TAG, "parseData " + e.toString());
            return null;
        }
        return entity;
    }

}
