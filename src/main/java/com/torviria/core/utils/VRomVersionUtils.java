/*
 * Reads the ROM name and version through PackageInfoReporter. The version is merged with a limit
 * from the app's manifest meta-data into a version cached in a static field. The predicates
 * combine that merged version with the ROM name, the region and device support to gate features.
 * Once a call with a non-null context stores a value other than -1, every later call returns that
 * cached value.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * ROM 版本工具
 *
 */
public class VRomVersionUtils {
    /**
     * -1 means not yet resolved. Any other value is returned directly on later calls.
     */
    private static float mergedRomVersion = -1;
    /**
     * True only when the merged value came from the manifest limit rather than from the fallback.
     */
    private static boolean romVersionResolved;

    public static String getRomName() {
        return PackageInfoReporter.getRomName();
    }

    public static float getRomVersion() {
        return PackageInfoReporter.getRomVersion();
    }

    public static float getMergedRomVersion(Context context) {
        // A null context returns the current cache, which is -1 if nothing has been resolved yet.
        if (mergedRomVersion != -1 || context == null) {
            return mergedRomVersion;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // The limit is read as text, so numeric or string meta-data both work. An unparsable
            // value throws, is caught, and falls through to the fallback.
            if (metaData != null && metaData.get("torviria.version.limit") != null) {
                String version = metaData.get("torviria.version.limit").toString();
                if (!TextUtils.isEmpty(version)) {
                    float limitVersion = Float.parseFloat(version);
                    // A limit of -1 maps to Float.MAX_VALUE, so every version threshold check
                    // passes.
                    if (limitVersion == -1) {
                        mergedRomVersion = Float.MAX_VALUE;
                    } else {
                        // Overseas devices whose ROM name does not match the compared literal get
                        // version 1, which fails every threshold below.
                        if (PackageInfoReporter.isOverseas() && !TextUtils.equals(getRomName(), "vos")) {
                            LogUtils2.infoWithCaller("overseas is not vos");
                            mergedRomVersion = 1.0f;
                        } else {
                            // Example: a limit of 14 on a ROM reporting 13 gives 14; on a ROM
                            // reporting 16 it gives 16.
                            mergedRomVersion = Math.max(limitVersion, getRomVersion());
                        }
                    }
                    romVersionResolved = true;
                    LogUtils2.infoWithCaller("getMergedRomVersion sMergedRomVersion : " + mergedRomVersion + " , vcore_ex_6.1.0.1");
                    return mergedRomVersion;
                }
            }
        } catch (Exception e) {
            LogUtils2.errorWithException("VRomVersionUtils", "getMergedRomVersion error = ", e);
        }
        romVersionResolved = false;
        // The fallback also fills the cache, so the meta-data is not read again unless the ROM
        // version is -1.
        mergedRomVersion = getRomVersion();
        return mergedRomVersion;
    }

    public static boolean isDeviceSupported() {
        return DeviceUtils.isExSupported();
    }

    public static boolean isNotOverseasOrBlurReady(Context context) {
        return !PackageInfoReporter.isOverseas() || isVosOrFuntouchAboveLimit(context);
    }

    public static boolean isRomVersionAtLeast15(Context context) {
        // && binds tighter than ||, so a domestic device with version 15 or more, or a device
        // passing isVosOrFuntouchAboveLimit, qualifies.
        return !PackageInfoReporter.isOverseas() && getMergedRomVersion(context) >= 15 || isVosOrFuntouchAboveLimit(context);
    }

    public static boolean isRomVersionAtLeast16(Context context) {
        return !PackageInfoReporter.isOverseas() && getMergedRomVersion(context) >= 16 || isVosOrFuntouchAboveLimit(context);
    }

    public static boolean isVosAboveFive(Context context) {
        return isVosAboveVersion(context, 5);
    }

    /**
     * Unsupported devices always fail. For one ROM name the merged version must be above 6, for
     * the other above 15, and any other name fails.
     */
    public static boolean isVosOrFuntouchAboveLimit(Context context) {
        if (!isDeviceSupported()) {
            return false;
        }
        String romName = getRomName();
        if (StringUtils2.isEqual("vos", romName)) {
            return getMergedRomVersion(context) > 6;
        }
        return StringUtils2.isEqual("funtouch", romName) && getMergedRomVersion(context) > 15;
    }

    public static boolean isVosAboveVersion(Context context, float version) {
        float mergedVersion = getMergedRomVersion(context);
        String romName = getRomName();
        // The comparison is strict, so a merged version equal to the given one fails.
        return mergedVersion > version && "vos".equalsIgnoreCase(romName);
    }

    /**
     * @deprecated 请使用{@link #isRomVersionBelow15(float)}
     */
    @Deprecated
    public static boolean isLowRomVersion(float version) {
        return isRomVersionBelow15(version);
    }

    public static boolean isOverseas() {
        return PackageInfoReporter.isOverseas();
    }

    public static boolean isRomVersionBelow15(float version) {
        return version < 15;
    }

    public static boolean isVosVersionSix(Context context) {
        float mergedVersion = getMergedRomVersion(context);
        String romName = getRomName();
        // Exact equality, so 6.5 fails here but passes isVos6, which accepts the range from 6 up
        // to but not including 7.
        return mergedVersion == 6 && "vos".equalsIgnoreCase(romName);
    }

    /** Whether the ROM's own check box (the vivo framework's Vigour theme) can be used. */
    public static boolean isSysCheckBoxAvailable(Context context) {
        // A null context or a style identifier of 0, meaning not found, returns false.
        return context != null && context.getResources().getIdentifier("Theme.Vigour.Light", "style", "vivo") != 0;
    }

    /** A "vos" ROM. */
    public static boolean isVosRom(Context context) {
        // The context is not used; only the reported ROM name is compared, ignoring case.
        return "vos".equalsIgnoreCase(getRomName());
    }

    /** A "vos" ROM of version 6 (6.x). */
    public static boolean isVos6(Context context) {
        float version = getMergedRomVersion(context);
        return isVosRom(context) && version >= 6.0f && version < 7.0f;
    }

    /** A "vos" ROM of version 7 or later. */
    public static boolean isVos7(Context context) {
        return isVosRom(context) && getMergedRomVersion(context) >= 7.0f;
    }
}
