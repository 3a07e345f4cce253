/*
 * Routes alarm broadcasts by action. Silent-update alarms start the update service. WLAN
 * update-check alarms run an auto-update check and fire uniform trigger 34. Six config, data,
 * push, pause-download and peak-cut actions forward the intent to the background service. Any
 * other action falls through with no work.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        AppLog.logDebugWithTag("AppStore.AlarmReceiver", "onReceive: " + intentAction);
        switch(intentAction) {
            case "com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM":
                BindServiceManager.getInstance().startUpdateService(context, intentAction, -1);
                break;
            case "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM":
                BindServiceManager.getInstance().checkAutoUpdate(context, intentAction);
                UniformTriggerManager.getInstance().trigger(
                        new BaseTriggerType(34));
                break;
            case "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE_PEAK_CUT":
            case "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE":
            case "com.vivo.appstore.action.ACTION_GET_DATA":
            case "com.vivo.appstore.action.ACTION_GET_PUSH_RECOMMEND":
            case "com.vivo.appstore.action.ACTION_GET_PAUSE_DOWNLOAD":
            case "com.vivo.appstore.action.ACTION_GET_DATA_PEAK_CUT":
                // These six actions share one path, and unlike the branches above it passes the
                // whole intent rather than just the action string.
                BindServiceManager.getInstance().startBackgroundService(context, intent);
                break;
        }
    }
}
