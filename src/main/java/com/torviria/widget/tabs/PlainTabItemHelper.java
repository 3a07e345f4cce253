package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The shared behaviour of plain tab items (PlainTabItem): each method applies one TabItem setting
 * to the item's own views. A plain item has no indicator, animation or light effect of its own,
 * so those settings leave it as it is.
 */
public final class PlainTabItemHelper {

    private PlainTabItemHelper() {
    }

    /** Selected state: the item, its text and its icon. */
    public static void setSelected(PlainTabItem item, boolean selected) {
        if (item instanceof View) {
            ((View) item).setSelected(selected);
        }
        TextView textView = item.getTextView();
        if (textView != null) {
            textView.setSelected(selected);
        }
        ImageView iconView = item.getIconView();
        if (iconView != null) {
            iconView.setSelected(selected);
        }
    }

    /** Animation type. */
    public static void setAnimType(PlainTabItem item, int animType) {
    }

    /** Animation duration in ms. */
    public static void setAnimationDuration(PlainTabItem item, int duration) {
    }

    /** Title and icon colours. */
    public static void setColors(PlainTabItem item, ColorStateList colors) {
        TextView textView = item.getTextView();
        if (textView != null && colors != null) {
            textView.setTextColor(colors);
        }
        ImageView iconView = item.getIconView();
        if (iconView != null) {
            iconView.setImageTintList(colors);
        }
    }

    /** Night colours follow the system. */
    public static void setFollowNightSystemColor(PlainTabItem item, boolean enabled) {
    }

    /** Colours follow the system. */
    public static void setFollowSystemColor(PlainTabItem item, boolean enabled) {
    }

    /** Indicator colour. */
    public static void setIndicatorColor(PlainTabItem item, int color) {
    }

    /** Indicator height. */
    public static void setIndicatorHeight(PlainTabItem item, int height) {
    }

    /** Indicator Y offset. */
    public static void setIndicatorOffsetY(PlainTabItem item, int offsetY) {
    }

    /** Light effect. */
    public static void setLightEffectEnable(PlainTabItem item, boolean enabled) {
    }

    /** Text offset: moves the title by x and y. */
    public static void setTextOffset(PlainTabItem item, float offsetX, float offsetY) {
        TextView textView = item.getTextView();
        if (textView != null) {
            textView.setTranslationX(offsetX);
            textView.setTranslationY(offsetY);
        }
    }

    /** Tab layout area. */
    public static void setTabLayoutArea(PlainTabItem item, int area) {
    }
}
