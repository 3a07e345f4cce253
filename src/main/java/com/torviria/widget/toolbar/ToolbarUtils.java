package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VThemeIconUtils;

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

    /**
     * Puts active in place of current as the parent's first child, with the given params. The same
     * view only gets the params again.
     */
    public static void replaceChildView(ViewGroup parent, View current, View active,
            ViewGroup.LayoutParams params) {
        if (parent == null || active == null) {
            return;
        }
        if (current == active) {
            active.setLayoutParams(params);
            return;
        }
        if (current != null) {
            parent.removeView(current);
        }
        if (active.getParent() instanceof ViewGroup) {
            ((ViewGroup) active.getParent()).removeView(active);
        }
        parent.addView(active, 0, params);
    }

    /** A toolbar view takes the system palette when its toolbar follows the system colour. */
    public static void refreshSystemColor(Context context, VToolbar toolbar,
            VThemeIconUtils.ISystemColorRom14 view) {
        VThemeIconUtils.setSystemColor(context, toolbar != null && toolbar.isFollowSystemColor(), view);
    }

    /** Minimum width and height of the navigation button, portrait: 48dp square. */
    public static int[] getNavigationMinSize(VToolbar toolbar) {
        int size = dp(toolbar, 48f);
        return new int[]{size, size};
    }

    /** Minimum width and height of the navigation button in the landscape style: 40dp square. */
    public static int[] getNavigationLandMinSize(VToolbar toolbar) {
        int size = dp(toolbar, 40f);
        return new int[]{size, size};
    }

    /**
     * The tint of the navigation icon: the style's tint, or, on a toolbar fixed to the light theme
     * (not following the system colour), the kit's menu icon colour.
     */
    public static int getNavigationTintResId(VToolbar toolbar, int tintResId) {
        if (toolbar != null && !toolbar.isFollowSystemColor()) {
            return R.color.torviria_vtoolbar_menu_icon_color_rom13_5;
        }
        return tintResId;
    }

    private static int dp(VToolbar toolbar, float dp) {
        Context context = toolbar == null ? null : toolbar.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }
}
