package com.vivo.analytics.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device ids the system may still give (IMEI, MAC) and the placeholder the SDK reports where
 * it may not: a run of zeros (15 digits; "safe" gives the 14-digit MEID length).
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    public static String getDefaultImei(boolean safe) {
        return safe ? "00000000000000" : "000000000000000";
    }

    /** The IMEI (safe: the MEID) when the app may read it, else the placeholder. */
    public static String getImei(Context context, boolean safe) {
        try {
            TelephonyManager tm = context != null
                    ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
            String id = tm == null ? null : safe ? tm.getMeid() : tm.getImei();
            return id != null && !id.isEmpty() ? id : getDefaultImei(safe);
        } catch (SecurityException | UnsupportedOperationException e) {
            return getDefaultImei(safe);
        }
    }

    /** Apps get no real MAC address on this system: "" when none is had. */
    public static String getMacAddress(Context context) {
        return "";
    }
}
