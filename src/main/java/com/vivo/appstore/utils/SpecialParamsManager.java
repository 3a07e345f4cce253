/*
 * Holds device facts used as request parameters in a lazily created singleton. SingletonHolder
 * builds it through newInstance. The constructor reads the supported ABI list and the low-RAM flag
 * once. Afterwards getSupportedAbis re-reads the ABI list only while it is empty, and
 * isSupportMinus is the inverse of the low-RAM flag.
 */
package com.vivo.appstore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.config.AppContext;

public class SpecialParamsManager {

    private static SingletonHolder<SpecialParamsManager> instanceHolder = new SingletonHolder<SpecialParamsManager>() {
        @Override
        protected SpecialParamsManager newInstance() {
            return new SpecialParamsManager();
        }
    };

    private String supportedAbis = null;

    private boolean isAndroidGo = false;

    /**
     * Any exception while reaching ActivityManager is logged and counts as not low-RAM, which
     * leaves isSupportMinus true.
     */
    private boolean checkAndroidGo() {
        boolean isAG = false;
        try {
            Context context = AppContext.getInstance().getContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            isAG = activityManager.isLowRamDevice();
        } catch (Exception e) {
            AppLog.logErrorException("SpecialParamsManager", "obtain AndroidGo exception:", e);
        }
        return isAG;
    }

    public static SpecialParamsManager getInstance() {
        return instanceHolder.getInstance();
    }

    private SpecialParamsManager() {
        supportedAbis = readSupportedAbis();
        isAndroidGo = checkAndroidGo();
        AppLog.logDebugObjects("SpecialParamsManager", "init isAndroidGo:", isAndroidGo);
    }

    /**
     * Joins the ABIs with commas and drops the final comma, so {"arm64-v8a", "armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a". A null or empty array gives "".
     */
    private String readSupportedAbis() {
        String abi = "";
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            AppLog.logDebugWithTag("SpecialParamsManager", "supportedAbis is length");
            return abi;
        }
        StringBuilder sb = new StringBuilder();
        for (String a : abis) {
            sb.append(a).append(',');
        }
        abi = sb.toString().substring(0, sb.length() - 1);
        return abi;
    }

    /**
     * An empty cached value makes every call read Build.SUPPORTED_ABIS again.
     */
    public String getSupportedAbis() {
        if (TextUtils.isEmpty(supportedAbis)) {
            supportedAbis = readSupportedAbis();
        }
        return supportedAbis;
    }

    /**
     * Whether the device supports the launcher's minus-one screen, which low-RAM (Android Go)
     * devices leave out; it sets one bit of the "support" request parameter.
     */
    public boolean isSupportMinus() {
        return !isAndroidGo;
    }

    public boolean isAndroidGo() {
        return isAndroidGo;
    }
}
