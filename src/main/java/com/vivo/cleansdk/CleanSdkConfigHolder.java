/*
 * Holds the SDK config; getConfig lazily creates one backed by SharedPreferences, which needs
 * CleanSDK.init first.
 */
package com.vivo.cleansdk;

public class CleanSdkConfigHolder {
    private static ICleanSdkConfig config;

    static void setConfig(ICleanSdkConfig config) {
        // Throws if any config is already held, including one created by getConfig, so setConfig
        // must come first.
        if (CleanSdkConfigHolder.config != null) {
            throw new RuntimeException("Please call after call CleanSDK.init()");
        }
        CleanSdkConfigHolder.config = config;
    }

    public static ICleanSdkConfig getConfig() {
        if (config == null) {
            config = new SharedPrefsCleanConfig(CleanSDK.getAppContext());
        }
        return config;
    }
}
