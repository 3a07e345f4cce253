/*
 * Handles a broadcast whose action is vivo.intent.action.DELETE_NOTIFICATION by passing the whole
 * intent to LocalNotificationManager to clear install records, and ignores any other action.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.manager.LocalNotificationManager;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("vivo.intent.action.DELETE_NOTIFICATION".equals(action)) {
            LocalNotificationManager.getInstance().clearInstallRecords(intent);
        }
    }
}
