package com.vivo.appstore.net;

import java.io.IOException;
import java.util.Map;

import app.net.request.NetParamsUtils;
import net.syrovel.NetClientManager;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous GET requests of the download engine: the params go into the query (unsigned), the
 * given User-Agent replaces the default one, and the download client sends it with its DNS retry.
 */
public class HttpHelper {
    private HttpHelper() {
    }

    public static Response execute(String url, Map<String, String> params, String userAgent) throws IOException {
        Request request = new Request.Builder()
                .url(NetParamsUtils.buildQueryString(url, params, false))
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent)
                .build();
        return NetClientManager.getInstance().getDownloadManager().requestSyncWithRetry(request);
    }
}
