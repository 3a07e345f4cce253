package network;

import com.vivo.reactivestream.Publisher;

import java.util.HashMap;
import java.util.Map;

import app.net.request.NetDataLoader;
import request.RequestParams;

/**
 * Sends an ApiPath's request (NetDataLoader.requestData) with the request's parameters and the
 * given ones, and hands on the parsed answer.
 */
public final class RequestClient {
    private RequestClient() {
    }

    /** requestMethod: 0 GET, 1 POST. */
    public static <T> Publisher<T> request(ApiPath<T> path, int requestMethod, RequestParams params,
            Map<String, String> extraParams) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params.getParams());
        }
        if (extraParams != null) {
            all.putAll(extraParams);
        }
        return NetDataLoader.requestData(path.getUrl(), requestMethod, path.newParser(), all);
    }
}
