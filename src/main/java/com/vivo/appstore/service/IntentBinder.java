/*
 * Binder that holds one IntentCallback, so whoever binds to a service can pass intents to that
 * service's handler; the callback is null until setCallback is called.
 */
package com.vivo.appstore.service;

import android.content.Intent;
import android.os.Binder;

public class IntentBinder extends Binder {
    private IntentCallback callback;

    public IntentCallback getCallback() {
        return this.callback;
    }

    public void setCallback(IntentCallback callback) {
        this.callback = callback;
    }

    public interface IntentCallback {
        void handleIntent(Intent intent);
    }
}
