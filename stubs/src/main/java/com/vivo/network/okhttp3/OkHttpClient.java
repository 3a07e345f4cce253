/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;

import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;

public class OkHttpClient {
    final okhttp3.OkHttpClient delegate;
    private final ConnectionPool pool;
    private final boolean capturePrivateInfo;

    public OkHttpClient() {
        this(new Builder());
    }

    OkHttpClient(Builder builder) {
        delegate = builder.builder.build();
        pool = builder.pool;
        capturePrivateInfo = builder.capturePrivateInfo;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate));
    }

    /** The fork's call with a data callback and a call mode; here a plain call. */
    public Call newCall(Request request, DataReceivedCallback callback, int callMode, boolean monitored) {
        return newCall(request);
    }

    public SocketFactory socketFactory() {
        return delegate.socketFactory();
    }

    public ConnectionPool connectionPool() {
        return pool;
    }

    /** Opens a connection ahead of use: a HEAD request to the url, answered or not. */
    public void preconnect(String url, String host) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).head().build();
            delegate.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    response.close();
                }
            });
        } catch (IllegalArgumentException ignored) {
            // not a URL
        }
    }

    public static class Builder {
        final okhttp3.OkHttpClient.Builder builder;
        ConnectionPool pool;
        boolean capturePrivateInfo;

        public Builder() {
            builder = new okhttp3.OkHttpClient.Builder();
            pool = new ConnectionPool(builder.build().connectionPool());
        }

        Builder(OkHttpClient client) {
            builder = client.delegate.newBuilder();
            pool = client.pool;
            capturePrivateInfo = client.capturePrivateInfo;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            builder.pingInterval(interval, unit);
            return this;
        }

        /** HTTP/2 window size of the fork; okhttp3 keeps its own. */
        public Builder streamWindowSize(int size) {
            return this;
        }

        public Builder followRedirects(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        public Builder followSslRedirects(boolean follow) {
            builder.followSslRedirects(follow);
            return this;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            pool = connectionPool;
            builder.connectionPool(connectionPool.delegate);
            return this;
        }

        public Builder socketFactory(SocketFactory socketFactory) {
            if (socketFactory != null) {
                builder.socketFactory(socketFactory);
            }
            return this;
        }

        public Builder dns(final Dns dns) {
            builder.dns(new okhttp3.Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
                    return dns.lookup(hostname);
                }
            });
            return this;
        }

        public Builder eventListener(EventListener listener) {
            return this;
        }

        /** Cronet is not available here; calls stay on okhttp3. */
        public Builder setCronetEngine(Object engine) {
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            List<okhttp3.Protocol> list = new ArrayList<>();
            for (Protocol p : protocols) {
                list.add(p.delegate);
            }
            if (!list.contains(okhttp3.Protocol.HTTP_1_1)) {
                list.add(okhttp3.Protocol.HTTP_1_1);
            }
            list.remove(okhttp3.Protocol.HTTP_1_0);
            builder.protocols(list);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        public Builder proxyAuthenticator(final Authenticator authenticator) {
            builder.proxyAuthenticator((route, response) -> {
                Request r = authenticator.authenticate(new Response(response));
                return r == null ? null : r.delegate;
            });
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            builder.hostnameVerifier(verifier);
            return this;
        }

        public Builder capturePrivateInfoEnable(boolean enable) {
            capturePrivateInfo = enable;
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
