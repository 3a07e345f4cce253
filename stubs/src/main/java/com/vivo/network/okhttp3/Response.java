/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

import java.io.Closeable;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public final class Response implements Closeable {
    final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public int code() {
        return delegate.code();
    }

    public String header(String name) {
        return delegate.header(name);
    }

    public Headers headers() {
        return delegate.headers();
    }

    public Protocol protocol() {
        return Protocol.of(delegate.protocol());
    }

    public ResponseBody body() {
        return delegate.body();
    }

    public Request request() {
        return new Request(delegate.request());
    }

    @Override
    public void close() {
        delegate.close();
    }
}
