/*
 * Turns a JSON search response into a TopCategoryAppsEntity. It checks the result flag, keeps the
 * raw text and page info, and then parses each element of the value array into an app record. Each
 * record is tagged with the response's request id and a data-source value. Both flags are fixed in
 * the constructor, so one instance always filters and tags in the same way.
 */
package app.parser;

import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.TopCategoryAppsEntity;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchHotAppParser extends BaseJsonParser<TopCategoryAppsEntity> {
    /**
     * When set, apps whose package name the package cache returns info for are left out of the
     * records.
     */
    private boolean excludeInstalled;
    private boolean dataSrcFlag;

    public AppSearchHotAppParser(boolean excludeInstalled, boolean dataSrcFlag) {
        this.excludeInstalled = excludeInstalled;
        this.dataSrcFlag = dataSrcFlag;
    }

    @Override
    public TopCategoryAppsEntity parseError(String responseData) {
        if (!isResultOk(responseData)) {
            AppLog.logError("AppStore.AppSearchHotAppJsonParser", "jsonData is false ");
            return null;
        }
        TopCategoryAppsEntity entity = new TopCategoryAppsEntity();
        entity.setRawData(responseData);
        ParseDataHelper.parsePageInfo(responseData, entity);
        JSONArray jsonArray = parseValueArray(responseData);
        // If the value array is missing, the entity is still returned, with its raw data and page
        // info but no records.
        if (jsonArray != null) {
            String reqId = parseReqId(responseData);
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsObj = jsonArray.getJSONObject(i);
                    BaseAppInfo info = ParseDataHelper.parseAndSaveAppInfo(jsObj);
                    if (info == null) {
                        continue;
                    }
                    // For example, a response of five apps in which two are found in the cache
                    // yields three records.
                    if (excludeInstalled
                            && PackageCacheManager.getInstance().getPackageInfo(info.getAppPkgName()) != null) {
                        continue;
                    }
                    info.setRequestId(reqId);
                    // Stored as the string "1" when dataSrcFlag is true and "0" when it is false.
                    info.setDataSrcType(dataSrcFlag ? "1" : "0");
                    entity.addRecord(info);
                }
            } catch (JSONException e) {
                AppLog.logThrowable("AppStore.AppSearchHotAppJsonParser", e);
                return null;
            }
        }
        return entity;
    }
}
