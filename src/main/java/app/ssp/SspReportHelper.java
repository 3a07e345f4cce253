/*
 * Turns a query string of report parameters into an encrypted JSON object. buildReportJson parses
 * the query, copies chosen keys into a top-level object with a nested attachment object,
 * serializes it and passes the text to encodeSecurityParams. The cipher's result map becomes the
 * flat fields of the returned object. stripQueryString separately cuts a URL at its query.
 */
package app.ssp;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import app.config.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.net.request.NetParamsUtils;

import org.json.JSONObject;

public class SspReportHelper {

    /**
     * Gets a cipher for the app context and a fixed configuration string on every call, then
     * encrypts the text in mode 1. A SecurityKeyException is logged and yields null.
     */
    private static Map<String, String> encodeSecurityParams(String params) {
        AppContext instance = AppContext.getInstance();
        SecurityKeyCipher cipher = SecurityKeyCipher.getInstance(
                instance.getContext(),
                "AAAAfQAAAADL9ZYjAAEAAAAEDmZvckNvbnN0cnVjdG9yEWNvbS52aXZvLmFwcHN0b3JlEFU0b0RtTE9henpwRDZSbVUJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA");
        try {
            return cipher.toSecurityJson(params, 1);
        } catch (SecurityKeyException e) {
            AppLog.logError("SSPReportActiveHelper", e.getMessage());
            return null;
        }
    }

    public static JSONObject buildReportJson(String s){
        // Keys absent from the query come back as null from get.
        HashMap<String, String> params = (HashMap<String, String>) NetParamsUtils.parseQueryParams(s);
        JSONObject attachment = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so each missing parameter is
            // simply left out of the JSON.
            attachment.put("CLIENT_UA", params.get("CLIENT_UA"));
            attachment.put("OS_VERSION", params.get("OS_VERSION"));
            attachment.put("MEDIA_PKG", params.get("MEDIA_PKG"));
            attachment.put("MEDIA_VERSION", params.get("MEDIA_VERSION"));
            attachment.put("CLICK_AREA", params.get("CLICK_AREA"));

            // gaid is sent only when isLawRestricted returns true.
            if (LawUtil.isLawRestricted()) {
                jsonObject.put("gaid", params.get("gaid"));
            }
            jsonObject.put("scene_id", params.get("scene_id"));
            jsonObject.put("test_id", params.get("test_id"));
            jsonObject.put("ad_id", params.get("ad_id"));
            jsonObject.put("country_code", params.get("country_code"));
            jsonObject.put("package_name", params.get("package_name"));
            jsonObject.put("attachment", attachment);
            jsonObject.put("req_id", params.get("req_id"));

            Map<String, String> result = encodeSecurityParams(jsonObject.toString());
            JSONObject obj = new JSONObject();
            // A null or empty cipher result gives an empty object, not null. Null is returned only
            // when a step inside the try throws.
            if (result != null && result.size() > 0) {
                Iterator<Map.Entry<String, String>> it = result.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    obj.put(key, value);
                }
            }

            return obj;
        }catch (Exception e){
            AppLog.logError("SSPReportActiveHelper",e.getMessage());
        }
        return null;
    }

    /**
     * Returns the text before the first '?', or the whole string if there is none: "a/b?x=1" gives
     * "a/b".
     */
    public static String stripQueryString(String s) {
        String[] s1 = s.split("\\?");
        return s1[0];
    }
}
