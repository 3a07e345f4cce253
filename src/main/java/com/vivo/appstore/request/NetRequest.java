package com.vivo.appstore.request;

import app.net.request.DataParser;
import app.net.request.NetRequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for com.vivo.appstore.model.NetRequestHelper: the URL, its parameters and the parser
 * of the answer, carried as the request pipeline's NetRequestOptions.
 */
public class NetRequest<T> {
    private final NetRequestOptions<T> options;

    private NetRequest(NetRequestOptions<T> options) {
        this.options = options;
    }

    public NetRequestOptions<T> getOptions() {
        return options;
    }

    public String getUrl() {
        return options.url;
    }

    public static class Builder<T> {
        private final NetRequestOptions.Builder<T> builder;
        private final Map<String, String> params = new HashMap<>();

        public Builder(String url) {
            builder = new NetRequestOptions.Builder<>(url);
        }

        public Builder<T> setParser(DataParser<T> parser) {
            builder.setDataParserListener(parser);
            return this;
        }

        /** The parameters are read when the request is sent, so later puts into the map count. */
        public Builder<T> setParams(Map<String, String> params) {
            builder.setParams(params == null ? this.params : params);
            return this;
        }

        /** The HTTP method of NetRequestOptions.requestMethod (1 posts the parameters). */
        public Builder<T> setRequestMode(int requestMode) {
            builder.setRequestMethod(requestMode);
            return this;
        }

        /** The request's id, reported with its answer (NetRequestOptions' response tag). */
        public Builder<T> setRequestId(String requestId) {
            builder.setResponseTag(requestId);
            return this;
        }

        public NetRequest<T> build() {
            NetRequestOptions<T> options = builder.build();
            if (options.params == null) {
                options.params = params;
            }
            return new NetRequest<>(options);
        }
    }
}
