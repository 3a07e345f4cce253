package com.torviria.core.utils;

import android.content.Context;

public class VThemeResUtils {

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return ColorCompatUtils.getIdentifier(context, name, type, pkg);
    }

    /** The ROM's themed resource by name when the global theme applies, else defResId. */
    public static int getVivoResourceOrDefault(Context context, int defResId, boolean applyGlobalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.getVivoResourceOrDefault(context, defResId, applyGlobalTheme, name, type, pkg);
    }
}
