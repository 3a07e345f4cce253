/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

import okhttp3.HttpUrl;

public final class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public HttpUrl url() {
        return delegate.url();
    }

    public String header(String name) {
        return delegate.header(name);
    }

    public static final class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body.delegate);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
