package app.parser;

import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

import org.json.JSONObject;

/**
 * The client configuration answer: {"result":true,"value":{...}}, whose value holds ConfigInfo's
 * fields. A failed result or an unreadable body gives null.
 */
public class ConfigInfoParser extends BaseJsonParser<ConfigInfo> {
    private static final String TAG = "ConfigInfoParser";

    @Override
    public ConfigInfo parseError(String data) {
        JSONObject value = parseValueObject(data);
        if (value == null) {
            AppLog.logDebugWithTag(TAG, "config value is empty");
            return null;
        }
        return JsonUtil.fromJsonSafely(value.toString(), ConfigInfo.class);
    }
}
