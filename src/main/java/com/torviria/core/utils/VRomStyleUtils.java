package com.torviria.core.utils;

import android.content.Context;

/** ROM style checks: which design generation (ROM 14/15/16, vos 6) the widgets follow. */
public class VRomStyleUtils {

    /** The ROM version. */
    public static float getRomVersion() {
        return VRomVersionUtils.getRomVersion();
    }

    /** The ROM version merged with the app's declared minimum (see VRomVersionUtils). */
    public static float getMergedRomVersion(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context);
    }

    /** The base (non-vos) style: vos-specific values are not used. */
    public static boolean isBaseStyle(Context context) {
        return !CanvasUtils.isVosDevice();
    }

    /** Corner radii follow the system fillet level (ROM 14 and later). */
    public static boolean isRom14Style(Context context) {
        return getMergedRomVersion(context) >= 14f;
    }

    /** ROM 15 style. */
    public static boolean isRom15Style(Context context) {
        return VRomVersionUtils.isRomVersionAtLeast15(context);
    }

    /** vos 6 style. */
    public static boolean isVos6Style(Context context) {
        return VRomVersionUtils.isVosVersionSix(context);
    }

    /** ROM 16 style. */
    public static boolean isRom16Style(Context context) {
        return VRomVersionUtils.isRomVersionAtLeast16(context);
    }

    /** ROM 15 or later. */
    public static boolean isRomVersionAtLeast15(Context context) {
        return VRomVersionUtils.isRomVersionAtLeast15(context);
    }
}
