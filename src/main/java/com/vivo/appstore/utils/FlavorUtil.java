/*
 * Supplies an IMEI parameter for requests, a system-update domain and fixed flavor identifiers.
 * getImei gates loadImei behind LawUtil, and loadImei caches the first non-empty value from reset
 * settings or IndiaRegionConfig. The three put methods substitute a fixed fallback only for null
 * or "0".
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.appstore.manager.DynamicParamsManager;

import java.util.HashMap;

import app.net.request.ApiUrls;

import org.json.JSONObject;

import app.prefs.AppSettingHelper;

public class FlavorUtil {
    /**
     * Refilled on each loadImei call while empty, so an empty result from both sources is retried
     * rather than kept.
     */
    private static String cachedImei;

    public static void putImeiToParams(DynamicParamsManager mParam, HashMap<String, String> params) {
        String imei = getImei();
        // An empty string from getImei is not replaced and is sent as is.
        if (imei == null || imei.equals("0")) {
            imei = "012345678987654";
        }
        mParam.putParam(params, "imei", imei);
    }

    public static void putImeiToMap(HashMap<String, String> params) {
        String imei = getImei();
        if (imei == null || imei.equals("0")) {
            imei = "012345678987654";
        }
        params.put("imei", imei);
    }

    public static void putImeiToJson(JSONObject json) {
        String imei = getImei();
        try {
            if (imei == null || imei.equals("0")) {
                imei = "012345678987654";
            }
            json.put("imei", imei);
        } catch (Exception e) {
            AppLog.logDebugException("FlavorUtil", "appendFlavorParam Exception:", e);
        }
    }

    public static String chooseSystemUpdateDomain() {
        String defaultDomain = ApiUrls.selectDomain(
                "sysupdate.example",
                "ru-sysupdate.example",
                "asia-sysupdate.example");
        // A value stored under this key in the upgrade library's config overrides the domain
        // picked by ApiUrls.selectDomain.
        String systemUpdateDomain = SystemUpdateConfig.getInstance()
                .getString("appupgrade_checkupgrade_key", defaultDomain, "com.vivo.upgradelibrary");
        AppLog.logDebugWithTag("FlavorUtil", "chooseSystemUpdateDomain: " + systemUpdateDomain);
        return systemUpdateDomain;
    }

    public static String getImei() {
        // Returns "" unless isLawRestricted() is true; only then is the cached or loaded value
        // used.
        if (!LawUtil.isLawRestricted()) {
            return "";
        }
        return loadImei();
    }

    public static String loadImei() {
        if (TextUtils.isEmpty(cachedImei)) {
            cachedImei = AppSettingHelper.getResetImei();
        }
        if (TextUtils.isEmpty(cachedImei)) {
            cachedImei = IndiaRegionConfig.getDomain();
        }
        return cachedImei;
    }

    public static long getFlavorCode() {
        return 2;
    }

    public static int getOverseaIdentifier() {
        return 385;
    }

    public static String getEmptyIdentifier() {
        return "";
    }

    public static void reportOverseaIdentifiers() {
        VivoDataReport.getInstance().setOverseaIdentifiers(getOverseaIdentifier());
    }

}
