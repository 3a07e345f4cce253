package com.vivo.appstore.net;

/**
 * A page that reloads what it could not load when the network comes back. It hears the network
 * state through ObserverRegistry.
 */
public interface PageLoadListener {
    /** @param hasFocus true when the network is available again */
    void onVisibilityChanged(boolean hasFocus);
}
