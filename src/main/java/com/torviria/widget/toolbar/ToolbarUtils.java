package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import collapsing.SdkInitializer;

/** Collapsing set-up of the toolbar's own views (the logo). */
public class ToolbarUtils {
    private static final float LOGO_DP = 24f;

    private static float logoSize(VToolbar toolbar) {
        Context context = toolbar == null ? null : toolbar.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOGO_DP, res.getDisplayMetrics());
    }

    /** The item starts at the toolbar's logo size. */
    public static void bindCollapsingItem(VToolbar toolbar, SdkInitializer item) {
        float size = logoSize(toolbar);
        item.setIconSize(size, size);
    }

    /** The logo scales around its centre. */
    public static void applyCollapsingItemStyle(VToolbar toolbar, SdkInitializer item) {
        float half = logoSize(toolbar) / 2f;
        item.setPivotXY(half, half);
    }
}
