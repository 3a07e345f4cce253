/*
 * Turns a JSON response into a half-screen detail entity. It reads the jump code first. Only when
 * that code equals 1 does it go on to the main app info, the copy texts and a recommend module.
 * Each parsed app gets the client request id and is added to the module report, and a scene-id
 * event is reported at the end. Parsing after the jump code is guarded, so a failure still yields
 * the entity built so far.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import app.parser.BaseJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class HalfScreenParser extends BaseJsonParser<HalfScreenDetailEntity> {
    @Override
    public HalfScreenDetailEntity parseError(String jsonData) {
        // A null result from parseValueObject ends parsing with null, before any entity exists.
        JSONObject jsonObject = parseValueObject(jsonData);
        if (jsonObject == null) {
            return null;
        }
        HalfScreenDetailEntity entity = new HalfScreenDetailEntity(
                JsonParserUtil.getIntOrMinusOne(jsonObject, "jumpCode"));
        // Any jump code other than 1 returns the entity with nothing but that code set.
        if (entity.getJumpCode() != 1) {
            return entity;
        }

        // Exceptions from here on are logged and the partly filled entity is returned.
        try {
            JSONObject appInfoObject = jsonObject.optJSONObject("appInfo");
            BaseAppInfo appInfo = ParseDataHelper.parseAndSaveAppInfo(appInfoObject);
            // Without main app info the entity is returned bare; copy texts, module and event are
            // skipped.
            if (appInfo == null) {
                return entity;
            }
            JSONArray factorsArray = JsonParserUtil.getJSONArray("decisionFactors", appInfoObject);
            appInfo.setDecisionFactors(JsonParserUtil.toIntegerList(factorsArray));
            appInfo.setManuStatus(JsonParserUtil.getInt("manuStatus", appInfoObject));
            appInfo.setAgeLevel(JsonParserUtil.getString("ageLv", appInfoObject));
            appInfo.setAgeLevelContent(JsonParserUtil.getString("ageLvCont", appInfoObject));
            appInfo.setClassifedId(JsonParserUtil.getString("categoryId", appInfoObject));
            appInfo.setClassifedRank(JsonParserUtil.getString("categoryRank", appInfoObject));
            appInfo.setDirectDlStatus(JsonParserUtil.getInt("directDlStatus", appInfoObject));
            // The same client request id is stamped on the main app and every kept recommended
            // app.
            String clientReqId = parseClientReqId(jsonData);
            appInfo.setClientReqId(clientReqId);
            entity.setHalfScreenAppInfo(appInfo);
            addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));

            JSONObject copyWriting = jsonObject.optJSONObject("copyWriting");
            if (copyWriting != null) {
                entity.setTextAppstore(JsonParserUtil.getString("vAppstore", copyWriting));
                entity.setTextGp(JsonParserUtil.getString("gp", copyWriting));
                entity.setTextOther(JsonParserUtil.getString("other", copyWriting));
            }

            JSONObject moduleObject = jsonObject.optJSONObject("recommendModule");
            if (moduleObject != null) {
                HalfScreenRecommendModuleEntity moduleEntity = new HalfScreenRecommendModuleEntity();
                moduleEntity.setMarketUrl(JsonParserUtil.getString("marketUrl", moduleObject));
                moduleEntity.setRequestId(JsonParserUtil.getString("requestId", moduleObject));
                moduleEntity.setSceneId(JsonParserUtil.getInt("sceneId", moduleObject));
                JSONArray appArray = moduleObject.optJSONArray("apps");
                AppLog.logDebugObjects("HalfScreenParser", appArray);
                // Recommendations are read only when the array holds more than four entries; with
                // four or fewer the module keeps no records but is still set on the entity.
                if (appArray != null && appArray.length() > 4) {
                    for (int i = 0; i < appArray.length(); i++) {
                        JSONObject obj = appArray.optJSONObject(i);
                        if (obj != null) {
                            BaseAppInfo recommendApp = ParseDataHelper.parseAndSaveAppInfo(obj);
                            // Only apps whose package status is 3 or 0 are kept and reported;
                            // others are dropped.
                            if (recommendApp !=null && (3 == recommendApp.getPackageStatus()
                                    || recommendApp.getPackageStatus() == 0)) {
                                recommendApp.setClientReqId(clientReqId);
                                moduleEntity.addRecord(recommendApp);
                                addModuleReport(baseModuleInfo,
                                        ReportAppInfo.generateReportMap(recommendApp));
                            }
                        }
                    }
                }
                entity.setModuleEntity(moduleEntity);
            }
            // The scene id for the event is read from the module object and sent with the request
            // id and client request id.
            int sceneId = JsonParserUtil.getInt("sceneId", moduleObject);
            reportEvent(sceneId, requestId, clientReqId);
            return entity;
        } catch (Exception e) {
            AppLog.logThrowable("HalfScreenParser", e);
        }
        return entity;
    }
}
