/*
 * Reads attributes of system features through the hidden FtFeature class by reflection, and
 * derives a cached feature version number from one of them. getFeatureVersion parses the attribute
 * string into a float, and isVersionSupported compares that float against 16.1.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * 获取feature特性值
 */
public class FeatureUtils {
    private static float featureVersion = -1f;
    private static boolean versionLoaded;

    public static float getFeatureVersion() {
        if (versionLoaded) {
            return featureVersion;
        }
        // The flag is set before the lookup, so a failed or unparsable lookup leaves -1 cached for
        // the life of the process and is never retried.
        versionLoaded = true;

        try {
            Object version = getFeatureValue("vivo.software.torviria.feature", "feature_version");
            // A result that is not a String, including null, keeps -1. A string that fails to
            // parse throws NumberFormatException, which the empty catch swallows.
            if (version instanceof String) {
                featureVersion = Float.parseFloat((String) version);
            }
        } catch (Exception e) {
        }
        return featureVersion;
    }


    /**
     * Returns the attribute object only when isFeatureSupport reports the feature as supported. An
     * unsupported feature, a Boolean null or any reflection failure gives null.
     */
    public static Object getFeatureValue(String featureName, String attributeName) {
        Class ftFeatureClass = null;
        try {
            ftFeatureClass = Class.forName("android.util.FtFeature"); //获取类
            Method isFeatureSupport_method = ftFeatureClass.getDeclaredMethod("isFeatureSupport", String.class); //获取方法
            isFeatureSupport_method.setAccessible(true);
            Boolean isSupport = (Boolean) isFeatureSupport_method.invoke(null, featureName);
            if (isSupport != null && isSupport) {
                Method getFeatureAttribute_method = ftFeatureClass.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                getFeatureAttribute_method.setAccessible(true);
                return getFeatureAttribute_method.invoke(ftFeatureClass, featureName, attributeName, "-1");
            }
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("VFeatureUtils", "getFeatureValue failed " + featureName);
            }
        }
        return null;
    }

    public static boolean isVersionSupported() {
        // Example: a version string "16.1" parses to 16.1f and passes; the -1 fallback always
        // fails.
        return getFeatureVersion() >= 16.1F;
    }
}
