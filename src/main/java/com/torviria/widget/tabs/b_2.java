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
public final class b_2 {

    private b_2() {
    }

    /** Selected state: the item, its text and its icon. */
    public static void a(PlainTabItem item, boolean selected) {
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
    public static void b(PlainTabItem item, int animType) {
    }

    /** Animation duration in ms. */
    public static void c(PlainTabItem item, int duration) {
    }

    /** Title and icon colours. */
    public static void d(PlainTabItem item, ColorStateList colors) {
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
    public static void e(PlainTabItem item, boolean enabled) {
    }

    /** Colours follow the system. */
    public static void f(PlainTabItem item, boolean enabled) {
    }

    /** Indicator colour. */
    public static void g(PlainTabItem item, int color) {
    }

    /** Indicator height. */
    public static void h(PlainTabItem item, int height) {
    }

    /** Indicator Y offset. */
    public static void i(PlainTabItem item, int offsetY) {
    }

    /** Light effect. */
    public static void j(PlainTabItem item, boolean enabled) {
    }

    /** Text offset: moves the title by x and y. */
    public static void k(PlainTabItem item, float offsetX, float offsetY) {
        TextView textView = item.getTextView();
        if (textView != null) {
            textView.setTranslationX(offsetX);
            textView.setTranslationY(offsetY);
        }
    }

    /** Tab layout area. */
    public static void l(PlainTabItem item, int area) {
    }
}
