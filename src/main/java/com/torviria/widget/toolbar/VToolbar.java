package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.view.VToolbarLogoView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's toolbar: navigation button, logo, title (with an optional divider below the bar) and a
 * row of icon menu items at the end. The bar is the kit's VToolbarInternal and the row its
 * VActionMenuViewInternal: each item is a VMenuItemImpl drawn by a VMenuItemView, added by id and
 * order (lower order first); tapping one calls the menu item click listener with that item. An
 * item can show a red point (new content).
 *
 * Used by the app: {@code addMenuItem(drawable, id, order)} /
 * {@code addMenuItemFromRes(iconRes, id, order)} / {@code addSystemIconMenuItem(iconCode, id)} add
 * an item, {@code removeAllMenuItems()} removes all, {@code removeMenuItem(id)} removes one,
 * {@code getMenuItemView(id)} returns its view, {@code showMenuItemRedPoint(id)} /
 * {@code hideMenuItemRedPoint(id)} show / hide its red point, {@code setLogoDrawable(logo, mode)}
 * sets the logo and {@code setTitleText(title)} the title.
 */
public class VToolbar extends FrameLayout {

    /** Navigation icon codes. */
    public static final int NAV_ICON_BACK = 3909;
    public static final int NAV_ICON_CLOSE = 3910;

    /** Theme ids for setVToolbarCustomThemeResId: THEME_FOLLOW_SYSTEM follows the system colours, THEME_FIXED_LIGHT is the fixed light theme. */
    public static final int THEME_FOLLOW_SYSTEM = 0;
    public static final int THEME_FIXED_LIGHT = 1;

    private final VToolbarInternal bar;
    private final ImageView navigationView;
    private final ImageView logoView;
    private final TextView titleView;
    private final VActionMenuViewInternal menuLayout;
    private final View dividerView;
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;
    private boolean useOsBackground = true;
    private boolean followSystemColor = true;
    private int iconSize;
    private final android.util.SparseArray<Drawable> redPoints = new android.util.SparseArray<>();

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconSize = DensityUtils.dp2px(context, 24f);
        int pad = DensityUtils.dp2px(context, 12f);
        bar = new VToolbarInternal(context);
        bar.setPadding(pad, 0, pad, 0);
        navigationView = new ImageView(context);
        navigationView.setVisibility(GONE);
        navigationView.setContentDescription("Back");
        bar.addView(navigationView, new LinearLayout.LayoutParams(iconSize, iconSize));
        logoView = new VToolbarLogoView(context, this);
        logoView.setVisibility(GONE);
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        logoLp.setMarginStart(pad);
        bar.addView(logoView, logoLp);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xE6000000);
        titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleLp.setMarginStart(pad);
        bar.addView(titleView, titleLp);
        menuLayout = new VActionMenuViewInternal(context, this, bar);
        menuLayout.setOnMenuItemClickListener(this::dispatchMenuClick);
        bar.addView(menuLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 56f), Gravity.TOP));
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1F000000);
        dividerView.setVisibility(GONE);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DensityUtils.dp2px(context, 0.5f)),
                Gravity.BOTTOM));
        setMinimumHeight(DensityUtils.dp2px(context, 56f));
    }

    // ---- navigation ----

    /** Shows the navigation button with the icon of the code (back or close); 0 hides it. */
    public void setNavigationIcon(int iconCode) {
        if (iconCode == 0) {
            navigationView.setVisibility(GONE);
            return;
        }
        navigationView.setImageDrawable(iconDrawable(iconCode == NAV_ICON_CLOSE ? 0xFF666666 : 0xFF333333, true));
        navigationView.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public ImageView getNavigationView() {
        return navigationView;
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getCenterTitleView() {
        return titleView;
    }

    public CharSequence getTitleViewText() {
        return titleView.getText();
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleDividerVisibility(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    // ---- logo ----

    public ImageView getLogoView() {
        return logoView;
    }

    /** Sets the logo drawable (mode: the logo's place, kept for the ROM's layout; shown either way). */
    public void setLogoDrawable(Drawable logo, int mode) {
        logoView.setImageDrawable(logo);
        logoView.setVisibility(logo == null ? GONE : VISIBLE);
    }

    public void setLogoViewWidthHeight(int size) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        logoView.setLayoutParams(lp);
    }

    public void setLogoViewOnClickListener(OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    // ---- background ----

    public void setCustomVToolBarBackground(Drawable background) {
        useOsBackground = false;
        setBackground(background);
    }

    public void setUseVToolbarOSBackground(boolean use) {
        useOsBackground = use;
    }

    public boolean hasCustomBackground() {
        return !useOsBackground && getBackground() != null;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    /** THEME_FIXED_LIGHT fixes the title to the light theme's dark text; THEME_FOLLOW_SYSTEM goes back to following the system colours. */
    public void setVToolbarCustomThemeResId(int themeResId) {
        followSystemColor = themeResId == THEME_FOLLOW_SYSTEM;
        if (themeResId == THEME_FIXED_LIGHT) {
            titleView.setTextColor(0xE6000000);
        }
    }

    /** The ROM version the toolbar's views adapt to. */
    public float getRomVersion() {
        return bar.getRomVersion();
    }

    /** The toolbar's views take the global theme's colours where the device applies one. */
    public boolean isApplyGlobalTheme() {
        return GlobalThemeUtils.shouldApplyGlobalTheme(getContext());
    }

    public boolean isNightMode() {
        return VThemeIconUtils.isNightMode(getContext());
    }

    // ---- menu ----

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public View getMenuLayout() {
        return menuLayout;
    }

    /** Adds (or replaces) the icon item with this id at its order. */
    public void addMenuItem(Drawable icon, int itemId, int order) {
        removeMenuItem(itemId);
        VMenuItemImpl item = menuLayout.creatMenuItem(itemId, order, null, MenuUiModeUtils.MODE_ICON);
        item.setIcon(icon);
        View itemView = item.getVMenuView();
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF0453A);
        int dotSize = DensityUtils.dp2px(getContext(), 6f);
        dot.setSize(dotSize, dotSize);
        itemView.setForegroundGravity(Gravity.TOP | Gravity.END);
        redPoints.put(itemId, dot);
    }

    /** Adds an item from a drawable resource or (below 0x01000000) a ROM icon code; returns the item id. */
    public int addMenuItemFromRes(int iconRes, int itemId, int order) {
        addMenuItem(iconRes == 0 ? null : iconRes < 0x01000000 ? iconDrawable(0xFF333333, false)
                : getContext().getDrawable(iconRes), itemId, order);
        return itemId;
    }

    /** Adds a system icon item (icon code of the ROM's icon set, drawn as a placeholder). */
    public void addSystemIconMenuItem(int iconCode, int itemId) {
        addMenuItem(iconDrawable(0xFF333333, false), itemId, itemId);
    }

    /** Removes all menu items. */
    public void removeAllMenuItems() {
        menuLayout.removeAllViews();
        redPoints.clear();
    }

    /** Removes the item with this id. */
    public void removeMenuItem(int itemId) {
        menuLayout.removeMenuItem(itemId);
        redPoints.remove(itemId);
    }

    /** The view of the item with this id, or null. */
    public View getMenuItemView(int itemId) {
        if (itemId == 0) {
            return navigationView;
        }
        return MenuItemViewFinder.findItemView(menuLayout, itemId);
    }

    public View getIconView(int itemId) {
        return getMenuItemView(itemId);
    }

    /** Shows the red point on the item (drawn at its top end). */
    public void showMenuItemRedPoint(int itemId) {
        setRedPoint(itemId, true);
    }

    /** Hides the red point on the item. */
    public void hideMenuItemRedPoint(int itemId) {
        setRedPoint(itemId, false);
    }

    private void setRedPoint(int itemId, boolean show) {
        View view = getMenuItemView(itemId);
        Drawable dot = redPoints.get(itemId);
        if (view != null && itemId != 0 && dot != null) {
            view.setForeground(show ? dot : null);
        }
    }

    public VToolbarInternal getVToolbarInternal() {
        return bar;
    }

    /** Whether the menu items follow a day/night switch of the configuration. */
    public boolean isNightModeFollowed() {
        return followSystemColor;
    }

    /** While a menu icon animation runs, the menu row redraws its items on each frame. */
    public boolean isMenuItemIconAnimationRunning() {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            if (child instanceof VMenuItemView && ((VMenuItemView) child).isRunningMenuItemIconAnimation()) {
                return true;
            }
        }
        return false;
    }

    public void setMenuItemAlpha(int itemId, float alpha) {
        View view = getMenuItemView(itemId);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    private boolean dispatchMenuClick(MenuItem item) {
        return menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item);
    }

    /** Placeholder icon: a filled circle (navigation) or ring (menu) in the colour. */
    private Drawable iconDrawable(int color, boolean filled) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        if (filled) {
            d.setColor(color);
        } else {
            d.setColor(Color.TRANSPARENT);
            d.setStroke(DensityUtils.dp2px(getContext(), 2f), color);
        }
        d.setSize(iconSize, iconSize);
        return d;
    }
}
