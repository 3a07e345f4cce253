package com.vivo.appstore.model;

import app.imageloader.ExpiryPolicy;
import app.net.request.DataParser;

import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.MapFunction;

/**
 * Sends NetRequests through the model's data loader and hands on each answer as a NetResponse:
 * from the network (answer on the main thread, or on a worker for requestNetBackground), from the
 * network with the answer kept under a cache key, or the cached answer first and then the network.
 */
public final class NetRequestHelper {

    private NetRequestHelper() {
    }

    private static <T> Publisher<NetResponse<T>> toResponses(Publisher<ResponseData<T>> source) {
        return source.map(new MapFunction<ResponseData<T>, NetResponse<T>>() {
            @Override
            public NetResponse<T> apply(ResponseData<T> response) {
                return response == null ? null : new NetResponse<>(response);
            }
        });
    }

    public static <T> Publisher<NetResponse<T>> requestNet(NetRequest<T> request) {
        return toResponses(ModelDataLoader.fetchRequest(request.getOptions()));
    }

    public static <T> Publisher<NetResponse<T>> requestNetBackground(NetRequest<T> request) {
        return toResponses(ModelDataLoader.fetchOnIo(null, request.getOptions(), null));
    }

    /** The network answer, also saved under cacheKey for a later loadCache. */
    public static <T> Publisher<NetResponse<T>> requestNetAndCache(String cacheKey, NetRequest<T> request) {
        return toResponses(ModelDataLoader.fetchNetwork(cacheKey, request.getOptions()));
    }

    /** A cached answer still valid under policy first (source 501), then the network's. */
    public static <T> Publisher<NetResponse<T>> loadCacheThenNet(NetRequest<T> request, String cacheKey,
                                                                 ExpiryPolicy policy) {
        return toResponses(ModelDataLoader.fetchWithCache(request.getOptions(), cacheKey, policy));
    }

    /** The entity parsed from the answer cached under cacheKey, on the main thread. */
    public static <T> Publisher<T> loadCache(String cacheKey, ExpiryPolicy policy, DataParser<T> parser) {
        return ModelDataLoader.loadCacheObserveMain(cacheKey, policy, parser);
    }
}
