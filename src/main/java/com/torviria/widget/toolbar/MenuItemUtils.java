package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

import collapsing.SdkInitializer;
import grid.ConfigInfo2;

/**
 * Sizes, colours, backgrounds and modes of the toolbar's menu item views (VMenuItemView). Modes are
 * those of MenuUiModeUtils: bit 2 text, low bits the background (1 stroke, 2 solid). Sizes are in
 * dp of the toolbar's (or, without one, the system's) display.
 */
public class MenuItemUtils {
    /** The item background style of a plain toolbar: the item draws its mode background itself. */
    public static final int DEFAULT_STYLE = 0;

    private static final float ICON_DP = 24f;
    private static final float ICON_LAND_DP = 22f;
    private static final float ICON_WITH_BG_DP = 20f;
    private static final float MIN_WIDTH_DP = 40f;
    private static final float MIN_HEIGHT_DP = 48f;
    private static final float PADDING_DP = 8f;
    private static final float TEXT_SP = 16f;
    private static final float STROKE_DP = 1f;
    private static final int DEFAULT_FONT_LEVEL = 5;
    private static final int DEFAULT_COLOR = 0xFF456FFF;

    private static float dp(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    private static int dpInt(Context context, float dp) {
        return Math.round(dp(context, dp));
    }

    private static Context contextOf(VToolbar toolbar) {
        return toolbar == null ? null : toolbar.getContext();
    }

    // ---- modes ----

    public static boolean isInvalidUIMode(int mode) {
        return !MenuUiModeUtils.isValidUiMode(mode);
    }

    public static boolean isIconMode(int mode) {
        return MenuUiModeUtils.isIconUiMode(mode);
    }

    public static boolean isTextMode(int mode) {
        return MenuUiModeUtils.isTextUiMode(mode);
    }

    public static boolean hasViewModeBg(int mode) {
        return isBgStroke(mode) || isBgSolid(mode);
    }

    public static boolean isBgStroke(int mode) {
        return MenuUiModeUtils.isValidUiMode(mode) && (mode & MenuUiModeUtils.BG_MASK) == MenuUiModeUtils.BG_STROKE;
    }

    public static boolean isBgSolid(int mode) {
        return MenuUiModeUtils.isValidUiMode(mode) && (mode & MenuUiModeUtils.BG_MASK) == MenuUiModeUtils.BG_SOLID;
    }

    public static boolean isIconWithBg(int mode) {
        return isIconMode(mode) && hasViewModeBg(mode);
    }

    public static boolean isIconWithStroke(int mode) {
        return isIconMode(mode) && isBgStroke(mode);
    }

    public static boolean isIconWithoutBg(int mode) {
        return isIconMode(mode) && !hasViewModeBg(mode);
    }

    public static boolean isTextWithBg(int mode) {
        return isTextMode(mode) && hasViewModeBg(mode);
    }

    // ---- sizes ----

    /** {min width, min height} of an item: the touch area. */
    public static int[] getMinSize(float romVersion, Context context) {
        return new int[]{dpInt(context, MIN_WIDTH_DP), dpInt(context, MIN_HEIGHT_DP)};
    }

    /** {icon, icon in land style, icon on a background} sizes in px. */
    public static int[] getIconSizes(VToolbar toolbar) {
        Context context = contextOf(toolbar);
        return new int[]{dpInt(context, ICON_DP), dpInt(context, ICON_LAND_DP), dpInt(context, ICON_WITH_BG_DP)};
    }

    /** Space between the content and the edge of the mode background; none without background. */
    public static Rect getViewModeBgInset(VToolbar toolbar, int mode) {
        Context context = contextOf(toolbar);
        if (!hasViewModeBg(mode)) {
            return new Rect();
        }
        if (isTextMode(mode)) {
            int h = dpInt(context, 12f);
            int v = dpInt(context, 4f);
            return new Rect(h, v, h, v);
        }
        int all = dpInt(context, 6f);
        return new Rect(all, all, all, all);
    }

    /** The item's own padding (start, top, end, bottom). */
    public static Rect getOriginPadding(VToolbar toolbar) {
        int pad = dpInt(contextOf(toolbar), PADDING_DP);
        return new Rect(pad, 0, pad, 0);
    }

    public static float getTextLineSpacing(VToolbar toolbar) {
        return 0f;
    }

    public static int getFontLimitedLevel(VToolbar toolbar) {
        return DEFAULT_FONT_LEVEL;
    }

    /** {intrinsic width, intrinsic height}; {0, 0} for no drawable. */
    public static int[] getDrawableSize(Drawable drawable) {
        if (drawable == null) {
            return new int[]{0, 0};
        }
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    /** A copy of the drawable's bounds; empty for no drawable. */
    public static Rect getIconBounds(Drawable drawable) {
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    // ---- style ----

    /** Text look of a toolbar item: one line of 16sp text, centred, ellipsized at the end. */
    public static void applyToolbarStyle(VMenuItemView view, VToolbar toolbar) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP);
        view.setGravity(Gravity.CENTER);
    }

    /** The item's press feedback: the default style fades and scales the item while pressed. */
    public static void applyBgStyle(VToolbar toolbar, VMenuItemView view, int style) {
        if (style == DEFAULT_STYLE) {
            ViewUtils.setBackgroundSafe(view, null);
            ViewUtils.enableDefaultTouchAnimation(view);
        }
    }

    public static void refreshStyle(VMenuItemView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    // ---- colours ----

    /** The accent of stroked/solid items: the system primary colour, else the kit's blue. */
    public static int getDefaultColor(Context context, boolean applyGlobalTheme) {
        int primary = VThemeIconUtils.getSystemPrimaryColorRom13();
        return primary != 0 ? primary : DEFAULT_COLOR;
    }

    /** The colour with its disabled state (alpha 0) or its night pressed shade (alpha -1). */
    public static ColorStateList createColorStateList(int color, int alpha) {
        return ViewUtils.createColorStateListWithMode(color, alpha);
    }

    public static GradientDrawable createBgDrawable(Context context, int mode, ColorStateList colors) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(context, 16f));
        setBgTint(context, drawable, mode, colors);
        return drawable;
    }

    /** Colours the background: the outline of a stroked one, the fill of a solid one. */
    public static void setBgTint(Context context, GradientDrawable drawable, int mode, ColorStateList colors) {
        if (drawable == null || colors == null) {
            return;
        }
        if (isBgStroke(mode)) {
            drawable.setColor(0);
            drawable.setStroke(Math.max(1, dpInt(context, STROKE_DP)), colors);
        } else if (isBgSolid(mode)) {
            drawable.setStroke(0, 0);
            drawable.setColor(colors);
        }
    }

    /** Gives the item the system colours when the toolbar follows them, else its default colours. */
    public static void refreshTint(Context context, VToolbar toolbar, VMenuItemView view) {
        boolean follow = toolbar == null ? VThemeIconUtils.isFollowSystemColor()
                : toolbar.isFollowSystemColor() && VThemeIconUtils.isFollowSystemColor();
        VThemeIconUtils.applySystemColor(context, follow, view);
    }

    public static int resolveIconTint(VToolbar toolbar, int defaultResId) {
        return defaultResId;
    }

    public static int resolveTextColor(VToolbar toolbar, int defaultResId) {
        return defaultResId;
    }

    /** Plain text items take the system colour from ROM 14 on. */
    public static boolean isTextFollowSystemColor(float romVersion, ConfigInfo2 responsiveState) {
        return romVersion >= 14f;
    }

    /** The colour of a plain text item: the resource given (already mapped to the global theme). */
    public static int getTextColorRes(Context context, float romVersion, boolean applyGlobalTheme,
                                      ConfigInfo2 responsiveState, int colorResId) {
        return ColorCompatUtils.resolveColor(context, colorResId);
    }

    // ---- collapsing ----

    /** Gives the item the toolbar's icon size as its starting size. */
    public static void registerCollapsing(VToolbar toolbar, SdkInitializer item) {
        float size = dp(contextOf(toolbar), ICON_DP);
        item.setIconSize(size, size);
    }

    /** An item with a background scales text and background together around the item's centre. */
    public static void registerBgCollapsing(VToolbar toolbar, SdkInitializer item) {
        item.setShowText(true);
    }

    /** Ends any collapse of the item: it draws at its normal size again. */
    public static void unregisterCollapsing(VToolbar toolbar, SdkInitializer item) {
        item.setCollapseState(SdkInitializer.STATE_NONE);
    }

    /** Recomputes the item's pivots from its view: the centre (with background) or the start edge. */
    public static void updateCollapsing(VToolbar toolbar, int mode, SdkInitializer item) {
        if (item.getTarget() == null) {
            return;
        }
        float w = item.getTarget().getWidth();
        float h = item.getTarget().getHeight();
        item.getPivotBoth()[0] = w / 2f;
        item.getPivotBoth()[1] = h / 2f;
        item.getPivotAlt()[0] = 0f;
        item.getPivotAlt()[1] = h / 2f;
        float size = dp(contextOf(toolbar), isIconWithBg(mode) ? ICON_WITH_BG_DP : ICON_DP);
        item.setIconSize(size, size);
    }
}
