/*
 * Stand-in for the push SDK (com.vivo.push): no push service exists here. It keeps the on/off
 * state, answers the listener at once, and gives a client id once initialised with the privacy
 * statement agreed.
 */
package com.vivo.push;

import android.content.Context;

public class PushManager {
    private static volatile PushManager sInstance;
    private PushConfig config;
    private boolean pushOn;

    private PushManager() {
    }

    public static PushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initialize(PushConfig config) {
        this.config = config;
    }

    public synchronized String getClientId() {
        return config != null && config.isAgreePrivacyStatement() ? "local-push-client" : null;
    }

    public void turnOnPush(IPushActionListener listener) {
        setPush(true, listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        setPush(false, listener);
    }

    private void setPush(boolean on, IPushActionListener listener) {
        int state;
        synchronized (this) {
            state = pushOn == on ? 1 : 0;
            pushOn = on;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public synchronized boolean isPushOn() {
        return pushOn;
    }
}
