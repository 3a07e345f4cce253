/*
 * Toolbar view that builds its title, background, logo and menu items from an integer title type,
 * and sends menu clicks either to caller-supplied listeners or to built-in search and download
 * pages. setTitleStyle records the type, sets the title and background for that type, adds menu
 * items by numeric id, and then registers this object as the menu click listener, so clicks reach
 * onMenuItemClick only after it has run. The item ids are shared across methods: 1 goes to the
 * more-icon listener, 2 opens search, 3 opens the download page, and 5 and 6 go to the right-icon
 * listeners. onFinishInflate sets a default page background and the back handler before any
 * type-specific styling.
 */
package com.vivo.appstore.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.VToolbarInternal;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import app.common.PrivacyDialogManager;
import grid.ResponsiveContextHelper;
import app.prefs.AppSettingHelper;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;

public class TitleBar extends VToolbar
        implements ItemActionListener, VToolbarInternal.OnMenuItemClickListener {
    protected Context context;
    protected Resources resources;
    private View.OnClickListener commonRightIconListener;
    private View.OnClickListener moreIconListener;
    private View.OnClickListener moreRightIconListener;
    protected View.OnClickListener searchClickListener;
    /**
     * Last type passed to setTitleStyle, which setTitleIfValid consults; it starts at 1 so plain
     * titles are accepted before any style is applied.
     */
    private int titleType;
    /**
     * Holds the value returned by addMenuItemFromRes when the common right icon was added, or 0
     * after removal; removal happens only while it equals 1.
     */
    private int commonRightIconState;
    private int moreRightIconState;
    /**
     * These drawables are picked once in the constructor, so later changes to the icon setting
     * don't reach an existing bar.
     */
    private Drawable backIconDrawable;
    private Drawable moreIconDrawable;
    private Drawable rightIconDrawable;
    /**
     * Read only by title type 9, together with the logo-title config, to decide whether the logo
     * is dropped and the bar made transparent.
     */
    private boolean isDisplayLogo; // 是否显示Logo

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = getResources();
        titleType = 1;
        // Both icons follow the same setting: the helper's icons when it is on, fixed drawable
        // resources otherwise; the right icon always comes from the helper.
        backIconDrawable = AppSettingHelper.isFosIconEnabled() ? ToolbarIconHelper.INSTANCE.getFilterIcon(this.context) : ResourceUtil.getDrawableById(2131231113);
        moreIconDrawable = AppSettingHelper.isFosIconEnabled() ? ToolbarIconHelper.INSTANCE.getDownloadIcon(this.context) : ResourceUtil.getDrawableById(2131231859);
        rightIconDrawable = ToolbarIconHelper.INSTANCE.getCheckIcon(this.context);
    }

    /**
     * Runs only from onFinishInflate; the navigation click looks for an Activity in the stored
     * context, unwrapping one ContextThemeWrapper layer, and calls onBackPressed if it finds one,
     * otherwise the click does nothing.
     */
    private void setupNavigationClick() {
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = TitleBar.this.context;
                if (context instanceof ContextThemeWrapper) {
                    context = ((ContextThemeWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        setUseVToolbarOSBackground(false);
    }

    @Override
    public void onItemAction(int itemNums) {
        // Any count above 0 shows the divider; 0 or a negative count hides it.
        setDividerLineVisibility(itemNums > 0);
    }

    public boolean isLeftIconVisible() {
        // Checks menu item 3; false when that item was never added or is hidden.
        View backBtn = getMenuItemView(3);
        if (backBtn != null && backBtn.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setTitleIfValid(String title) {
        // Only types 1, 2, 3 and 10 accept a later title; for any other type, or for an empty or
        // null string, the current title stays. Example: after setTitleStyle(9, ...) this call
        // does nothing.
        if (!TextUtils.isEmpty(title) && (titleType == 1 || titleType == 2
                || titleType == 3 || titleType == 10)) {
            setTitle(title);
        }
    }

    /** Sets up the header with the title type and title string, as setTitleRes. */
    public void setupHeader(int titleType, int stringId) {
        setTitleRes(titleType, stringId);
    }

    /**
     * 设置标题内容
     * @param titleType 标题类型
     * @param stringId 资源ID
     */
    public void setTitleRes(int titleType, int stringId) {
        // Resources.getString throws Resources.NotFoundException for an unknown id, so stringId
        // must name a real string resource.
        String title = resources.getString(stringId);
        setTitleStyle(titleType, title);
    }

    /**
     * 设置标题内容
     * @param titleType 标题类型
     * @param title 标题文本
     */
    @SuppressLint("RestrictedApi")
    public void setTitleStyle(int titleType, String title) {
        // Stored before the switch, so setTitleIfValid sees the new type even when the type has no
        // case here and only the click listener changes.
        this.titleType = titleType;
        switch (titleType) {
            // The handled types differ in whether an empty title is accepted, where the background
            // colour comes from, and which menu items are added; no case removes items added
            // earlier.
            case 1:
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                this.setCustomVToolBarBackground(new ColorDrawable(
                        ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                break;

            case 2: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                this.setCustomVToolBarBackground(new ColorDrawable(
                        ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color_card_style)));
                // Type 2 is the only handled type that sets no navigation icon; it adds items 2
                // and 4 instead.
                addMenuItem(backIconDrawable, 2, 2);
                addMenuItem(rightIconDrawable, 4, 4);
            }
            break;

            case 3: {
                // Types 3 and 10 test only for null, so an empty string clears the title there,
                // while the other types keep the old title on empty input.
                if (title != null) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                addMenuItem(backIconDrawable, 2, 2);
                addMenuItem(moreIconDrawable, 3, 3);
                break;
            }
            // Types 5 and 7 share a setup that matches type 3, except that an empty title is
            // ignored and the background is left as it was.
            case 5:
            case 7: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                addMenuItem(backIconDrawable, 2, 2);
                addMenuItem(moreIconDrawable, 3, 3);
            }
            break;

            case 9: {
                // INVISIBLE keeps the logo's layout space. Example: the title "Home" with
                // isDisplayLogo false gives the page background, the divider on and a visible
                // logo; an empty title gives a transparent background, no divider and an invisible
                // logo.
                int logoVisibility = View.INVISIBLE;
                if (!TextUtils.isEmpty(title)) { // 标题内容
                    setTitle(title);
                    this.setCustomVToolBarBackground(new ColorDrawable(
                            ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                    setDividerLineVisibility(true); // 打开分割线
                    logoVisibility = View.VISIBLE;
                } else {
                    setTitle("");
                    this.setCustomVToolBarBackground(new ColorDrawable(Color.TRANSPARENT));
                    setDividerLineVisibility(false); // 关闭分割线
                }
                // This check runs after the title branch and overrides it: when isDisplayLogo is
                // set and the config recognises the title, the bar turns transparent, loses its
                // divider and the logo leaves the layout with GONE, even for a non-empty title.
                if (isDisplayLogo && AppConfigManager.getInstance().getDisplayLogoConfig().isLogoTitle(title)) {
                    this.setCustomVToolBarBackground(new ColorDrawable(Color.TRANSPARENT));
                    setDividerLineVisibility(false); // 关闭分割线
                    logoVisibility = View.GONE;
                }
                setTitleTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.first_text_color));

                // When no logo view exists yet, visibility and size are skipped here;
                // setLogo(String...) is the path that creates one.
                ImageView logoImg = getLogoView();
                if (logoImg != null) {
                    logoImg.setVisibility(logoVisibility);
                    setLogoViewWidthHeight(ResourceUtil.getDimenPixelOffset(2131165641));
                }
                setNavigationIcon(3909);
                break;
            }
            case 10:
                if (title != null) {
                    setTitle(title);
                }
                setNavigationIcon(3909);

                // From Android 10 on, the themed page colour is used; older versions pin the theme
                // to the fixed light variant and use a fixed colour resource.
                if (CommonUtils.isAndroid10OrLater()) {
                    this.setCustomVToolBarBackground(new ColorDrawable(
                            ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                } else {
                    setVToolbarCustomThemeResId(VToolbar.THEME_FIXED_LIGHT);
                    this.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getColorById(2131101340)));
                }
                break;
            case 13:
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                // Type 13 adds item 5, whose clicks go to commonRightIconListener.
                addMenuItem(ToolbarIconHelper.INSTANCE.getCollectIcon(context), 5, 5);
                this.setCustomVToolBarBackground(new ColorDrawable(
                                ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                break;
            case 14:
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                addMenuItem(backIconDrawable, 2, 2);
                this.setCustomVToolBarBackground(new ColorDrawable(
                                ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                break;

            case 15: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                // Type 15 reuses the right icon drawable as item 5.
                addMenuItem(rightIconDrawable, 5, 5);
                this.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color_card_style)));
                break;
            }
            case 16: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);

                // When VRomStyleUtils.isRom16Style(context) holds, the badge icon color replaces the themed background.
                if (VRomStyleUtils.isRom16Style(context)) {
                    this.setCustomVToolBarBackground(new ColorDrawable(PreferenceBadgeHelper.getIconColor(context)));
                } else {
                    this.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color_app_manager)));
                }
                break;
            }
            case 17: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);
                // Type 17 adds item 5 from a drawable resource and leaves the background as set
                // before.
                addMenuItemFromRes(2131232068, 5, 5);
                break;
            }
            case 18: {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                setNavigationIcon(3909);

                // Same switch as type 16, but the fallback outside ROM16 style is the base page
                // colour rather than the app-manager one.
                if (VRomStyleUtils.isRom16Style(context)) {
                    this.setCustomVToolBarBackground(new ColorDrawable(PreferenceBadgeHelper.getIconColor(context)));
                } else {
                    this.setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
                }
                break;
            }
            default:
                break;
        }

        // Registered for every type, unhandled ones included, so clicks on any item added here or
        // later route to onMenuItemClick.
        setMenuItemClickListener(this);
    }

    public void setBackStyle(int backStyle) {
        // Clears every menu item, then adds item 2; item 3 follows only for backStyle 0. Example:
        // setBackStyle(1) leaves item 2 alone on the bar.
        removeAllMenuItems();
        addMenuItem(backIconDrawable, 2, 2);
        if (backStyle == 0) {
            addMenuItem(moreIconDrawable, 3, 3);
        }
    }

    public void setDividerLineVisibility(boolean isVisibility) {
        setTitleDividerVisibility(isVisibility);
    }

    public void setIsDisplayLogo(boolean isDisplayLogo) {
        this.isDisplayLogo = isDisplayLogo;
    }

    @SuppressLint("RestrictedApi")
    public void setLogo(String ... logo) {
        // A null varargs array returns before the view is touched; an empty array still goes to
        // the loader.
        if (logo == null) {
            return;
        }
        // With no logo view the loader has no target, so a placeholder drawable is set first and
        // sized with the same offset that title type 9 uses.
        if (getLogoView() == null) {
            setLogo(ResourceUtil.getDrawableById(2131230991));
            setLogoViewWidthHeight(ResourceUtil.getDimenPixelOffset(2131165641));
        }
        ImageLoader.getInstance().loadDefaultWhiteIcon(getContext(), 1, getLogoView(), logo);
    }

    /** The logo drawable form, shown in the logo view. */
    public void setLogo(Drawable logo) {
        setLogoDrawable(logo, 0);
    }

    public void setRightCommonIconEnabled(int state) {
        // State 0 adds item 1 and keeps the return value of addMenuItemFromRes; any other state
        // removes only while that stored value is 1 and then resets it to 0, so repeated removes
        // do nothing.
        if (state == 0) {
            commonRightIconState = addMenuItemFromRes(3861, 1, 1);
        } else {
            if (commonRightIconState == 1) {
                removeMenuItem(commonRightIconState);
                commonRightIconState = 0;
            }
        }
    }

    public void setRightMoreRightIconEnabled(int state) {
        // Same pattern as the common right icon, using item 6 and the stored value 6.
        if (state == 0) {
            moreRightIconState = addMenuItemFromRes(3861, 6, 6);
        } else {
            if (moreRightIconState == 6) {
                removeMenuItem(moreRightIconState);
                moreRightIconState = 0;
            }
        }
    }

    public void setActivity(Activity newActivity) {
        ResponsiveContextHelper.setActivity(this, newActivity);
    }

    public Context getResponsiveContext() {
        return ResponsiveContextHelper.getResponsiveContext(this);
    }

    public void setSearchOnClickListener(View.OnClickListener listener) {
        this.searchClickListener = listener;
    }

    public void setCommonRightIconListener(View.OnClickListener listener) {
        this.commonRightIconListener = listener;
    }

    public void setMoreIconListener(View.OnClickListener listener) {
        this.moreIconListener = listener;
    }

    public void setMoreRightIconListener(View.OnClickListener listener) {
        this.moreRightIconListener = listener;
    }

    public View getRightCommonIcon() {
        return getMenuItemView(5);
    }

    public View getRightMoreIcon() {
        return getMenuItemView(1);
    }

    public View getRightMoreRightIcon() {
        return getMenuItemView(6);
    }

    /** Shows the red point on the menu item with this id (for example 6, the more-right icon). */
    public void showRedPoint(int itemId) {
        showMenuItemRedPoint(itemId);
    }

    /** Hides the red point on the menu item with this id; an absent item is ignored. */
    public void hideRedPoint(int itemId) {
        hideMenuItemRedPoint(itemId);
    }

    /**
     * Sets the visibility of the more icon (item 1). VISIBLE adds the icon when the bar has none
     * yet; any other value hides an existing one.
     */
    public void setMoreIconVisibility(int visibility) {
        View moreIcon = getMenuItemView(1);
        // Example: when there is no item 1, GONE returns at once, while VISIBLE adds the item and
        // then shows it.
        if (moreIcon == null) {
            if (visibility != View.VISIBLE) {
                return;
            }
            addMenuItem(moreIconDrawable, 1, 1);
            moreIcon = getMenuItemView(1);
        }
        // Re-checked after adding, since the lookup can still return null.
        if (moreIcon != null) {
            moreIcon.setVisibility(visibility);
        }
    }

    /**
     * Called with the content's vertical scroll offset: the divider line shows once the content
     * has scrolled away from the top, and hides again at offset 0.
     */
    public void onContentScroll(int scrollY) {
        setDividerLineVisibility(scrollY > 0);
    }

    /** True when the share icon (the common right icon, item 5) exists and is visible. */
    public boolean isShareButtonVisible() {
        View shareIcon = getRightCommonIcon();
        return shareIcon != null && shareIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFinishInflate() {
        // The default background is set after super, so a later setTitleStyle call can replace it.
        super.onFinishInflate();
        this.setCustomVToolBarBackground(new ColorDrawable(
                        ResourceUtil.getThemeAttrValue(getContext(), R.attr.base_page_bg_color)));
        setupNavigationClick();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Items 3 and 2 go through the privacy agreement dialog first: true ends the click here,
        // and the lambda handed over retries the same item through this method; the last argument
        // is true only for item 3.
        if (item.getItemId() == 3 || item.getItemId() == 2) {
            boolean result = PrivacyDialogManager.INSTANCE.showAgreementWithButtons(v -> onMenuItemClick(item),
                    null, item.getItemId() == 3);
            if (result) {
                return false;
            }
        }

        switch (item.getItemId()) {
            case 1: {
                if (moreIconListener != null) {
                    moreIconListener.onClick(item.getActionView());
                }
                break;
            }
            case 2: {
                // Item 2 calls the search listener and then always opens the search page, passing
                // the current search hint as a carousel entry.
                if (searchClickListener != null) {
                    searchClickListener.onClick(item.getActionView());
                }
                SearchCarouselWordEntity.SearchCarouselItem carouselItem = new SearchCarouselWordEntity.SearchCarouselItem(
                        SearchUtils.getSearchHint(context), "", "", "", 0, 0);
                AppSearchActivity.startPageWithCarousel(context, null, carouselItem, false);
                break;
            }
            case 3: {
                // Item 3 reports an analytics event, with the page id when the context is a
                // BaseActivity, before it starts the download page.
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                if (context instanceof BaseActivity) {
                    map.putPageId(((BaseActivity) context).getPageVisitEventId());
                }
                DataAnalyticsReporter.reportEvent("00114|010", true, map);
                context.startActivity(AppDownloadActivity.Companion.createIntent(context, 1));
                break;
            }

            case 5: {
                if (commonRightIconListener != null) {
                    commonRightIconListener.onClick(item.getActionView());
                }
                break;
            }

            case 6: {
                if (moreRightIconListener != null) {
                    moreRightIconListener.onClick(item.getActionView());
                }
                break;
            }

            default:
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /** Alpha of the title text alone; the bar's background and icons keep theirs. */
    public void setTitleOnlyAlpha(float alpha) {
        // The title text and the centre title are set separately, and each only if its view
        // exists.
        if (getTitleTextView() != null) {
            getTitleTextView().setAlpha(alpha);
        }
        if (getCenterTitleView() != null) {
            getCenterTitleView().setAlpha(alpha);
        }
    }

    /** Alpha of the back (navigation) icon. */
    public void setBackIconAlpha(float alpha) {
        setMenuItemAlpha(0, alpha);
    }

    /** Alpha of the download entry (menu item 3). */
    public void setDownloadIconAlpha(float alpha) {
        setMenuItemAlpha(3, alpha);
    }

    /** Alpha of the search entry (menu item 2). */
    public void setSearchIconAlpha(float alpha) {
        setMenuItemAlpha(2, alpha);
    }
}
