package request;

import app.net.request.DataParser;
import app.net.request.NetRequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for com.vivo.appstore.model.NetworkManager: the URL, the parser that reads the answer
 * and the query parameters, turned into the request pipeline's NetRequestOptions (made by the
 * Builder); or parameters only, for network.RequestClient.
 */
public class RequestParams {
    private final NetRequestOptions<?> options;
    private final Map<String, String> params = new HashMap<>();

    /** Parameters only, for a request that names its URL elsewhere (network.RequestClient). */
    public RequestParams() {
        this.options = null;
    }

    private RequestParams(NetRequestOptions<?> options) {
        this.options = options;
    }

    public NetRequestOptions<?> getOptions() {
        return options;
    }

    /** The parameters set on these request params. */
    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder<T> {
        private final String url;
        private DataParser<T> parser;
        private final Map<String, String> params = new HashMap<>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder<T> setParser(DataParser<T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public RequestParams build() {
            NetRequestOptions options = new NetRequestOptions.Builder(url)
                    .setDataParserListener((DataParser) parser)
                    .setParams(new HashMap<>(params))
                    .build();
            return new RequestParams(options);
        }
    }
}
