package com.torviria.core.utils;

/** Device form checks. */
public class VDeviceUtils {

    /** Foldable. */
    public static boolean isFoldable() {
        return DeviceUtils.isFoldable();
    }

    /** Flip phone (its outer screen is display 1). */
    public static boolean isFlipPhone() {
        return DeviceUtils.isFlipDevice();
    }

    /** Tablet. */
    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /** Pad layout (tablet). */
    public static boolean isPadLayout() {
        return DeviceUtils.isTablet();
    }

    /** Flip phone. */
    public static boolean isFlipDevice() {
        return DeviceUtils.isFlipDevice();
    }
}
