/*
 * Probes whether the device supports the diffused light effect, and computes weights that split a
 * width-by-height outline into eight angular segments. The probe uses reflection on a platform
 * feature class and is cached for the process; the weights are plain arithmetic with no shared
 * state.
 */
package com.torviria.core.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class LightEffectUtils {
    private static boolean enabled = true;
    private static boolean lightEffectSupported;
    private static boolean lightEffectChecked;
    private static Method isFeatureSupportMethod;
    private static Method getFeatureAttributeMethod;

    // 按宽高的临界角计算8段的权重
    private static float[] calculateSegmentWeights(float width ,float height) {
        // 计算临界角（转换为度，方便后续比例运算）
        float criticalAngleSegment1 = (float) Math.toDegrees(Math.atan((height) / (width)));
        // For positive sizes the two angles add up to 90 degrees, so the eight segments, four of
        // each, total 360. Example: 200 x 100 gives 26.57 and 63.43 degrees, which become weights
        // of about 0.0738 and 0.1762.
        float criticalAngleSegment2 = (float) Math.toDegrees(Math.atan((width) / height));
        float[] segments = new float[8];

        // 根据对称性定义各角度
        segments[0] = criticalAngleSegment1;  // 第1段
        segments[1] = criticalAngleSegment2; // 第2段
        segments[2] = criticalAngleSegment2; // 第3段
        segments[3] = criticalAngleSegment1; // 第4段
        segments[4] = criticalAngleSegment1;      // 第5段
        segments[5] = criticalAngleSegment2;               // 第6段
        segments[6] = criticalAngleSegment2; // 第7段
        segments[7] = criticalAngleSegment1; // 第8段

        // 计算当前总角度
        float totalAngle = 0;
        for (float a : segments) totalAngle += a;

        // 计算权重
        float[] weights = new float[8];
        for (int i = 0; i < 8; i++) {
            weights[i] = (segments[i]) / (totalAngle);
        }
        return weights;
    }

    public static float[] getCumulativeWeights(float width ,float height) {
        float[] weights = calculateSegmentWeights(width, height);

        float[] cumulative = new float[9];
        cumulative[0] = 0.0f;
        float sum = 0.0f;
        for (int i = 0; i < weights.length; i++) {
            sum += weights[i];
            cumulative[i + 1] = sum;
        }
        // The last entry is forced to exactly 1.0, so rounding in the running sum cannot leave a
        // gap at the end. For 200 x 100 the table is about 0, 0.074, 0.25, 0.426, 0.5, 0.574,
        // 0.75, 0.926, 1.
        cumulative[8] = 1.0f;
        return cumulative;
    }

    public static boolean isLightEffectEnabled(Context context) {
        // Combines the enabled switch with the cached device probe.
        return enabled && isSupportedOnDevice(context);
    }

    public static boolean isDiffusedLightSupported() {
        if(lightEffectChecked){
            return lightEffectSupported;
        }
        // Set first, so a failed probe is cached as false as well.
        lightEffectChecked = true;
        try {
            Class<?> clazz = Class.forName("android.util.FtFeature");
            boolean isFeatureSupport = false;
            if(isFeatureSupportMethod == null) {
                isFeatureSupportMethod = clazz.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }
            Boolean isSupport = (Boolean) isFeatureSupportMethod.invoke(null, "vivo.software.torviria.diffused.light");
            if (isSupport != null && isSupport) {
                if(getFeatureAttributeMethod == null) {
                    getFeatureAttributeMethod = clazz.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    getFeatureAttributeMethod.setAccessible(true);
                }
                // Support needs both the feature flag and a version attribute equal to 6. The
                // attribute defaults to 1 when absent, which fails the test.
                String lightVersion = (String) getFeatureAttributeMethod.invoke(clazz, "vivo.software.torviria.diffused.light", "version", "1");
                if (StringUtils2.isEqual("6", lightVersion)) {
                    isFeatureSupport = true;
                }
            }
            lightEffectSupported = isFeatureSupport;
        } catch (Exception e) {
            LogUtils2.error("VLightEffectUtils", "isFeatureSupport failed");
            lightEffectSupported = false;
        }
        return lightEffectSupported;
    }

    public static boolean isSupportedOnDevice(Context context) {
        return isDiffusedLightSupported();
    }

}
