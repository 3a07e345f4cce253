/*
 * Parses a ranked category app-list response. The "value" object gives the type, the categoryId,
 * the ranking lists and the decision factors, with the list fields re-parsed from strings through
 * JsonUtil with Gson type tokens. The app array from parseAppsArray is then parsed, and each app
 * is tagged with request ids, added and module-reported. A JSONException on the header only logs
 * and keeps going, but one on an app item returns null.
 */
package app.parser;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.TopCategoryAppsEntity;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.model.jsondata.RankTypeList;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopCategoryAppListJsonParser extends BaseJsonParser<TopCategoryAppsEntity> {

    @Override
    public TopCategoryAppsEntity parseError(String result) {
        AppLog.logVerbose("AppStore.TopCategoryAppListJsonParser", "parseData");
        if (!isResultOk(result)) {
            return null;
        }

        String clientReqId;
        TopCategoryAppsEntity topCategoryAppsEntity = new TopCategoryAppsEntity();
        // Set before any parsing, so it marks when this parse started.
        topCategoryAppsEntity.setStartParserTime(System.currentTimeMillis());
        ParseDataHelper.parsePageInfo(result, topCategoryAppsEntity);
        try {
            // getJSONObject throws when "value" is missing or not an object; the catch then leaves
            // the header fields unset while the app array is still read.
            JSONObject jsonObject = new JSONObject(result).getJSONObject("value");
            topCategoryAppsEntity.setType(JsonParserUtil.getString("type",jsonObject));
            topCategoryAppsEntity.setCategoryId(JsonParserUtil.getInt("categoryId",jsonObject));
            //榜单信息
            String listDataVOList = JsonParserUtil.getString("listDataVOList", jsonObject);
            // listDataVOList is read as a JSON string and deserialized into typed objects with a
            // Gson TypeToken; decisionFactors below is handled the same way.
            List<RankTypeList> rankTypeLists = JsonUtil.fromJsonSafelyWithType(listDataVOList, new TypeToken<List<RankTypeList>>() {
            }.getType());
            topCategoryAppsEntity.setRankTypeLists(rankTypeLists);

            String decisionListString = JsonParserUtil.getString("decisionFactors", jsonObject);
            List<DecisionFactorEntity> decisionFactorList = JsonUtil.fromJsonSafelyWithType(decisionListString, new TypeToken<List<DecisionFactorEntity>>() {
            }.getType());
            topCategoryAppsEntity.setDecisionFactoryList(decisionFactorList);

        } catch (JSONException e) {
            // Header failures are only logged; the entity continues with whatever fields were set.
            AppLog.logError("AppStore.TopCategoryAppListJsonParser", e.toString());
        }
        JSONArray recList = parseAppsArray(result);

        // Without an app array, the entity is returned with its header and page info but no client
        // request id.
        if (recList == null)
            return topCategoryAppsEntity;

        // The top-level request id from parseReqId is what each app stores as its request id.
        String clientReqIdParent = parseReqId(result);
        clientReqId = parseClientReqId(result);
        topCategoryAppsEntity.setClientReqId(clientReqId);

        try {
            for (int i = 0; i < recList.length(); i++) {
                JSONObject itemObject = recList.getJSONObject(i);

                BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(itemObject);

                if (appInfo != null) {
                    appInfo.setRequestId(clientReqIdParent);
                    appInfo.setClientReqId(clientReqId);
                    //出现
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    topCategoryAppsEntity.addRecord(appInfo);
                }
            }

            //数据解析成功，并且获得了有效地数据
            reportEvent(0, requestId, clientReqId);
            // This is the raw array length, not the number added. For example, 10 items with 2
            // unparseable give a count of 10 but 8 records.
            topCategoryAppsEntity.setReturnAppCount(recList.length());
        } catch (JSONException e) {
            // An item-level JSONException discards the entity entirely, unlike a header failure.
            AppLog.logThrowable("AppStore.TopCategoryAppListJsonParser", e);
            return null;
        }
        return topCategoryAppsEntity;
    }
}
