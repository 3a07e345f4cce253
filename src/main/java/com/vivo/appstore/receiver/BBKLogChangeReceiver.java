/*
 * Turns app logging on or off from a system log-change broadcast. An adblog_status extra of "on"
 * enables it; any other value, or a missing extra, disables it.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.utils.AppLog;

public class BBKLogChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.vivo.bbklog.action.CHANGED".equals(intent.getAction())) {
            String adblogStatus = intent.getStringExtra("adblog_status");
            boolean enableLog = "on".equals(adblogStatus);
            AppLog.setLogSwitch(enableLog);
        }
    }
}
