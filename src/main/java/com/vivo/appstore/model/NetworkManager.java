package com.vivo.appstore.model;

import app.net.request.NetRequestOptions;

import com.vivo.appstore.net.ResponseData;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.MapFunction;

import request.RequestParams;
import request.ResponseResult;

/**
 * Sends a request made with request.RequestParams through the model's data loader (a worker
 * thread, the answer on the main thread) and hands on each answer as a ResponseResult.
 */
public final class NetworkManager {

    private NetworkManager() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Publisher request(RequestParams request) {
        Publisher<ResponseData<Object>> responses = ModelDataLoader.fetchRequest((NetRequestOptions) request.getOptions());
        return responses.map(new MapFunction<ResponseData<Object>, ResponseResult<Object>>() {
            @Override
            public ResponseResult<Object> apply(ResponseData<Object> response) {
                return response == null ? null : new ResponseResult<>(response);
            }
        });
    }
}
