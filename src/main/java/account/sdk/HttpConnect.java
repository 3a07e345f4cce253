/*
 * Sends one HTTPS GET or POST to an account server and wraps the outcome in an ApiResponse.
 * doRequest stores the URL and parameter map in fields and may merge in common device, app, region
 * and account parameters. It then adds an "s" parameter computed by Wave.a from all values and
 * sends the map as a query string or as a form body. Both paths follow 301, 302, 303 and 307
 * replies by hand for up to four requests, and loop for up to retryCount attempts. The last
 * response, URL and exception live in instance fields shared by every call on the same object.
 */
package account.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.md5.Wave;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;


public final class HttpConnect {
    /**
     * Parameters of the current request; when the caller passes a map, that same map is filled
     * with common parameters and "s" in place.
     */
    public HashMap<String, String> params;
    /**
     * Body read from the last 200 response, wrapped in the returned ApiResponse.
     */
    public String response;
    public final Context context;
    /**
     * After a GET this holds the URL with the query string appended.
     */
    public String url = null;
    /**
     * doRequest sets this to 1, so each call makes one attempt on either path.
     */
    public int retryCount = 0;
    /**
     * Placeholder until a failure replaces it; the failed ApiResponse carries whatever is here.
     */
    public Exception lastException = new Exception("Initial Exception");

    /**
     * Keeps the application context, so the instance does not hold on to a shorter-lived context
     * passed in.
     */
    public HttpConnect(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds device, app, region and account fields through putParam, so keys the caller already set
     * keep their values and empty values are left out.
     */
    public static HashMap addCommonParams(HashMap hashMap) {
        InstanceHolder.getInstance();
        // Both are passed as empty strings, so putParam never adds imei or vaid.
        putParam(hashMap, "imei", "");
        InstanceHolder.getInstance();
        putParam(hashMap, "vaid", "");
        // Model name is the internet name, else the market name, else Build.MODEL. Either property
        // name lacking "acme" in any case gets the prefix, so "X90" becomes "acme X90" while "Acme
        // X90" stays.
        String readableModel = SystemPropertyUtils.get("ro.vivo.internet.name", "unknown");
        if (!TextUtils.isEmpty(readableModel) && !"unknown".equals(readableModel)) {
            if (!readableModel.toLowerCase().contains("acme")) {
                readableModel = "acme ".concat(readableModel);
            }
        } else {
            readableModel = SystemPropertyUtils.get("ro.vivo.market.name", "unknown");
            if (!"unknown".equals(readableModel) && !TextUtils.isEmpty(readableModel)) {
                if (!readableModel.toLowerCase().contains("acme")) {
                    readableModel = "acme ".concat(readableModel);
                }
            } else {
                readableModel = Build.MODEL;
            }
        }
        putParam(hashMap, "model", readableModel);
        putParam(hashMap, "from", AppInfo2.getInstance().packageName + "_SysAccountSDK");
        // Own-brand phones send Locale.getDefault(); others send the system locale from
        // AccountUtils.
        putParam(hashMap, "locale", AccountUtils.isOwnBrandPhone() ? Locale.getDefault().toString() : AccountUtils.getSystemLocale());
        RegionInfo regionInfo = RegionInfo.getInstance();
        AccountLogger.logDebug("AccountSystemProperties", "countryCode : " + regionInfo.country);
        putParam(hashMap, "countryCode", regionInfo.country);
        putParam(hashMap, "apkVerCode", AccountUtils.getAppVersionName());
        putParam(hashMap, "apkVerCodeInt", String.valueOf(AccountUtils.getAppVersionCode()));
        putParam(hashMap, "sdkVerCode", "2.2.0.0");
        putParam(hashMap, "sdkVerCodeInt", SdkVersion.sdkVersionCode);
        putParam(hashMap, "appPkgName", AppInfo2.getInstance().packageName);
        putParam(hashMap, "appVersionName", AppInfo2.getInstance().versionName);
        putParam(hashMap, "appVersionCode", String.valueOf(AppInfo2.getInstance().versionCode));
        putParam(hashMap, "openid", AccountManagerProxy.getInstance().getOpenId());
        putParam(hashMap, "vivotoken", AccountManagerProxy.getInstance().getToken());
        // regionCode is added only when non-empty; any exception while reading it is swallowed and
        // the key is simply left out.
        try {
            if (!TextUtils.isEmpty(AccountManagerProxy.getInstance().getRegionCode())) {
                putParam(hashMap, "regionCode", AccountManagerProxy.getInstance().getRegionCode());
            }
        } catch (Exception e) {
        }
        return hashMap;
    }

    /**
     * Adds only when the map is non-null, key and value are non-empty and the key is absent, so
     * the first value put for a key wins.
     */
    public static void putParam(HashMap<String, String> hashMap, String key, String value) {
        if (hashMap != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !hashMap.containsKey(key)) {
            hashMap.put(key, value);
        }
    }

    /**
     * Method ordinal 1 takes the POST path, ordinal 0 the GET path, and any other ordinal logs and
     * returns null. Success gives an ApiResponse with the body; failure gives code -1, or -2 when
     * the GET query cannot be encoded.
     */
    public final ApiResponse doRequest(HttpMethod method, String requestUrl, HashMap requestParams, boolean withCommonParams) {
        this.url = requestUrl;
        retryCount = 1;
        HashMap paramMap;
        // A null map is replaced by a new one; a given map is used, and changed, as is.
        if (requestParams == null) {
            paramMap = new HashMap<>();
        } else {
            paramMap = requestParams;
        }
        this.params = paramMap;
        if (withCommonParams) {
            this.params = addCommonParams(paramMap);
        }
        // Adds the "s" parameter computed from all parameter values
        try {
            // Values go in the map's iteration order, with null as an empty string. If computing
            // or decoding throws, the error is logged and the request is sent without "s". A
            // caller's own "s" is never replaced.
            ArrayList<String> values = new ArrayList<>();
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                values.add(value);
            }
            putParam(this.params, "s", URLDecoder.decode(Wave.a(context, values), "utf-8"));
        } catch (Throwable e) {
            AccountLogger.logErrorWithException("HttpConnect", "", e);
        }
        int ordinal = method.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                AccountLogger.logError("HttpConnect", "connect, unsupport connect type: " + method);
                return null;
            }
            AccountLogger.logDebug("HttpConnect", "----------doHttpConnectionPost_PARAM:" + this.url);
            HashMap<String, String> postParams = this.params == null ? new HashMap<>() : this.params;
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Uri.Builder percent-encodes each pair, so {a=1, b=x y} becomes a body like
            // "a=1&b=x%20y", in map order.
            String encodedQuery = builder.build().getEncodedQuery();
            int attempt = 0;
            boolean success;
            // Repeats until success or until retryCount attempts are made; with retryCount 1 there
            // is a single pass.
            do {
                attempt++;
                if (attempt > 1) {
                    AccountLogger.logWarn("HttpConnect", "request retry times:" + attempt);
                }
                AccountLogger.logDebug("HttpConnect", "----doHttpPostInner----");
                AccountLogger.logInfo("HttpConnect", "doHttpPostInner");
                success = false;
                HttpURLConnection connection = null;
                try {
                    URL target = new URL(this.url);
                    int redirectCount = 0;
                    while (true) {
                        redirectCount++;
                        // Each redirect opens a new connection and writes the body again. A plain
                        // http URL fails this cast, and the exception ends the attempt as
                        // lastException.
                        connection = (HttpsURLConnection) target.openConnection();
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);
                        connection.setRequestMethod("POST");
                        connection.setUseCaches(false);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestProperty("Charset", "UTF-8");
                        connection.setRequestProperty("accept-charset", "UTF-8");
                        connection.setRequestProperty("connection", "Keep-Alive");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                        OutputStream stream = new DataOutputStream(connection.getOutputStream());
                        stream.write(encodedQuery.getBytes(Charset.forName("UTF-8")));
                        stream.flush();
                        stream.close();
                        int responseCode = connection.getResponseCode();
                        AccountLogger.logError("HttpConnect", "status code is " + responseCode);
                        // Only 200 counts as success; any other code outside the four redirect
                        // codes ends the attempt as an error.
                        if (responseCode == 200) {
                            this.response = StreamReader.readString(connection.getInputStream());
                            success = true;
                            break;
                        }
                        if (responseCode != 301 && responseCode != 302 && responseCode != 303 && responseCode != 307) {
                            AccountLogger.logError("HttpConnect", "doHttpPostInner, status code error, status code is " + responseCode);
                            lastException = new Exception("doHttpPostInner error https responseCode : " + responseCode);
                            break;
                        }
                        // Redirects are followed by hand, at most four requests in all
                        target = new URL(target, connection.getHeaderField("Location"));
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            AccountLogger.logErrorWithException("HttpConnect", "", e);
                            e.printStackTrace();
                        }
                        AccountLogger.logWarn("HttpConnect", "location url:" + target);
                        // redirectCount reaches 4 on the fourth request; if that one redirects
                        // too, the loop stops with a generic exception.
                        if (redirectCount >= 4) {
                            lastException = new Exception("doHttpPostInner default exception");
                            break;
                        }
                    }
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("HttpConnect", "doHttpPostInner", e);
                    e.printStackTrace();
                    lastException = e;
                } finally {
                    // Disconnects the connection of the last request; earlier ones were
                    // disconnected when their redirect was taken.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            AccountLogger.logErrorWithException("HttpConnect", "", e);
                            e.printStackTrace();
                        }
                    }
                }
            } while (!success && attempt < retryCount);
            if (success) {
                AccountLogger.logDebug("HttpConnect", "----HTTP_OK----");
                return new ApiResponse(this.response);
            }
            AccountLogger.logDebug("HttpConnect", "----CODE_CLIENT_NET_ERROR----");
            return new ApiResponse(-1, lastException);
        }
        AccountLogger.logDebug("HttpConnect", "doHttpConnectionGet");
        String query;
        try {
            query = "";
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                query = query + "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8");
            }
        } catch (Exception e) {
            AccountLogger.logErrorWithException("HttpConnect", "", e);
            return new ApiResponse(-2, e);
        }
        if (!TextUtils.isEmpty(query)) {
            this.url = this.url + query.replaceFirst("&", "?");
        }
        int attempt = 0;
        while (true) {
            if (++attempt > 1) {
                AccountLogger.logWarn("HttpConnect", "request retry times:" + attempt);
            }
            // setFollowRedirects sets the default for every HttpURLConnection in the process. This
            // connection also follows redirects itself, so the manual branch only sees redirects
            // the platform does not follow.
            HttpURLConnection.setFollowRedirects(true);
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                URL target = new URL(this.url);
                int redirectCount = 0;
                while (true) {
                    redirectCount++;
                    connection = (HttpsURLConnection) target.openConnection();
                    connection.setReadTimeout(20000);
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("accept-charset", "UTF-8");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setInstanceFollowRedirects(true);
                    int responseCode = connection.getResponseCode();
                    AccountLogger.logError("HttpConnect", "status code is " + responseCode);
                    if (responseCode == 200) {
                        this.response = StreamReader.readString(connection.getInputStream());
                        success = true;
                        break;
                    }
                    if (responseCode != 301 && responseCode != 302 && responseCode != 303 && responseCode != 307) {
                        AccountLogger.logError("HttpConnect", "doHttpGetInner, status code error, status code is " + responseCode);
                        lastException = new Exception("doHttpGetInner error https responseCode : " + responseCode);
                        break;
                    }
                    // Redirects are followed by hand, at most four requests in all
                    target = new URL(target, connection.getHeaderField("Location"));
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        AccountLogger.logErrorWithException("HttpConnect", "", e);
                    }
                    AccountLogger.logWarn("HttpConnect", "location url:" + target);
                    if (redirectCount >= 4) {
                        lastException = new Exception("doHttpGetInner default exception");
                        break;
                    }
                }
            } catch (Exception e) {
                AccountLogger.logErrorWithException("HttpConnect", "", e);
                lastException = e;
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        AccountLogger.logErrorWithException("HttpConnect", "", e);
                    }
                }
            }
            // The outer loop ends on success or once attempts reach retryCount; with retryCount 1
            // that is after the first pass.
            if (success || attempt >= retryCount) {
                return success ? new ApiResponse(this.response) : new ApiResponse(-1, lastException);
            }
        }
    }
}
