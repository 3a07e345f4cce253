/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves: it hands on to okhttp3. Only the members the app calls. */
package com.vivo.network.okhttp3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    public interface ConnectionChangedListener {
        void onConnectionObtained(boolean reuse);

        void onConnectionPoolBound(boolean bound);
    }

    final okhttp3.ConnectionPool delegate;
    private final List<ConnectionChangedListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        delegate = new okhttp3.ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }

    ConnectionPool(okhttp3.ConnectionPool delegate) {
        this.delegate = delegate;
    }

    public void addConnectionChangedListener(ConnectionChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
            listener.onConnectionPoolBound(true);
        }
    }
}
