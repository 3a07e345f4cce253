/*
 * Receives started intents that carry an "event_type" int extra and hands them to
 * DesktopFolderManager on VThreadManager's thread pool. A missing intent or type 0 stops the
 * service without doing any work. The service calls stopSelf right after queueing the work, so the
 * work runs after the service has asked to stop.
 */
package com.vivo.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.folder.DesktopFolderManager;
import app.task.VThreadManager;

import com.vivo.appstore.utils.AppLog;

/**
 * 应用商店事件接收服务，用于接收指定服务类型并分发到指定的执行单元
 */
public class EventReceiverService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        } else {
            try {
                // The extra is read inside try, so any exception from reading it returns
                // START_NOT_STICKY without calling stopSelf.
                int eventType = intent.getIntExtra("event_type", 0);
                AppLog.logDebugObjects("EventReceiverService", "eventType:", eventType);
                if (eventType == 0) {
                    stopSelf();
                    return Service.START_NOT_STICKY;
                }
            } catch (Exception e) {
                AppLog.logDebugObjects("EventReceiverService", e);
                return Service.START_NOT_STICKY;
            }
        }
        // The work goes to the thread pool, so the folder handlers do not run on the main thread.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(intent);
            }
        });
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    private void dispatchEvent(Intent intent) {
        // The type is read from the intent again: 1 routes to the pre-folder handler, 2 to the
        // folder-expose handler, and any other value is dropped.
        int eventType = intent.getIntExtra("event_type", 0);
        switch (eventType) {
            case 1:
                DesktopFolderManager.getInstance().handleSupportPreFolderEvent(intent);
                break;
            case 2:
                DesktopFolderManager.getInstance().handleFolderExposeEvent(intent);
                break;
            default:
                // do nothing
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is reachable only through startService.
        return null;
    }
}
