package com.vivo.appstore.model;

import app.imageloader.ExpiryPolicy;
import app.net.request.NetRequestOptions;

import com.vivo.appstore.model.cache.CacheValidator;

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

    /**
     * Sends the request with the answer cached under cacheKey: a cached answer that the validator
     * still accepts comes first, then the server's (saved under the key).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Publisher request(NetRequestOptions options, String cacheKey, final CacheValidator validator) {
        Publisher<ResponseData<Object>> responses = ModelDataLoader.fetchCached(options, cacheKey, new ExpiryPolicy() {
            @Override
            public boolean isValid(long timestamp) {
                return validator != null && validator.check(timestamp);
            }
        });
        return responses.map(new MapFunction<ResponseData<Object>, NetworkResult<Object>>() {
            @Override
            public NetworkResult<Object> apply(ResponseData<Object> response) {
                return response == null ? null : new NetworkResult<>(response);
            }
        });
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
