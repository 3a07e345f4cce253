/*
 * Receives bind results for one service type and the intent to deliver, and moves all follow-up
 * work onto TransitThread. On connect it posts a ConnectedRunnable only when the binder is an
 * IntentBinder. On disconnect it posts a DisconnectedRunnable.
 */
package com.vivo.appstore.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.task.TransitThread;
import com.vivo.appstore.service.IntentBinder;
import com.vivo.appstore.utils.AppLog;

/**
 * 绑定服务的 ServiceConnection,连接后将 intent 交给服务处理
 */
class BoundServiceConnection implements ServiceConnection {
    final Intent intent;
    final int serviceType;
    final BindServiceManager manager;

    BoundServiceConnection(final BindServiceManager manager, final int serviceType, final Intent intent) {
        this.manager = manager;
        this.serviceType = serviceType;
        this.intent = intent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.logDebugObjects("AppStore.BindServiceManager", "onServiceConnected: ", name);
        // Any other binder type is ignored, so nothing is recorded and the intent is not
        // delivered.
        if (service instanceof IntentBinder) {
            // Passes itself twice: as owner, for the manager, type and intent, and as the
            // ServiceConnection that gets recorded.
            TransitThread.post(new ConnectedRunnable(this, this, service, name));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.logDebugObjects("AppStore.BindServiceManager", "onServiceDisconnected: ", name);
        TransitThread.post(new DisconnectedRunnable(this));
    }
}
