package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.ColorCompatUtils;

/**
 * Which menu icons are the kit's default (system) icons: those take the toolbar's default tint,
 * while an app's own drawable keeps its colours.
 */
public class MenuIconResolver {

    /** The default icon resource behind the item's icon, or 0 when the icon is the app's own. */
    public static int getDefaultIconRes(int iconResId, Context context, float romVersion) {
        return ColorCompatUtils.isSystemIcon(iconResId) ? iconResId : 0;
    }
}
