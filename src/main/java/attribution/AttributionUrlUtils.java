package attribution;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attribution push URLs carry their report as query parameters; they are sent as a JSON body of
 * those parameters to the URL without its query string.
 */
public class AttributionUrlUtils {
    public static String stripQueryString(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public static JSONObject buildReportJson(String url) {
        JSONObject json = new JSONObject();
        if (url == null) {
            return json;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            try {
                json.put(name, uri.getQueryParameter(name));
            } catch (JSONException e) {
                // A name that JSON refuses is left out.
            }
        }
        return json;
    }
}
