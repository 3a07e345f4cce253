/*
 * Builds a signed parameter set for another HTTP DNS endpoint and, unlike the base class, sends it
 * as a JSON POST body rather than a query string. buildParams feeds the same timestamp string into
 * both the timestamp field and the sign digest, so the two agree.
 */
package app.dns3;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ShaUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VhsDnsSolution extends BaseDnsSolution {
    private static final String KEY_HOST = "host";
    private static final String KEY_FROM = "from";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_SIGN = "sign";
    private static final String TAG = "VHSSolution";

    private String buildSign(String host, String timestamp) {
        // An empty host or timestamp yields an empty sign instead of a digest.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(timestamp)) {
            return "";
        }
        return ShaUtil.sha256(host + "-YOUR_SIGN_SALT-" + timestamp);
    }

    @Override
    public HashMap<String, String> buildParams(String host) {
        HashMap<String, String> params = new HashMap<>();
        // The value is in seconds, not milliseconds, and set 180 ahead, so 5,000,999 ms becomes
        // 5000 + 180 = 5180.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L + 180L); // 当前秒级时间戳加180秒
        params.put(KEY_HOST, host);
        params.put(KEY_FROM, "com.vivo.appstore");
        params.put(KEY_TIME_STAMP, timeStamp);
        params.put(KEY_SIGN, buildSign(host, timeStamp));
        return params;
    }

    @Override
    public String getUrl() {
        return "https://203.0.113.10/api";
    }

    @Override
    protected Response sendRequest(HashMap<String, String> params) throws IOException, JSONException {
        Request.Builder builder = new Request.Builder()
                .url(getUrl());
        // With null or empty params no body is attached, and the request stays a GET to the bare
        // URL.
        if (params != null && params.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Only timestamp is sent as a JSON number. parseInt throws for a value beyond int
                // range, and requestHostInfo turns that into its timeout error JSON.
                if (KEY_TIME_STAMP.equals(key) && !TextUtils.isEmpty(value)) {
                    jsonObject.put(key, Integer.parseInt(value));
                } else {
                    jsonObject.put(key, value);
                }
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            builder = builder.post(body);
        }
        Request request = builder.build();
        AppLog.logDebugObjects(TAG, "request ", request.url());
        return client.newCall(request).execute();
    }
}
