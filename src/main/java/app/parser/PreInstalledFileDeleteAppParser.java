/*
 * Reads the boolean "result" and, only when it is true, the "value" string, then deserializes that
 * string as a list of PreAppDeleteInfo through a Gson TypeToken. The list is wrapped in a
 * DeleteAppResult, and a false result still returns a wrapper. Empty input or any exception
 * returns null.
 */
package app.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PreInstalledFileDeleteAppParser extends BaseJsonParser<PreInstalledFileDeleteAppParser.DeleteAppResult> {
    private static final String TAG = "PreInstalledFileDeleteAppParser";

    /**
     * Wraps the list so it can serve as the parser's single result type.
     */
    public static class DeleteAppResult {
        List<PreAppDeleteInfo> preAppDeleteInfos = null;

        public List<PreAppDeleteInfo> getPreAppDeleteInfos() {
            return preAppDeleteInfos;
        }

        public void setPreAppDeleteInfos(List<PreAppDeleteInfo> preAppDeleteInfos) {
            this.preAppDeleteInfos = preAppDeleteInfos;
        }
    }

    @Override
    public DeleteAppResult parseError(String jsonData) {
        // The raw payload is logged before the empty check, so null or empty data is logged too.
        AppLog.logDebugWithTag(TAG, "data :"+jsonData);
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }
        DeleteAppResult deleteAppResult = new DeleteAppResult();
        try {
            JSONObject object = new JSONObject(jsonData);
            boolean result = JsonParserUtil.getBoolean("result", object);
            // When result is false, data stays null, and the wrapper holds whatever
            // fromJsonSafelyWithType gives for null.
            String data = null;
            if(result) {
                data = JsonParserUtil.getString("value", object);
            }
            Type type = new TypeToken<List<PreAppDeleteInfo>>() {
            }.getType();
            List<PreAppDeleteInfo> preAppDeleteInfos = JsonUtil.fromJsonSafelyWithType(data, type);
            deleteAppResult.setPreAppDeleteInfos(preAppDeleteInfos);
        } catch (Exception ex) {
            AppLog.logThrowable(TAG, ex);
            return null;
        }
        return deleteAppResult;
    }
}
