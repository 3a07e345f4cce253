package com.vivo.appstore.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;

/**
 * Registers pages for network changes. It hands on to NetworkChangeHelper, which the
 * connectivity receiver notifies; each listener is registered once.
 */
public class ObserverRegistry {
    private static final ObserverRegistry INSTANCE = new ObserverRegistry();
    private final Map<PageLoadListener, ResultCallback> callbacks = new ConcurrentHashMap<>();

    public static ObserverRegistry getInstance() {
        return INSTANCE;
    }

    public void register(final PageLoadListener listener) {
        if (listener == null || callbacks.containsKey(listener)) {
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(boolean available) {
                listener.onVisibilityChanged(available);
            }
        };
        callbacks.put(listener, callback);
        NetworkChangeHelper.getInstance().registerListener(callback);
    }

    public void unregister(PageLoadListener listener) {
        if (listener == null) {
            return;
        }
        ResultCallback callback = callbacks.remove(listener);
        if (callback != null) {
            NetworkChangeHelper.getInstance().unregisterListener(callback);
        }
    }
}
