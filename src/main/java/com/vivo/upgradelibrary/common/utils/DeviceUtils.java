package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Device facts sent with upgrade requests. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** "pad" on a tablet build, "foldable" on a foldable one, else "phone". */
    public static String getDeviceType() {
        String type = getSystemProperty("ro.vivo.device.type", "");
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        String characteristics = getSystemProperty("ro.build.characteristics", "");
        return characteristics.contains("tablet") ? "pad" : "phone";
    }

    public static String getAbiList() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis == null ? "" : TextUtils.join(",", abis);
    }

    public static boolean isLowPowerMode(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isPowerSaveMode();
        } catch (Exception e) {
            return false;
        }
    }
}
