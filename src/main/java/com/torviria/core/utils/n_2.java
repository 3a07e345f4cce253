package com.torviria.core.utils;

/** Device form checks. */
public class n_2 {

    /** Foldable. */
    public static boolean i() {
        return DeviceUtils.isFoldable();
    }

    /** Flip phone (its outer screen is display 1). */
    public static boolean j() {
        return DeviceUtils.isFlipDevice();
    }

    /** Tablet. */
    public static boolean l() {
        return DeviceUtils.isTablet();
    }

    /** Pad layout (tablet). */
    public static boolean m() {
        return DeviceUtils.isTablet();
    }

    /** Flip phone. */
    public static boolean o() {
        return DeviceUtils.isFlipDevice();
    }
}
