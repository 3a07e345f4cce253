package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ColorCompatUtils;

/** Loads the drawables of toolbar menu icons (app or system resources). */
public class PhotoCallback {
    private static final PhotoCallback INSTANCE = new PhotoCallback();

    public static PhotoCallback getInstance() {
        return INSTANCE;
    }

    /** The icon of the resource, mutated when asked so a tint stays on this item; null for no id. */
    public Drawable loadIconDrawable(Context context, int resId, boolean mutate) {
        if (context == null || !ColorCompatUtils.isIconResIdValid(resId)) {
            return null;
        }
        return ColorCompatUtils.getDrawable(context, resId, mutate);
    }

    /** A fresh copy of the icon (a system icon is re-read so the default tint applies anew). */
    public Drawable createDrawable(Context context, int resId, boolean mutate) {
        return loadIconDrawable(context, resId, mutate);
    }
}
