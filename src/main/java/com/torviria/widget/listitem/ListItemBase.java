/*
 * Lays out the content of a list row inside a ViewGroup passed to the constructor. It resolves a
 * ROM-themed Context, loads spacing dimensions, and has the subclass build its views through
 * initViews. It adds extra children such as the switch or a custom view directly to that group.
 * The item type picks at most one trailing control (arrow, switch or custom view), and setItemType
 * hides the other two. Colors, checked state and night mode are kept in fields so refreshColors,
 * setItemEnabled and ensureSwitchView can reapply them later, while subclasses size views with
 * measureChild, measureTextWidth and getLeadingWidth.
 */
package com.torviria.widget.listitem;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.resmap.ResMapManager;

/**
 * <p>
 * 1.提供基础item的开关、标题、右侧箭头、加载圈等的显示
 * </p>
 */
public abstract class ListItemBase implements ListItemHost {

    protected static final boolean DEBUG = LogUtils.debugEnabled;
    private static final String TAG = "VListBase";
    /**
     * Static, so each constructed item overwrites it and all instances see the value from the most
     * recently built item.
     */
    static boolean vosStyle = false;
    /*右侧开关按钮*/
    protected View switchView;
    /*开关状态*/
    protected boolean mSwitchChecked = VThemeIconUtils.getDefaultChecked();

    /**
     * item类型：1默认、2右侧箭头、3右侧开关、4自定义
     */
    protected int itemType = 1;

    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView summaryView;

    protected ImageView startIcon;
    protected ImageView endIcon;
    protected ImageView arrowView;
    /**
     * Drawable resource that refreshColors reloads into arrowView after a night-mode change.
     */
    protected int iconResId;

    /**
     * Last text passed to setSummaryText; it is stored even when empty or null.
     */
    protected CharSequence contentText;

    /**
     * 设置item左右两侧边距
     */
    protected int marginStart;
    protected int marginEnd;
    /**
     * End margin used only when the switch is the trailing control. setEndMargin and setMargins
     * derive it from the general end margin minus a switch-specific dimension.
     */
    protected int switchMarginEnd;

    /**
     * 设置title和subtitle的颜色
     */
    protected int titleColor;
    /**
     * Color resource ids are kept so refreshColors can resolve them again after a night-mode
     * change. A titleColor of -1 means the title color is left alone.
     */
    protected int subtitleColor;
    protected int summaryColor;
    /**
     * Current trailing view for type 4; setItemType replaces it and attachCustomView adds it to
     * parentGroup.
     */
    protected View customView;
    /**
     * Comes from ResMapManager.byRomVer; every resource lookup, inflation and switch creation in
     * this class uses it rather than the caller's Context.
     */
    protected Context themedContext;
    /**
     * Receives the switch and custom view as children. Its enabled state, measured size, padding
     * and layout direction are read when those children are added and measured.
     */
    protected ViewGroup parentGroup;
    /**
     * When true, onConfigurationChanged skips refreshColors.
     */
    private boolean mColorFixed;
    private final int mRightArrowDownResId;
    private final int mRightArrowResId;
    protected int titleMargin;
    /**
     * Static and reloaded by every constructor, so all instances share the values from the latest
     * construction.
     */
    public static int marginStartEnd23;
    public static int marginStartEnd26;
    protected int middleMarginStartEnd;
    protected int startOffset;
    protected int loadingTitleMargin;
    /*加载圈*/
    protected ProgressBar loadingView;
    /**
     * When true, disabling the item also dims the custom view through setViewAlpha.
     */
    private boolean mAlphaForDisabled = true;

    /**
     * Order matters here. themedContext must exist before any dimension lookup, and loadDimens
     * runs before initViews so the subclass sees the default margins when it builds its views.
     * initViews runs inside this constructor, before any subclass constructor body or subclass
     * field initializer.
     */
    public ListItemBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup viewGroup) {

        mNightMode = -1;
        mColorFixed = false;
        mRightArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_vos6_0;
        mRightArrowResId = R.drawable.torviria_vlistitem_icon_arrow_right_vos6_0;

        themedContext = ResMapManager.byRomVer(context);
        parentGroup = viewGroup;
        // Only the night bits of uiMode are kept, matching the comparison made in
        // onConfigurationChanged.
        mNightMode = themedContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        titleMargin = ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_icon_title_margin_vos6_0);
        marginStartEnd23 = ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_margin_start_end_23_vos6_0);
        marginStartEnd26 = ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_margin_start_end_26_vos6_0);

        float version = RomUtils.getRomVersion(themedContext);
        String romName = RomUtils.getRomName();
        /*ROM版本大于5.0且为vos系统*/
        vosStyle = (version > 5.0f && "vos".equalsIgnoreCase(romName));

        middleMarginStartEnd = ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_middle_margin_start_end_vos6_0);
        startOffset = 0;
        loadingTitleMargin = ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_loading_title_margin_vos6_0);
        loadDimens();
        initViews();
        ViewUtils.applyStyle(parentGroup, 0);
        LogUtils.debug(TAG, "vlistitem_ex_6.0.1.1");
    }

    protected int mNightMode;

    public void setTitle(CharSequence text) {
        // Empty or null text hides the title, and updateTextLayout then lets the subclass reflow
        // the remaining views.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        titleView.setText(text);
        updateTextLayout();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleColorRes(int colorResId) {
        if (titleView != null) {
            titleColor = colorResId;
            // Storing -1 records that no title color is set; the current color stays, and
            // refreshColors later skips the title.
            if (colorResId != -1) {
                titleView.setTextColor(ResUtils.getColorStateList(themedContext, colorResId));
            }
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.debug("vlistitem_ex_6.0.1.1", "setTitleColorResId titleView is null");
            }
        }
    }

    public void setSubtitleColorRes(int colorResId) {
        if (subtitleView != null) {
            subtitleColor = colorResId;
            // Unlike the title setter, this one has no -1 check, so the id is always resolved.
            subtitleView.setTextColor(ResUtils.getColorStateList(themedContext, colorResId));
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.debug("vlistitem_ex_6.0.1.1", "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    /**
     * item类型，不支持自定义类型
     * @param type
     */
    public void setType(int type) {
        // Type 4 needs a view, so it must be set through setCustomLayout or setItemType.
        if (type == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setItemType(type, null);
    }

    public void setCustomLayout(int type, int layoutId) {
        // Inflating with a null root leaves the view without LayoutParams, so attachCustomView
        // falls back to WRAP_CONTENT on both axes.
        View customView = LayoutInflater.from(themedContext).inflate(layoutId, null);
        if (customView == null) {
            return;
        }
        setItemType(type, customView);
    }

    public void setItemType(int type, View customView) {
        // Type 4 is the only type that needs a view; the view argument is ignored for the other
        // types.
        if (type == 4 && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // An unchanged type does nothing, except type 4, which is reapplied so a new custom view
        // can replace the old one. For example, going from type 3 to type 2 hides the switch,
        // shows the arrow and hides any custom view.
        if (itemType != type || type == 4) {
            itemType = type;
            int arrowViewVisibility = View.GONE;
            int switchViewVisibility = View.GONE;
            int customViewVisibility = View.GONE;
            if (itemType == 2) {
                arrowViewVisibility = View.VISIBLE;
            } else if (itemType == 3) {
                // The switch is created lazily, the first time type 3 is selected.
                ensureSwitchView();
                switchViewVisibility = View.VISIBLE;
            } else if (itemType == 4) {
                // The previous custom view is detached first so it does not stay in the layout
                // after being replaced.
                if (this.customView != null && this.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.customView.getParent()).removeView(this.customView);
                }
                this.customView = customView;
                // A new custom view takes on the group's disabled state, and is dimmed when
                // mAlphaForDisabled is set.
                if (!parentGroup.isEnabled()) {
                    if (mAlphaForDisabled) {
                        setViewAlpha(customView, false);
                    }
                    customView.setEnabled(false);
                }
                // The view keeps its own id, or gets R.id.widget when it has none.
                attachCustomView(customView.getId() != View.NO_ID ? customView.getId() : R.id.widget);
                customViewVisibility = View.VISIBLE;
            }
            if (switchView != null) {
                switchView.setVisibility(switchViewVisibility);
            }
            if (arrowView != null) {
                arrowView.setVisibility(arrowViewVisibility);
            }
            if (this.customView != null) {
                this.customView.setVisibility(customViewVisibility);
            }
        }
    }

    protected void updateLayout() {

    }

    public void refreshLayout() {
        // Delegates to ListItemUtils.refreshLayout, which does nothing.
        ListItemUtils.refreshLayout(this);
    }

    public void setEndMargin(int endMargin) {
        marginEnd = endMargin;
        // For example, if the switch dimension resolves to 8 px, an end margin of 48 gives a
        // switchMarginEnd of 40. A margin smaller than the dimension makes it negative.
        // requestLayout makes the next layout pass use the new values.
        switchMarginEnd = endMargin - ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_switch_margin_end_vos6_0);
        parentGroup.requestLayout();
    }

    public void setStartMargin(int startMargin) {
        marginStart = startMargin;
        parentGroup.requestLayout();
    }

    /**
     * Sets both sides to the same value and derives switchMarginEnd the same way setEndMargin
     * does.
     */
    public void setMargins(int margin) {
        marginStart = margin;
        marginEnd = margin;
        switchMarginEnd = margin - ResUtils.getDimensionPixelSize(themedContext, R.dimen.torviria_vlistitem_switch_margin_end_vos6_0);
        parentGroup.requestLayout();
    }

    public void setLeadingMargin(int margin) {
        // This and the other one-line ListItemUtils delegations below reach methods with empty
        // bodies.
        ListItemUtils.setLeadingMargin(this, margin);
    }

    public void setTrailingMargin(int margin) {
        ListItemUtils.setTrailingMargin(this, margin);
    }

    public View getCustomView() {
        return customView;
    }

    public void setSwitchEnabled(boolean enabled) {
        ListItemUtils.setSwitchEnabled(this, enabled);
    }

    public void setSwitchChecked(boolean checked) {
        // Only a real change does anything. updateSwitchState runs first, then the switch is
        // synced if it already exists. Otherwise ensureSwitchView applies mSwitchChecked when it
        // creates the switch.
        if (mSwitchChecked != checked) {
            mSwitchChecked = checked;
            updateSwitchState();
            if (switchView != null) {
                SwitchHelper.setChecked(switchView, mSwitchChecked);
            }
        }
    }

    /**
     * The new switch copies the group's disabled state and the stored checked state. It starts
     * GONE until setItemType shows it, and uses WRAP_CONTENT params.
     */
    protected void ensureSwitchView() {
        if (switchView == null) {
            switchView = SwitchHelper.createSwitch(themedContext);
            if (!parentGroup.isEnabled()) {
                switchView.setEnabled(false);
            }
            SwitchHelper.setChecked(switchView, mSwitchChecked);
            switchView.setId(R.id.switch_btn);
            switchView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = createDefaultLayoutParams();
            parentGroup.addView(switchView, layoutParams);
        }
    }

    public void setIconStyle(int iconStyle) {
        ListItemUtils.setIconStyle(this, iconStyle);
    }

    public ImageView getEndIcon() {
        // prepareEndIcon is a hook where subclasses can create the icon lazily. With the base
        // hook, endIcon is returned as it is, possibly null.
        prepareEndIcon();
        return endIcon;
    }

    protected void prepareEndIcon() {

    }

    public ImageView getStartIcon() {
        prepareStartIcon();
        return startIcon;
    }

    /**
     * Same lazy-creation hook as prepareEndIcon, for startIcon.
     */
    protected void prepareStartIcon(){

    }

    public void setItemEnabled(boolean enabled) {
        // Each view is null-checked, then dimmed and enabled together. The switch is only enabled
        // or disabled, with no change to its alpha.
        setViewEnabled(titleView, enabled);
        setViewEnabled(subtitleView, enabled);
        setViewEnabled(summaryView, enabled);
        setViewEnabled(startIcon, enabled);
        setViewEnabled(endIcon, enabled);
        setViewEnabled(loadingView, enabled);
        setViewEnabled(arrowView, enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
        if (customView != null) {
            if (mAlphaForDisabled) {
                setViewAlpha(customView, enabled);
            }
            customView.setEnabled(enabled);
        }
    }

    protected void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            setViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    protected void setViewAlpha(View view, boolean enabled) {
        if (VThemeIconUtils.isNightMode(themedContext)) {
            // Disabled views get 0.4 alpha in night mode and 0.3 otherwise; enabled views return
            // to 1.0.
            view.setAlpha(enabled ? 1.0F : 0.4F);
        } else {
            view.setAlpha(enabled ? 1.0F : 0.3F);
        }
    }

    protected abstract void updateSwitchState();

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the night bits are compared, so configuration changes that leave night mode alone
        // never reach refreshColors.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mNightMode != nightMode) {
            mNightMode = nightMode;
            if (!mColorFixed) {
                refreshColors();
            }
        }
    }

    protected void refreshColors() {
        // Hidden views are skipped. The title is also skipped when titleColor is -1. Colors are
        // resolved with getColor, as single colors rather than the state lists the setters apply.
        if (titleView != null && titleView.getVisibility() == View.VISIBLE && titleColor != -1) {
            titleView.setTextColor(ResUtils.getColor(themedContext, titleColor));
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setTextColor(ResUtils.getColor(themedContext, subtitleColor));
        }
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            summaryView.setTextColor(ResUtils.getColor(themedContext, summaryColor));
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            arrowView.setImageDrawable(ResUtils.getDrawable(themedContext, iconResId));
        }
    }

    public void setStateAnimated(float progress, boolean animated, boolean startShouldAnim, boolean endShouldAnim, boolean arrowShouldAnim) {
        // ListItemUtils.animateItem does nothing, so onAnimationUpdate is not reached through this
        // call.
        ListItemUtils.animateItem(this, progress, animated, startShouldAnim, endShouldAnim, arrowShouldAnim);
    }

    protected void onAnimationUpdate(float progress, boolean animated, boolean startShouldAnim, boolean endShouldAnim, boolean arrowShouldAnim) {

    }

    public void setBackgroundStyle(int backgroundStyle) {
        ListItemUtils.setBackgroundStyle(this, backgroundStyle);
    }

    public void setStateFlags(boolean hasState, boolean isChecked) {
        ListItemUtils.setFlagStates(this, hasState, isChecked);
    }

    public void setIconPadding(int top, int bottom, boolean subTitleGravityAlign) {
        ListItemUtils.setIconMargins(this, top, bottom, subTitleGravityAlign);
    }

    public void setTextPadding(int top, int bottom) {
        ListItemUtils.setPadding(this, top, bottom);
    }

    protected void onActivationChanged(boolean activated) {

    }

    public void setSummaryText(CharSequence text) {
        // The lazily created summary and subtitle views are prepared only for non-empty text, so
        // clearing the text never creates them.
        if (!TextUtils.isEmpty(text)) {
            prepareSummary();
        }
        if (!TextUtils.isEmpty(text)) {
            prepareSubtitle();
        }
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            summaryView.setText(text);
        }
        contentText = text;
        if (subtitleView != null) {
            // Empty or null text hides the summary but leaves the subtitle untouched and skips
            // updateTextLayout. contentText is still cleared.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // contentText holds the same non-empty text here, so the subtitle is shown with it.
            // For example, setSummaryText("On") puts "On" in both the summary and the subtitle.
            subtitleView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
            subtitleView.setText(contentText);
            updateTextLayout();
        }
    }

    public TextView getSummaryView() {
        // Prepares the summary first, so the subclass can create it on demand before it is
        // returned.
        prepareSummary();
        return summaryView;
    }

    protected abstract void prepareSummary();

    protected void prepareSubtitle() {

    }

    protected abstract void updateTextLayout();

    public void setSummaryColorRes(int colorResId) {
        if (summaryView != null) {
            summaryColor = colorResId;
            summaryView.setTextColor(ResUtils.getColorStateList(themedContext, colorResId));
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.debug("vlistitem_ex_6.0.1.1", "setSummaryColorResId summaryView is null");
            }
        }
    }

    public TextView getSubtitleView() {
        // Same on-demand preparation as getSummaryView; the base prepareSubtitle does nothing, so
        // the field may be null.
        prepareSubtitle();
        return subtitleView;
    }

    protected boolean isDrawableAllowed(Drawable drawable) {
        // The base class rejects every drawable; a subclass can override this.
        return false;
    }

    public int getItemType() {
        return itemType;
    }

    protected abstract void initViews();

    void onStartInternal() {

    }

    protected void attachCustomView(int id) {
        if (customView == null) {
            return;
        }
        // addView rejects a view that already has a parent, so the view is detached first.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        customView.setId(id);
        ViewGroup.LayoutParams layoutParams;
        // Layout params already on the view are kept; otherwise WRAP_CONTENT is used on both axes.
        if (customView.getLayoutParams() != null) {
            layoutParams = customView.getLayoutParams();
        } else {
            layoutParams = createDefaultLayoutParams();
        }
        parentGroup.addView(customView, layoutParams);
    }

    protected void loadDimens() {
        // Uses getDimensionPixelOffset, which truncates, unlike the getDimensionPixelSize lookups
        // in the constructor. Subclasses can override this; it runs before initViews.
        marginStart = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_normal_margin_start_vos5_0);
        marginEnd = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_normal_margin_end_vos5_0);
        switchMarginEnd = themedContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_content_switch_padding_end_vos5_0);
    }

    public boolean isLayoutRtl() {
        return parentGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childHeightMeasureSpec;
        int childWidthMeasureSpec;
        // MATCH_PARENT uses the group's last measured width minus its horizontal padding, clamped
        // at 0. For example, a width of 1080 with 24 px padding on each side gives EXACTLY 1032.
        // The child must already have LayoutParams.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, parentGroup.getMeasuredWidth() - parentGroup.getPaddingLeft() - parentGroup.getPaddingRight()), View.MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, parentGroup.getPaddingLeft() + parentGroup.getPaddingRight(), lp.width);
        }
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int maxHeight = Math.max(0, parentGroup.getMeasuredHeight() - parentGroup.getPaddingTop() - parentGroup.getPaddingBottom());
            // A zero available height becomes UNSPECIFIED, so the child is not forced to 0 px when
            // the group has no measured height yet.
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, maxHeight == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        } else {
            // Other sizes follow getChildMeasureSpec, with the group's vertical padding taken off
            // the parent spec.
            childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, parentGroup.getPaddingTop() + parentGroup.getPaddingBottom(), lp.height);
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    protected ViewGroup.LayoutParams createDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void onDraw(Canvas canvas) {
    }

    protected void measureTextView(TextView view, int width) {
        // Width is a ceiling (AT_MOST) and height is unconstrained, so long text wraps and the
        // view reports the height it needs.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        view.measure(measureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    protected float measureTextWidth(TextView view) {
        // Index 0 is the left drawable and index 2 the right one; each one present adds its
        // intrinsic width plus the shared padding. For example, 100 px of text with a 24 px left
        // icon and 8 px padding gives 132.
        float textWidth = view.getPaint().measureText(view.getText().toString());
        Drawable[] drawables = view.getCompoundDrawables();
        int drawablePadding = view.getCompoundDrawablePadding();
        if (drawables[0] != null) {
            textWidth += drawables[0].getIntrinsicWidth() + drawablePadding;
        }
        if (drawables[2] != null) {
            textWidth += drawables[2].getIntrinsicWidth() + drawablePadding;
        }
        return textWidth;
    }

    /**
     * 右侧控件的宽度加上对应的右边距
     */
    protected int getLeadingWidth() {
        // Type 1, any unlisted type, or a missing or GONE control gives 0. For example, type 2
        // with a 36 px arrow and a marginEnd of 48 gives 84.
        int leadingWidth = 0;
        switch (itemType) {
            case 2:
                if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                    leadingWidth = arrowView.getMeasuredWidth() + marginEnd;
                }
                break;
            case 4:
                if (customView != null && customView.getVisibility() != View.GONE) {
                    leadingWidth = customView.getMeasuredWidth() + marginEnd;
                }
                break;
            case 3:
                if (switchView != null && switchView.getVisibility() != View.GONE) {
                    // The switch pairs with switchMarginEnd. The arrow and custom view use
                    // marginEnd.
                    leadingWidth = switchView.getMeasuredWidth() + switchMarginEnd;
                }
                break;
        }
        return leadingWidth;
    }

}
