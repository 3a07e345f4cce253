/*
 * Turns a virus-scan broadcast into a VirusScanResult built from its packageName, virus_flag,
 * virus_type and virus_details extras. It hands the result to InstallRecommendUtil first and then
 * posts it on the default EventBus.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model2.VirusScanResult;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InstallRecommendUtil;

import app.eventbus.EventBus;

public class VirusScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebugWithTag("AppStore.VirusScanReceiver", "onReceive intent:" + intent);
        if (intent == null) {
            return;
        }
        // Any exception from reading the extras or from either handler is logged and kept from
        // escaping onReceive. virus_flag defaults to false when it is absent.
        try {
            String packageName = intent.getStringExtra("packageName");
            VirusScanResult virusScanResult = new VirusScanResult(packageName,
                    intent.getBooleanExtra("virus_flag", false),
                    intent.getStringExtra("virus_type"),
                    intent.getStringExtra("virus_details"));
            AppLog.logDebugWithTag("AppStore.VirusScanReceiver", "virusScanResult:" + virusScanResult);
            InstallRecommendUtil.onVirusScanResult(packageName, virusScanResult);
            EventBus.getDefault().post(virusScanResult);
        } catch (Exception e) {
            AppLog.logError("AppStore.VirusScanReceiver", "onReceive Exception:" + e);
        }
    }
}
