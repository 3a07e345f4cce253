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
}
