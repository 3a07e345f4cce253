/*
 * A tab bar widget built on VTabLayoutInternal that picks its text sizes, heights, indicator look,
 * background and colours from the layout type (10, 11 or 12), the ROM version, the device form and
 * the system theme. The constructor reads the styleable attributes. It then hands them to a legacy
 * or a newer branch, which also creates the select/unselect listener that animates tab text.
 * Later, inset, configuration, visibility and theme callbacks recompute padding, colours and the
 * background drawable. Tabs either draw one shared strip indicator (move type 0) or are TabItem
 * views that each carry their own indicator (move type 1), and most setters fork on that choice.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import grid.ConfigInfo2;
import grid.ScreenUtils2;

import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.InterpolationUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import app.anim.EaseOutInterpolator;
import blur.BlurResultCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Most behaviour forks on mTabLayoutType, an int read from attributes (default 10): type 12 has
 * its own touch handling, colours and padding, and skips font scaling.
 */
public class VTabLayout extends VTabLayoutInternal implements TabHost2 {

    /**
     * Cached reflective handle to setEnableFLayout. It is looked up once, on the class of the
     * first TextView passed in, and then reused for every later TextView.
     */
    private static Method sEnableFLayoutMethod;

    /**
     * Duration in milliseconds of the text-size animation run when the first tab is added as
     * selected, so it reaches its selected size almost at once.
     */
    private static int sTextAnimDuration = 25;

    /**
     * Eases the collapse fraction in lerpVarOverStartEnd; it is separate from mInterpolator, which
     * drives the text colour and size animations.
     */
    public static final TimeInterpolator sInterpolator = new EaseOutInterpolator();

    /**
     * Built in applyStyleableNew or applyStyleableLegacy and registered from addTabItemView for
     * move-type-0 tabs; it drives the text animations on selection changes.
     */
    private OnTabSelectedListener mTabSelectedListener;

    /**
     * Handles the segment indicator drag of type 12.
     */
    private TabIndicatorDragController mDragController;

    /**
     * 背景颜色资源
     */
    private int mBackgroundColorRes;

    /**
     * 背景drawable资源
     */
    private int mBackgroundDrawableRes;

    /**
     * When true, the day-mode system colour pass also repaints the background from the theme's
     * background or card tone, and the default-colour pass reapplies mBackgroundColorRes.
     */
    private boolean mFollowSystemBackgroundColor;

    /**
     * Set by the inset listener when the display cutout has a non-zero left or right safe inset;
     * it is read only by updateTabContentPadding for type 12 in landscape.
     */
    private boolean mHasCutout;
    /**
     * Left and right cutout safe insets from the previous inset pass, kept so that a change,
     * including a change back to zero, still triggers one padding update.
     */
    private int mCutoutInsetLeft;
    private int mCutoutInsetRight;
    /**
     * Right navigation-bar inset, recorded only while a side cutout is present; it is the lower
     * bound for type 12 landscape padding on some displays.
     */
    private int mNavigationBarInsetRight;

    /**
     * End points of the indicator height as the collapsing layout moves between collapsed and
     * expanded; both are filled in initDimens.
     */
    private float mCollapseIndicatorHeight;
    private float mExpandIndicatorHeight;

    /**
     * Cleared by setEnabled(false) and setScroll(false); while false, onTouchEvent consumes events
     * without passing them to the superclass, except for type 12.
     */
    private boolean mTouchEnabled = true;

    /**
     * 0 means tabs are plain views sharing the strip indicator; 1 means each tab is a TabItem that
     * owns its indicator, colours and text sizes, tracked in mTabItems.
     */
    private int mMoveType = 0;

    /**
     * Animation type handed to each TabItem; it is stored so that items created later get the same
     * value.
     */
    private int mAnimType = 0;

    /**
     * TabItem views created here for move type 1 and button style, so per-item setters can reach
     * them; cleared with clearTabs and pruned when the move type returns to 0.
     */
    private final List<TabItem> mTabItems = new ArrayList<>();

    /**
     * 切换动画时长
     */
    private int mAnimationDuration = 250;

    /**
     * Cubic-bezier curve (0.33, 0, 0.67, 1) shared by the text colour and text size animators.
     */
    private final Interpolator mInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1.0f);

    /**
     * 字体缩放等级
     */
    private int mFontScaleLevel = 7;

    /**
     * Font scale cap used only for type 11 right-to-left text on ROM 14 and later in
     * setTextWeightAndFontScaleLevel.
     */
    private int mTextFontScaleLevel = 6;

    /**
     * Text weight from the tabTextWeight attribute, -1 when unset; applyStyleableNew may swap it
     * for the ROM 14 main-tab weight.
     */
    private int mTabTextWeight = -1;

    //tab布局高度
    private int mTabHeight = -1;
    //横屏时的tab布局高度
    private int mTabHeightLandscape = -1;

    /**
     * 是否使用高斯模糊
     */
    private boolean mIsBlurEnable = BlurUtils.isBlurSupported(getContext()) && BlurUtils.isSystemBlurEnabled();
    //背景是否使用默认背景颜色
    private boolean mUseDefaultBgSolidColor = false;
    /**
     * Guards the colour reload in onConfigurationChanged; when true, a night-mode switch only
     * updates mUiMode and calls onUiModeChanged.
     */
    private boolean mSkipColorUpdate = false;
    /**
     * mCardStyleSet records what was asked for and mIsCardStyle whether it took effect, which also
     * needs ROM 15 or later. For example, asking for card style on ROM 14 gives true and false.
     */
    private boolean mIsCardStyle = false;
    private boolean mCardStyleSet = false;
    //背景被模糊时不显示背景
    private boolean mNeedShowBackground = true;
    /**
     * Stroke width in pixels used by updateBackgroundStroke; the constructor sets it from a tablet
     * or phone dimension.
     */
    private float mDividerHeight = 0;
    /**
     * When true, applyTabItemColors uses the theme's text colours; when false it reapplies the
     * stored mSelectedTextColor and mNormalTextColor.
     */
    private boolean mTabFollowSystemColor = true;

    /**
     * Field initializers run after super(...) returns and before the constructor body, so this and
     * mIsBlurEnable are evaluated before mDragController is created. onConfigurationChanged
     * refreshes it.
     */
    private ConfigInfo2 mSystemConfig = ScreenUtils2.getConfigInfo(mContext);

    //设备UI_MODE日夜模式
    private int mUiMode;
    /**
     * Holds only the SCREENLAYOUT_LONG bits, so a change in other screenLayout bits does not count
     * as a layout change here.
     */
    private int mScreenLayout;
    /**
     * Vertical indicator offset, re-applied after every added tab so that new TabItems get it too.
     */
    private int mIndicatorOffsetY;
    /**
     * Divider colour resource, chosen once through the global-theme lookup; setDividerAlpha and
     * setBackgroundAlpha(false) stroke the background with it.
     */
    private int mDividerColorRes;

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDragController = new TabIndicatorDragController(this, mContext);
        // In the mIsVos branch only the night bits are read here; applyStyleableLegacy reads
        // orientation and screen layout later. In the other branch they are read now.
        if (mIsVos) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            mUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        } else {
            DrawDebugUtils.recordVersion(this, "6.0.1.3");
            Configuration configuration = mContext.getResources().getConfiguration();
            this.mOrientation = configuration.orientation;
            this.mScreenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
            mUiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }

        TypedArray a = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VTabLayout, 0, defStyleRes);
        mTabLayoutType = a.getInt(R.styleable.VTabLayout_tabLayoutType, 10);
        //区域，影响大小
        mTabLayoutArea = a.getInt(R.styleable.VTabLayout_vArea, 100);

        // On ROM 16 or later the level becomes 3 overseas and 4 otherwise; type 11 then raises it
        // to 4 or 5. For example, ROM 16, not overseas, type 11 ends at 5, and an older ROM keeps
        // 7.
        this.mFontScaleLevel = VRomVersionUtils.isRomVersionAtLeast16(mContext) ?
                VRomVersionUtils.isOverseas() ? 3 : 4 : this.mFontScaleLevel;
        if (VRomVersionUtils.isRomVersionAtLeast16(mContext) && mTabLayoutType == 11) {
            mFontScaleLevel = VRomVersionUtils.isOverseas() ? 4 : 5;
        }

        // Must follow the level choice above, since the collapsed and expanded sizes are computed
        // with mFontScaleLevel.
        initDimens();
        // Forces area 100 on ROM 16 after initDimens, overriding the vArea attribute.
        if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            mTabLayoutArea = 100;
        }
        mMoveType = a.getInt(R.styleable.VTabLayout_vIndicatorMoveType, 0);
        mIndicatorOffsetY = a.getDimensionPixelSize(R.styleable.VTabLayout_customIndicatorOffset, ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_indicator_offset));

        if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            mIndicatorOffsetY = ColorCompatUtils.getDimensionPixelSize(mContext, TabIndicatorResources.getIndicatorOffset());
        }

        // Replaces a positive inherited indicator height with the ROM 16 expanded height for type
        // 10; a height of zero or less stays, so a hidden indicator is not turned back on.
        if (this.mIndicatorHeight > 0 && this.mTabLayoutType == 10 && VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            this.mIndicatorHeight = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            setIndicatorHeight(this.mIndicatorHeight);
        }

        this.mNormalTextSize = a.getDimensionPixelSize(R.styleable.VTabLayout_tabNormalTextSize, ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_normal_text_size_rom15_0));
        this.mSelectedTextSize = a.getDimensionPixelSize(R.styleable.VTabLayout_tabSelectedTextSize, ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_select_text_size_rom15_0));
        mIsBlurEnable = a.getBoolean(R.styleable.VTabLayout_vblurEnable, mIsBlurEnable);
        mUseDefaultBgSolidColor = a.getBoolean(R.styleable.VTabLayout_vuseDefaultBgSolidcolor, true);

        // These values are the base that setFontScaleLevel recomputes mSelectedTextSize and
        // mNormalTextSize from. The pixel sizes read just above are therefore overwritten at the
        // setFontScaleLevel call below. They stay in pixels, as the ROM 14 bases below are and as
        // the tab text is set (COMPLEX_UNIT_PX).
        this.mBaseNormalTextSize = mNormalTextSize;
        this.mBaseSelectedTextSize = mSelectedTextSize;

        // Read before the styleable branch so that applyStyleableNew can compare the attribute's
        // resource id and replace the weight.
        this.mTabTextWeight = a.getInt(R.styleable.VTabLayout_tabTextWeight, -1);

        mDividerColorRes = GlobalThemeUtils.getVivoResourceOrDefault(mContext, R.color.torviria_vtablayout_divider_color_rom13_0, mIsGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        if (DeviceUtils.isTablet()) {
            this.mDividerHeight = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_divider_height_pad_rom15_0);
        } else {
            this.mDividerHeight = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_divider_height_rom13_5);
        }

        // End padding from the attribute, -1 when absent; it is also the portrait value restored
        // by updateTabContentPadding.
        this.mContentEnd = a.getDimensionPixelSize(R.styleable.VTabLayout_tabContentEnd, -1);
        setContentPadding(mContentStart, this.mContentEnd);

        // Both branches recycle the TypedArray, so no attribute may be read from it after this
        // point.
        if (mIsVos && !VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            applyStyleableLegacy(a);
        } else {
            applyStyleableNew(a);
        }

        setFontScaleLevel(mFontScaleLevel);
        initIndicator();
        initTabStrip();
        initDefaultMargin();

        // Below ROM 16, devices that are not bar phones finish here without an inset listener
        // unless the inset mode is 4; in every other case type 12 gets the listener before
        // finishInit.
        if (!VRomVersionUtils.isRomVersionAtLeast16(getContext()) && !DeviceUtils.isBarPhone()) {
            if (mSystemConfig == null || mSystemConfig.insetMode != 4) {
                finishInit();
                return;
            }
        }

        if (mTabLayoutType == 12) {
            setWindowInsetListener(this);
        }

        finishInit();
    }

    /**
     * Animates only when the two colours differ and the view is a TextView. The ObjectAnimator
     * calls setTextColor(int) on each frame, and ArgbEvaluator blends each channel separately,
     * because interpolating the packed int would pass through unrelated colours.
     */
    private void animateTextColor(View view, boolean isSelect, long duration) {
        int normalColor = mNormalTextColor;
        int selectedColor = mSelectedTextColor;
        if (normalColor != selectedColor && view instanceof TextView) {
            ValueAnimator animator = ObjectAnimator.ofInt((TextView) view, "textColor",
                    isSelect ? normalColor : selectedColor, isSelect ? selectedColor : normalColor);
            animator.setEvaluator(new ArgbEvaluator());
            animator.setDuration(duration);
            animator.setInterpolator(mInterpolator);
            animator.start();
        }
    }

    /**
     * Passes -1 as the position; the position argument does not change the result.
     */
    private void animateTextSize(View view, boolean isSelect, long duration) {
        animateTextSizeAtPosition(view, isSelect, duration, -1);
    }

    /**
     * When the sizes differ, the text animates a select percent from 0 to 1 on select, or 1 to 0
     * on unselect, through setTextSizeSelectPercent. Text widths are measured once before the
     * start, and ellipsizing is reapplied on end or cancel. When the sizes are equal, it only sets
     * the plain normal size.
     */
    private void animateTextSizeAtPosition(View view, boolean isSelect, long duration, int position) {
        if (view instanceof TextView) {
            // A static flag shared by every instance; it is set here and not cleared in this
            // method.
            VTabLayoutInternal.sTextSizeAnimating = true;
            TextView textView = (TextView) view;
            if (mNormalTextSize != mSelectedTextSize) {
                prepareTextSizeAnimation(textView, isSelect);
                float from = isSelect ? 0.0f : 1.0f;
                float to = isSelect ? 1.0f : 0.0f;
                // Measured once so that every frame interpolates between the same two widths
                // rather than measuring again.
                float[] widths = measureTextWidths(textView, mNormalTextSize, mSelectedTextSize);
                ValueAnimator animator = ValueAnimator.ofFloat(from, to);
                animator.setDuration(duration);
                animator.setInterpolator(mInterpolator);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setTextSizeSelectPercent(textView, widths[1], widths[0], (Float) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (textView.getParent() instanceof Tab) {
                            setTextViewEllipsize((Tab) textView.getParent());
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (textView.getParent() instanceof Tab) {
                            setTextViewEllipsize((Tab) textView.getParent());
                        }
                    }
                });
                animator.start();
                return;
            }
            if (VRomVersionUtils.getMergedRomVersion(mContext) > 15.0f && mTabLayoutType == 10 && !VRomVersionUtils.isOverseas()) {
                TextWeightUtils.setTextWeightAdaptive(textView, 60);
            }
            // A collapsing layout may have left a scale and a min width from earlier frames, so
            // scale 1 and percent 0 reset them before the plain size is set.
            if (mCollapsingTabLayout) {
                textView.setScaleX(1.0f);
                textView.setScaleY(1.0f);
                float[] widths = measureTextWidths(textView, mNormalTextSize, mNormalTextSize);
                setTextSizeSelectPercent(textView, widths[1], widths[0], 0.0f);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
            if (textView.getParent() instanceof Tab) {
                setTextViewEllipsize((Tab) textView.getParent());
            }
        }
    }

    // 通过反射关闭TextView的setEnableFLayout
    static void disableFLayout2(Context context, TextView textView) {
        // Only on ROM 14 or later. Any reflection failure, such as a missing method or a denied
        // invoke, is logged and swallowed, so the TextView keeps its default behaviour.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
            try {
                if (sEnableFLayoutMethod == null) {
                    // getDeclaredMethod searches only the concrete class itself, not its
                    // superclasses, so a TextView subclass that does not declare it lands in the
                    // catch.
                    sEnableFLayoutMethod = textView.getClass().getDeclaredMethod("setEnableFLayout", boolean.class);
                    sEnableFLayoutMethod.setAccessible(true);
                }
                sEnableFLayoutMethod.invoke(textView, false);
            } catch (Exception e) {
                LogUtils2.error("vtablayout_ex_6.0.1.3", "disableFLayout() error:" + e.getMessage());
            }
        }
    }

    /**
     * Each size is first scaled for mFontScaleLevel and then clamped by limitTextSize, so the
     * clamp always has the last word.
     */
    private void initDimens() {
        int minTextSize = (int) ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_normal_text_min_size_rom16_0);
        int selectTextSize = (int) ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);
        int normalTextSize = (int) ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);
        mCollapsedTitleTextSize = FontSizeLimitUtils.getFontSizeIfNeeded(mContext, minTextSize, mFontScaleLevel);
        mExpandedSelectTextSize = FontSizeLimitUtils.getFontSizeIfNeeded(mContext, selectTextSize, mFontScaleLevel);
        mExpandedNormalTextSize = FontSizeLimitUtils.getFontSizeIfNeeded(mContext, normalTextSize, mFontScaleLevel);
        mCollapseIndicatorHeight = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_indicator_collapse_height_rom_16_0);
        mExpandIndicatorHeight = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
        mCollapsedTitleTextSize = ColorCompatUtils.limitTextSize(mContext, mCollapsedTitleTextSize);
        mExpandedSelectTextSize = ColorCompatUtils.limitTextSize(mContext, mExpandedSelectTextSize);
        mExpandedNormalTextSize = ColorCompatUtils.limitTextSize(mContext, mExpandedNormalTextSize);
    }

    private void applyStyleableNew(TypedArray a) {
        mBackgroundDrawableRes = R.drawable.torviria_vtablayout_background_rom13_0;

        int isCardStyleIndex = R.styleable.VTabLayout_vIsCardStyle;
        // Card style is read only when the attribute is present; otherwise both flags stay false
        // and the plain background colour is used.
        if (a.hasValue(isCardStyleIndex)) {
            mCardStyleSet = a.getBoolean(isCardStyleIndex, false);
            mIsCardStyle = mCardStyleSet && VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f;
        }
        mBackgroundColorRes = mIsCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;

        // Runs before setBlurEnable. updateBackgroundDrawableColor returns without effect unless
        // mUseDefaultBgSolidColor, which the constructor read earlier.
        if (mIsGlobalTheme) {
            int c = GlobalThemeUtils.getIdentifierCached(mContext, "vivo_window_statusbar_bg_color", "color", "vivo");
            int cr = ColorCompatUtils.getColor(mContext, c);
            updateBackgroundDrawableColor(cr);
        }

        boolean isRom14 = VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f;
        // Type 10 on ROM 14 takes the ROM 14 base sizes, and on ROM 16 the ROM 16 sizes replace
        // them. These bases feed setFontScaleLevel, called later in the constructor.
        if (isRom14 && mTabLayoutType == 10) {
            mBaseSelectedTextSize = ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_select_text_size_rom14_0);
            mBaseNormalTextSize = ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom14_0);

            if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
                mBaseSelectedTextSize = ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_select_text_size_rom16_0);
                mBaseNormalTextSize = ColorCompatUtils.getDimension(mContext, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom16_0);
            }
        }

        // Swaps the weight only when the attribute points at exactly the ROM 13 main-tab integer
        // resource; a literal or another resource keeps its value.
        if (isRom14 && mTabLayoutType == 10 && a.getResourceId(R.styleable.VTabLayout_tabTextWeight, 0) == R.integer.tab_main_text_weight_rom13_0) {
            mTabTextWeight = getResources().getInteger(R.integer.tab_main_text_weight_rom14_0);
        }

        // Read as a plain int, not a dimension; -1 means no height is forced. Later lines may
        // replace it for tablets, ROM 16 type 10, and ROM 16 type 11 with a global theme.
        this.mTabHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);

        if (DeviceUtils.isTablet() && mTabLayoutType == 10) {
            mTabHeight = ColorCompatUtils.getInteger(mContext, R.integer.tab_main_height_pad);
        }

        if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            if (mTabLayoutType == 10) {
                if (mCollapsingTabLayout) {
                    mTabHeight = ColorCompatUtils.getInteger(mContext, CanvasUtils.isVos7() ? R.integer.tab_main_height_vos7_0 : R.integer.tab_main_height_rom16_0);
                } else {
                    mTabHeight = ColorCompatUtils.getInteger(mContext, CanvasUtils.isVos7() ? R.integer.tab_main_height_forced_expanded_vos7_0 : R.integer.tab_main_height_forced_expanded_rom16_0);
                }
            }

            if (mTabLayoutType == 11 && mIsGlobalTheme) {
                mTabHeight = ColorCompatUtils.getInteger(mContext, CanvasUtils.isVos7() ? R.integer.tab_sub_height_vos7_0 : R.integer.tab_sub_height_rom16_0);
            }
        }

        boolean isShowStyleForRom15 = a.getBoolean(R.styleable.VTabLayout_showButtonStyleForRom15, false);
        // The landscape height defaults to the portrait height chosen above, including -1.
        mTabHeightLandscape = a.getInt(R.styleable.VTabLayout_layoutHeight_landscape, mTabHeight);
        a.recycle();

        int height = mTabHeight;
        if (height != -1) {
            setDefaultHeight(height);
        }

        // Button style needs the attribute, type 11 and ROM 15 or later; when set, new tabs in
        // addTabItemView become button items.
        mShowButtonStyle = isShowStyleForRom15 && mTabLayoutType == 11 && (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f || VRomVersionUtils.isRomVersionAtLeast16(mContext));
        if (mShowButtonStyle) {
            TabLayoutStyles.applyDefaultStyle(mContext, this);
        }

        // A suppressed tab skips one select or unselect event: the flag is cleared instead of
        // animating. With animations off, text sizes are set at once. The content description is
        // set on every path.
        mTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!tab.isAnimationSuppressed()) {
                    if (isSelectAnimationEnabled() && !mDisableSelectAnimation) {
                        animateTabTextColor(tab.getCustomView(), true);
                        animateTabTextSize(tab.getCustomView(), true);
                    } else if (tab.getCustomView() instanceof TextView) {
                        setTabTextSelected((TextView) tab.getCustomView(), true);
                    }
                } else {
                    tab.setAnimationSuppressed(false);
                }
                tab.view.setContentDescription(ColorCompatUtils.getString(mContext, com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!tab.isAnimationSuppressed()) {
                    if (isSelectAnimationEnabled() && !mDisableSelectAnimation) {
                        animateTabTextColor(tab.getCustomView(), false);
                        animateTabTextSize(tab.getCustomView(), false);
                    } else if (tab.getCustomView() instanceof TextView) {
                        setTabTextSelected((TextView) tab.getCustomView(), false);
                    }
                } else {
                    tab.setAnimationSuppressed(false);
                }
                tab.view.setContentDescription(tab.getText());
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };

        // Reapplies the background colour after blur is decided; the stroke uses the background
        // colour at full alpha, so no separate divider colour shows until setDividerAlpha.
        setBlurEnable(mIsBlurEnable);
        updateBackgroundStroke(1, ColorCompatUtils.getColor(mContext, mBackgroundColorRes));
        CanvasUtils.applyViewMode(this, 0);
    }

    /**
     * Only the height and the background drawable come from attributes here; the listener has the
     * same behaviour as the one in applyStyleableNew.
     */
    private void applyStyleableLegacy(TypedArray a) {
        mBackgroundDrawableRes = R.drawable.torviria_vtablayout_background_vos5_0;
        this.mTabHeight = a.getInt(R.styleable.VTabLayout_layoutHeight, -1);
        a.recycle();

        if (VRomVersionUtils.isRomVersionAtLeast16(mContext) && mTabLayoutType == 10) {
            mTabHeight = ColorCompatUtils.getInteger(mContext, CanvasUtils.isVos7() ? R.integer.tab_main_height_vos7_0 : R.integer.tab_main_height_rom16_0);
        }

        int height = mTabHeight;
        if (height != -1) {
            setDefaultHeight(height);
        }

        mTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!tab.isAnimationSuppressed()) {
                    if (isSelectAnimationEnabled() && !mDisableSelectAnimation) {
                        animateTabTextColor(tab.getCustomView(), true);
                        animateTabTextSize(tab.getCustomView(), true);
                    } else if (tab.getCustomView() instanceof TextView) {
                        setTabTextSelected((TextView) tab.getCustomView(), true);
                    }
                } else {
                    tab.setAnimationSuppressed(false);
                }
                tab.view.setContentDescription(ColorCompatUtils.getString(mContext, com.torviria.widget.button.R.string.torviria_accessibility_selection_select_state));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!tab.isAnimationSuppressed()) {
                    if (isSelectAnimationEnabled() && !mDisableSelectAnimation) {
                        animateTabTextColor(tab.getCustomView(), false);
                        animateTabTextSize(tab.getCustomView(), false);
                    } else if (tab.getCustomView() instanceof TextView) {
                        setTabTextSelected((TextView) tab.getCustomView(), false);
                    }
                } else {
                    tab.setAnimationSuppressed(false);
                }
                tab.view.setContentDescription(tab.getText());
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };

        // The mIsVos branch of the constructor skipped orientation and screen layout, so they are
        // captured here for later change checks.
        Configuration newConfig = mContext.getResources().getConfiguration();
        mOrientation = newConfig.orientation;
        mScreenLayout = newConfig.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
    }

    /**
     * Has a side effect: it stores the new value, so a second call with the same configuration
     * returns false.
     */
    private boolean isScreenLayoutChanged(Configuration newConfig) {
        int newScreenLayout = newConfig.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        if (newScreenLayout != mScreenLayout) {
            mScreenLayout = newScreenLayout;
            return true;
        }
        return false;
    }

    /**
     * True only when the system setting reads 1; a missing setting gives the default 0, and any
     * exception also gives false.
     */
    public static boolean isSmartMultiWindowFreeform(Context context) {
        try {
            if (Settings.System.getInt(context.getContentResolver(), "smartmultiwindow_freeform", 0) == 1) {
                return true;
            }
        } catch (Exception e) {}

        return false;
    }

    /**
     * For a positive percent, it scales it, caps it at 1 and eases it with sInterpolator. Zero or
     * negative percents pass through unchanged, and the result is interpolated between start and
     * end over the range 0 to -1.
     */
    private static float lerpVarOverStartEnd(float start, float end, float collapsingPercent, boolean reverse) {
        float fraction;
        if (collapsingPercent > 0.0f) {
            float fractionMinus = Math.min(collapsingPercent * 0.08000004f, 1.0f);
            fraction = InterpolationUtils.lerpWithInterpolator(0.0f, 0.08000004f, fractionMinus, sInterpolator);
            LogUtils2.debug("vtablayout_ex_6.0.1.3",
                    "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = \u3010" + collapsingPercent + ", " + fractionMinus + ", "
                    + fraction + "\u3011;");
        } else {
            fraction = collapsingPercent;
        }
        return InterpolationUtils.interpolateRange(start, end, 0.0f, -1.0f, fraction, reverse);
    }

    /**
     * The strip indicator is always recoloured; in move type 1 each tracked TabItem is recoloured
     * too, since those items draw their own.
     */
    private void applyIndicatorColor(int color) {
        setSelectedTabIndicatorColor(color);
        if (mMoveType == 1) {
            for (TabItem item : mTabItems) {
                item.setIndicatorColor(color);
            }
        }
    }

    /**
     * Puts every tab except the given one back in the unselected text state; tabs whose custom
     * view is not a TextView are skipped.
     */
    private void resetOtherTabTextSizes(int selectedPosition) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i != selectedPosition) {
                Tab otherTab = findTab(i);
                TextView otherTabView = otherTab.getCustomView() instanceof TextView ? (TextView) otherTab.getCustomView() : null;
                if (otherTabView != null) {
                    setTabTextSelected(otherTabView, false);
                }
            }
        }
    }

    /**
     * Reuses the current LayerDrawable or inflates mBackgroundDrawableRes, which must contain a
     * GradientDrawable layer with id vtablayout_background_drawable or the cast fails. The stroke
     * is mDividerHeight wide, truncated to int, in the given colour with its alpha scaled by
     * alpha.
     */
    private void updateBackgroundStroke(float alpha, int backIds) {
        Drawable drawable = getBackground();
        LayerDrawable layerDrawable;
        if (drawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) drawable;
        } else {
            layerDrawable = (LayerDrawable) ColorCompatUtils.getDrawable(mContext, mBackgroundDrawableRes);
        }
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);

        // While blur hides the background and the default solid fill is in use, the fill is made
        // transparent and any tint is cleared so the blur shows through.
        if (mUseDefaultBgSolidColor && !mNeedShowBackground) {
            gradientDrawable.setColor(Color.TRANSPARENT);
            setBackgroundTintList(null);
        }

        gradientDrawable.setStroke((int) mDividerHeight, ViewUtils.colorWithScaledAlpha(backIds, alpha));
        // Calls setBackground even when the drawable is the current one, so the view picks up the
        // changed layer.
        setBackground(layerDrawable);

        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vtablayout_ex_6.0.1.3", "setDividerAlpha:" + alpha + " mNeedShowBackground:" + mNeedShowBackground + " dividerColor:" + Integer.toHexString(ViewUtils.colorWithScaledAlpha(backIds, alpha)) + " mDividerHeight:" + mDividerHeight);
        }
    }

    /**
     * Both branches end in setTabItemColors, which also rewrites mSelectedTextColor and
     * mNormalTextColor from the list.
     */
    private void applyTabItemColors(int selectedColor, int normalColor) {
        if (mTabFollowSystemColor) {
            setTabItemColors(VTabLayoutInternal.createColorStateList(normalColor, selectedColor));
            return;
        }
        setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalTextColor, mSelectedTextColor));
    }

    /**
     * The scale is 1 + percent × (selected − normal) ÷ normal. With normal 40 px and selected 50
     * px, percent 1 gives 1.25 and percent 0.5 gives 1.125. A NaN scale (both sizes 0) returns
     * before anything changes.
     */
    private void setTextSizeSelectPercent(TextView textView, float minWidth, float maxWidth, float selectedPercent) {
        float scaleSelect = 1 + selectedPercent * ((mSelectedTextSize - mNormalTextSize) / mNormalTextSize);
        if (Float.isNaN(scaleSelect)) {
            return;
        }
        // The width interpolates linearly from minWidth at percent 0 to maxWidth at percent 1.
        float width = minWidth + (selectedPercent * (maxWidth - minWidth));

        // The pivot sits at the start edge, the right edge of the width for RTL text, and on the
        // baseline, so the text grows away from its start without leaving its baseline.
        textView.setPivotX(isTextRtl(textView) ? width : 0);
        final int baseline = textView.getBaseline();
        if (baseline > 0) {
            textView.setPivotY(baseline);
        } else {
            // 基线未知时，等到绘制前再设置缩放中心
            ViewUtils.addPreDrawListenerOnce(textView, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int currentBaseline = textView.getBaseline();
                    if (currentBaseline > 0) {
                        textView.setPivotY(currentBaseline);
                    }
                    return false;
                }
            });
        }
        // Scaling does not change measured size, so the min width below is what makes the layout
        // reserve room for the enlarged text.
        textView.setScaleX(scaleSelect);
        textView.setScaleY(scaleSelect);

        // The width is capped at mMaxTabTextWidth only when mTabWidthLimited; the cap applies
        // after the scale, so it limits the layout width, not the drawn text.
        if (width > mMaxTabTextWidth && mTabWidthLimited) {
            width = mMaxTabTextWidth;
        }

        textView.setMinWidth((int) width);
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vtablayout_ex_6.0.1.3", "setTextSizeSelectPercent width:" + width);
        }
    }

    /**
     * Does nothing unless mUseDefaultBgSolidColor; it paints only the fill of the background layer
     * and leaves the stroke alone.
     */
    private void updateBackgroundDrawableColor(int newRedColor) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vtablayout_ex_6.0.1.3", "updateBackgroundDrawableColor: #" + Integer.toHexString(newRedColor));
        }
        if (!mUseDefaultBgSolidColor) {
            return;
        }
        Drawable drawable = getBackground();
        LayerDrawable layerDrawable;
        if (drawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) drawable;
        } else {
            layerDrawable = (LayerDrawable) ColorCompatUtils.getDrawable(mContext, mBackgroundDrawableRes);
        }
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        gradientDrawable.setColor(newRedColor);
        setBackground(layerDrawable);
    }

    /**
     * 101 is passed through to VThemeIconUtils; the level obeys mFollowSystemFillet.
     */
    private void updateSystemFillet() {
        mFilletLevel = VThemeIconUtils.getSystemFilletLevel(getContext(), 101, mFollowSystemFillet);
    }

    /**
     * VThemeIconUtils chooses which callback runs from the system theme state and
     * mFollowSystemColor. Each type 12 path writes the segment indicator, text and tab background
     * colours and returns early; other types mainly recolour the indicator and text.
     */
    private void updateSystemColors() {
        VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (mTabLayoutType == 12) {
                    // Type 12 day: the indicator uses the neutral background tone, selected and
                    // normal text share one colour, and the tab background is that text colour at
                    // 13 percent alpha (38 percent at night).
                    mDefaultIndicatorColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND_DAY);
                    applyIndicatorColor(mDefaultIndicatorColor);
                    mSelectedTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_DAY);
                    mNormalTextColor = mSelectedTextColor;
                    setTabBackgroundColor(ColorCompatUtils.withAlphaPercent(mSelectedTextColor, 13));
                    setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalTextColor, mSelectedTextColor));
                    return;
                }
                int indicatorColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_PRIMARY_DAY);
                applyIndicatorColor(indicatorColor);
                int selectedTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_DAY);
                int normalTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_SECONDARY_DAY);
                applyTabItemColors(selectedTextColor, normalTextColor);
                // Only the day callback repaints the background from the theme, choosing the card
                // tone when card style is in effect.
                if (mFollowSystemBackgroundColor) {
                    int mBackgroundColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND_DAY);
                    int cardColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_CARD_DAY);
                    int backgroundColor = mIsCardStyle ? cardColor : mBackgroundColor;
                    updateBackgroundDrawableColor(backgroundColor);
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (mTabLayoutType == 12) {
                    mDefaultIndicatorColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_DAY);
                    applyIndicatorColor(mDefaultIndicatorColor);
                    mSelectedTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NIGHT);
                    mNormalTextColor = mSelectedTextColor;
                    setTabBackgroundColor(ColorCompatUtils.withAlphaPercent(mSelectedTextColor, 38));
                    setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalTextColor, mSelectedTextColor));
                    return;
                }
                int indicatorColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_PRIMARY_NIGHT);
                applyIndicatorColor(indicatorColor);
                int selectedTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_NIGHT);
                int normalTextColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT_SECONDARY_NIGHT);
                applyTabItemColors(selectedTextColor, normalTextColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                if (mTabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                // Index 2 of the ROM 14 colour array is used as the indicator colour; the night
                // variant converts it with toNightColor first.
                applyIndicatorColor(colors[2]);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                if (mTabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                int indicatorColor = VThemeIconUtils.toNightColor(colors[2]);
                applyIndicatorColor(indicatorColor);
            }

            @Override
            public void setSystemColorRom13AndLess(float maxAlpha) {
                if (mTabLayoutType == 12) {
                    setViewDefaultColor();
                    return;
                }
                int functionTintColor = VThemeIconUtils.getSystemPrimaryColor();
                // -1 means no system primary colour, and the indicator then keeps its current
                // colour.
                if (functionTintColor != -1) {
                    applyIndicatorColor(functionTintColor);
                }
            }

            @Override
            public void setViewDefaultColor() {
                if (mTabLayoutType == 12) {
                    mDefaultIndicatorColor = ColorCompatUtils.getColor(mContext, R.color.torviria_vtablayout_item_segment_indicator_color_rom13_0);
                    applyIndicatorColor(mDefaultIndicatorColor);
                    setTabBackgroundColor(getResources().getColor(R.color.torviria_vtablayout_segment_back_color_rom13_0));
                    mSelectedTextColor = getResources().getColor(R.color.torviria_vtablayout_segment_item_select_color_rom15_0);
                    mNormalTextColor = getResources().getColor(R.color.torviria_vtablayout_segment_item_normal_color_rom15_0);
                    setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalTextColor, mSelectedTextColor));
                    return;
                }

                // A global theme takes its indicator colour from the theme's resource; otherwise
                // mDefaultIndicatorColor is used. mCurrentIndicatorColor is overwritten in both
                // cases.
                if (mIsGlobalTheme) {
                    int c = GlobalThemeUtils.getIdentifierCached(mContext, "title_btn_text_defualt_normal_light", "color", "vivo");
                    mCurrentIndicatorColor = ColorCompatUtils.getColor(mContext, c);
                } else {
                    mCurrentIndicatorColor = mDefaultIndicatorColor;
                }

                applyIndicatorColor(mCurrentIndicatorColor);
                // A zero resource id skips the background reset.
                if (mFollowSystemBackgroundColor && mBackgroundColorRes != 0) {
                    setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalTextColor, mSelectedTextColor));
                    setBackgroundColorResId(mBackgroundColorRes);
                }
            }
        });
    }

    /**
     * Types other than 10 with a non-zero tab mode only get segment padding, and only for type 12;
     * any other such type returns unchanged. Type 10, or tab mode 0, refreshes every tab view and
     * then sets height and padding for portrait or phone landscape.
     */
    private void updateTabContentPadding() {
        if (mTabLayoutType != 10 && getTabMode() != 0) {
            if (mTabLayoutType == 12) {
                if (!DeviceUtils.isTablet() && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Phone landscape for type 12 starts from 26 dp on VOS7 or 24 dp elsewhere.
                    int padding = DensityUtils.dpToPx(CanvasUtils.isVos7() ? 26.0f : 24.0f);
                    if (mHasCutout) {
                        ConfigInfo2 config = mSystemConfig;
                        // With a side cutout and config type 16 or display mode 4, the padding
                        // becomes the larger of the navigation-bar right inset and margin plus
                        // status-bar height. For example, 10 dp at density 3 is 30 px; with a 90
                        // px status bar and no navigation inset it is 120 px.
                        if (config != null && (config.type == 16 || config.getDisplayInfo().getMode() == 4)) {
                            int margin = CanvasUtils.isVos7() ? DensityUtils.dpToPx(11.0f) : DensityUtils.dpToPxForContext(mContext, 10.0f);
                            padding = Math.max(mNavigationBarInsetRight, margin + StatusBarUtils.getStatusBarHeight(mContext));
                        }
                    }
                    setSegmentPadding(padding, padding);
                    return;
                }
                int padding = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_4_title_content_padding_start);
                setSegmentPadding(padding, padding);
            }
            return;
        }

        for (int i = 0; i < getTabCount(); i++) {
            updateTabView(findTab(i));
        }

        // Tablets always take the portrait branch; phones in landscape get the landscape height
        // (type 10) and equal landscape padding on both sides.
        if (!DeviceUtils.isTablet() && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTabLayoutType == 10) {
                setDefaultHeight(this.mTabHeightLandscape);
            }
            int paddingLandPort = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_4_content_padding_landscape);
            setContentPadding(paddingLandPort, paddingLandPort);
            return;
        }
        if (mTabLayoutType == 10) {
            setDefaultHeight(this.mTabHeight);
        }
        setContentPadding(mContentStart, mContentEnd);
    }

    /**
     * The listener replaces the view's default inset handling and ends by calling
     * onApplyWindowInsets itself, so the default handling still runs.
     */
    private void setWindowInsetListener(View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            // These rects are reused on every inset pass of this listener rather than allocated
            // each time.
            private Rect cutoutRect = new Rect();
            private Rect statusBarRect = new Rect();
            private Rect navigationBarRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Below API 30 (Android R) the per-type inset API is missing, so insets pass
                // through and no cutout state is updated.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return insets;
                }
                StringBuffer sb = new StringBuffer();
                sb.append("view = " + StringUtils2.getSimpleName(v) + "-" + ColorCompatUtils.getIdName(v) + "@" + v.hashCode() + ";");

                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout == null)
                    cutoutRect.setEmpty();
                else
                    cutoutRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                            displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                sb.append("cutoutInsetRect  = " + cutoutRect + ";");

                Insets statusBarInset = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarRect.set(statusBarInset.left, statusBarInset.top, statusBarInset.right, statusBarInset.bottom);
                sb.append("statusBarInsetRect  = " + statusBarRect + ";");

                Insets navigationBarInset = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarRect.set(navigationBarInset.left, navigationBarInset.top, navigationBarInset.right, navigationBarInset.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarRect + ";");

                // Only the left and right safe insets count as a cutout here; a top-only cutout
                // leaves mHasCutout false.
                if (cutoutRect.left != 0 || cutoutRect.right != 0) {
                    mHasCutout = true;
                    mNavigationBarInsetRight = navigationBarRect.right;
                } else {
                    mHasCutout = false;
                }

                // 有挖孔或挖孔位置变化时更新内容边距
                if (cutoutRect.left != 0 || cutoutRect.right != 0 || mCutoutInsetLeft != cutoutRect.left || mCutoutInsetRight != cutoutRect.right) {
                    updateTabContentPadding();
                }
                mCutoutInsetLeft = cutoutRect.left;
                mCutoutInsetRight = cutoutRect.right;

                LogUtils2.debug("vtablayout_ex_6.0.1.3", " onApplyWindowInsets: sb = " + sb);

                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Type 12 changes only the weight, 600 or 500 overseas and 70 or 60 elsewhere, and never the
     * size. Other types set the normal pixel size and then scale to the selected look, so the
     * layout always measures at the normal size.
     */
    @Override
    protected void setTabTextSelected(TextView textView, boolean isSelect) {
        if (textView == null) {
            LogUtils2.error("vtablayout_ex_6.0.1.3", "textView: is null");
            return;
        }
        if (mTabLayoutType == 12) {
            if (VRomVersionUtils.isOverseas()) {
                textView.setTypeface(TextWeightUtils.getTypefaceByWeight(isSelect ? 600 : 500));
            } else {
                TextWeightUtils.setTextWeightCustom(textView, isSelect ? 70 : 60);
            }
            return;
        }

        // With equal sizes there is no scale to apply, and the text colour is left as it is.
        if (mNormalTextSize == mSelectedTextSize) {//两个字号相同，不需要缩放
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);

        //普通字号设置好后，缩放到选中或普通状态
        float[] scaleArray = measureTextWidths(textView, mNormalTextSize, mSelectedTextSize);
        float sfc = isSelect ? 1.0f : 0.0f;
        setTextSizeSelectPercent(textView, scaleArray[1], scaleArray[0], sfc);
        textView.setTextColor(getTabTextColors());
    }

    @Override
    protected void refreshTabs() {
        super.refreshTabs();
    }

    /**
     * The item's view becomes the tab's custom view. The tab is selected only when it is the first
     * tab and isAddAtFirst is true.
     */
    public void addTabItem(TabItem item, boolean isAddAtFirst) {
        prepareAddTab(isAddAtFirst);
        mUseCustomItem = true;
        mCustomItemMeasured = true;
        Tab tab = createTab();
        tab.setCustomView((View) item);
        if (item.getTextView() != null) {
            setTextWeightAndFontScaleLevel(item.getTextView());
        }
        addTabInternal(tab, getTabCount() == 0 && isAddAtFirst);
    }

    public void addTextTab(CharSequence text) {
        appendTextTab(text, true);
    }

    /**
     * The new tab is selected only when no tab existed before and isAddAtFirst is true. The
     * indicator offset is re-applied after each add.
     */
    public void appendTextTab(CharSequence text, boolean isAddAtFirst) {
        prepareAddTab(isAddAtFirst);

        Tab tab = createTab().setText(text);
        if (tab.view != null && tab.view.getTextView() != null) {
            setTextWeightAndFontScaleLevel(tab.view.getTextView());
        }

        final boolean selected = getTabCount() == 0 && isAddAtFirst;
        addTabInternal(tab, selected);
        setIndicatorOffsetY(mIndicatorOffsetY);
    }

    public void animateTabTextColor(View textView, boolean isSelect) {
        animateTextColor(textView, isSelect, mAnimationDuration);
    }

    public void animateTabTextSize(View textView, boolean isSelect) {
        animateTextSize(textView, isSelect, mAnimationDuration);
    }

    /**
     * Positive fractions are clamped to 0, so the result is end + (end − start) × fraction. With
     * start 2, end 4 and fraction −0.5 it is 3, with −1 it is 2, and with 0.3 it is 4.
     */
    public float computeCollapsingValue(float start, float end, double fraction) {
        fraction = (fraction > 0.0) ? 0.0 : fraction;
        return end + (float) ((end - start) * fraction);
    }

    /**
     * The stroke uses the background colour when isBackColor is true and the divider colour
     * otherwise, with its alpha scaled by alpha.
     */
    public void setBackgroundAlpha(float alpha, boolean isBackColor) {
        updateBackgroundStroke(alpha, ColorCompatUtils.getColor(mContext, isBackColor ? mBackgroundColorRes : mDividerColorRes));
    }

    /**
     * Returns -1 when no height was configured for that orientation.
     */
    public int getTabHeightForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return mTabHeightLandscape;
        }
        return mTabHeight;
    }

    protected boolean isCardStyle() {
        return mIsCardStyle;
    }

    /**
     * Move type 0 inflates a TextView tab; button style builds a button item and adds the tab
     * itself; otherwise a start-over item is inflated and configured. Only the button branch calls
     * addTabInternal here, while the other two only set the custom view.
     */
    public void addTabItemView(Tab tab, CharSequence chars, boolean isAddAtFirst) {
        prepareAddTab(isAddAtFirst);
        if (mMoveType == 0) {
            TextView textView = (TextView) (LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_move_continuous_tab_item, tab.view, false));
            if (!mIsVos) {
                disableFLayout2(mContext, textView);
            }
            textView.setText(chars);
            textView.setLayoutDirection(getLayoutDirection());
            setTextWeightAndFontScaleLevel(textView);
            // The count is read before this tab is added, so the first tab is styled as selected
            // whatever isAddAtFirst is; only the short size animation below also needs
            // isAddAtFirst.
            boolean isSelectTab = getTabCount() == 0;
            setTabTextSelected(textView, isSelectTab);

            if (isSelectTab && isAddAtFirst) {
                if (VRomVersionUtils.isRomVersionAtLeast16(mContext) && !mCollapsingTabLayout && mTabLayoutType == 10) {
                    int paddingBottom = ColorCompatUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_title_bottom_padding_rom16_0);
                    setTabPaddingBottom(paddingBottom);
                }
                animateTextSize(textView, true, sTextAnimDuration);
            }
            tab.setCustomView(textView);
            mCustomTextViewAdded = true;

            // The listener is added once per move-type-0 tab created here.
            addTabSelectedListener(mTabSelectedListener);
        } else if (mShowButtonStyle) {
            TabItem tabItem = TabLayoutStyles.createButtonItem(mContext, tab);
            tabItem.setText(chars);
            tabItem.setTabLayoutArea(mTabLayoutArea);
            addTabInternal(tab.setCustomView((View) tabItem), getTabCount() == 0);
            mTabItems.add(tabItem);
            TabLayoutStyles.updateTabMargins(this);
        } else {
            VTabItemStartOverImpl tabView = (VTabItemStartOverImpl) (LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_start_over_tab_item, tab.view, false));
            tabView.setLayoutDirection(getLayoutDirection());
            tabView.setTabLayoutAmbientLightId(mAmbientLightId);
            tabView.setTabLayoutAmbientDrawable(mAmbientDrawable);
            tabView.setTabLayoutBorderDrawable(mBorderDrawable);
            tabView.setInnerBorderEffectColors(mInnerBorderEffectColors);
            tabView.setText(chars);
            setTextWeightAndFontScaleLevel(tabView.getTextView());
            tabView.setIndicatorColor(mTabIndicatorColor);

            // Tells the item it is not collapsing only on ROM 16 type 10; otherwise the item keeps
            // its own default.
            if (!mCollapsingTabLayout && VRomVersionUtils.isRomVersionAtLeast16(mContext) && mTabLayoutType == 10) {
                tabView.setCollapsingTabLayout(mCollapsingTabLayout);
            }
            tabView.setTextSizes(mNormalTextSize, mSelectedTextSize);
            tabView.setAnimType(mAnimType);
            tabView.setTabLayoutArea(mTabLayoutArea);
            tab.setCustomView(tabView);
            mTabItems.add(tabView);
        }

        setIndicatorOffsetY(mIndicatorOffsetY);
    }

    /**
     * Scrolls to the last tab and posts the accessibility focus 10 ms later, so it runs in a later
     * message than the scroll request; nothing happens when there are no tabs.
     */
    void requestEndFocus() {
        int lastIndex = getTabCount() - 1;
        if (lastIndex >= 0) {
            Tab tab = findTab(lastIndex);
            TabView tabView;
            if (tab != null) {
                tabView = tab.view;
            } else {
                tabView = null;
            }
            if (tabView != null) {
                scrollToTab(lastIndex);
                tabView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    }
                }, 10L);
                LogUtils2.debug("vtablayout_ex_6.0.1.3", "requestEndFocus()");
            }
        }
    }

    /**
     * Out-of-range indexes do nothing. A non-animated selection of any tab but the first waits for
     * the next layout, jumps the scroll position there and sets that tab's size at once. Animated
     * selections, and index 0, call selectTabInternal now.
     */
    public void selectTabAt(int index, boolean animate) {
        int tabCount = getTabCount();
        if (index >= 0 && index < tabCount) {
            Tab tab = findTab(index);
            if (tab != null) {
                if (!animate && index != 0) {
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Each global layout listener removes itself first so it runs once. It
                            // then stops if the tab list changed and the index now holds another
                            // tab.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (tab != findTab(index)) {
                                return;
                            }
                            updateScrollPosition(index, 0.0f, false, false);
                            if (tab.getCustomView() != null) {
                                animateTextSizeAtPosition(tab.getCustomView(), true, 0L, index);
                            }
                            prepareAddTab(true);
                        }
                    });
                } else {
                    selectTabInternal(tab);
                    prepareAddTab(true);
                    if (index == 0) {
                        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tab != findTab(index)) {
                                    return;
                                }
                                animateTextColor(tab.getCustomView(), true, 0L);
                                animateTextSize(tab.getCustomView(), true, 0L);
                            }
                        });
                    }
                }
            }
            // A non-animated selection also puts every other tab's text back in the unselected
            // state at once, without waiting for layout.
            if (!animate) {
                resetOtherTabTextSizes(index);
            }
        }
    }

    /**
     * In move type 0 it stores both sizes and reapplies each tab's state with a zero-length
     * animation; it stops at the first null tab. In move type 1 the sizes go only to the TabItems
     * and the stored sizes stay as they were.
     */
    @Deprecated
    public void setTabTextSizes(float normalTextSize, float selectedTextSize) {
        if (mMoveType == 0) {
            this.mNormalTextSize = normalTextSize;
            this.mSelectedTextSize = selectedTextSize;
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Tab tab = findTab(i);
                if (tab == null) {
                    return;
                }

                animateTextSize(tab.getCustomView(), i == getSelectedTabPosition(), 0L);
            }
            return;
        }
        for (TabItem item : mTabItems) {
            item.setTextSizes(normalTextSize, selectedTextSize);
        }
    }

    /**
     * Runs once per instance: mEllipsizeApplied blocks later calls. Tabs with a custom ellipsize
     * keep their own setting.
     */
    @Override
    protected void applyTextEllipsize() {
        if (mEllipsizeApplied) {
            return;
        }
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = findTab(i);
            if (tab != null && !tab.hasCustomEllipsize()) {
                setTextViewEllipsize(tab);
            }
        }
        mEllipsizeApplied = true;
    }

    /**
     * Each tab's text is followed by one space, so tabs "A" and "B" give "A B ", and no tabs give
     * "". A null text is appended as "null", as StringBuilder does.
     */
    public String getAllTabText() {
        int tabCount = getTabCount();
        StringBuilder builder = new StringBuilder();
        if (tabCount < 0) {
            return builder.toString();
        }
        for (int i = 0; i < tabCount; i++) {
            builder.append(findTab(i).getText());
            builder.append(" ");
        }
        return builder.toString();
    }

    public int getIndicatorHeight() {
        return this.mIndicatorHeight;
    }

    public int getTabLayoutHeight() {
        return TabHostUtils.getTabLayoutHeight(this);
    }

    /** Whether this layout collapses with its app bar (its tabs shrink as the bar collapses). */
    public boolean isCollapsingTabLayout() {
        return mCollapsingTabLayout;
    }

    @Override
    public int getTabLayoutType() {
        return this.mTabLayoutType;
    }

    /**
     * Also forgets the tracked TabItems so that later per-item setters do not reach removed views.
     */
    @Override
    public void clearTabs() {
        super.clearTabs();
        mTabItems.clear();
    }

    /**
     * Padding depends on orientation and insets, which may have changed while the view was
     * detached, so it is recomputed on attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTabContentPadding();
        refreshTabLayout();
    }

    /**
     * A night-mode change reloads colours; type 12 returns there and skips onUiModeChanged and the
     * layout handling. The rest runs only when orientation, the long screen-layout bits or
     * freeform mode differ, and then it re-anchors the selected tab after layout and updates
     * padding and the inset listener.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mSystemConfig = ScreenUtils2.getConfigInfo(mContext);

        // In freeform windows colours are refreshed on every configuration change, not only on a
        // night-mode switch.
        if (isSmartMultiWindowFreeform(mContext)) {
            updateSystemColors();
        }

        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (mUiMode != newUiMode) {
            mUiMode = newUiMode;
            if (!mSkipColorUpdate) {
                setBlurEnable(mIsBlurEnable);
                if (mTabLayoutType == 12) {
                    updateSystemColors();
                    return;
                }
                // ContextCompat.getColor resolves against the current configuration, so these
                // reads pick up the night or day variants. A global theme keeps its colours
                // untouched.
                if (!mIsGlobalTheme) {
                    mSelectedTextColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_select_color_rom13_0);
                    mNormalTextColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_normal_color_rom13_0);
                    int normalColor = mNormalTextColor;
                    if (mIsVos) {
                        updateSystemColors();
                    } else {
                        setTabItemColors(VTabLayoutInternal.createColorStateList(normalColor, mSelectedTextColor));
                    }
                }
            }
            onUiModeChanged(mUiMode);
        }

        // isScreenLayoutChanged runs only when the orientation is unchanged, because of the short
        // circuit. After an orientation change the stored screen layout is therefore not refreshed
        // here.
        if (mOrientation == newConfig.orientation && !isScreenLayoutChanged(newConfig) && !isSmartMultiWindowFreeform(mContext)) {
            return;
        }

        Tab currentTab = findTab(getSelectedTabPosition());
        if (currentTab != null) {
            TabView tabView = currentTab.view;
            if (tabView != null) {
                // Waits until the selected tab has been laid out in the new configuration, so the
                // scroll position and text scaling use the new widths.
                tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (isSmartMultiWindowFreeform(mContext)) {
                            animateToTab(getSelectedTabPosition());
                            updateTabContentPadding();
                        } else {
                            updateScrollPosition(getSelectedTabPosition(), 0, false, false);
                        }

                        // The selected text state is reapplied for type 10 always, and for other
                        // types only when not overseas and not in button style.
                        if ((!VRomVersionUtils.isOverseas() && !mShowButtonStyle) || mTabLayoutType == 10) {
                            setTabTextSelected(tabView.getTextView(), true);
                        }
                    }
                });
            }
        }

        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            updateTabContentPadding();
        }

        // Inset mode 4 installs the cutout inset listener and mode 8 removes it; other modes leave
        // the current listener in place.
        if (mSystemConfig != null) {
            int insetType = mSystemConfig.insetMode;
            if (insetType == 4) {
                setWindowInsetListener(this);
            } else if (insetType == 8) {
                setOnApplyWindowInsetsListener(null);
            }
        }
        refreshTabLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For type 12 the drag controller may take the gesture from child tabs before they see it.
        if (mTabLayoutType == 12 && mDragController.shouldInterceptTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always reports the event as consumed. Type 12 hands it to the drag controller, disabled
     * touch drops it, and an exception thrown by the superclass is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mTabLayoutType == 12) {
            mDragController.handleTouchEvent(motionEvent);
        } else if (mTouchEnabled) {
            try {
                return super.onTouchEvent(motionEvent);
            } catch (Exception e) {
                return true;
            }
        }

        return true;
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        // Theme colours may have changed while the view was hidden, so they are re-read each time
        // it becomes visible.
        super.onVisibilityChanged(view, visibility);
        if (visibility == View.VISIBLE) {
            updateSystemColors();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            updateSystemColors();
            updateSystemFillet();
        }
    }

    /**
     * In move type 0 the duration sets the scroll animation; in move type 1 it goes to every
     * TabItem. In both cases it becomes the length of the text colour and size animations.
     */
    public void setAnimationDuration(int duration) {
        if (mMoveType == 0) {
            mScrollDuration = duration;
        } else {
            for (TabItem item : mTabItems) {
                item.setAnimationDuration(duration);
            }
        }

        this.mAnimationDuration = duration;
    }

    /**
     * Existing TabItems are updated only in move type 1, and they also get the area again; the
     * stored type is used for items created later.
     */
    public void setAnimationType(int animationType) {
        if (mMoveType != 0) {
            for (TabItem item : mTabItems) {
                item.setAnimType(animationType);
                item.setTabLayoutArea(mTabLayoutArea);
            }
        }

        this.mAnimType = animationType;
    }

    /**
     * The resource is stored in every case but applied only without a global theme and when blur
     * is off or the background is shown. Otherwise the setBlurEnable callback applies the stored
     * value once blur is not used.
     */
    public void setBackgroundColorResId(int maskColor) {
        mBackgroundColorRes = maskColor;
        if (!mIsGlobalTheme && (!mIsBlurEnable || mNeedShowBackground)) {
            updateBackgroundDrawableColor(ColorCompatUtils.getColor(mContext, maskColor));
        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("vtablayout_ex_6.0.1.3", "setBackgroundColorResId mIsBlurEnable:" + mIsBlurEnable + " mIsGlobalTheme:" + mIsGlobalTheme);
            }
        }
    }

    public void setBlurEnable(boolean enable) {
        this.mIsBlurEnable = enable;
        // The callback runs with the blur result: when blurred, the background is hidden; when not
        // blurred and without a global theme, the stored background colour is painted again.
        BlurUtils.setBlur(this, 2, false, enable, mIsGlobalTheme, false, 1, new BlurResultCallback() {
            @Override
            public void onBlurResult(boolean isBlur) {
                mNeedShowBackground = !isBlur;//模糊时不显示背景
                if (!isBlur && !mIsGlobalTheme) {
                    setBackgroundColorResId(mBackgroundColorRes);
                }
            }
        });
    }

    public void setCardStyle(boolean cardStyle) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vtablayout_ex_6.0.1.3", "setCardStyle:" + cardStyle + " mNeedShowBackground:" + mNeedShowBackground);
        }

        // Ignored while blur hides the background or when the request matches the last one. Card
        // style takes effect only on ROM 15 or later, or when the ROM check on the next line
        // passes.
        if (mNeedShowBackground && mCardStyleSet != cardStyle) {
            mCardStyleSet = cardStyle;
            mIsCardStyle = cardStyle && (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f || VRomVersionUtils.isVosOrFuntouchAboveLimit(mContext));

            mBackgroundColorRes = mIsCardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
            setBackgroundColorResId(mBackgroundColorRes);
        }
    }

    /**
     * Does nothing for a non-collapsing layout. Both text sizes move toward
     * mCollapsedTitleTextSize as the layout collapses; the value named padding is passed as the
     * normal size and tabTextSize as the selected size.
     */
    public void setCoordinatorOffsetChanged(float collapsingFraction) {
        if (!mCollapsingTabLayout) {
            LogUtils2.debug("vtablayout_ex_6.0.1.3", "setCoordinatorOffsetChanged vCollapsingTabLayout = false");
            return;
        }

        float tabTextSize = lerpVarOverStartEnd(mExpandedSelectTextSize, mCollapsedTitleTextSize, collapsingFraction, false);
        float padding = lerpVarOverStartEnd(mExpandedNormalTextSize, mCollapsedTitleTextSize, collapsingFraction, false);

        // Both use computeCollapsingValue, so a fraction of 0 gives the expanded value and −1 the
        // collapsed one.
        float indicatorHeight = computeCollapsingValue(mCollapseIndicatorHeight, mExpandIndicatorHeight, collapsingFraction);
        float roundRectRadius = computeCollapsingValue(mCollapseIndicatorRadius, mExpandIndicatorRadius, collapsingFraction);

        setTabTextSizes(padding, tabTextSize);
        setIndicatorHeight((int) indicatorHeight);

        // A negative collapsed radius leaves the indicator radius alone.
        if (mCollapseIndicatorRadius >= 0) {
            mSlidingTabIndicator.setSelectedIndicatorRadius(roundRectRadius);
        }
    }

    public void setDividerAlpha(float alpha) {
        updateBackgroundStroke(alpha, ColorCompatUtils.getColor(mContext, mDividerColorRes));
    }

    /**
     * Only stores the width; it shows at the next stroke update, such as setDividerAlpha.
     */
    public void setDividerHeight(float dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    /**
     * Disabled tabs dim to 40 percent alpha at night and 30 percent by day. A null tab stops the
     * loop before mTouchEnabled and the alpha are updated.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Tab tab = findTab(i);
            if (tab == null) {
                return;
            }
            tab.view.setEnabled(enabled);
        }
        this.mTouchEnabled = enabled;
        if (VThemeIconUtils.isNightMode(mContext)) {
            setAlpha(!enabled ? 0.4f : 1.0f);
            return;
        }
        setAlpha(!enabled ? 0.3f : 1.0f);
    }

    /**
     * Reaches only TabItems in move type 1 with button style; any other setup ignores the call.
     */
    public void setFollowNightSystemColor(boolean follow) {
        if (mMoveType == 1 && mShowButtonStyle) {
            for (TabItem item : mTabItems) {
                item.setFollowNightSystemColor(follow);
            }
        }
    }

    /**
     * Acts only on a change and then reruns the whole system colour pass.
     */
    public void setFollowSystemBackgroundColor(boolean follow) {
        if (follow != mFollowSystemBackgroundColor) {
            mFollowSystemBackgroundColor = follow;
            updateSystemColors();
        }
    }

    /**
     * TabItems hear the change only in move type 1; the colour pass then runs for the layout
     * itself.
     */
    public void setFollowSystemColor(boolean follow) {
        if (mFollowSystemColor != follow) {
            mFollowSystemColor = follow;
            if (mMoveType == 1) {
                for (TabItem item : mTabItems) {
                    item.setFollowSystemColor(follow);
                }
            }
            updateSystemColors();
        }
    }

    public void setFollowSystemFillet(boolean follow) {
        if (mFollowSystemFillet != follow) {
            mFollowSystemFillet = follow;
            updateSystemFillet();
        }
    }

    /**
     * Ignored for type 12. Sizes are recomputed from the base sizes each time, scaled for the
     * level and then clamped, so repeated calls do not compound.
     */
    public void setFontScaleLevel(int scaleLevel) {
        if (mTabLayoutType == 12) {
            return;
        }
        this.mFontScaleLevel = scaleLevel;
        this.mSelectedTextSize = FontSizeLimitUtils.getFontSizeIfNeeded(mContext, mBaseSelectedTextSize, scaleLevel);
        this.mNormalTextSize = FontSizeLimitUtils.getFontSizeIfNeeded(mContext, mBaseNormalTextSize, this.mFontScaleLevel);

        this.mSelectedTextSize = ColorCompatUtils.limitTextSize(mContext, this.mSelectedTextSize);
        this.mNormalTextSize = ColorCompatUtils.limitTextSize(mContext, this.mNormalTextSize);
    }

    /**
     * Stored as the current colour, which setViewDefaultColor later replaces with the theme or
     * default colour.
     */
    public void setIndicatorColor(int color) {
        mCurrentIndicatorColor = color;
        applyIndicatorColor(color);
    }

    /**
     * Move type 0 sizes the shared strip indicator; move type 1 sizes each TabItem's indicator.
     */
    public void setIndicatorHeight(int height) {
        if (mMoveType == 0) {
            setSelectedTabIndicatorHeight(height);
        } else {
            for (TabItem item : mTabItems) {
                item.setIndicatorHeight(height);
            }
        }
    }

    /**
     * Move type 0 stores the offset for the strip indicator and requests layout; move type 1
     * passes it to each TabItem.
     */
    public void setIndicatorOffsetY(int indicatorOffsetY) {
        if (mMoveType == 0) {
            this.mSelectedIndicatorOffset = indicatorOffsetY;
            requestLayout();
        } else {
            for (TabItem item : mTabItems) {
                item.setIndicatorOffsetY(indicatorOffsetY);
            }
        }
    }

    /**
     * Each tab gets the new direction too, so direction-dependent pivots and item layout follow
     * the layout's direction.
     */
    @Override
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = findTab(i);
            if (tab != null) {
                tab.setLayoutDirection(layoutDirection);
            }
        }
    }

    /**
     * Has effect only on ROM 16 or later, routed to the strip in move type 0 or to each TabItem
     * otherwise.
     */
    @Override
    public void setLightEffectEnable(boolean enable) {
        if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
            if (mMoveType == 0) {
                super.setLightEffectEnable(enable);
            } else {
                for (TabItem item : mTabItems) {
                    item.setLightEffectEnable(enable);
                }
            }
        }
    }

    /**
     * Switching to 1 hides the strip indicator and bottom padding and wraps each tab's text in a
     * new start-over item. Switching back copies each item's text to its tab, drops the custom
     * view and stops tracking the item.
     */
    public void setMoveType(int moveType) {
        if (mMoveType == moveType) {
            return;
        }

        this.mMoveType = moveType;
        int tabCount = getTabCount();
        if (mMoveType == 1) {
            setSelectedTabIndicatorHeight(0);
            setTabPaddingBottom(0);

            for (int i = 0; i < tabCount; i++) {
                Tab tab = findTab(i);
                if (tab == null) {
                    continue;
                }

                VTabItemStartOverImpl tabItem = (VTabItemStartOverImpl) (LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_start_over_tab_item, null));
                tabItem.setLayoutDirection(getLayoutDirection());
                tabItem.setText(tab.getText());
                tabItem.setAnimType(mAnimType);
                tabItem.setTabLayoutArea(mTabLayoutArea);
                tab.setCustomView(tabItem);
                mTabItems.add(tabItem);
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                Tab tab = findTab(i);
                if (tab == null) {
                    continue;
                }
                View v = tab.getCustomView();
                if (v instanceof VTabItemStartOverImpl) {
                    VTabItemStartOverImpl tabItem = (VTabItemStartOverImpl) v;
                    tab.setText(tabItem.getTextView().getText());
                    tab.setCustomView(null);
                    mTabItems.remove(tabItem);
                }
            }
        }
    }

    /**
     * Shares mTouchEnabled with setEnabled, so either call can turn touch handling off for
     * non-type-12 layouts.
     */
    public void setScroll(boolean scrollEnable) {
        this.mTouchEnabled = scrollEnable;
    }

    /**
     * Registers the callback through TabHostUtils for this host.
     */
    public void setScrollDurationChangeListener(TabHost2.TabHostCallback listener) {
        TabHostUtils.addCallback(this, listener);
    }

    public void setSelectTab(int index) {
        selectTabAt(index, true);
    }

    /**
     * Inside this method mFollowSystemColor names the parameter, which shadows the inherited
     * field; only mTabFollowSystemColor changes here.
     */
    public void setTabFollowSystemColor(boolean mFollowSystemColor) {
        if (mTabFollowSystemColor != mFollowSystemColor) {
            mTabFollowSystemColor = mFollowSystemColor;
            updateSystemColors();
        }
    }

    /**
     * Move type 0 colours the tab text, move type 1 each TabItem. Both stored colours are then
     * read back from the list's enabled-selected and enabled states, falling back to the default
     * normal colour.
     */
    public void setTabItemColors(ColorStateList colors) {
        if (mMoveType == 0) {
            setTabTextColors(colors);
        } else {
            for (TabItem item : mTabItems) {
                item.setColors(colors);
            }
        }

        mSelectedTextColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, ContextCompat.getColor(mContext, R.color.torviria_vtablayout_item_normal_color_rom13_0));
        mNormalTextColor = colors.getColorForState(ENABLED_STATE_SET, ContextCompat.getColor(mContext, R.color.torviria_vtablayout_item_normal_color_rom13_0));
    }

    @Override
    public void setTabLayoutPaddingEnd(int paddingEnd) {
        super.setTabLayoutPaddingEnd(paddingEnd);
    }

    /**
     * Applies only above API 23. Later steps override earlier ones: type 10 on ROM 14 gets the
     * adaptive weight, others the custom mTabTextWeight; ROM 16 type 11 and every type 12 then set
     * fixed weights; the ROM 16 font limit runs last.
     */
    public void setTextWeightAndFontScaleLevel(TextView textView) {
        if (textView == null) {
            LogUtils2.error("vtablayout_ex_6.0.1.3", "textView is null");
            return;
        }

        if (Build.VERSION.SDK_INT > 23) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f && mTabLayoutType == 10) {
                TextWeightUtils.setTextWeightAdaptive(textView, mTabTextWeight);
            } else {
                TextWeightUtils.setTextWeightCustom(textView, mTabTextWeight);
            }
            // Type 11 right-to-left text on ROM 14 or later is capped at mTextFontScaleLevel.
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f && mTabLayoutType == 11 && isTextRtl(textView)) {
                FontSizeLimitUtils.setViewFontLimit(mContext, textView, mTextFontScaleLevel);
            }

            if (VRomVersionUtils.isRomVersionAtLeast16(mContext) && mTabLayoutType == 11) {
                if (VRomVersionUtils.isOverseas()) {
                    TextWeightUtils.setTextWeightCustom(textView, 500);
                } else {
                    TextWeightUtils.setTextWeightCustom(textView, 60);
                }
            }

            if (mTabLayoutType == 12) {
                if (VRomVersionUtils.isOverseas()) {
                    TextWeightUtils.setTextWeightCustom(textView, 500);
                } else {
                    TextWeightUtils.setTextWeightAdaptive(textView, 60);
                }
            }

            if (VRomVersionUtils.isRomVersionAtLeast16(mContext)) {
                FontSizeLimitUtils.setViewFontLimit(mContext, textView, mFontScaleLevel);
            }
        }
    }

    /**
     * Reports the current scroll duration once, at once; it does not register the listener for
     * later changes, and null is ignored.
     */
    public void setScrollDurationChangeListener(ScrollDurationListener listener) {
        if (listener != null) {
            listener.onScrollDurationChanged(getScrollDuration());
        }
    }

    public interface ScrollDurationListener {
        void onScrollDurationChanged(long duration);
    }

    /** The ROM's hover effect (com.vivo.widget.hover.HoverEffect, used by reflection), or null. */
    private Object mHoverEffect;

    /** Keeps the hover effect that the wrapping layout hands on; null clears it. */
    public void setHoverEffect(Object effect) {
        this.mHoverEffect = effect;
    }

    /**
     * Returns whatever setHoverEffect stored last, or null.
     */
    public Object getHoverEffect() {
        return mHoverEffect;
    }
}
