/*
 * An OkHttp interceptor that records connection timing per host and then rewrites each request URL
 * with the common network parameters before passing it down the chain. Pre-connect URLs, and cases
 * with no common parameters, pass through unchanged. When PrivacyManager.isOldUserNeedCompliance
 * is true, the URL is converted into a security URL through SecurityKeyCipher, and if the
 * conversion fails the call is aborted with an IOException.
 */
package net.syrovel;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.libs.scrolleffect.Wave;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import app.config.AppContext;
import app.net.request.ApiUrls;
import app.net.request.NetParamsUtils;
import app.prefs.PrefsRegistry;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicParamsInterceptor implements Interceptor {
    private boolean preConnect;

    public BasicParamsInterceptor(boolean preConnect) {
        this.preConnect = preConnect;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequet = chain.request();
        HttpUrl originUrl = originalRequet.url();
        String host = originUrl.host();
        String urlStr = originUrl.toString();
        // The flag fixed at construction decides whether the timing is recorded as a download
        // connection or a regular one.
        if (preConnect) {
            PreConnectionManager.getInstance().recordDownloadConnectTime(host);
        } else {
            PreConnectionManager.getInstance().recordConnectTime(host);
        }
        AppLog.logDebugWithTag("BasicParamsInterceptor", "url : " + originUrl);
        // Any URL that contains the pre-connect address is sent as is, with no parameters added.
        if(!TextUtils.isEmpty(urlStr) && urlStr.contains(ApiUrls.PRE_CONNECT_URL)) {
            AppLog.logDebugWithTag("BasicParamsInterceptor", "preConnect request , do not add params");
            return chain.proceed(originalRequet);
        }
        Request newRequest = null;
        HttpUrl.Builder urlBldr = originUrl.newBuilder();
        Map<String, String> params = NetParamsUtils.getCommonParams();
        // A null or empty parameter map skips all rewriting and sends the original request.
        if (params != null && params.size() >= 1) {
            String key;
            String value;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                // Keys and values are trimmed, and entries with an empty key are dropped.
                // setQueryParameter replaces any existing value for the same key rather than
                // adding a duplicate.
                if (!TextUtils.isEmpty(key)) {
                    key = key.trim();
                }
                if (!TextUtils.isEmpty(value)) {
                    value = value.trim();
                }
                if (!TextUtils.isEmpty(key)) {
                    urlBldr.setQueryParameter(key, value);
                }
            }
            // For hosts other than UNSIGNED_HOST, an s parameter is computed from the URL built so
            // far. The preGaid parameter is added after this point, so it is not part of that
            // input.
            if (!ApiUrls.UNSIGNED_HOST.equals(host)) {
                String reqStr = urlBldr.build().toString();
                urlBldr.addQueryParameter("s", Wave.f(AppContext.getInstance().getContext(), reqStr));
            }

            // preGaid is added only for paths listed in PRE_GAID_PATHS, and it is an empty string
            // when no value is stored.
            if (ApiUrls.PRE_GAID_PATHS.contains(originUrl.encodedPath())) {
                urlBldr.addQueryParameter("preGaid", PrefsRegistry.getDefaultPrefs().getString("KEY_PRE_GAID", ""));
            }
            HttpUrl builtUrl = urlBldr.build();
            if (PrivacyManager.isOldUserNeedCompliance()) {
                String secReqStr = null;
                Throwable secFailure = null;
                try {
                    SecurityKeyCipher mCipher = SecurityKeyCipher.getInstance(AppContext.getInstance().getContext(),
                            "AAAAfQAAAADL9ZYjAAEAAAAEDmZvckNvbnN0cnVjdG9yEWNvbS52aXZvLmFwcHN0b3JlEFU0b0RtTE9henpwRDZSbVUJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA");
                    // The compliance path builds a new string: appendCommonParams applied to the
                    // built URL, URL-decoded for UNSIGNED_HOST, with a fresh s value computed over
                    // that string appended before the conversion.
                    String realRequetStr = NetParamsUtils.appendCommonParams(builtUrl.url().toString());
                    if (ApiUrls.UNSIGNED_HOST.equals(host)) {
                        realRequetStr = URLDecoder.decode(realRequetStr, "UTF-8");
                    }
                    StringBuilder sb = new StringBuilder(realRequetStr);
                    sb.append("&").append("s").append("=").append(Wave.f(AppContext.getInstance().getContext(), realRequetStr));
                    secReqStr = mCipher.toSecurityUrlV2(sb.toString(), 1);
                } catch (SecurityKeyException secKeyEx) {
                    AppLog.logThrowable("BasicParamsInterceptor", secKeyEx);
                    secFailure = secKeyEx;
                } catch (Throwable throwable) {
                    AppLog.logThrowable("BasicParamsInterceptor", throwable);
                    secFailure = throwable;
                }
                // Any exception, or an empty result, leaves secReqStr empty. The request then
                // fails with an IOException that carries the cause, and the unconverted URL is
                // never sent.
                if (TextUtils.isEmpty(secReqStr)) {
                    throw new IOException("security url unavailable", secFailure);
                }
                newRequest = originalRequet.newBuilder().url(secReqStr).build();
            } else {
                newRequest = originalRequet.newBuilder().url(builtUrl).build();
            }
            return chain.proceed(newRequest);
        }
        return chain.proceed(originalRequet);
    }
}
