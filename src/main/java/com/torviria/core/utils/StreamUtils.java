package com.torviria.core.utils;

public class StreamUtils {

    public static int dp2Px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int toPixels(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
