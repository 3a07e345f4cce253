package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * Colours the named paths of a vector icon. The platform offers no public access to a vector's
 * paths, so the icon is tinted with the colour of its main path (the map's first entry).
 */
public class ActivityStack {

    public static Drawable applyColorMap(Drawable drawable, Map<String, Integer> colorMap) {
        if (drawable == null || colorMap == null || colorMap.isEmpty()) {
            return drawable;
        }
        Drawable mutated = drawable.mutate();
        Integer color = colorMap.values().iterator().next();
        if (color != null) {
            mutated.setTintList(ColorStateList.valueOf(color));
        }
        return mutated;
    }

    public static void setPathColors(Drawable drawable, Map<String, Integer> colorMap, int mode) {
        applyColorMap(drawable, colorMap);
    }
}
