/*
 * Builds an empty-state page: a vertical scroll container that inflates a themed layout with an
 * icon, a main text, an assist text, up to two center buttons and one bottom button, and fades the
 * texts and buttons in when shown. The constructor reads XML attributes, inflates the layout and
 * leaves the view GONE. The first attach loads dimensions, builds the text and button views in
 * updateContent and applies system colors. show() then starts the icon animation and the fade-in,
 * while onLayout places the center block from centerBottomMargin, topSpace, pageCenterVertical and
 * pictureMode. Responsive window and configuration callbacks refresh pictureMode and recompute the
 * margins.
 */
package com.torviria.widget.blank;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import grid.BaseStateManager;
import grid.ConfigInfo2;
import grid.ResponsiveContextHelper;
import grid.ResponsiveView;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NavigationUtils;
import com.torviria.core.utils.SystemColorRom14Defaults;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calls setFillViewport(true), so the single inflated child stretches to at least the viewport
 * height and the center block can be placed against the whole visible area. As a ResponsiveView it
 * gets window and configuration callbacks, and configChangeDispatcher is attached to it at the end
 * of updateContent.
 */
public class VBlankView extends NestedScrollView implements ResponsiveView {
    /**
     * Context returned by ResMapManager.byRomVer for the constructor context. Most dimensions and
     * colors, and every BlankButton, are resolved through it. A few calls, such as the tablet
     * bottom margin and the target SDK check, use getContext() instead.
     */
    protected Context romContext;
    /**
     * First Activity found by unwrapping romContext, or null when there is none.
     * getResponsiveSubject returns it.
     */
    protected Activity activity;

    /**图标资源ID*/
    protected int iconResId;
    /**自定义图标Lottie动画文件路径*/
    protected String iconLottieJson;

    /**
     * Texts read by updateContent. An empty or null main or assist text hides its TextView, and an
     * empty button text means that button is not built.
     */
    protected CharSequence blankText;
    protected CharSequence blankAssistText;
    protected CharSequence firstButtonText;
    protected CharSequence secondButtonText;
    protected CharSequence bottomButtonText;

    /**中间按钮所处的横纵状态*/
    protected int centerButtonOrientation = LinearLayout.VERTICAL;
    /**页面文字等元素是否垂直居中*/
    protected boolean pageCenterVertical = false;
    /**中间按钮背景色*/
    protected int centerButtonColor;
    /**底部按钮背景色*/
    protected int bottomButtonColor;
    /**响应式配置管理器*/
    protected BaseStateManager configChangeDispatcher = new BaseStateManager();
    /**图片模式标识*/
    protected boolean pictureMode = false;
    /**图标动画是否循环播放*/
    protected boolean iconLoopAnimation = false;

    /**
     * Passed to BlankIconDrawable.fromDrawable only when neither iconResId nor iconLottieJson is
     * set.
     */
    protected boolean useLottieDarkMode;

    /**
     * Kept in fields because updateContent creates new button views each time it runs and must
     * attach the listeners to them.
     */
    protected View.OnClickListener firstCenterClickListener;
    protected View.OnClickListener secondCenterClickListener;
    protected View.OnClickListener bottomButtonClickListener;

    /**按钮点击是否带水波纹效果*/
    protected boolean buttonRipple = true;

    /**
     * Pixel sizes filled by initDimens on the first attach. Tablet variants are chosen through
     * DeviceUtils.isTablet.
     */
    protected int iconMinSize;
    protected int operateMarginTop;
    /**
     * Text sizes in pixels, set by loadStyleDimens and applied with COMPLEX_UNIT_PX unless an
     * override is set.
     */
    protected float blankTextSize, assistTextSize;
    protected float blankTextMarginTop;
    protected int secondButtonMarginTop;

    /**
     * Limits for the center buttons. The max width has a separate Vos7 value on phones.
     */
    protected int centerButtonMaxWidth, centerButtonMinWidth, centerButtonMinHeight;
    protected int bottomButtonMarginBottom, bottomButtonMarginTop;

    /**
     * showAnimator runs 0 to 1 and hideAnimator runs 1 to 0, both over 250 ms. Their listeners
     * write the values as alpha on the texts and buttons.
     */
    protected ValueAnimator showAnimator, hideAnimator;
    protected boolean followSystemColor = true;
    /**
     * When true, show() restarts even while the fade-in is still running.
     */
    protected boolean forceShow = false;
    /**
     * Set and cleared only by the animator listeners; show() reads animatingIn to ignore repeated
     * calls.
     */
    protected boolean animatingIn = false;
    protected boolean animatingOut = false;
    protected View rootView;
    /**
     * The inflated root found by id. setRootViewOnClickListener attaches its listener here.
     */
    private final View rootViewBlank;

    protected RelativeLayout centerLayout;
    protected RelativeLayout iconTextLayout;
    protected ImageView iconView;
    protected BlankIconDrawable iconHelper;
    protected TextView blankTextView;
    protected TextView assistTextView;
    protected LinearLayout operateLayout;
    protected BlankButton firstCenterButton, secondCenterButton, bottomButton;
    /**
     * True until the first non-null updatePictureMode call ends. While true, the forced-center
     * picture branch does not compute a freeform margin.
     */
    protected boolean firstLayoutPending = true;
    protected boolean isInPanel;
    protected boolean forcePictureModeCenter = false;
    /**
     * Color.WHITE is 0xFFFFFFFF, which is -1 as an int. With this default, updateContent's "!= -1"
     * test treats the color as unset and, outside OS style, takes the resource color instead.
     */
    protected int blankTextColor = Color.WHITE;
    protected int assistTextColor = Color.WHITE;
    protected RelativeLayout bottomOperateLayout;
    /**
     * Guards the one-time setup in onAttachedToWindow; a detach does not reset it.
     */
    protected boolean attachedInitialized = false;
    /**
     * Last ConfigInfo2 from a responsive callback. isPadPictureMode and updatePictureMode read its
     * window status.
     */
    protected ConfigInfo2 responsiveInfo;

    /**背景是否跟随系统颜色*/
    protected boolean followSystemBackground = true;
    protected boolean pendingFlag = false;
    /**
     * Icon source used only when neither a resource id nor a Lottie path is set.
     */
    protected Drawable blankDrawable;
    /**
     * Extra space above the content. setTopSpace stores it, and onLayout adds it to every top
     * margin it computes.
     */
    protected int topSpace = 0;
    /**
     * Read by the dimension getters on attach. The constructor sets it last, after inflating, and
     * createThemedContext checks the version on its own.
     */
    private boolean isVos7Style = false;
    /**
     * Icon color path maps and lists, forwarded to BlankIconDrawable only while initIconDrawable
     * builds a new helper.
     */
    protected HashMap<String[], Integer> lottieKeyPathMap;
    protected HashMap<String, Integer> svgPathMap;
    private List<String[]> lottieKeyPaths;
    private List<String> svgPaths;
    /**
     * Read by setSpringEffect on the first attach and by onTouchEvent on every touch.
     */
    protected boolean springEnabled = false;
    protected boolean needDismissAnim = false;
    protected boolean useDefaultButtonColor = true;
    /**
     * -1 means no font limit. Any other value is passed to FontSizeLimitUtils.limitFontSize for
     * both texts.
     */
    protected int maxFontLevel = -1;
    /**
     * Static, so it is shared by every instance. initIconDrawable skips rebuilding only when it is
     * true and this instance already has an iconHelper. onDetachedFromWindow of any instance
     * clears it.
     */
    protected static boolean iconDrawableInited;
    /**
     * Space kept free below the center block. It is nonzero only when updateContent builds a
     * bottom button with no center buttons, and 0 otherwise.
     */
    protected int centerBottomMargin = 0;
    /**
     * -1 means use blankTextSize or assistTextSize; any other value is a pixel size.
     */
    protected int blankTextSizeOverride = -1;
    protected int assistTextSizeOverride = -1;
    /**
     * Reused buffer for the content description of iconTextLayout. Each writer clears it with
     * setLength(0) first.
     */
    protected StringBuilder contentDescBuilder = new StringBuilder();
    /**
     * Latest main and assist texts under "blank_text" and "blank_assist_text". The two text
     * setters use it to rebuild the description from the other text.
     */
    protected Map<String, CharSequence> textMap = new HashMap<>();
    /**
     * Must be known before createThemedContext runs during inflation, because it selects the theme
     * family.
     */
    protected boolean isOsStyle = false;
    /**
     * Static and overwritten by every constructor call with the current night-mode state.
     */
    private static boolean isNightMode = true;

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. romContext is resolved first because the attribute read and the activity
     * lookup use it. isOsStyle is read before inflating because createThemedContext depends on it.
     * The animators are set up before the view is hidden.
     */
    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.romContext = ResMapManager.byRomVer(context);
        DrawDebugUtils.setVersion(this, "6.0.1.12");
        activity = findActivity(romContext);
        isNightMode = DeviceUtils.isNightMode();
        // attrs is null when the view is created in code, so the field defaults above remain.
        if (attrs != null) {
            // Reads the VBlankView attributes through ResMapManager with the given defStyleAttr
            // and no default style resource. Absent attributes fall back to the defaults passed to
            // each getter.
            TypedArray arr = ResMapManager.obtainTypedArray(romContext, attrs, R.styleable.VBlankView, defStyleAttr, 0);
            iconResId = arr.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = arr.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = arr.getString(R.styleable.VBlankView_blankText);
            blankAssistText = arr.getString(R.styleable.VBlankView_blankAssistText);
            firstButtonText = arr.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondButtonText = arr.getString(R.styleable.VBlankView_secondCenterButtonText);
            centerButtonOrientation = arr.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = arr.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            // Both button colors default to TRANSPARENT when the attribute is absent.
            centerButtonColor = arr.getColor(R.styleable.VBlankView_centerButtonColor, Color.TRANSPARENT);
            bottomButtonColor = arr.getColor(R.styleable.VBlankView_bottomButtonColor, Color.TRANSPARENT);
            forcePictureModeCenter = arr.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            isInPanel = arr.getBoolean(R.styleable.VBlankView_isInPanel, false);
            followSystemColor = arr.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            arr.recycle();
        }

        // Lets the inflated child fill the viewport height even when its content is shorter. The
        // RelativeLayout centering and the onLayout margins depend on that height.
        setFillViewport(true);

        isOsStyle = CanvasUtils.isOsStyle();

        int defaultStyle = R.layout.vigour_default_blank_layout;
        // With attachToRoot true, inflate adds the layout as this view's child and returns the
        // root it was given. So rootView is this view, and rootView.getWidth() equals getWidth().
        rootView = LayoutInflater.from(createThemedContext(context)).inflate(defaultStyle, VBlankView.this, true);
        rootViewBlank = rootView.findViewById(R.id.blank_root_view);
        centerLayout = rootView.findViewById(R.id.blank_center);
        iconTextLayout = rootView.findViewById(R.id.blank_icon_text_layout);
        iconView = rootView.findViewById(R.id.blank_icon);
        blankTextView = rootView.findViewById(R.id.blank_text);
        assistTextView = rootView.findViewById(R.id.blank_assist_text);
        operateLayout = rootView.findViewById(R.id.blank_operate);
        bottomOperateLayout = rootView.findViewById(R.id.blank_bottom_operate);

        // Fade-in animator. The PathInterpolator control points (0.33, 0) and (0.67, 1) give an
        // ease-in-out curve.
        showAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        showAnimator.setDuration(250);
        showAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        showAnimator.addUpdateListener(showUpdateListener);
        showAnimator.addListener(showAnimatorListener);

        // Fade-out with the same duration and curve. Its end and cancel listeners set the view to
        // GONE.
        hideAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        hideAnimator.setDuration(250);
        hideAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        hideAnimator.addUpdateListener(hideUpdateListener);
        hideAnimator.addListener(hideAnimatorListener);

        // 没内容的占位布局默认设置成消失状态
        setVisibility(GONE);
        LogUtils2.debug("VBaseBlankView", "vblank_ex_6.0.1.12");
        isVos7Style = VRomVersionUtils.isVos7(romContext);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext and returns the first Activity. It
     * returns null once it reaches a context that is not a wrapper, such as an application
     * context.
     */
    public Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Non-OS style always uses the Domestic theme. OS style starts from the Vos5 theme, which is
     * replaced by Vos7 or Vos6 when that version is detected, with Vos7 checked first.
     */
    protected ContextThemeWrapper createThemedContext(Context context) {
        int styleResource = R.style.VBlank_Domestic;
        if (isOsStyle) {
            styleResource = R.style.VBlank_Common_Vos5_0;
            if (VRomVersionUtils.isVos7(context)) {
                styleResource = R.style.VBlank_Common_Vos7_0;
            } else if (VRomVersionUtils.isVos6(context)) {
                styleResource = R.style.VBlank_Common_Vos6_0;
            }
        }
        return new ContextThemeWrapper(context, styleResource);
    }

    /**
     * Runs once on the first attach, before updateContent, which reads every field set here.
     * loadStyleDimens runs last and sets the text sizes and blankTextMarginTop.
     */
    protected void initDimens() {
        iconMinSize = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);

        getOperationButtonMargin();
        centerButtonMinWidth = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        // Tablet uses the pad value. A phone uses the Vos7 value only when isVos7Style is set and
        // the common value otherwise.
        centerButtonMaxWidth = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : (!isVos7Style ? R.dimen.torviria_blank_center_button_max_width_rom13_5 : R.dimen.torviria_blank_center_button_max_width_vos_7_0));
        centerButtonMinHeight = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);

        // Top margin of the bottom area. Unlike the bottom margin, it is not recomputed on
        // configuration changes.
        bottomButtonMarginTop = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        getBottomButtonMargin();

        loadStyleDimens(romContext, null);
    }

    /**
     * Writes operateMarginTop and secondButtonMarginTop instead of returning them.
     * updateButtonMargins calls it again after a configuration change so the landscape check uses
     * the current orientation.
     */
    protected void getOperationButtonMargin() {
        boolean isLandscape = romContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Tablet uses the pad margin in both orientations; phones pick the landscape or portrait
        // margin.
        operateMarginTop = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : (isLandscape ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5));
        int dimenRes;
        // The second button's gap depends only on style: non-OS style uses the os_6_0 dimension,
        // and OS style uses the Vos7 or Vos6 dimension.
        if (!isOsStyle) {
            dimenRes = R.dimen.torviria_blank_second_button_margin_top_os_6_0;
        } else {
            if (isVos7Style) {
                dimenRes = R.dimen.torviria_blank_second_button_margin_top_vos7_0;
            } else {
                dimenRes = R.dimen.torviria_blank_second_button_margin_top_vos6_0;
            }
        }
        secondButtonMarginTop = romContext.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Same tablet, landscape and portrait choice as loadStyleDimens, except that Vos7 style
     * overrides all three cases, tablets included. updateButtonMargins uses it on configuration
     * changes.
     */
    protected void getBlankTextMarginTop() {
        final Resources res = romContext.getResources();
        boolean isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        blankTextMarginTop = romContext.getResources().getDimensionPixelSize(DeviceUtils.isTablet() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : (isLandscape ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5));
        if (isVos7Style) {
            blankTextMarginTop = res.getDimensionPixelSize(R.dimen.torviria_blank_text_margin_top_vos7_0);
        }
    }

    /**
     * Phones and any view whose getContext() is not itself an Activity keep the single phone
     * margin. A tablet Activity context picks one of four pad margins by orientation and whether
     * the navigation bar is showing.
     */
    protected void getBottomButtonMargin() {
        int blankBottomBtnMargin = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (DeviceUtils.isTablet() && getContext() instanceof Activity) {
            int mOrientation = getContext().getResources().getConfiguration().orientation;
            boolean isShowNav = NavigationUtils.isNavigationBarShowing((Activity) getContext());
            int dimenRes;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                dimenRes = isShowNav ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                dimenRes = isShowNav ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
            blankBottomBtnMargin = dimenRes;
        }
        bottomButtonMarginBottom = romContext.getResources().getDimensionPixelSize(blankBottomBtnMargin);
    }

    /**
     * attrs is null from initDimens, so obtainStyledAttributes reads these attributes only from
     * the theme chosen by createThemedContext. When the theme lacks them, the given context's
     * dimension resources are used.
     */
    private void loadStyleDimens(Context context, AttributeSet attrs) {
        int textSizeRes;
        Context context2 = createThemedContext(context);
        TypedArray arr = context2.obtainStyledAttributes(attrs, R.styleable.VBlankView);
        textSizeRes = R.dimen.torviria_blank_text_size_rom13_5;
        blankTextSize = arr.getDimension(R.styleable.VBlankView_vblankTextSize, context.getResources().getDimension(textSizeRes));
        // Non-OS style uses the pad main text size on tablets and also inside panels. The assist
        // text below switches only on tablets.
        if (!isOsStyle && (DeviceUtils.isTablet() || isInPanel)) {
            blankTextSize = romContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
        }
        assistTextSize = arr.getDimension(R.styleable.VBlankView_vblankAssistTextSize, context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        if (!isOsStyle && DeviceUtils.isTablet()) {
            assistTextSize = romContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
        }
        boolean isLandscape = romContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The theme or default value is kept only on portrait phones. Tablets and landscape phones
        // always use the fixed dimensions below.
        blankTextMarginTop = arr.getDimension(R.styleable.VBlankView_vblankTextMarginTop, context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        if (DeviceUtils.isTablet()) {
            blankTextMarginTop = romContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5);
        } else if (isLandscape) {
            blankTextMarginTop = romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5);
        }
        arr.recycle();
    }

    /**
     * Takes effect the next time updateContent sets the text sizes; -1 turns the limit off.
     */
    public void setMaxFontLevel(int levelNew) {
        maxFontLevel = levelNew;
    }

    /**
     * Applies the listeners at once to buttons that already exist, and keeps them for buttons that
     * updateContent builds later.
     */
    public void setCenterButtonListeners(View.OnClickListener firstCenterClickListener, View.OnClickListener secondCenterClickListener) {
        this.firstCenterClickListener = firstCenterClickListener;
        if (firstCenterButton != null && firstCenterButton.getView() != null) {
            firstCenterButton.getView().setOnClickListener(this.firstCenterClickListener);
        }
        this.secondCenterClickListener = secondCenterClickListener;
        if (secondCenterButton != null && secondCenterButton.getView() != null) {
            secondCenterButton.getView().setOnClickListener(this.secondCenterClickListener);
        }
    }

    /**
     * Same as the center buttons: applied now if the bottom button exists and kept for the next
     * rebuild.
     */
    public void setBottomButtonClickListener(View.OnClickListener bottomButtonClickListener) {
        this.bottomButtonClickListener = bottomButtonClickListener;
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(this.bottomButtonClickListener);
        }
    }

    /**
     * With page centering off, the offset becomes this view's top margin. The value is stored
     * either way because onLayout adds topSpace to the top margins it computes.
     */
    public void setTopSpace(int topSpace) {
        if (!pageCenterVertical) {
            ViewUtils.setMarginTop(this, topSpace);
        }
        this.topSpace = topSpace;
    }

    /**
     * Day dynamic colors: assist text color and, when following the system background, the
     * background both come from VThemeIconUtils theme colors.
     */
    private void applyDynamicColor() {
        int assistTextColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.COLOR_TYPE, VThemeIconUtils.ASSIST_TEXT_COLOR_DAY);
        if (assistTextView != null) {
            assistTextView.setTextColor(assistTextColor);
        }
        if (followSystemBackground) {
            int bgColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.COLOR_TYPE, VThemeIconUtils.BACKGROUND_COLOR_DAY);
            setBackgroundColor(bgColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Night dynamic colors: the assist text uses the night theme color, but the background uses
     * the fixed vos5_0 resource color, not a theme color.
     */
    private void applyDynamicColorNight() {
        int assistTextColor = VThemeIconUtils.getThemeColor(romContext, VThemeIconUtils.COLOR_TYPE, VThemeIconUtils.ASSIST_TEXT_COLOR_NIGHT);
        if (assistTextView != null) {
            assistTextView.setTextColor(assistTextColor);
        }
        if (followSystemBackground) {
            int bgColor = ColorCompatUtils.getColor(romContext, R.color.torviria_vblank_background_color_vos5_0);
            setBackgroundColor(bgColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Only the background is set here; both text colors keep whatever updateContent gave them.
     */
    private void applyDefaultColor() {
        if (followSystemBackground) {
            int bgColor = ColorCompatUtils.getColor(romContext, R.color.torviria_vblank_background_color_vos5_0);
            setBackgroundColor(bgColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Does nothing outside OS style. VThemeIconUtils.applySystemColor is given a callback whose
     * methods apply the day, night or default colors above.
     */
    protected void updateSystemColor() {
        if(getContext()!=null && isOsStyle) {
            VThemeIconUtils.applySystemColor(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {

                @Override
                public void setMyDynamicColor() {
                    applyDynamicColor();
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    applyDynamicColorNight();
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] lightSystemThemeColor) {
                    // Inside the anonymous class, this is the callback object, not the view, so
                    // SystemColorRom14Defaults receives the callback.
                    SystemColorRom14Defaults.setSystemColorByDayModeRom14(this, lightSystemThemeColor);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] nightSystemThemeColor) {
                    SystemColorRom14Defaults.setSystemColorNightModeRom14(this, nightSystemThemeColor);
                }

                @Override
                public void setSystemColorRom13AndLess(float osVersion) {
                    SystemColorRom14Defaults.setSystemColorRom13AndLess(this, osVersion);
                }

                @Override
                public void setViewDefaultColor() {
                    applyDefaultColor();
                }
            });
        }
    }

    /**
     * Non-OS tablets use custom weight 60 for both texts and phones use the default weight. OS
     * style sets weight 500 only on the main text, and only when the merged ROM version is at
     * least 6.0.
     */
    protected void updateTextWeight() {
        if (!isOsStyle) {
            if (DeviceUtils.isTablet()) {
                TextWeightUtils.setTextWeightCustom(blankTextView, 60);
                TextWeightUtils.setTextWeightCustom(assistTextView, 60);
            } else {
                TextWeightUtils.setDefaultTextWeight(blankTextView);
                TextWeightUtils.setDefaultTextWeight(assistTextView);
            }
        } else {
            if(VRomVersionUtils.getMergedRomVersion(romContext) >= 6.0f) {
                TextWeightUtils.setFontWeight(blankTextView, 500);
            }
        }
    }

    /**
     * Only updates the flag. setSpringEffect reads it on the first attach, and onTouchEvent reads
     * it on each touch.
     */
    public void setNestedScrollEnable(boolean enable) {
        setNeedSpring(enable);
    }

    /**
     * 如果需要页面元素垂直居中，请在调用{@link #show}前调用
     * @param pageCenterVertical 是否居中
     */
    public void setPageCenterVertical(boolean pageCenterVertical) {
        // updateContent reads this once to set up the center layout params. After that it changes
        // behavior only through onLayout and updatePictureMode.
        this.pageCenterVertical = pageCenterVertical;
    }

    public TextView getBlankTextView() {
        return blankTextView;
    }

    public TextView getBlankAssistTextView() {
        return assistTextView;
    }

    /**
     * Returns null until updateContent has built this button, or when its text is empty.
     */
    public View getFirstCenterButtonView() {
        return firstCenterButton != null && firstCenterButton.getView() != null ? firstCenterButton.getView() : null;
    }

    public View getSecondCenterButtonView() {
        return secondCenterButton != null && secondCenterButton.getView() != null ? secondCenterButton.getView() : null;
    }

    public View getBottomButtonView() {
        return bottomButton != null && bottomButton.getView() != null ? bottomButton.getView() : null;
    }

    public View getBlankCenterLayout() {
        return centerLayout;
    }

    public View getIconView() {
        return iconView;
    }

    public View getCenterButtonLayout() {
        return operateLayout;
    }

    /**
     * Because onTouchEvent reads this on every touch, a later change alters touch handling at
     * once. The reflective spring call happens only on the first attach.
     */
    public void setNeedSpring(boolean needSpring) {
        this.springEnabled = needSpring;
    }

    /**
     * When springEnabled, looks up a public setSpringEffect(boolean) on the runtime class and
     * calls it; every exception is swallowed. getMethod matches only public methods with a
     * primitive boolean parameter, so this protected Boolean overload is never the one found.
     */
    protected void setSpringEffect(Boolean springEnabled) {
        if (this.springEnabled) {
            Class<? extends VBlankView> clazz = VBlankView.this.getClass();
            try {
                Method method = clazz.getMethod("setSpringEffect", boolean.class);
                method.setAccessible(true);
                method.invoke(this, springEnabled);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The icon is not faded by the update listener, so it is made fully opaque when the fade
     * starts, together with setting the view VISIBLE. End and cancel both force alpha 1, so a
     * cancelled fade still leaves the content visible.
     */
    private Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animatingIn = true;
            if (iconView != null) {
                iconView.setAlpha(1.f);
            }
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animatingIn = false;
            showContentAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animatingIn = false;
            showContentAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Copies the animated value to the texts and any built buttons. Buttons are null-checked
     * because updateContent creates only those whose text is set.
     */
    private ValueAnimator.AnimatorUpdateListener showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            blankTextView.setAlpha(value);
            assistTextView.setAlpha(value);
            if (firstCenterButton != null)
                firstCenterButton.getView().setAlpha(value);
            if (secondCenterButton != null)
                secondCenterButton.getView().setAlpha(value);
            if (bottomButton != null)
                bottomButton.getView().setAlpha(value);
        }
    };

    /**
     * Fades the icon as well, but not the bottom button. hideContentAlpha sets the bottom button's
     * alpha to 0 when the fade ends or is cancelled.
     */
    private ValueAnimator.AnimatorUpdateListener hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();
            blankTextView.setAlpha(value);
            assistTextView.setAlpha(value);
            if (iconView != null) {
                iconView.setAlpha(value);
            }
            if (firstCenterButton != null)
                firstCenterButton.getView().setAlpha(value);
            if (secondCenterButton != null)
                secondCenterButton.getView().setAlpha(value);
        }
    };

    /**
     * End and cancel both leave the texts and buttons transparent and the view GONE.
     */
    private Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animatingOut = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animatingOut = false;
            hideContentAlpha();
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animatingOut = false;
            hideContentAlpha();
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * 显示时，内容的透明度
     */
    private void showContentAlpha() {
        // Icon alpha is left alone; showAnimatorListener sets it to 1 when the fade starts.
        blankTextView.setAlpha(1f);
        assistTextView.setAlpha(1f);
        if (firstCenterButton != null)
            firstCenterButton.getView().setAlpha(1f);
        if (secondCenterButton != null)
            secondCenterButton.getView().setAlpha(1f);
        if (bottomButton != null)
            bottomButton.getView().setAlpha(1f);
    }

    /**
     * 隐藏时，内容的透明度
     */
    private void hideContentAlpha() {
        // show() calls this before starting the fade so the texts and buttons start from 0. The
        // icon keeps its alpha.
        blankTextView.setAlpha(0f);
        assistTextView.setAlpha(0f);
        if (firstCenterButton != null)
            firstCenterButton.getView().setAlpha(0f);
        if (secondCenterButton != null)
            secondCenterButton.getView().setAlpha(0f);
        if (bottomButton != null)
            bottomButton.getView().setAlpha(0f);
    }

    /**
     * Builds the icon helper from a resource id or Lottie path when either is set, otherwise from
     * blankDrawable. It forwards the color path settings and puts the drawable into iconView. Once
     * this instance has a helper and the shared static flag is true, later calls keep the old
     * icon, so icon changes show only after a detach clears the flag.
     */
    protected void initIconDrawable() {
        if (LogUtils2.debugEnabled) LogUtils2.debug("VBaseBlankView",
                "initIconDrawable-mInitIconDrawable:" + iconDrawableInited
                        + ",mBlankIconResource:" + iconResId
                        + ",mIconLottieJson:" + iconLottieJson);
        if (iconDrawableInited && iconHelper != null) return;
        // Resources.ID_NULL is 0, which is also getResourceId's default in the constructor, so an
        // absent attribute falls through to the Lottie check.
        if (iconResId != Resources.ID_NULL || !TextUtils.isEmpty(iconLottieJson)) {
            iconHelper = BlankIconDrawable.fromResource(romContext, iconResId, iconLottieJson);
        } else {
            iconHelper = BlankIconDrawable.fromDrawable(romContext, blankDrawable, useLottieDarkMode);
        }
        if (svgPaths != null) {
            iconHelper.setSvgPaths(svgPaths);
        }
        if (svgPathMap != null) {
            iconHelper.setSvgPathMap(svgPathMap);
        }
        if (lottieKeyPathMap != null) {
            iconHelper.setLottieKeyPathMap(lottieKeyPathMap);
        }
        if (lottieKeyPaths != null) {
            iconHelper.setLottieKeyPaths(lottieKeyPaths);
        }
        iconView.setImageDrawable(iconHelper.getDrawable());
        iconDrawableInited = true;
    }

    /**
     * Rebuilds the page from the current fields. It clears both button areas and the button
     * fields, shows each text only when it is non-empty, builds either the center buttons or, with
     * no center text, the bottom button, and finally sets the center layout params. In the shown
     * code it runs once, on the first attach.
     */
    protected void updateContent() {
        operateLayout.removeAllViews();
        bottomOperateLayout.removeAllViews();
        operateLayout.setVisibility(View.GONE);
        bottomOperateLayout.setVisibility(View.GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        centerBottomMargin = 0;
        // Only non-OS style forces the icon to a square of iconMinSize; OS style keeps the
        // layout's size.
        if (!isOsStyle) {
            ViewUtils.setWidth(iconView, iconMinSize);
            ViewUtils.setHeight(iconView, iconMinSize);
        }
        // 清理控件内容描述
        contentDescBuilder.setLength(0);
        if (!TextUtils.isEmpty(blankText)) {
            // An override replaces the loaded size, and maxFontLevel is applied afterwards so the
            // limit can still reduce it.
            if (blankTextSizeOverride != -1) {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSizeOverride);
            } else {
                blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
            }
            if (maxFontLevel != -1) {
                FontSizeLimitUtils.limitFontSize(romContext, blankTextView, maxFontLevel);
            }
            blankTextView.setText(blankText);
            textMap.put("blank_text", blankText);
            contentDescBuilder.append(blankText);
            blankTextView.setVisibility(View.VISIBLE);
            if (blankTextColor != -1) {
                blankTextView.setTextColor(blankTextColor);
            } else {
                if (!isOsStyle) {
                    blankTextView.setTextColor(romContext.getResources().getColor(VRomVersionUtils.isRomVersionAtLeast16(romContext)?R.color.torviria_vblank_text_color_rom16_0:R.color.torviria_vblank_text_color_rom13_5));
                }
            }
            // OS style keeps the top margin from its theme layout; other styles use the computed
            // value.
            if (!isOsStyle) {
                ViewUtils.setMarginTop(blankTextView, (int)blankTextMarginTop);
            }
        } else {
            blankTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(blankAssistText)) {
            assistTextView.setText(blankAssistText);
            textMap.put("blank_assist_text", blankAssistText);
            contentDescBuilder.append("\n");
            contentDescBuilder.append(blankAssistText);
            // Same rule as the main text: override or loaded size first, then the font limit.
            if (assistTextSizeOverride != -1) {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSizeOverride);
            } else {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            }
            if (maxFontLevel != -1) {
                FontSizeLimitUtils.limitFontSize(romContext, assistTextView, maxFontLevel);
            }
            if (assistTextColor != -1) {
                assistTextView.setTextColor(assistTextColor);
            } else {
                if (!isOsStyle) {
                    assistTextView.setTextColor(romContext.getResources().getColor(VRomVersionUtils.isRomVersionAtLeast16(romContext)?R.color.torviria_vblank_text_color_rom16_0:R.color.torviria_vblank_text_color_rom13_5));
                }
            }
            assistTextView.setVisibility(View.VISIBLE);

        } else {
            assistTextView.setVisibility(View.GONE);
        }

        // With both texts empty, the description keeps its earlier value because it is set only
        // when the buffer has content.
        if (contentDescBuilder.length() > 0)
            iconTextLayout.setContentDescription(contentDescBuilder.toString());
        // The bottom button appears only when both center texts are empty. Even then it is built
        // only outside OS style.
        if (TextUtils.isEmpty(firstButtonText) && TextUtils.isEmpty(secondButtonText)) {
            if (!TextUtils.isEmpty(bottomButtonText)) {
                if (!isOsStyle) {
                    // Reserved height is the button's minimum height plus its phone bottom margin.
                    // For example, 44 + 24 gives 68 px, used as both top and bottom margin of the
                    // center block and read by onLayout.
                    centerBottomMargin = romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                    bottomOperateLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
                    ViewUtils.setMarginTop(bottomOperateLayout, bottomButtonMarginTop);
                    // Type 4 is passed as it stands to BlankButton.create. Its minimum and maximum
                    // width, and the layout width, all use the same dimension, so the button has
                    // one fixed width.
                    bottomButton = BlankButton.create(romContext, 4);
                    bottomButton.setButtonStyle(bottomButtonColor, romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), buttonRipple);
                    bottomButton.setMinHeight(romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                    bottomButton.setMinWidth(romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                    bottomButton.setMaxWidth(romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                    bottomButton.setText(bottomButtonText);
                    bottomButton.getView().setOnClickListener(bottomButtonClickListener);

                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                            romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5),
                            LayoutParams.WRAP_CONTENT
                    );
                    // Keeps the button at the bottom of bottomOperateLayout, whose margins come
                    // from initDimens.
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomOperateLayout.addView(bottomButton.getView(), buttonParams);
                }
            }
        } else {
            // At least one center text is set, so the operate layout is shown and arranged in
            // centerButtonOrientation.
            operateLayout.setVisibility(View.VISIBLE);
            if (!isOsStyle) {
                ViewUtils.setMarginTop(operateLayout, operateMarginTop);
            }
            operateLayout.setOrientation(centerButtonOrientation);

            if (!TextUtils.isEmpty(firstButtonText)) {
                // Type 5 for non-OS tablets, 3 for non-OS phones and 0 for OS style, passed as is
                // to BlankButton.create.
                int firstButtonType = !isOsStyle ? (DeviceUtils.isTablet() ? 5 : 3) : 0;
                firstCenterButton = BlankButton.create(romContext, firstButtonType);
                firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
                firstCenterButton.setButtonStyle(centerButtonColor, romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonRipple);
                if (!isOsStyle) {
                    firstCenterButton.setMinHeight(centerButtonMinHeight);
                    firstCenterButton.setMinWidth(centerButtonMinWidth);
                }
                firstCenterButton.setText(firstButtonText);
                firstCenterButton.getView().setOnClickListener(firstCenterClickListener);
                // Full width and wrapped height by default; the horizontal branch below turns this
                // into wrapped width and full height.
                FrameLayout.LayoutParams firstButtonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // Vertical buttons are capped at centerButtonMaxWidth. Horizontal buttons use the
                // narrower horizontal cap, and the row gets the buttons' minimum height.
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setMaxWidth(centerButtonMaxWidth);
                } else {
                    firstButtonLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    firstButtonLayoutParams.height = LayoutParams.MATCH_PARENT;
                    firstCenterButton.setMaxWidth(romContext.getResources().getDimensionPixelSize(!isOsStyle ? R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5 : R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0));
                    operateLayout.setMinimumHeight(centerButtonMinHeight);
                }

                firstCenterButton.getView().setLayoutParams(firstButtonLayoutParams);
                operateLayout.addView(firstCenterButton.getView());
            }
            if (!TextUtils.isEmpty(secondButtonText)) {
                // Same type mapping as the first button: 5 for non-OS tablets, 3 for non-OS phones
                // and 0 for OS style.
                int secondButtonType = 3;
                if (!isOsStyle) {
                    if (DeviceUtils.isTablet()) {
                        secondButtonType = 5;
                    }
                } else {
                    secondButtonType = 0;
                }
                secondCenterButton = BlankButton.create(romContext, secondButtonType);
                secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
                secondCenterButton.setButtonStyle(centerButtonColor, romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonRipple);
                if (!isOsStyle) {
                    secondCenterButton.setMinHeight(centerButtonMinHeight);
                    secondCenterButton.setMinWidth(centerButtonMinWidth);
                }
                secondCenterButton.setText(secondButtonText);
                secondCenterButton.getView().setOnClickListener(secondCenterClickListener);
                // Two params objects with the same sizes and margins are built. The SDK check
                // below picks which one is set, so the button gets the same spacing either way.
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams secondButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int mCenterOperateMargin = romContext.getResources().getDimensionPixelSize(!isOsStyle ? R.dimen.torviria_blank_button_margin_left_rom13_5 : R.dimen.torviria_blank_button_margin_left_vos6_0);
                final int blankMargin = romContext.getResources().getDimensionPixelSize(!isOsStyle ? R.dimen.torviria_blank_margin_rom13_5 : R.dimen.torviria_blank_margin_vos6_0);
                // Vertically, the gap comes from secondButtonMarginTop, and the width cap is
                // applied only when VRomVersionUtils reports a Vos ROM.
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    secondButtonLayoutParams.topMargin = mlp.topMargin = secondButtonMarginTop;
                    if (VRomVersionUtils.isVosRom(romContext)) {
                        secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                    }
                } else {
                    secondButtonLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    secondButtonLayoutParams.height = LayoutParams.MATCH_PARENT;
                    mlp.width = LayoutParams.WRAP_CONTENT;
                    mlp.height = LayoutParams.MATCH_PARENT;
                    operateLayout.setMinimumHeight(centerButtonMinHeight);
                    // The gap goes on the side facing the first button: the right side in RTL and
                    // the left side otherwise.
                    if (isRtl()) {
                        secondButtonLayoutParams.rightMargin = mCenterOperateMargin;
                        mlp.rightMargin = mCenterOperateMargin;
                    } else {
                        secondButtonLayoutParams.leftMargin = mCenterOperateMargin;
                        mlp.leftMargin = mCenterOperateMargin;
                    }
                    if (!isOsStyle) {
                        secondCenterButton.setMaxWidth(romContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                    }

                    // 横向排列时，布局完成后统一两个按钮的宽度，超出可用宽度时平分
                    if (null != firstCenterButton) {

                        // After layout, equalizes the two horizontal buttons. With a 1080 px view,
                        // blankMargin 48 and gap 24, each ideal width is (1080 - 96 - 24) / 2 =
                        // 480. Widths 300 and 360 both become 360. Widths 520 and 400 both become
                        // 480, which also becomes their maximum width. Equal widths that fit are
                        // left unchanged.
                        secondCenterButton.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The button fields are read at callback time, not captured, so a
                                // later rebuild or clearing of the buttons is handled.
                                if (firstCenterButton != null && secondCenterButton != null) {
                                    View mCenterOperate = firstCenterButton.getView();
                                    View mCenterOperate1 = secondCenterButton.getView();
                                    // 获取实际宽度
                                    int firstActualWidth = mCenterOperate.getWidth();
                                    int secondActualWidth = mCenterOperate1.getWidth();
                                    // Layout may run before the buttons are measured; the listener
                                    // stays registered until at least one width is positive.
                                    if (firstActualWidth > 0 || secondActualWidth > 0) {
                                        // 计算总占用宽度
                                        int totalOccupiedWidth = blankMargin * 2 + mCenterOperateMargin + firstActualWidth + secondActualWidth;
                                        LogUtils2.debug("VBaseBlankView",
                                                "=== blank_operate Layout Info ===\n" +
                                                        "mCenterOperate width    : " + firstActualWidth + "\n" +
                                                        "mCenterOperate1 width   : " + secondActualWidth + "\n" +
                                                        "mBlankCenterLayout width: " + rootView.getWidth() + "\n" +
                                                        "parent getWidth()       : " + VBlankView.this.getWidth() + "\n" +
                                                        "totalOccupiedWidth      : " + totalOccupiedWidth + "_vblank_ex_" + "6.0.1.12");
                                        // No resize happens when the first width is 0 or when both
                                        // widths are equal and fit. The listener is still removed
                                        // below.
                                        if (firstActualWidth > 0 && (secondActualWidth != firstActualWidth || totalOccupiedWidth > rootView.getWidth())) {
                                            int eachIdealWidth = (rootView.getWidth() - blankMargin * 2 - mCenterOperateMargin) / 2;
                                            if (eachIdealWidth > firstActualWidth && eachIdealWidth > secondActualWidth) {
                                                int sameWidth = Math.max(firstActualWidth, secondActualWidth);
                                                // 设置两个按钮为相同宽度
                                                ViewGroup.LayoutParams params = mCenterOperate1.getLayoutParams();
                                                params.width = sameWidth;
                                                mCenterOperate1.setLayoutParams(params);
                                                ViewGroup.LayoutParams params1 = mCenterOperate.getLayoutParams();
                                                params1.width = sameWidth;
                                                mCenterOperate.setLayoutParams(params1);
                                            } else {
                                                firstCenterButton.setMaxWidth(eachIdealWidth);
                                                secondCenterButton.setMaxWidth(eachIdealWidth);
                                                ViewGroup.LayoutParams firstParams = mCenterOperate.getLayoutParams();
                                                firstParams.width = eachIdealWidth;
                                                mCenterOperate.setLayoutParams(firstParams);
                                                ViewGroup.LayoutParams secondParams = mCenterOperate1.getLayoutParams();
                                                secondParams.width = eachIdealWidth;
                                                mCenterOperate1.setLayoutParams(secondParams);
                                            }
                                        }
                                        // 移除监听器（只执行一次）
                                        mCenterOperate1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        });
                    }
                }

                // Picks between the two params objects built above from the platform SDK level and
                // the app's target SDK level, both compared with M.
                int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && targetSdkVersion > Build.VERSION_CODES.M) {
                    secondCenterButton.getView().setLayoutParams(mlp);
                } else {
                    secondCenterButton.getView().setLayoutParams(secondButtonLayoutParams);
                }

                operateLayout.addView(secondCenterButton.getView());
            }
        }

        // Top and bottom margins both start at centerBottomMargin, so vertical centering leaves
        // the same space above as below the reserved bottom area. With page centering outside
        // picture mode, the center rule is dropped and onLayout sets the top margin.
        ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            relativeLayoutParams.bottomMargin = centerBottomMargin;
            relativeLayoutParams.topMargin = centerBottomMargin;
            if (pageCenterVertical && !pictureMode) {
                relativeLayoutParams.topMargin = 0;
                relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                relativeLayoutParams.topMargin = centerBottomMargin;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            centerLayout.setLayoutParams(relativeLayoutParams);
        }

        // Attached only after the views and params exist, so responsive callbacks that reset
        // margins find the center and operate layouts ready.
        configChangeDispatcher.attach(this);
    }

    /**
     * 重新计算文字与按钮的上边距
     */
    protected void updateButtonMargins(ConfigInfo2 info) {
        // Recomputes from the current orientation and applies the values even to hidden views.
        // getBlankTextMarginTop is used here instead of loadStyleDimens, so Vos7 style gets its
        // own text margin after a change.
        getOperationButtonMargin();
        getBlankTextMarginTop();
        ViewUtils.setMarginTop(blankTextView, (int)blankTextMarginTop);
        ViewUtils.setMarginTop(operateLayout, operateMarginTop);
        // Only the vertical layout uses a top gap for the second button; the horizontal layout
        // uses a side margin.
        if (centerButtonOrientation == LinearLayout.VERTICAL) {
            if (!TextUtils.isEmpty(secondButtonText) && secondCenterButton != null) {
                ViewUtils.setMarginTop(secondCenterButton.getView(), secondButtonMarginTop);
            }
        }
    }

    /**
     * 重新计算底部按钮的下边距
     */
    protected void updateBottomButtonMargin(ConfigInfo2 info) {
        // The margin is recomputed only when bottom button text exists, since the nav bar state
        // and orientation may have changed.
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            ViewUtils.setMarginBottom(bottomOperateLayout, bottomButtonMarginBottom);
        }
    }

    /**
     * Unless forceShow is set, ignores calls made during the fade-in. It prepares the icon, resets
     * content alpha to 0, scrolls to the top, starts the icon and runs the fade, whose start
     * listener makes the view VISIBLE.
     */
    public void show() {
        if (animatingIn && !forceShow) {
            return;
        }
        initIconDrawable();

        hideContentAlpha();

        // Hiding first also runs onVisibilityChanged, which stops the icon and cancels a running
        // fade-in before the new one starts.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }

        scrollTo(0, 0);

        // Callbacks are cleared on every call so repeated show() calls do not stack them. With
        // looping on, each end of the icon animation restarts it while iconLoopAnimation stays
        // true.
        if (iconHelper != null) {
            if (iconLoopAnimation) {
                Animatable2.AnimationCallback iconAnimationCallback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (iconLoopAnimation) {
                            iconHelper.start();
                        }
                    }
                };
                iconHelper.clearAnimationCallbacks();
                iconHelper.registerAnimationCallback(iconAnimationCallback);
            } else {
                iconHelper.clearAnimationCallbacks();
            }
            iconHelper.start();
        }
        showAnimator.start();
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * RTL if either the default locale or this view's resolved direction is right-to-left.
     */
    protected boolean isRtl() {
        final int localeLayout = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return localeLayout == View.LAYOUT_DIRECTION_RTL ||
                getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns false without scrolling when the spring effect is off and the content fits, so the
     * touch is not consumed. Otherwise NestedScrollView handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!springEnabled && !isContentOverflowing()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Compares the first child with this view's height including padding. For example, a child of
     * 760 with 24 px padding top and bottom needs 808, which overflows an 800 px view.
     */
    public boolean isContentOverflowing() {
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            int parentHeight = getHeight();
            return (parentHeight < childHeight + getPaddingTop() + getPaddingBottom());
        }
        return false;
    }

    /**
     * Runs for this view's own changes and for ancestor changes. When not visible, it stops the
     * icon and cancels the fade-in, and the cancel listener then restores alpha 1. The icon helper
     * always receives the current followSystemColor.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            if (iconHelper != null) {
                iconHelper.stop();
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
        }
        if (iconHelper != null) {
            iconHelper.setFollowSystemColor(followSystemColor);
        }
    }

    /**
     * Clearing the shared static flag lets the next initIconDrawable rebuild the icon, even in
     * other instances. Clearing callbacks stops a looping icon from restarting itself.
     * attachedInitialized stays true, so a re-attach does not rebuild the content.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iconDrawableInited = false;
        if (iconHelper != null) {
            iconHelper.clearAnimationCallbacks();
        }
    }

    /**
     * Places the center block by setting explicit margins after the normal layout. Each branch
     * writes params only when the value differs, because setLayoutParams requests a new layout and
     * repeating it every pass would loop.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils2.debug("VBaseBlankView", "onLayout-mPageCenterVertical:" + pageCenterVertical + " centerBottom is " + centerBottomMargin);
        // Page centering outside picture mode: the block is centered on the screen's middle when
        // this view spans it, otherwise within this view.
        if (pageCenterVertical && !pictureMode) {
            int contentHeight = centerLayout.getHeight();
            int layoutHeight = bottom - top;
            // Height left for content after the reserved bottom area and topSpace. If the content
            // does not fit, the block is pinned at topSpace further down.
            int availableHeight = layoutHeight - centerBottomMargin - topSpace;
            if (availableHeight > contentHeight) {
                // Half of the real display height, including system bars.
                int windowCenter = getFullScreenHeight() / 2;
                int[] layoutLocation = {0, 0};
                getLocationOnScreen(layoutLocation);
                int layoutScreenY = layoutLocation[1];
                // A negative screen position means the view starts above the screen, so the
                // current params are kept.
                if (layoutScreenY < 0) {
                    LogUtils2.debug("VBaseBlankView", "onLayout layoutLocation[1] is " + layoutLocation[1]);
                    return;
                }
                // 页面跨过屏幕中线时，让内容对齐屏幕中心
                if (layoutScreenY < windowCenter && layoutScreenY + layoutHeight > windowCenter) {
                    int[] contentLocation = {0, 0};
                    centerLayout.getLocationOnScreen(contentLocation);
                    int halfContentHeight = contentHeight / 2;
                    int pageCenterY = windowCenter - halfContentHeight;
                    // Top margin that puts the block's middle on the screen's middle. For example,
                    // windowCenter 1200, view top 300 and content 400 give 1200 - 300 - 200 = 700.
                    // This is used only when positive and below availableHeight - contentHeight.
                    int centerMarginTop = windowCenter - layoutLocation[1] - halfContentHeight;
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug("VBaseBlankView",
                                "windowCenter : " + windowCenter + " layoutHeight : " + layoutHeight + " contentHeight : " + contentHeight
                                        + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentLocation[1] + " pageCenterY : " + pageCenterY
                                        + " centerMarginTop : " + centerMarginTop + "_vblank_ex_6.0.1.12");
                    }
                    if (centerMarginTop > 0 && centerMarginTop < availableHeight - contentHeight) {
                        ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                        if (params instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                            if (layoutParams.topMargin != centerMarginTop + topSpace) {
                                layoutParams.bottomMargin = centerBottomMargin;
                                layoutParams.topMargin = centerMarginTop + topSpace;
                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(layoutParams);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                        if (params instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                            int spareHeight = layoutHeight - contentHeight;
                            int halfSpareHeight = spareHeight / 2;
                            // Half the spare height, unless that half would reach into the
                            // reserved bottom area. For example, spare 1200 with reserve 0 gives
                            // 600; with reserve 700 the half 600 is too small, so 1200 - 700 =
                            // 500. topSpace is added either way.
                            int topMargin = (halfSpareHeight <= centerBottomMargin ? spareHeight - centerBottomMargin : halfSpareHeight) + topSpace;
                            if (layoutParams.topMargin != topMargin) {
                                layoutParams.bottomMargin = centerBottomMargin;
                                layoutParams.topMargin = topMargin;
                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } else {
                    ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                    if (params instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                        int spareHeight = layoutHeight - contentHeight;
                        int halfSpareHeight = spareHeight / 2;
                        int topMargin = (halfSpareHeight <= centerBottomMargin ? spareHeight - centerBottomMargin : halfSpareHeight) + topSpace;
                        if (layoutParams.topMargin != topMargin) {
                            layoutParams.bottomMargin = centerBottomMargin;
                            layoutParams.topMargin = topMargin;
                            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            } else {
                ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    if (layoutParams.topMargin != topSpace) {
                        layoutParams.bottomMargin = centerBottomMargin;
                        layoutParams.topMargin = topSpace;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        } else if (centerBottomMargin > 0) {
            int contentHeight = centerLayout.getHeight();
            // For example, height 1600, topSpace 0 and content 400 give spare 1200, which is at
            // least 2 × 68, so the block is centered. Spare 100 would give top margin max(100 -
            // 68, 0) = 32.
            int spareHeight = bottom - top - topSpace - contentHeight;
            if (spareHeight >= centerBottomMargin * 2) {
                ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    // A top margin of -1 marks the centered state, so this branch writes the
                    // params only once.
                    if (layoutParams.topMargin != -1) {
                        layoutParams.bottomMargin = centerBottomMargin;
                        layoutParams.topMargin = -1;
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams);
                    }
                }
            } else {
                ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    int topMargin = Math.max(spareHeight - centerBottomMargin, 0) + topSpace;
                    if (layoutParams.topMargin != topMargin) {
                        layoutParams.bottomMargin = centerBottomMargin;
                        layoutParams.topMargin = topMargin;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        } else if (pictureMode && forcePictureModeCenter && isPadPictureMode()) {
            // getFreeformTopMargin returns -1 when no freeform task is found, which falls back to
            // vertical centring here.
            int freeformTopMargin = getFreeformTopMargin();
            // Only used when the freeform margin is not negative; topSpace is added on top of it.
            int topMargin = freeformTopMargin + topSpace;
            ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                if (freeformTopMargin < 0) {
                    // A rules entry of 0 means CENTER_VERTICAL is absent; it is added only then,
                    // to avoid needless relayouts.
                    if (layoutParams.getRules()[RelativeLayout.CENTER_VERTICAL] == 0) {
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams);
                    }
                } else if (layoutParams.topMargin != topMargin) {
                    layoutParams.bottomMargin = centerBottomMargin;
                    layoutParams.topMargin = topMargin;
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    centerLayout.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Window changes may change picture mode and the nav bar, so non-OS style also refreshes the
     * bottom margin.
     */
    @Override
    public void onWindowInfoChanged(ConfigInfo2 config) {
        this.responsiveInfo = config;
        updatePictureMode(config);
        if (!isOsStyle) {
            updateBottomButtonMargin(config);
        }
    }

    /**
     * Configuration changes may change orientation, so non-OS style recomputes both the button and
     * text margins and the bottom margin.
     */
    @Override
    public void onResponsiveConfigChanged(Configuration newConfig, ConfigInfo2 config, boolean widthChanged) {
        this.responsiveInfo = config;
        updatePictureMode(config);
        if (!isOsStyle) {
            updateButtonMargins(config);
            updateBottomButtonMargin(config);
        }
    }

    /**
     * Window status 256 or 2 turns picture mode on. Status 4 turns it on only when the window is
     * more than half the screen height, and any other status turns it off. The params are
     * rewritten only when the mode changes and page centering is on. firstLayoutPending is cleared
     * after every non-null call.
     */
    public void updatePictureMode(ConfigInfo2 responseConfig) {
        if (responseConfig == null) return;
        final int wwNew = responseConfig.getWindowStatus();
        boolean picturemodeNew = false;
        if (wwNew == 256 || wwNew == 2) {
            picturemodeNew = true;
        } else if (wwNew == 4) {
            picturemodeNew = isFullScreenPicture(responseConfig);
        }
        if (pictureMode != picturemodeNew) {
            pictureMode = picturemodeNew;
            if (pageCenterVertical) {
                LogUtils2.info(" updatePictureMode :" + responseConfig.toString() + "_vblank_ex_" + "6.0.1.12");
                ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    // Both margins are reset to the reserve first. The branches below then choose
                    // centering, a freeform margin or top 0.
                    layoutParams.bottomMargin = centerBottomMargin;
                    layoutParams.topMargin = centerBottomMargin;
                    if (pictureMode) {
                        if (forcePictureModeCenter && isPadPictureMode()) {
                            if (!firstLayoutPending) {
                                int topSpaceBlank = 0;
                                int freeformTopMargin = 0;
                                if (responsiveInfo.getWindowStatus() == 256) {
                                    freeformTopMargin = getFreeformTopMargin();
                                }
                                topSpaceBlank = freeformTopMargin;
                                // A negative freeform margin means the bundle was not found or the
                                // block does not fit. The center rule is added, and the params are
                                // set at the end of this method.
                                if (topSpaceBlank < 0) {
                                    if (layoutParams.topMargin != topSpaceBlank) {
                                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else {
                                    if (layoutParams.topMargin != topSpaceBlank) {
                                        layoutParams.bottomMargin = centerBottomMargin;
                                        layoutParams.topMargin = topSpaceBlank;
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        centerLayout.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        } else {
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode drops the center rule and top margin, so onLayout
                        // positions the block by page centering.
                        layoutParams.topMargin = 0;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    centerLayout.setLayoutParams(layoutParams);
                }
            }
        }
        firstLayoutPending = false;
    }

    /**
     * For example, a 1300 px window on a 2400 px display gives 0.54, which is true; 1100 px gives
     * 0.46, which is false.
     */
    private boolean isFullScreenPicture(ConfigInfo2 config) {
        return ((float) config.windowHeight / getFullScreenHeight()) > 0.5F;
    }

    /**
     * Display.getRealSize gives the full display size, system bars included. Only the height is
     * returned.
     */
    protected int getFullScreenHeight() {
        WindowManager windowManager = (WindowManager) romContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Rect screenRect = new Rect();
        Point point = new Point();
        display.getRealSize(point);
        screenRect.set(0, 0, point.x, point.y);
        return screenRect.height();
    }

    /**
     * True only for window status 256 from the latest responsive info.
     */
    private boolean isPadPictureMode() {
        return responsiveInfo != null && responsiveInfo.getWindowStatus() == 256;
    }

    /**
     * Projects the block's center onto the middle of a scaled freeform window and returns the
     * margin in unscaled pixels. For example, display height 2400 and scale 0.5 give a window
     * height of 1200. With window Y 100 and a block height of 400, this gives (600 - 50 - 100) /
     * 0.5 = 900. Returns -1 when no bundle is found.
     */
    protected int getFreeformTopMargin() {
        Bundle freeformBundle = getFreeModeBundle();
        if (freeformBundle == null) {
            return -1;
        }
        float freeformScale = (Float) freeformBundle.get("vivo_freeform_scale");
        int freeformHeight = (int) (romContext.getResources().getDisplayMetrics().heightPixels * freeformScale);
        int[] location = new int[2];
        getLocationInWindow(location);
        int contentHeight = (int) (centerLayout.getHeight() * freeformScale);
        return (int) ((freeformHeight / 2 - location[1] * freeformScale - contentHeight / 2) / freeformScale);
    }

    /**
     * Uses reflection to get the window manager service from WindowManagerGlobal, then calls a
     * freeform-task query method looked up by name. Returns the first task's bundle. An empty
     * result or any failure gives null, and failures are logged.
     */
    protected Bundle getFreeModeBundle() {
        Bundle bundle = null;
        try {
            Class<?> windowManagerGlobalClz = Class.forName("android.view.WindowManagerGlobal");
            Method getWMSMethod = windowManagerGlobalClz.getDeclaredMethod("getWindowManagerService");
            getWMSMethod.setAccessible(true);
            Object wms = getWMSMethod.invoke(windowManagerGlobalClz);
            Method getVivoFreeformTasksMethod = wms.getClass().getDeclaredMethod("getVivoFreeformTasks");
            getVivoFreeformTasksMethod.setAccessible(true);
            List<Bundle> freeformBundle = (List<Bundle>) getVivoFreeformTasksMethod.invoke(wms);
            if (CollectionUtils.isEmpty(freeformBundle)) {
                return null;
            }
            bundle = freeformBundle.get(0);
        } catch (Exception e) {
            LogUtils2.debug("VBaseBlankView", "getFreeModeBundle error");
        }
        return bundle;
    }

    /**
     * Passes the activity to ResponsiveContextHelper; the activity field used by
     * getResponsiveSubject is left unchanged.
     */
    public void setActivity(Activity activity) {
        ResponsiveContextHelper.setActivity(this, activity);
    }

    @Override
    public Activity getResponsiveSubject() {
        return activity;
    }

    @Override
    public Context getResponsiveContext() {
        return ResponsiveContextHelper.getResponsiveContext(this);
    }

    /**
     * Only the first attach runs setup. initDimens must come before updateContent, which reads its
     * sizes and margins. updateSystemColor runs last, so its assist text color replaces the one
     * set by updateContent.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!attachedInitialized) {
            setSpringEffect(true);
            disableForceDark();
            updateTextWeight();
            initDimens();
            updateContent();
            updateSystemColor();
            attachedInitialized = true;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dispatcher is attached in updateContent and drives the responsive callbacks; system
        // colors are reapplied afterwards.
        configChangeDispatcher.onConfigurationChanged(newConfig);
        updateSystemColor();
    }

    /**
     * Turns off automatic force-dark on Q and later, so colors come only from updateContent and
     * updateSystemColor.
     */
    private void disableForceDark() {
        CanvasUtils.setNightMode(this, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Updates the text right away without rebuilding. An empty value does not hide the view. The
     * description becomes the main text plus a space and any stored assist text, for example
     * "Title Hint".
     */
    public void setBlankText(CharSequence blankText) {
        this.blankText = blankText;
        blankTextView.setText(blankText);
        if (!TextUtils.isEmpty(blankText)) {
            blankTextView.setVisibility(View.VISIBLE);
        }
        // The description here joins the main and assist text with a space, while updateContent
        // joins them with a newline. Text size is not changed here.
        contentDescBuilder.setLength(0);
        contentDescBuilder.append(blankText);
        CharSequence assistTextStr = textMap.get("blank_assist_text");
        contentDescBuilder.append(assistTextStr != null ? " " + assistTextStr : "");
        textMap.put("blank_text", blankText);
        if (iconTextLayout != null && contentDescBuilder.length() > 0) {
            iconTextLayout.setContentDescription(contentDescBuilder.toString());
        }
    }

    /**
     * A non-empty value updates the view and rebuilds the description as a space, the stored main
     * text, a newline and this text, for example " Title\nHint". An empty value only hides the
     * view, keeping the old description and map entry.
     */
    public void setBlankAssistText(CharSequence blankAssistText) {
        this.blankAssistText = blankAssistText;
        if (!TextUtils.isEmpty(blankAssistText)) {
            assistTextView.setText(blankAssistText);
            assistTextView.setVisibility(View.VISIBLE);
            contentDescBuilder.setLength(0);
            CharSequence blankTextStr = textMap.get("blank_text");
            contentDescBuilder.append(blankTextStr != null ? " " + blankTextStr : "");
            contentDescBuilder.append("\n");
            contentDescBuilder.append(blankAssistText);
            textMap.put("blank_assist_text", blankAssistText);
            if (iconTextLayout != null && contentDescBuilder.length() > 0) {
                iconTextLayout.setContentDescription(contentDescBuilder.toString());
            }
        } else {
            assistTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景是否跟随系统颜色变化
     */
    public void setBackgroundFollowSystemColor(boolean followSystemBg) {
        // Reapplies colors at once; outside OS style updateSystemColor does nothing, so only the
        // flag changes.
        this.followSystemBackground = followSystemBg;
        updateSystemColor();
    }

    /**
     * Clicks on the inflated root view go to this listener.
     */
    public void setRootViewOnClickListener(View.OnClickListener listener) {
        this.rootClickListener = listener;
        if (rootViewBlank != null) {
            rootViewBlank.setOnClickListener(rootClickListener);
        }
    }

    private OnClickListener rootClickListener;

    /**
     * 设置是否需要dismiss动画
     */
    public void setNeedDismissAnim(boolean needDismissAnim) {
        this.needDismissAnim = needDismissAnim;
    }


    public static interface BlankViewListener {
    }

    public void setBlankViewListener(BlankViewListener blankViewListener) {
    }

    /**
     * Read only when updateContent builds the center buttons, so it must be set before the first
     * attach to take effect.
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        this.useDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * Like the other icon path setters, this value is used only when initIconDrawable next builds
     * a helper.
     */
    public void setSvgPaths(List<String> svgPaths) {
        this.svgPaths = svgPaths;
    }

    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        this.svgPathMap = svgPathMap;
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> lottieKeyPathMap) {
        this.lottieKeyPathMap = lottieKeyPathMap;
    }

    public void setLottieKeyPaths(List<String[]> lottieKeyPaths) {
        this.lottieKeyPaths = lottieKeyPaths;
    }

}
