package com.vivo.appstore.model;

import app.net.request.NetRequestOptions;

import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.request.NetworkResult;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.MapFunction;

/**
 * Sends a request made by com.vivo.appstore.request.builder.RequestBuilder through the model's
 * data loader (a worker thread, the answer on the main thread) and hands on each answer as a
 * NetworkResult.
 */
public final class NetworkRequest {

    private NetworkRequest() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Publisher request(NetRequestOptions options) {
        Publisher<ResponseData<Object>> responses = ModelDataLoader.fetchRequest(options);
        return responses.map(new MapFunction<ResponseData<Object>, NetworkResult<Object>>() {
            @Override
            public NetworkResult<Object> apply(ResponseData<Object> response) {
                return response == null ? null : new NetworkResult<>(response);
            }
        });
    }
}
