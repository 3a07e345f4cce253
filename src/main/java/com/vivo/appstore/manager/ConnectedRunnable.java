/*
 * Runs on TransitThread after a service connects and records the connection and binder in
 * BindServiceManager. It then delivers the intent the connection was created with. Recording comes
 * first, so bindService calls posted later can find the live binder and skip binding again.
 */
package com.vivo.appstore.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.appstore.service.IntentBinder;
import com.vivo.appstore.utils.AppLog;

import java.lang.ref.WeakReference;

class ConnectedRunnable implements Runnable {
    final BoundServiceConnection owner;
    final ServiceConnection serviceConnection;
    final IBinder service;
    final ComponentName name;

    ConnectedRunnable(BoundServiceConnection boundServiceConnection, ServiceConnection serviceConnection, IBinder service,
                      ComponentName name) {
        owner = boundServiceConnection;
        this.serviceConnection = serviceConnection;
        this.service = service;
        this.name = name;
    }

    @Override
    public void run() {
        // Only type 3 connections are actually stored by this call.
        owner.manager.addServiceConnection(owner.serviceType, serviceConnection);
        IntentBinder intentBinder = (IntentBinder) service;
        // Stored before delivering, so the binder stays recorded even if handleIntent throws.
        owner.manager.mServiceBinders.put(owner.serviceType, new WeakReference<>(intentBinder));
        try {
            AppLog.logDebugObjects("AppStore.BindServiceManager", "doRun:", name);
            intentBinder.getCallback().handleIntent(owner.intent);
        } catch (Exception e) {
            AppLog.logError("AppStore.BindServiceManager", "getIntentInterface().run " + e.toString());
        }
    }
}
