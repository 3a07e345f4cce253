package com.vivo.analytics.core.util;

import com.vivo.analytics.VivoDataReport;

import java.util.Locale;

/**
 * Where the analytics SDK reports: its debug mode (the SDK's debug switch) and the region whose
 * report URLs apply (the device's country, upper case; "" when unknown).
 */
public final class Endpoints {
    private static volatile String region;

    private Endpoints() {
    }

    public static boolean isDebugMode() {
        return VivoDataReport.isDebug();
    }

    public static String getRegion() {
        String r = region;
        if (r == null) {
            r = Locale.getDefault().getCountry();
            r = r != null ? r.toUpperCase(Locale.ROOT) : "";
        }
        return r;
    }

    public static void setRegion(String value) {
        region = value;
    }
}
