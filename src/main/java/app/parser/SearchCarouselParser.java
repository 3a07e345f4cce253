/*
 * Parses a carousel-word response into a SearchCarouselWordEntity. parseError checks the result
 * status and keeps the raw string on the entity. It then parses the string held under "value" as a
 * second JSON object and maps each element of its "carousels" array to a SearchCarouselItem
 * through parseCarousels and parseCarouselItem. A JSONException is logged and the entity is still
 * returned, but without a record list set by this call.
 */
package app.parser;

import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarouselParser extends BaseJsonParser<SearchCarouselWordEntity> {
    private static final String TAG = "AppStore." + SearchCarouselParser.class.getSimpleName();

    /**
     * Returns an empty list, never null, when carousels is null. Elements for which
     * getJSONObjectAt yields null are skipped, because parseCarouselItem returns null for them.
     */
    private List<SearchCarouselWordEntity.SearchCarouselItem> parseCarousels(JSONArray carousels) {
        List<SearchCarouselWordEntity.SearchCarouselItem> recordList = new ArrayList<>();
        if (carousels != null) {
            for (int i = 0; i < carousels.length(); i++) {
                JSONObject obj = JsonParserUtil.getJSONObjectAt(carousels, i);
                SearchCarouselWordEntity.SearchCarouselItem record = parseCarouselItem(obj);
                if (record != null) {
                    recordList.add(record);
                }
            }
        }
        return recordList;
    }

    private SearchCarouselWordEntity.SearchCarouselItem parseCarouselItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            String word = JsonParserUtil.getString("word", jsonObject);
            String requestWord = JsonParserUtil.getString("requestWord", jsonObject);
            // The sTraceData field becomes the item's third constructor argument, held here as
            // labelStr.
            String labelStr = JsonParserUtil.getString("sTraceData", jsonObject);
            String packageNameStr = JsonParserUtil.getString("packageName", jsonObject);
            int iconType = JsonParserUtil.getInt("iconType", jsonObject);
            int recommendType = JsonParserUtil.getInt("recommendType", jsonObject);
            return new SearchCarouselWordEntity.SearchCarouselItem(word, requestWord, labelStr, packageNameStr, iconType, recommendType);
        }
        return null;
    }

    @Override
    public SearchCarouselWordEntity parseError(String responseStr) {
        AppLog.logDebugWithTag(TAG, "data:" + responseStr);
        // A response rejected by isResultOk yields null, not an empty entity, so callers must
        // handle null.
        if (isResultOk(responseStr)) {
            SearchCarouselWordEntity hotWordInfoEntity = new SearchCarouselWordEntity();
            hotWordInfoEntity.setRawData(responseStr);
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String value = JsonParserUtil.getString("value", jsonObject);
                // "value" carries JSON encoded as a string, so it is parsed a second time. A
                // missing or malformed value throws JSONException, and the record list is then
                // left unset.
                jsonObject = new JSONObject(value);
                JSONArray carousels = JsonParserUtil.getJSONArray("carousels", jsonObject);
                hotWordInfoEntity.setRecordList(parseCarousels(carousels));
            } catch (JSONException e) {
                AppLog.logError(TAG, "parseData:" + e.getMessage());
            }
            return hotWordInfoEntity;
        }
        return null;
    }
}
