/*
 * Builds one OkHttpClient with a custom DNS resolver, interceptors, timeouts and a connection
 * pool, and registers the resolver's HttpDns manager with BaseClient for retries. Public methods
 * take a method code (0 GET, 1 POST), a URL and a parameter map. They build the request and send
 * it through the base class's sync or async retry paths. Map entries become query parameters for
 * GET and form fields for POST, except two keys that are moved into headers.
 */
package net.jalvovia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.dns.StoreDnsResolver;
import app.net.request.NetParamsUtils;
import app.prefs.PrefsRegistry;

import brotli.BrotliInterceptor;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import appstore.dataprovider.TrafficInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.syrovel.BasicParamsInterceptor;
import net.syrovel.HttpEventListener;
import net.syrovel.NetClientManager;
import net.syrovel.TraceInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 普通网络请求客户端
 */
public class NormalOkHttpClient extends BaseClient {
    private final OkHttpClient okHttpClient;

    public NormalOkHttpClient() {
        // One resolver serves as the client's Dns, supplies the retry manager through
        // getVhsResolver, and adds its DNS cache as a network interceptor.
        StoreDnsResolver storeDnsResolver = new StoreDnsResolver(false);
        super.setDnsManager(storeDnsResolver.getVhsResolver());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keep-alive is stored in milliseconds and defaults to 180000.
        long keepAliveTime = PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_KEEP_ALIVE_TIME", 180000L);
        builder
                .dns(storeDnsResolver)
                .addInterceptor(new BasicParamsInterceptor(false))
                .addNetworkInterceptor(storeDnsResolver.getDnsCache())
                .addNetworkInterceptor(new BrotliInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // The trace and traffic interceptors are added only when their config switches are on.
        if (AppConfigManager.getInstance().isSupportDisasterRecovery()) {
            builder.addInterceptor(new TraceInterceptor());
        }

        if (AppConfigManager.getInstance().isNetSpeedSwitch()) {
            builder.addNetworkInterceptor(new TrafficInterceptor());
        }

        // The event listener factory is set only when HttpEventListener reports enough memory.
        if (HttpEventListener.hasRequiredMemory()) {
            builder.eventListenerFactory(HttpEventListener.FACTORY);
        }

        // Milliseconds become whole minutes: 180000 gives 3. Anything under 60000 gives 0, which
        // falls back to 3.
        long keepAliveMin = (keepAliveTime / 60000L);
        if (keepAliveMin <= 0) {
            keepAliveMin = 3;
        }
        // Keeps at most 5 idle connections.
        builder.connectionPool(new ConnectionPool(5, keepAliveMin, TimeUnit.MINUTES));
        okHttpClient = builder.build();
    }

    // method: 0 为 GET，1 为 POST
    private Request buildRequest(int method, String url, Map<String, String> reqHeaders) {
        // Any other code gives null, which requestAsyncWithRetry and requestSyncWithRetry both
        // return as null without sending.
        switch (method) {
            case 0:
                return buildGetRequest(url, reqHeaders);
            case 1:
                return buildPostRequest(url, reqHeaders);
        }
        return null;
    }

    /**
     * Sends with no extra call timeout, using the client's own timeouts.
     */
    private void enqueueGet(String url, Map<String, String> reqHeaders, Callback cb) {
        Request request = buildRequest(0, url, reqHeaders);
        requestAsyncWithRetry(request, 0, cb);
    }

    private Response executeGet(String url, Map<String, String> reqHeaders) throws IOException {
        Request request = buildRequest(0, url, reqHeaders);
        return requestSyncWithRetry(request);
    }

    private Response executePost(String url, Map<String, String> reqHeaders) throws IOException {
        Request request = buildRequest(1, url, reqHeaders);
        return requestSyncWithRetry(request);
    }

    /**
     * request-from and stageReqId are moved from the map into headers and removed from the
     * caller's map, so they are not also sent as parameters; the map must be mutable when it holds
     * them.
     */
    private Request.Builder buildRequestBuilder(String url, Map<String, String> reqHeaders) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!GeneralUtils.isEmptyMap(reqHeaders)) {
            String headerValue = "request-from";
            String requestFrom = reqHeaders.get(headerValue);
            if (!TextUtils.isEmpty(requestFrom)) {
                reqHeaders.remove(headerValue);
                builder.removeHeader(headerValue).addHeader(headerValue, requestFrom);
            }
            headerValue = "stageReqId";
            String stageReqId = reqHeaders.get(headerValue);
            if (!TextUtils.isEmpty(stageReqId)) {
                reqHeaders.remove(headerValue);
                builder.removeHeader(headerValue).addHeader(headerValue, stageReqId);
            }
        }

        try {
            // The gray sign header is added only when the config value is positive.
            if (NetClientManager.configValue > 0) {
                builder.addHeader("X-Gray-Sign",
                        String.valueOf(NetClientManager.configValue));
            }
        } catch (Exception e) {
            AppLog.logErrorException("NormalOkHttpClient",
                    "add header error ", e);
        }

        // Any User-Agent is replaced by the WebView user agent.
        return builder.removeHeader("User-Agent").addHeader("User-Agent",
            NetParamsUtils.getWebViewUserAgent());
    }

    private Request buildGetRequest(String url, Map<String, String> reqHeaders) {
        Request.Builder builder = buildRequestBuilder(url, reqHeaders);
        Request request = builder.build();
        if (reqHeaders != null && reqHeaders.size() > 0) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : reqHeaders.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            request = request.newBuilder().url(urlBuilder.build()).build();
        }
        return request;
    }

    private Request buildPostRequest(String url, Map<String, String> reqHeaders) {
        Request.Builder builder = buildRequestBuilder(url, reqHeaders);
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null or empty map gives an empty form body.
        if (reqHeaders != null && reqHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : reqHeaders.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        builder.post(formBuilder.build());
        return builder.build();
    }
    
    @NonNull
    @Override
    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    /**
     * timeout is in seconds; a build failure is logged and returns null.
     */
    public Call enqueueGetWithTimeout(String url, Map<String, String> reqHeaders, long timeout, Callback cb) {
        try {
            Request request = buildRequest(0, url, reqHeaders);
            return requestAsyncWithRetry(request, timeout, cb);
        } catch (Exception e) {
            AppLog.logThrowable("NormalOkHttpClient", e);
        }
        return null;
    }

    public void enqueuePost(String url, Map<String, String> reqHeaders, Callback cb) {
        Request request = buildRequest(1, url, reqHeaders);
        requestAsyncWithRetry(request, 0, cb);
    }

    /**
     * 异步请求
     */
    public void requestAsync(int method, String url, Map<String, String> reqHeaders, Callback cb) {
        // An unknown method code is ignored and the callback is never called.
        switch (method) {
            case 0:
                enqueueGet(url, reqHeaders, cb);
                break;
            case 1:
                enqueuePost(url, reqHeaders, cb);
                break;
            default:
                break;
        }
    }

    /**
     * 同步请求
     */
    public Response requestSync(int method, String url, Map<String, String> reqHeaders) throws IOException {
        // An unknown method code returns null without sending.
        switch (method) {
            case 0:
                return executeGet(url, reqHeaders);
            case 1:
                return executePost(url, reqHeaders);
        }
        return null;
    }
}
