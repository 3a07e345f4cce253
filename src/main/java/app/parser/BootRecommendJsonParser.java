/*
 * Parses a boot-time recommendation response into a BootRecommendEntity. The "value" object
 * supplies the header settings (a show count that defaults to 12, a checkPosition string and a
 * size/security switch) and a recList of apps. Each parsed app is stamped with the request ids and
 * module-reported. Apps with package status 3 or 4 go only to the extra report and are not added
 * to the entity. The remaining records then pass through filterInstalledApps, then
 * markPackageChecked, then limitMaxCount, and any exception along the way makes the whole result
 * null.
 */
package app.parser;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BootRecommendEntity;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.jsondata.ReportAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.NumberUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootRecommendJsonParser extends BaseJsonParser<BootRecommendEntity> {

    /**
     * Sets each item's checked state from a comma-separated list of 1-based positions. Tokens that
     * do not parse become -1 and, like 0 and negative values, are dropped. For example, "1,3" on a
     * four-item list checks items 1 and 3 and unchecks items 2 and 4.
     */
    private void markPackageChecked(List<BaseAppInfo> list, String checkPosition) {
        if (GeneralUtils.isEmpty(list)) {
            return;
        }
        Set<Integer> posList = new HashSet<>();
        if (checkPosition != null) {
            checkPosition = checkPosition.trim();
        }
        if (!TextUtils.isEmpty(checkPosition)) {
            String[] positions = checkPosition.split(",");
            for (String position : positions) {
                int pos = NumberUtils.parseIntOrDefault(position, -1);
                if (pos > 0) {
                    posList.add(pos);
                }
            }
        }
        // When no usable position is found, including a null or blank string, every item is
        // checked rather than none.
        boolean checkedAll = posList.isEmpty();
        for (int i = 0; i < list.size(); ++i) {
            // i + 1 turns the 0-based list index into the 1-based position used by the server
            // string.
            list.get(i).setPackageChecked(checkedAll || posList.contains(i + 1));
        }
    }

    @Override
    public BootRecommendEntity parseError(String result) {
        JSONObject jsonObject = parseValueObject(result);

        // A missing value object or a missing recList yields null rather than an empty entity.
        if (jsonObject == null) {
            return null;
        }

        JSONArray recList = jsonObject.optJSONArray("recList");
        if (recList == null) {
            return null;
        }
        BootRecommendEntity bootRecommendEntity = new BootRecommendEntity();
        try {
            AppLog.logDebugObjects("AppStore.BootParser", "BootRecommendEntity server number:", recList.length());
            String algMessage = JsonParserUtil.getString("requestId", jsonObject);//requestId
            bootRecommendEntity.setAlgMessage(algMessage);
            String algReqId = parseReqId(result);
            bootRecommendEntity.setRequestId(algReqId);
            bootRecommendEntity.setShowCount(JsonParserUtil.getIntOrDefault(
                    "showCount", jsonObject, 12));
            String checkPosition = JsonParserUtil.getString(
                    "checkPosition", jsonObject);
            bootRecommendEntity.setCheckPosition(checkPosition);
            // Only an explicit 0 turns this off; an absent switch defaults to 1, which becomes
            // true.
            bootRecommendEntity.setShowSizeAndSecurityLable(JsonParserUtil.getIntOrDefault(
                    "showSizeSwitch", jsonObject, 1) != 0);

            String clientReqId = parseClientReqId(result);
            for (int i = 0; i < recList.length(); ++i) {
                JSONObject itemObject = recList.getJSONObject(i);
                BaseAppInfo appInfo = ParseDataHelper.parseAppInfoWithDb(itemObject, true);

                if (appInfo != null) {
                    // Every app starts checked; markPackageChecked later overrides this for the
                    // records that remain.
                    appInfo.setPackageChecked(true);
                    appInfo.setAlgMessage(algMessage);
                    appInfo.setRequestId(algReqId);
                    appInfo.setClientReqId(clientReqId);
                    addModuleReport(baseModuleInfo, ReportAppInfo.generateReportMap(appInfo));
                    String trackUrl = JsonParserUtil.getString("trackUrls", jsonObject);
                    ParseDataHelper.parseTrackUrls(trackUrl,
                            appInfo.getSSPInfo());

                    // Apps with status 4 or 3 are reported with flag "1" to extModuleInfo and kept
                    // out of the record list.
                    if (appInfo.getPackageStatus() == 4 || appInfo.getPackageStatus() == 3) {
                        addAppReport(extModuleInfo, "1",
                                ReportAppInfo.generateReportMap(appInfo));
                    } else {
                        bootRecommendEntity.addRecord(appInfo);
                    }
                }
            }
            // Order matters: installed apps are filtered first, so checkPosition counts positions
            // in the filtered list, and the cap is applied only after marking.
            bootRecommendEntity.filterInstalledApps();
            markPackageChecked(bootRecommendEntity.getRecordList(),
                    checkPosition);
            AppLog.logDebugObjects("AppStore.BootParser", "app num after filter:", bootRecommendEntity.recordNum());
            bootRecommendEntity.limitMaxCount();
            reportEvent(0, requestId, clientReqId);
            AppLog.logDebugObjects("AppStore.BootParser", "app num:", bootRecommendEntity.recordNum());
        } catch (Exception e) {
            // Any failure, including one on a single item, discards the whole entity.
            AppLog.logErrorException("AppStore.BootParser", "BootRecommendEntity parseData Exception:", e);
            return null;
        }

        return bootRecommendEntity;
    }
}
