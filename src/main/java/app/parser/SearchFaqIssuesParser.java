/*
 * Reads a list of FAQ issues from a response whose value field holds them. It returns null when
 * the result flag is false or the top-level JSON can't be parsed.
 */
package app.parser;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.jsondata.IssueEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFaqIssuesParser extends BaseJsonParser<List<IssueEntity>> {
    private static final String TAG = "SearchFaqIssuesParser";

    @Override
    public List<IssueEntity> parseError(String responseData) {
        if (!isResultOk(responseData)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(responseData);
            // The value field is taken in its string form and handed to Gson with a
            // List<IssueEntity> type token.
            String array = JsonParserUtil.getString("value", jsonObj);
            List<IssueEntity> list = JsonUtil.fromJsonSafelyWithType(array, new TypeToken<List<IssueEntity>>(){}.getType());
            return list;
        } catch (JSONException e) {
            AppLog.logError(TAG, e.getMessage());
        }
        return null;
    }
}
