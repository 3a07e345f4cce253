/*
 * Groups static operations on a ListItemHost, and every one of them has an empty body. The void
 * methods return with no effect, and getItemView returns null. ListItemBase passes itself to
 * several of them (layout refresh, margins, switch enabling, icon style, animation, background,
 * state flags, padding and icon margins), so those public ListItemBase methods change nothing
 * through this class.
 */
package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * item功能的默认空实现
 */
public final class ListItemUtils {

    public static void setDividerVisible(ListItemHost cellHost, boolean hasDividers) {

    }

    public static void setIconStyle(ListItemHost cellHost, int iconStyle) {
    }

    /**
     * Does not call back into the host, so a host's onAnimationUpdate is not triggered from here.
     */
    public static void animateItem(ListItemHost cellHost, float progress, boolean animated, boolean startShouldAnim, boolean endShouldAnim, boolean arrowShouldAnim) {
    }

    public static void setLeadingMargin(ListItemHost cellHost, int margin) {

    }

    public static View getItemView(ListItemHost cellHost) {
        // Returns null for any host, so callers must handle a null view.
        return null;
    }

    public static void setTrailingMargin(ListItemHost cellHost, int margin) {
    }

    public static void setTitleColorList(ListItemHost cellHost, ColorStateList titleColor) {
    }

    public static void setImageView(ListItemHost cellHost, ImageView imageView) {
    }

    public static void setIconDrawable(ListItemHost cellHost, Drawable drawable) {
    }

    public static void setIconResource(ListItemHost cellHost, int resId) {
    }

    public static void setSwitchEnabled(ListItemHost cellHost, boolean enabled) {
    }

    public static void setSwitchVisible(ListItemHost cellHost, boolean need) {
    }

    public static void setBackgroundStyle(ListItemHost cellHost, int backgroundStyle) {
    }

    public static void refreshLayout(ListItemHost cellHost) {
    }

    public static void setSummary(ListItemHost cellHost, CharSequence summaryText) {
    }

    public static void setSummaryColorList(ListItemHost cellHost, ColorStateList summaryColor) {
    }

    public static void setFontFamily(ListItemHost host, String family) {
    }

    public static void setEllipsize(ListItemHost host, TextUtils.TruncateAt ellipsize) {
    }

    public static void setPadding(ListItemHost host, int top, int bottom) {
    }

    public static void setIconMargins(ListItemHost host, int top, int bottom, boolean subTitleGravityAlign) {
    }

    /**
     * ListItemBase.setStateFlags passes its hasState and isChecked values in as flag1 and flag2.
     */
    public static void setFlagStates(ListItemHost host, boolean flag1, boolean flag2) {
    }

    public static void resetItem(ListItemHost host) {
    }
}
