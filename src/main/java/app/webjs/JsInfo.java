/*
 * Holds the fields a page sends with a native call and parses them from a JSON string;
 * WebViewMonitor uses the parser to read the login callback name.
 */
package app.webjs;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONObject;

import app.parser.BaseJsonParser;

public class JsInfo {
    public String callback;
    public String webErrorCatch;
    public String info;
    public boolean localErrorCatch;


    public static class JsInfoParser extends BaseJsonParser<Object> {

        @Override
        public Object parseError(String json) {
            JsInfo jsInfo = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsInfo = new JsInfo();
                jsInfo.webErrorCatch = JsonParserUtil.getString("webErrorCatch", jsonObject);
                jsInfo.info = JsonParserUtil.getString("info", jsonObject);
                // Boolean.parseBoolean gives true only for the text true in any letter case;
                // anything else, including null, gives false.
                jsInfo.localErrorCatch = Boolean.parseBoolean(JsonParserUtil.getString("localErrorCatch", jsonObject));
                jsInfo.callback = JsonParserUtil.getString("callback", jsonObject);
            } catch (Exception e) {
                AppLog.logErrorException("JsValueDataParser", "parser js info error", e);
            }
            return jsInfo;
        }
    }
}
