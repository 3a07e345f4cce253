package com.vivo.appstore.request.builder;

import app.net.request.DataParser;
import app.net.request.NetRequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one request of the request pipeline (app.net.request.NetRequestOptions): the URL, the
 * parser that reads the answer (its "processor"), the query parameters and the request mode.
 * R is the type the caller subscribes for; com.vivo.appstore.model.NetworkRequest sends it.
 */
public class RequestBuilder<R> {
    private final String url;
    private DataParser<?> parser;
    private final Map<String, String> params = new HashMap<>();
    private int mode = 0;

    public RequestBuilder(String url) {
        this.url = url;
    }

    /** The parser that turns the answer into the entity. */
    public RequestBuilder<R> setProcessor(DataParser<?> processor) {
        this.parser = processor;
        return this;
    }

    public RequestBuilder<R> setParser(DataParser<?> parser) {
        return setProcessor(parser);
    }

    /** The request method handed to the network client (0 GET, 1 POST). */
    public RequestBuilder<R> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RequestBuilder<R> setQueryParams(Map<String, String> queryParams) {
        if (queryParams != null) {
            params.putAll(queryParams);
        }
        return this;
    }

    public RequestBuilder<R> setParams(Map<String, String> params) {
        return setQueryParams(params);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public NetRequestOptions build() {
        return new NetRequestOptions.Builder(url)
                .setDataParserListener((DataParser) parser)
                .setRequestMethod(mode)
                .setParams(new HashMap<>(params))
                .build();
    }
}
