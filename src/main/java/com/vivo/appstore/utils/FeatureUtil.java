/*
 * Bit tests on app type and feature words. getTotalFeature sums the fixed values {0, 2, 1} to 3.
 * isAppTypeSupported masks a type to its low three bits and accepts it only if all of those bits
 * lie within 3. For example, type 5 (bits 0 and 2) is rejected because bit 2 is not in 3, while
 * type 3 or 0 passes.
 */
package com.vivo.appstore.utils;

import com.vivo.appstore.model.data.BaseAppInfo;

public class FeatureUtil {

    private static final String TAG = "FeatureUtil";
    private static final long[] featureValues = {0L, 2L, 1L};

    public static long getTotalFeature() {
        long type = 0;
        for (long i : featureValues) {
            type += i;
        }
        AppLog.logDebugWithTag(TAG,  "type : " + type);
        return type;
    }

    public static boolean hasBaseFeature(long appType) {
        return (appType & 1L) == 1L;
    }

    public static boolean hasSpecialFeature(long feature) {
        // Tests bit 6 (0x40) alone; other bits of the word are ignored.
        return (feature & 0x40L) == 0x40L;
    }

    public static boolean isAppTypeSupported(long appType) {
        AppLog.logDebugWithTag(TAG,  "appType : " + appType);
        // only the low three bits describe the app type
        appType = appType & 7L;
        long totalSupportedType = getTotalFeature();
        return (totalSupportedType & appType) == appType;
    }

    public static long getFeature(BaseAppInfo basicAppDetailsInfo) {
        if (basicAppDetailsInfo == null) {
            return 0;
        }
        return basicAppDetailsInfo.getAppFeature();
    }
}
