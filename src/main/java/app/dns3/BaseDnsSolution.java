/*
 * Resolves a host name to IPs through an HTTP DNS endpoint that subclasses define through getUrl
 * and buildParams. resolve locks the host's shared HostInfo from HostInfoCache and reuses it while
 * it holds IPs less than an hour old. Otherwise it calls requestHostInfo, which sends the request
 * and wraps the outcome in a small JSON string passed to HostInfo.fillFromJson. Fetches that yield
 * IPs are persisted through HostInfoCache.saveConfig, and each lookup leaves one copy in the
 * thread-local slot and returns another.
 */
package app.dns3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.dns2.HostInfo;
import app.lorlario.LorlaRioDispatcher;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.IoUtils;

import net.syrovel.NetClientManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDnsSolution implements DnsSolution {
    private static final String TAG = "BaseDnsSolution";

    /**
     * One static client is shared by every subclass and thread, and requests run synchronously on
     * the calling thread through execute().
     */
    protected static final OkHttpClient client = NetClientManager.getInstance().getClient();

    private String errorJson(int status, String errorMsg) {
        return buildJsonResponse(status, errorMsg, false);
    }

    /**
     * Values are all strings, and timeStamp is the current time in milliseconds. Status 500 with
     * text "x" gives errorCode "500" and code "x", while hasIps true puts the text under ips
     * instead.
     */
    private String buildJsonResponse(int status, String errorInfo, boolean hasIps) {
        Map<String, String> map = new HashMap<>();
        map.put("errorCode", String.valueOf(status));
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        if (hasIps) {
            map.put("ips", errorInfo);
        } else {
            map.put("code", errorInfo);
        }
        return new JSONObject(map).toString();
    }

    private String successJson(int status, String ipInfo) {
        return buildJsonResponse(status, ipInfo, true);
    }

    /**
     * @return 请求返回的json格式的dns配置信息
     */
    private String requestHostInfo(String host) {
        Response response = null;
        // buildParams runs outside the try, so an exception thrown by a subclass here reaches
        // resolve instead of becoming error JSON.
        HashMap<String, String> params = buildParams(host);
        try {
            response = sendRequest(params);
            ResponseBody body = response.body();
            if (body == null) {
                return errorJson(HostInfo.ERROR_DNS_FAILED, "empty response");
            } else if (response.code() != HostInfo.CODE_OK) {
                return errorJson(response.code(), body.string());
            }
            return successJson(HostInfo.CODE_OK, body.string());
        } catch (Throwable e) {
            AppLog.logDebugThrowable(TAG, "requestHostInfoJson ", e);
            return errorJson(HostInfo.ERROR_DNS_TIMEOUT, "io exception");
        } finally {
            if (response != null) {
                IoUtils.closeQuietly(response);
            }
        }
    }

    @Override
    @NonNull
    public HostInfo resolve(String host, int hostType) {
        // Every caller for a host shares the same cached instance. hostType and costTime are set
        // under the lock, and the caller gets a copy taken under the lock.
        HostInfo staticHostInfo = HostInfoCache.getHostInfo(host);
        HostInfo result;
        synchronized (staticHostInfo) {
            staticHostInfo.setHostType(hostType);
            staticHostInfo.setCostTime(0L);
            // Both a timestamp of 1,000,000 ms and now at 4,599,999 differ by 3,599,999, so the
            // cache is reused, while at 4,600,000 the difference equals the limit and a new
            // request is made. Because of abs, a timestamp up to an hour ahead also counts as
            // fresh.
            if (staticHostInfo.hasIps() && Math.abs(System.currentTimeMillis() - staticHostInfo.getTimeStamp()) < 3600000L) {
                // 已有未过期的ip数据，直接使用缓存
                AppLog.logDebugWithTag(TAG, "read cache host " + staticHostInfo.getHost());
                staticHostInfo.setCached(true);
                // 通过本地配置信息时间戳判断失效，则进行更新
            } else {
                // 标记是新加载
                staticHostInfo.setCached(false);
                long startTime = SystemClock.elapsedRealtime();
                // The request runs while the instance lock is held, so other callers for this host
                // wait and then see its result instead of sending their own.
                String configInfo = requestHostInfo(host);
                HostInfo.fillFromJson(staticHostInfo, configInfo);
                // 解析到ip后记录耗时并保存配置
                if (staticHostInfo.hasIps()) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    AppLog.logDebugWithTag(TAG, "save = " + host + ", cost = " + cost);
                    staticHostInfo.setCostTime(cost);
                    HostInfoCache.saveConfig(host, configInfo);
                }
                // This report is made after every network attempt, whether it succeeds or fails,
                // but not for cache hits.
                LorlaRioDispatcher.getInstance().reportDns(staticHostInfo);
            }
            // There are two separate copies, one for this thread's later getThreadHostInfo and one
            // for the caller, so neither is the shared cached instance.
            HostInfoCache.setThreadHostInfo(staticHostInfo.copy());
            result = staticHostInfo.copy();
        }
        return result;
    }

    protected Response sendRequest(HashMap<String, String> params) throws IOException, JSONException {
        Request.Builder builder = new Request.Builder()
                .url(getUrl());
        Request request = builder.build();
        // Params are added as URL-encoded query parameters in HashMap iteration order, and null or
        // empty params leave the bare URL.
        if (params != null && params.size() > 0) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // 添加请求参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            request = request.newBuilder().url(urlBuilder.build()).build();
        }
        AppLog.logDebugWithTag(TAG, Thread.currentThread().getId() + " request " + request.url());
        // This call blocks until the response arrives, and the caller owns the Response and must
        // close it, as requestHostInfo does in finally.
        return client.newCall(request).execute();
    }

    public abstract String getUrl();

    public abstract HashMap<String, String> buildParams(String host);
}
