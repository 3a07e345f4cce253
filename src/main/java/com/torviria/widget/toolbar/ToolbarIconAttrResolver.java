package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.TypedValue;

/** Resolves the toolbar's icon attributes in the caller's theme. */
public class ToolbarIconAttrResolver {

    /** The resource id that the theme gives to {@code attr}, or 0 when the theme has none. */
    public static int resolveIconRes(int attr, Context context, float romVersion) {
        if (context == null || attr == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
