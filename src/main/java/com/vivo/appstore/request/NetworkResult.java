package com.vivo.appstore.request;

import com.vivo.appstore.net.ResponseData;

/**
 * The parsed answer of a request sent by com.vivo.appstore.model.NetworkRequest: the entity the
 * request's parser made (null when the server's answer held none) and where it came from.
 */
public class NetworkResult<T> {
    private final ResponseData<T> response;

    public NetworkResult(ResponseData<T> response) {
        this.response = response;
    }

    /** The server's JSON as received (null when there was none). */
    public String getRawJson() {
        return response == null ? null : response.getJsonData();
    }

    public T getData() {
        return response == null ? null : response.getEntity();
    }

    public boolean isCacheData() {
        return response != null && response.isCacheData();
    }
}
