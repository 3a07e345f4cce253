package com.vivo.upgradelibrary.common.utils;

/** The OS build of the device. */
public final class RomUtils {
    /** -2 until read, -1 when the build gives none. */
    public static volatile float romVersion = -2.0F;

    private RomUtils() {
    }

    public static String getOsName() {
        return DeviceUtils.getSystemProperty("ro.vivo.os.name", "");
    }
}
