/*
 * Parses the home top advertisement list. Each object in the response's value array becomes a
 * TopAdvRecord holding banner picture, link target, type, source, ids, background picture and
 * package name. A missing value array gives an empty entity, while a non-object element makes the
 * whole result null.
 */
package app.parser;

import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopAdvJsonParser extends BaseJsonParser<HomeTopAdvEntity> {

    /**
     * Returns null only for a null object. Every field is read through JsonParserUtil getters, so
     * an absent key yields that getter's default instead of an exception.
     */
    private HomeTopAdvEntity.TopAdvRecord parseTopAdv(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HomeTopAdvEntity.TopAdvRecord history = new HomeTopAdvEntity.TopAdvRecord();
        history.bannerPic = JsonParserUtil.getString("bannerPic", jsonObject);
        history.relativeId = JsonParserUtil.getLong("relativeId", jsonObject);
        history.bannerType = JsonParserUtil.getInt("bannerType", jsonObject);
        history.appSource = JsonParserUtil.getString("appSource", jsonObject);
        history.relativeUrl = JsonParserUtil.getString("relativeUrl", jsonObject);
        history.bannerId = JsonParserUtil.getLong("bannerId", jsonObject);
        history.dmpId = JsonParserUtil.getLong("dmpId", jsonObject);
        history.backgroundPic = JsonParserUtil.getString("backgroundPic", jsonObject);
        history.pkgName = JsonParserUtil.getString("packageName", jsonObject);
        return history;
    }

    @Override
    public HomeTopAdvEntity parseError(final String rawData) {
        AppLog.logDebugWithTag("RecommendPreloadManager$HomeTopAdvJsonParser", "data:" + rawData);
        HomeTopAdvEntity baseAppInfoMap = new HomeTopAdvEntity();
        final JSONArray jsonArray = parseValueArray(rawData);
        if (jsonArray == null) {
            return baseAppInfoMap;
        }
        try {
            // getJSONObject throws on a non-object element, which discards every record already
            // read and makes the method return null.
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeTopAdvEntity.TopAdvRecord topAdvRecord = parseTopAdv(jsonArray.getJSONObject(i));
                if (topAdvRecord != null) {
                    baseAppInfoMap.addRecord(topAdvRecord);
                }
            }
        } catch (JSONException e) {
            AppLog.logThrowable("RecommendPreloadManager$HomeTopAdvJsonParser", e);
            return null;
        }
        AppLog.logDebugObjects("RecommendPreloadManager$HomeTopAdvJsonParser", "parseData end. entity: ", baseAppInfoMap);
        return baseAppInfoMap;
    }

}
