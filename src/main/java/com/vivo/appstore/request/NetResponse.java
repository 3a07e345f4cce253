package com.vivo.appstore.request;

import com.vivo.appstore.net.ResponseData;

/**
 * An answer from com.vivo.appstore.model.NetRequestHelper: the parsed entity and its source (501
 * read from the cache, 502 from the network).
 */
public class NetResponse<T> {
    private final ResponseData<T> response;

    public NetResponse(ResponseData<T> response) {
        this.response = response;
    }

    public T getData() {
        return response == null ? null : response.getEntity();
    }

    /** The answer as the request pipeline gave it (null when there was none). */
    public ResponseData<T> getResponseData() {
        return response;
    }

    public int getSource() {
        return response == null ? -1 : response.getDataSource();
    }

    @Override
    public String toString() {
        return "NetResponse{" + response + '}';
    }
}
