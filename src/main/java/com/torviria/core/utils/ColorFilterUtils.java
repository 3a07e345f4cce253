/*
 * Builds the lighting color filter used to tint drawables, dimmed in night mode and neutral
 * otherwise.
 */
package com.torviria.core.utils;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColorFilterUtils {
    private static final Map<String, Method> methodCache;

    static {
        methodCache = new ConcurrentHashMap<>();
    }

    public static ColorFilter getLightingColorFilter(boolean nightMode) {
        // LightingColorFilter multiplies each RGB channel and then adds 0. 0xDB of 0xFF scales
        // every channel to about 86%, while 0xFFFFFF leaves colors unchanged.
        return nightMode
                ? new LightingColorFilter(0xDBDBDB, 0x00000000)
                : new LightingColorFilter(0xffffff, 0x00000000);
    }
}
