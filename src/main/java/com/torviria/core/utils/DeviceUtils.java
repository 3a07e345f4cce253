/*
 * Answers device-shape and platform questions: screen size, device type (tablet, foldable, flip or
 * bar phone), brand, night mode and two optional features. The device type comes from one
 * reflective call whose result is kept in deviceType. When that call yields null, "unknown" is
 * stored, so later type checks return false without calling again. isExSupported and
 * isRamlessSupported also keep their first computed answer in static fields.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Size;

import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * Null until the first isDeviceType call; after that it holds either the reflected value or
     * "unknown".
     */
    private static String deviceType;
    /**
     * Public and mutable. isSuffixSupported compares against its current value, but isExSupported
     * keeps whatever it found on its first call.
     */
    public static String suffix = "EX";
    /**
     * A Boolean, so null means not yet computed.
     */
    private static Boolean exSupported = null;


    private static boolean isDeviceType(String type) {
        // The sentinel check comes first so that a device with no type is not queried by
        // reflection again.
        if (StringUtils2.equalsString(deviceType, "unknown")) {
            return false;
        }
        if (StringUtils2.isEmpty(deviceType)) {
            Object o = CanvasUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", new Class[0], new Object[0]);
            deviceType = o != null ? String.valueOf(o) : "unknown";
        }
        return StringUtils2.equalsString(type, deviceType);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /*
     * Writes the location of the view in its window into loc.
     *
     * @param loc Array of two integers describing the location
     */
    public static void getLocationInWindow(View view, @Size(2) int[] loc) {
        if (view == null) return;
        view.getLocationInWindow(loc);
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // DisplayMetrics of the default display follow the current orientation, so height and
        // width swap when the screen rotates.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static boolean isExSupported() {
        if (exSupported == null) {
            exSupported = isSuffixSupported("EX");
        }
        return exSupported;
    }

    public static boolean isSuffixSupported(String suffixParam) {
        return StringUtils2.equalsString(suffix, suffixParam);
    }
    
    /**
     * Example: 6.0 counts as small and 6.1 does not, and only when isVosDevice holds.
     */
    public static boolean isSmallFoldScreen(float screenSize) {
        return CanvasUtils.isVosDevice() && screenSize <= 6;
    }

    public static boolean isBarPhone() {
        // Each of the three checks goes through isDeviceType, so after the first lookup they only
        // compare strings.
        return !isTablet() && !isFoldable() && !isFlipDevice();
    }

    public static boolean isFlipDevice() {
        return isDeviceType("flip");
    }

    public static boolean isFlipOuterDisplay(Context context) {
        if (!isFlipDevice()){
            return false;
        }
        // Display id 1 of this context's default display is taken as the outer screen; any other
        // id gives false.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId() == 1;
    }

    public static boolean isFoldable() {
        return isDeviceType("foldable");
    }

    public static boolean isTablet() {
        return isDeviceType("tablet");
    }

    private static boolean ramlessChecked;
    private static boolean ramlessSupported;
    private static Method isFeatureSupportMethod;

    /**
     * The answer is cached only after a successful reflective call. On failure the exception is
     * logged and false is returned, and the next call tries again.
     */
    public static boolean isRamlessSupported() {
        if (ramlessChecked) return ramlessSupported;
        try {
            final Class<?> ftFeatureClz = Class.forName("android.util.FtFeature");
            if (isFeatureSupportMethod == null) {
                isFeatureSupportMethod = ftFeatureClz.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }
            // The cast unboxes the result, so a null from invoke throws, is caught and gives
            // false.
            ramlessSupported = (boolean) isFeatureSupportMethod.invoke(null, "vivo.software.ramless.char");
            ramlessChecked = true;
            return ramlessSupported;
        } catch (Exception e) {
            LogUtils2.errorWithCaller("isFeatureSupport failed: " + e.toString());
        }
        return false;
    }

    public static boolean isVivoBrand() {
        // Build.BRAND is lowercased and compared with three fixed names.
        String brand = getBrand().toLowerCase();
        if ("vivo".equals(brand) || "iqoo".equals(brand) || "jovi".equals(brand)) {
            return true;
        }
        return false;
    }

    /** Night mode of the system configuration. */
    public static boolean isNightMode() {
        // Only UI_MODE_NIGHT_YES counts; NO and UNDEFINED both give false.
        return (android.content.res.Resources.getSystem().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }
}
