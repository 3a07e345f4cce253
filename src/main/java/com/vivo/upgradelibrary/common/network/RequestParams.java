/*
 * Builds the form-encoded body for an app update request. getBaseAppUpdateParams gathers device,
 * OS, app and SDK fields, lets the bridge implementation append its own, and adds region fields
 * when running overseas. combinePostParams merges caller extras over those fields and then
 * URL-encodes every pair. isEncrypt is shared state that subclasses can read after a call; it ends
 * up false each time.
 */
package com.vivo.upgradelibrary.common.network;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoProvider;
import com.vivo.upgradelibrary.common.modulebridge.DefaultModuleBridgeImpl;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridgeImpl;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.RomUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestParams {
    private static final String TAG = "RequestParams";
    protected boolean isEncrypt = false;

    public String combinePostParams(AppUpdateInfo appUpdateInfo) {
        return combinePostParams(appUpdateInfo, null);
    }

    /**
     * Returns a new mutable map on every call, so callers may add to it freely. The appUpdateInfo
     * argument is not read here.
     */
    protected Map getBaseAppUpdateParams(AppUpdateInfo appUpdateInfo) {
        Map<String, String> params = new HashMap<>();
        // The model name prefers the internet name, then the market name, then Build.MODEL. A
        // value of "X60" becomes "vivo X60", while "vivo X60" is kept as it is.
        String model = DeviceUtils.getSystemProperty("ro.vivo.internet.name", "unknown");
        if (!TextUtils.isEmpty(model) && !"unknown".equals(model)) {
            if (!model.toLowerCase().contains("vivo")) {
                model = "vivo ".concat(model);
            }
        } else {
            String marketName = DeviceUtils.getSystemProperty("ro.vivo.market.name", "unknown");
            if ("unknown".equals(marketName) || TextUtils.isEmpty(marketName)) {
                // Build.MODEL is used unchanged, with no "vivo " prefix.
                model = Build.MODEL;
            } else {
                model = marketName;
                if (!model.toLowerCase().contains("vivo")) {
                    model = "vivo ".concat(model);
                }
            }
        }
        params.put("model", model);
        params.put("av", Integer.toString(Build.VERSION.SDK_INT));
        params.put("an", Build.VERSION.RELEASE);
        AppInfoProvider appInfo = AppInfoHolder.instance;
        PackageInfo packageInfo = appInfo.packageInfo;
        // If packageInfo is null the version name is sent empty. A null versionName inside a
        // non-null packageInfo is later encoded as the text "null".
        params.put("versionName", packageInfo == null ? "" : packageInfo.versionName);
        ModuleBridge bridge = ModuleBridge.instance;
        params.put("sdkVersion", Integer.toString(bridge.sdkVersion));
        params.put("versionCode", Long.toString(appInfo.getVersionCode()));
        String manufacturer = Build.MANUFACTURER;
        params.put("mfr", manufacturer != null ? manufacturer : "");
        ModuleBridgeImpl bridgeImpl;
        try {
            // The bridge implementation is created by reflection through its no-arg constructor.
            // Any failure, including a missing constructor or a failed cast, falls back to
            // DefaultModuleBridgeImpl, so appendParams always has an object to run on.
            bridgeImpl = (ModuleBridgeImpl) bridge.bridgeImplClass.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Logger.e("ModuleBridgeManager", "Exception:" + e, e);
            bridgeImpl = new DefaultModuleBridgeImpl();
        }
        ModuleBridge currentBridge = ModuleBridge.instance;
        currentBridge.getContext();
        // The implementation may add keys or overwrite any key set above.
        bridgeImpl.appendParams(params);
        // osName and the three country-code keys are sent only in overseas mode. The country codes
        // are also skipped when no provider is set.
        if (UpgradeUtils.isOverseas) {
            String osName = RomUtils.getOsName();
            if (TextUtils.isEmpty(osName)) {
                Logger.i("g", "obtainOsName: defaultValue");
                osName = "Funtouch";
            }
            params.put("osName", osName);
            ICountryCode countryCode = currentBridge.countryCodeProvider;
            if (countryCode != null) {
                params.put("networkCountryCode", countryCode.networkCountryCode());
                params.put("simCountryCode", countryCode.simCountryCode());
                params.put("userCountryCode", countryCode.userCountryCode());
            }
        }
        params.put("countrycode", UpgradeUtils.countryCode);
        params.put("deviceType", DeviceUtils.getDeviceType());
        // -2 means the ROM version has not been read yet, -1 that it could not be read
        float romVersion = RomUtils.romVersion;
        // The value is cached in RomUtils.romVersion, so the reflective lookup runs at most once.
        // After a failure, -1 is stored and "-1.0" is sent from then on without retrying.
        if (romVersion == -2.0F) {
            try {
                RomUtils.romVersion = (Float) Class.forName("android.os.FtBuild")
                        .getMethod("getRomVersion").invoke(null);
            } catch (Throwable e) {
                Logger.e("g", "getRomVersion", e);
                RomUtils.romVersion = -1.0F;
            }
            romVersion = RomUtils.romVersion;
        }
        params.put("osVersion", String.valueOf(romVersion));
        params.put("abiList", DeviceUtils.getAbiList());
        return params;
    }

    /**
     * Keys in map replace base keys that have the same name, because putAll runs after the base
     * map is built.
     */
    public String combinePostParams(AppUpdateInfo appUpdateInfo, Map<String, String> map) {
        Map<String, String> baseAppUpdateParams = getBaseAppUpdateParams(appUpdateInfo);
        if (map != null && !map.isEmpty()) {
            baseAppUpdateParams.putAll(map);
        }
        try {
            // No security cipher is available, so encryption always fails and plain params are sent
            ModuleBridge bridge = ModuleBridge.instance;
            bridge.getContext();
            throw new Exception("encrypt : no com.vivo.security.SecurityCipher");
        } catch (Exception e) {
            this.isEncrypt = false;
            StringBuilder sb = new StringBuilder();
            // Pair order follows HashMap iteration and is not fixed. With UTF-8 encoding, a model
            // of "vivo X60" is written as model=vivo+X60, and pairs are joined with '&'.
            for (Map.Entry<String, String> entry : baseAppUpdateParams.entrySet()) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e2) {
                    // If encoding fails, that pair is left out, but the '&' already appended for
                    // it stays in the string.
                    Logger.e(TAG, "not support encoding typeUTF-8", e);
                }
            }
            return sb.toString();
        }
    }
}
