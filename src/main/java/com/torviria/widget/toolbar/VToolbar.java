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

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's toolbar: navigation button, logo, title (with an optional divider below the bar) and a
 * row of icon menu items at the end. Menu items are added by id and order (lower order first);
 * tapping one calls the menu item click listener with a MenuItem of that id whose action view is
 * the item's view. An item can show a red point (new content).
 *
 * Short names used by the app: {@code l(drawable, id, order)} / {@code j(iconRes, id, order)} /
 * {@code i(iconCode, id)} add an item, {@code t()} removes all, {@code j0(id)} removes one,
 * {@code A(id)} returns its view, {@code q(id)} / {@code x(id)} show / hide its red point,
 * {@code k(logo, mode)} sets the logo and {@code H0(title)} the title.
 */
public class VToolbar extends FrameLayout {

    /** Navigation icon codes. */
    public static final int NAV_ICON_BACK = 3909;
    public static final int NAV_ICON_CLOSE = 3910;

    /** Theme ids for setVToolbarCustomThemeResId: U0 follows the system colours, V0 is the fixed light theme. */
    public static final int U0 = 0;
    public static final int V0 = 1;

    private final LinearLayout bar;
    private final ImageView navigationView;
    private final ImageView logoView;
    private final TextView titleView;
    private final LinearLayout menuLayout;
    private final View dividerView;
    private final List<MenuEntry> menuEntries = new ArrayList<>();
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;
    private boolean useOsBackground = true;
    private boolean followSystemColor = true;
    private int iconSize;

    private static final class MenuEntry {
        final int id;
        final int order;
        final FrameLayout view;
        final ImageView icon;
        final View redPoint;

        MenuEntry(int id, int order, FrameLayout view, ImageView icon, View redPoint) {
            this.id = id;
            this.order = order;
            this.view = view;
            this.icon = icon;
            this.redPoint = redPoint;
        }
    }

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
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        navigationView = new ImageView(context);
        navigationView.setVisibility(GONE);
        navigationView.setContentDescription("Back");
        bar.addView(navigationView, new LinearLayout.LayoutParams(iconSize, iconSize));
        logoView = new ImageView(context);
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
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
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

    public void H0(CharSequence title) {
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
    public void k(Drawable logo, int mode) {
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

    /** V0 fixes the title to the light theme's dark text; U0 goes back to following the system colours. */
    public void setVToolbarCustomThemeResId(int themeResId) {
        followSystemColor = themeResId == U0;
        if (themeResId == V0) {
            titleView.setTextColor(0xE6000000);
        }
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
    public void l(Drawable icon, int itemId, int order) {
        j0(itemId);
        Context context = getContext();
        FrameLayout itemView = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        itemView.addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        View redPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF0453A);
        redPoint.setBackground(dot);
        redPoint.setVisibility(GONE);
        int dotSize = DensityUtils.dp2px(context, 6f);
        itemView.addView(redPoint, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        int pad = DensityUtils.dp2px(context, 6f);
        itemView.setPadding(pad, pad, pad, pad);
        itemView.setClickable(true);
        final MenuEntry entry = new MenuEntry(itemId, order, itemView, iconView, redPoint);
        itemView.setOnClickListener(v -> dispatchMenuClick(entry));
        int index = 0;
        while (index < menuEntries.size() && menuEntries.get(index).order <= order) {
            index++;
        }
        menuEntries.add(index, entry);
        menuLayout.addView(itemView, index);
    }

    /** Adds an item from a drawable resource or (below 0x01000000) a ROM icon code; returns the item id. */
    public int j(int iconRes, int itemId, int order) {
        l(iconRes == 0 ? null : iconRes < 0x01000000 ? iconDrawable(0xFF333333, false)
                : getContext().getDrawable(iconRes), itemId, order);
        return itemId;
    }

    /** Adds a system icon item (icon code of the ROM's icon set, drawn as a placeholder). */
    public void i(int iconCode, int itemId) {
        l(iconDrawable(0xFF333333, false), itemId, itemId);
    }

    /** Removes all menu items. */
    public void t() {
        menuEntries.clear();
        menuLayout.removeAllViews();
    }

    /** Removes the item with this id. */
    public void j0(int itemId) {
        MenuEntry entry = find(itemId);
        if (entry != null) {
            menuEntries.remove(entry);
            menuLayout.removeView(entry.view);
        }
    }

    /** The view of the item with this id, or null. */
    public View A(int itemId) {
        if (itemId == 0) {
            return navigationView;
        }
        MenuEntry entry = find(itemId);
        return entry == null ? null : entry.view;
    }

    public View getIconView(int itemId) {
        return A(itemId);
    }

    /** Shows the red point on the item. */
    public void q(int itemId) {
        MenuEntry entry = find(itemId);
        if (entry != null) {
            entry.redPoint.setVisibility(VISIBLE);
        }
    }

    /** Hides the red point on the item. */
    public void x(int itemId) {
        MenuEntry entry = find(itemId);
        if (entry != null) {
            entry.redPoint.setVisibility(GONE);
        }
    }

    public void setMenuItemAlpha(int itemId, float alpha) {
        View view = A(itemId);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    private MenuEntry find(int itemId) {
        for (MenuEntry entry : menuEntries) {
            if (entry.id == itemId) {
                return entry;
            }
        }
        return null;
    }

    private void dispatchMenuClick(MenuEntry entry) {
        if (menuItemClickListener == null) {
            return;
        }
        menuItemClickListener.onMenuItemClick(new ToolbarMenuItem(getContext(), entry));
    }

    /** A tapped item: its id, order and (as action view) the item's view. */
    private static final class ToolbarMenuItem extends ActionMenuItem {
        private final View actionView;

        ToolbarMenuItem(Context context, MenuEntry entry) {
            super(context, 0, entry.id, 0, entry.order, null);
            this.actionView = entry.view;
        }

        @Override
        public View getActionView() {
            return actionView;
        }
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
