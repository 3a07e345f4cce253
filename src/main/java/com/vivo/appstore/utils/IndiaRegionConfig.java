package com.vivo.appstore.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.config.AppContext;

/**
 * The device identifier that restricted regions send with requests: the IMEI from the phone
 * service, or "" when there is none or the app may not read it.
 */
public class IndiaRegionConfig {
    public static String getDomain() {
        try {
            Context context = AppContext.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            AppLog.logDebugWithTag("IndiaRegionConfig", "no imei: " + e.getMessage());
            return "";
        }
    }
}
