package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp/px conversions of the UI kit (the system metrics when no context is given). */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics(null).density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dp2Px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxForContext(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(float px) {
        float density = metrics(null).density;
        return density == 0 ? Math.round(px) : Math.round(px / density);
    }

    public static int px2dpByContext(Context context, float px) {
        float density = metrics(context).density;
        return density == 0 ? Math.round(px) : Math.round(px / density);
    }

    public static int pixelsToDp(float px) {
        return px2dp(px);
    }

    public static int getDimensionPixels(Context context, int dimenRes) {
        return ColorCompatUtils.getDimensionPixelSize(context, dimenRes);
    }

    public static int getDimensionPixels(int dimenRes) {
        return ColorCompatUtils.getDimensionPixelSize(null, dimenRes);
    }

    public static float getRomVersion() {
        return VRomVersionUtils.getRomVersion();
    }

    public static float getRomVersion(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context);
    }

    public static String getOsName() {
        return VRomVersionUtils.getRomName();
    }
}
