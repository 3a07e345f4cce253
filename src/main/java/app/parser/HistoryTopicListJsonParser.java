/*
 * Parses a paged list of history topics. It checks the result status, copies the paging info, then
 * turns each element of the value array into a ReportInfo through parseBannerInfo and adds the
 * non-null ones to the entity.
 */
package app.parser;

import com.vivo.appstore.model.data.HistoryTopicEntityLink;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.model.data.ReportInfo;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryTopicListJsonParser extends BaseJsonParser<HistoryTopicEntityLink> {

    @Override
    public HistoryTopicEntityLink parseError(final String rawData) {
        // A failed result gives null, unlike a missing value array, which gives an entity holding
        // only paging info.
        if (!isResultOk(rawData)) {
            return null;
        }
        HistoryTopicEntityLink topicEntityLink = new HistoryTopicEntityLink();
        ParseDataHelper.parsePageInfo(rawData,topicEntityLink);
        JSONArray jsonArray = parseValueArray(rawData);
        if (jsonArray == null) {
            return topicEntityLink;
        }
        try {
            // One non-object element throws and discards the whole list, so the caller gets null
            // rather than a partial list.
            for (int i = 0; i < jsonArray.length(); i++) {
                ReportInfo record = ParseDataHelper.parseBannerInfo(jsonArray
                        .getJSONObject(i));
                if (record != null) {
                    topicEntityLink.addRecord(record);
                }
            }
        } catch (JSONException e) {
            AppLog.logThrowable("HistoryTopicListJsonParser", e);
            return null;
        }
        return topicEntityLink;
    }
}
