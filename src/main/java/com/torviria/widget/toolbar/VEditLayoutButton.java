/*
 * Implements a toolbar edit-layout button: a font-limited text view that shows text, an icon, or
 * both, and can paint a filled or outlined background behind them. The constructor reads colors,
 * icon sizes and padding from the toolbar. setCurMenuViewUIMode then picks the padding and
 * background drawable for the current mode. onMeasure sizes the button from the icon or text plus
 * padding and insets, capped to a share of the toolbar width. It then fills iconBounds and
 * uiModeBgBounds, which draw() translates the canvas by. The theme callbacks recolor the icon,
 * text, background and the icon's circle and point path colors. A lazily built
 * DownloadCallbackManager runs animated swaps whose listeners drive setTextAlpha and
 * setDrawableAlpha.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ActivityStack;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.CollectionUtils;

import pritadex.PritaDexHelper;

import java.util.HashMap;

/**
 * A text view that draws an extra icon drawable and a mode background drawable itself, outside the
 * compound-drawable mechanism. It keeps both in step with the view's state, hotspot, layout
 * direction and visibility.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * One cubic-bezier curve shared by every instance, used for both the alpha and the scale
     * phases of the swap animator.
     */
    private static final Interpolator sInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    // imageDrawable
    private Drawable iconDrawable = null;
    /**
     * Where the icon is painted, before horizontal scroll is added. getIconCanvasRect recomputes
     * it at the end of every onMeasure and zeroes it when there is neither an icon mode nor an
     * icon.
     */
    private Rect iconBounds = new Rect();
    /**
     * Taken from the bounds chosen for the attached icon, not from its intrinsic size. draw()
     * skips the icon while either value is 0.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Stays false until setFrame first runs. Until then configureIconBounds returns the plain
     * default square instead of scaling to the drawable.
     */
    private boolean frameLaidOut = false;
    private Matrix iconMatrix = null;

    /**
     * The icon's own alpha (0–255), captured before a fade-in. setDrawableAlpha scales it, so with
     * 200 and progress 0.5 the icon is drawn at 100.
     */
    private int iconAlpha = 0xFF;

    /**
     * Either filledBgDrawable, outlinedBgDrawable or null. Its bounds sit at the origin and
     * uiModeBgBounds holds the offset that draw() translates by.
     */
    private GradientDrawable uiModeBgDrawable;
    private Rect uiModeBgBounds = new Rect();

    private final Context context;
    private final VToolbar toolbar;
    private final float romVersion;

    /**
     * Most system-color and default-color methods do nothing while this is false.
     * setButtonAppearance and setButtonIconColor clear it so explicit styling is not overwritten;
     * setThemeTextColor sets it explicitly.
     */
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    private boolean useDefaultBackground = true; // 是否使用默认的背景
    private boolean isNightMode = false;
    /**
     * paddingRect is the toolbar's base padding. insetRect is the per-mode margin between that
     * padding and the mode background, and is reloaded on every mode change.
     */
    private final Rect paddingRect = new Rect();
    private final Rect insetRect = new Rect();
    //The mode of displaying text or icons, the default is to display only text
    private int curMenuViewUIMode = 4;
    /**
     * Color resources for the outlined and color-tint modes, read from styled attributes with the
     * same fallback resource.
     */
    private int iconColorRes;
    @ColorRes
    private int textColorRes;
    /**
     * Created lazily on the first need and then kept. setCurMenuViewUIMode builds it from the
     * secondary color and setDefaultBgColor from the primary color, whichever runs first.
     */
    private ColorStateList defaultTextColors;
    /**
     * Each background is built on the first entry into its mode and reused afterwards, so tints
     * applied to it persist across mode switches.
     */
    private GradientDrawable filledBgDrawable;
    private GradientDrawable outlinedBgDrawable;
    /**
     * Cache of the current text colors, refreshed by both setTextColor overrides. setTextAlpha
     * fades from its default color and restores it afterwards.
     */
    private ColorStateList textColors;
    /**
     * Minimum width is the horizontal padding only; minimum height is entry 1 of the button sizes
     * array.
     */
    private int layoutMinWidth;
    private int layoutMinHeight;

    /**
     * Defaults captured at construction and restored by setViewDefaultColor and
     * setSystemColorRom13AndLess. circleColor and pointColor are the values updateIconColors
     * pushes into the icon.
     */
    private int defaultCircleColor;
    private int defaultPointColor;
    private int circleColor;
    private int pointColor;
    private int defaultIconColor;
    /**
     * Cap used for the icon size when the mode puts the icon on the right (entry 2 of the toolbar
     * icon sizes).
     */
    private int iconSizeLimit;
    /**
     * Keys of the color map handed to ActivityStack.setPathColors, also exposed by
     * getCirclePathName and getPointPathName.
     */
    private String circlePathName = "_R_G_L_1_G_D_0_P_0";
    private String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    private boolean isStartLoading = false;

    //设置的自定义的图标尺寸
    int customIconSize = Integer.MAX_VALUE;
    //代码内定义的默认图标尺寸
    int defaultIconSize = Integer.MAX_VALUE;

    /**
     * attachedToWindow and windowVisibility feed checkRealVisiable. realVisible holds the last
     * result so that invokeRealVisiableChange acts only on changes.
     */
    private boolean attachedToWindow = false;
    /**
     * Starts at GONE so the button counts as not visible until a visibility callback reports
     * otherwise.
     */
    private int windowVisibility = View.GONE;
    private boolean realVisible = false;

    /**
     * Records that startIconAnimation launched an animation, so a later visibility change knows to
     * restart or stop it.
     */
    private boolean iconAnimating = false;

    /**
     * Only the night-mode bits of the configuration, compared in onConfigurationChanged to tell a
     * day/night switch from other changes.
     */
    private int uiMode;

    /**
     * The resource id last passed to setImageDrawable, kept before any mapping. It is reset to 0
     * when the icon comes from a drawable or is replaced by text, and 0 makes the recolor paths
     * skip reloading.
     */
    private int imageResId = 0;

    /**
     * Created on the first animated call and then reused. The image pair is installed for the
     * forward animation and the text pair for the reverse one.
     */
    private DownloadCallbackManager.AnimatorCallback imageAlphaListener;
    private DownloadCallbackManager.AnimatorCallback drawableAlphaListener;
    private DownloadCallbackManager.AnimatorCallback textAlphaListener;
    private DownloadCallbackManager.AnimatorCallback textDrawableAlphaListener;
    private DownloadCallbackManager animator;
    /**
     * Text held until the reverse animation's start callback applies it.
     */
    private CharSequence pendingAnimText;

    /**
     * toolbar is dereferenced at once, so it must be non-null. isNightMode is set before
     * initTintColors and readAttributes because both pass or branch on it.
     */
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        isNightMode = toolbar.isNightMode();
        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();
        // Masking keeps only the day/night bits, so onConfigurationChanged compares like with
        // like.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initTintColors();
        readAttributes(attrs);
        initView();
        DrawDebugUtils.markVersion(this, "6.0.1.8");
    }

    /**
     * Mutates the icon and applies the current drawable state to it.
     */
    private void applyIconTint() {
        if (iconDrawable != null) {
            // Mutating gives the icon its own state, so state and tint changes do not spread to
            // other drawables loaded from the same resource.
            iconDrawable = iconDrawable.mutate();
            if (iconDrawable.isStateful()) {
                iconDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Mutates the uimode background and applies the current drawable state to it.
     */
    private void applyUIModeBgTint() {
        if (uiModeBgDrawable != null) {
            // GradientDrawable.mutate returns the same instance, so the cast holds.
            uiModeBgDrawable = (GradientDrawable) uiModeBgDrawable.mutate();

            if (uiModeBgDrawable.isStateful()) {
                uiModeBgDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Builds the animator only once; later calls return early and reuse it. Alpha and scale both
     * run from 0 to 250 ms with the shared interpolator.
     */
    private void initAnimator() {
        if (animator != null) {
            return;
        }
        DownloadCallbackManager.Builder builder = new DownloadCallbackManager.Builder();
        //alpha渐变时间设置
        long alpha1Start = 0;
        long alpha1End = 0;
        long alpha100Start = 250;
        long alpha100End = 250;
        //scale渐变时间设置
        long scale1Start = 0;
        long scale1End = 0;
        long scale100Start = 250;
        long scale100End = 250;
        //插值器设置
        Interpolator interpolatorAlpha = sInterpolator;
        Interpolator interpolatorScale = sInterpolator;
        builder.setAlphaTiming(alpha1Start, alpha1End, alpha100Start, alpha100End);
        builder.setAlphaInterpolators(interpolatorAlpha, interpolatorScale);
        builder.setScaleTiming(scale1Start, scale1End, scale100Start, scale100End);
        builder.setScaleInterpolators(interpolatorScale, interpolatorScale);
        animator = new DownloadCallbackManager(builder);
    }

    /**
     * Returns origin-based bounds for drawable. It returns the default square when no icon is
     * attached yet, before the first frame, or for a drawable PritaDexHelper accepts. It reuses
     * the current bounds when the same drawable is still drawn unscaled. Otherwise it scales to
     * the size limit: with a limit of 24, a 20x40 drawable keeps width 20 in the first check, then
     * the height check gives ratio 0.6, so 24 high and 12 wide.
     */
    private Rect configureIconBounds(Drawable drawable) {
        Rect boundsRect = new Rect();
        int defaultIconSize = this.defaultIconSize;
        boundsRect.set(0, 0, defaultIconSize, defaultIconSize);
        boolean isPritaDexValid = PritaDexHelper.getInstance().isValid(drawable);
        if (iconDrawable == null || !frameLaidOut || isPritaDexValid) {
            return boundsRect;
        }

        int[] intrinsicSizes = ToolbarButtonUtils.getDrawableSize(drawable);
        int[] curIntrinsicSizes = ToolbarButtonUtils.getDrawableSize(iconDrawable);
        Rect curBound = ToolbarButtonUtils.getDrawableInsets(iconDrawable);
        // Counts as unchanged only if it is the same object, its intrinsic size is unchanged, and
        // its current bounds still equal that intrinsic size.
        boolean sameDrawable = (drawable == iconDrawable && intrinsicSizes[0] == curIntrinsicSizes[0] && intrinsicSizes[1] == curIntrinsicSizes[1] && curBound.width() == intrinsicSizes[0] && curBound.height() == intrinsicSizes[1]);
        if (sameDrawable) {
            boundsRect.set(curBound);
            return boundsRect;
        }

        int limitedWidth = getRealIconSizeLimited();
        float ratio;

        // With a custom size set, both checks always run, not only when a side exceeds the limit.
        if (intrinsicSizes[0] > limitedWidth || isUseCustomIconSize()) {
            ratio = (float) limitedWidth / intrinsicSizes[0];
            intrinsicSizes[0] = limitedWidth;
            intrinsicSizes[1] = (int) (intrinsicSizes[1] * ratio);
        }
        if (intrinsicSizes[1] > limitedWidth || isUseCustomIconSize()) {
            ratio = (float) limitedWidth / intrinsicSizes[1];
            intrinsicSizes[1] = limitedWidth;
            intrinsicSizes[0] = (int) (intrinsicSizes[0] * ratio);
        }

        boundsRect.set(0, 0, intrinsicSizes[0], intrinsicSizes[1]);
        return boundsRect;
    }

    /**
     * Only on a supported ROM without a global theme, and only for an Animatable icon, the default
     * size is scaled by FontSizeLimitUtils at level 5. Otherwise it comes back unchanged.
     */
    private int scaleIconSize(int defaultSize) {
        if (VRomVersionUtils.isSupportedRom(getContext()) && !GlobalThemeUtils.isUseGlobalTheme(getContext()) && iconDrawable instanceof Animatable) {
            return (int) FontSizeLimitUtils.getLimitedValue(getContext(), defaultSize, 5);
        }
        return defaultSize;
    }

    private void readAttributes(AttributeSet attrs) {
        // Reads the button's colors from the default style attribute. The TypedArray is recycled
        // right after the padding and margin reads, before the size lookups.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);
        defaultIconColor = ToolbarButtonUtils.getToolbarColor(toolbar, a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        // The toolbar color is passed through a global-theme identifier lookup, which may replace
        // it. setDefaultIconTint later uses the result as a color resource id.
        defaultIconColor = GlobalThemeUtils.getGlobalIdentifier(context, defaultIconColor, isNightMode, "window_Title_Color_light", "color", "vivo");
        textColorRes = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        iconColorRes = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        // Uses the initial mode 4. setCurMenuViewUIMode reloads the margin for every later mode.
        insetRect.set(ToolbarButtonUtils.getButtonMargin(toolbar, curMenuViewUIMode));
        paddingRect.set(ToolbarButtonUtils.getToolbarPadding(toolbar));
        a.recycle();
        int[] iconSizes = ToolbarButtonUtils.getToolbarIconSizes(toolbar);
        defaultIconSize = iconSizes[0];
        iconSizeLimit = iconSizes[2];
        int[] sizes = ToolbarButtonUtils.getButtonSizes(romVersion, context);
        // An empty button still reserves its horizontal padding.
        layoutMinWidth = paddingRect.left + paddingRect.right;
        layoutMinHeight = sizes[1];
        setMinWidth(layoutMinWidth);
        setMinHeight(layoutMinHeight);
        ViewUtils.setHorizontalPadding(this, paddingRect.left, paddingRect.right);
    }

    private void initTintColors() {
        // Entries 0 and 1 are the circle and point color resources. In night mode they are
        // resolved directly. In day mode theme colors take precedence, with the resolved resources
        // as fallback. Both defaults and current values are set together.
        int[] initColors = ToolbarButtonUtils.getCircleColors(context, toolbar.getRomVersion(), toolbar.getMaterialUIMode());
        int circleColor = GlobalThemeUtils.getGlobalIdentifier(context, initColors[0], isNightMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        int pointColor = GlobalThemeUtils.getGlobalIdentifier(context, initColors[1], isNightMode, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        if (isNightMode) {
            circleColor = ColorCompatUtils.getColor(context, circleColor);
            pointColor = ColorCompatUtils.getColor(context, pointColor);
            this.defaultCircleColor = this.circleColor = circleColor;
            this.defaultPointColor = this.pointColor = pointColor;
        } else {
            this.defaultCircleColor = this.circleColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_circle_color", ColorCompatUtils.getColor(context, circleColor));
            this.defaultPointColor = this.pointColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_point_color", ColorCompatUtils.getColor(context, pointColor));

        }
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        ToolbarButtonUtils.initButtonState(this, toolbar);
        ToolbarButtonUtils.applyToolbarStyle(toolbar, this, ToolbarButtonUtils.DEFAULT_STYLE);
        setFontLimitedLevel(ToolbarButtonUtils.getFontLimitLevel(toolbar));
        ToolbarButtonUtils.applyDefaultLayout(this);
        setVerticalScrollBarEnabled(false);
        ViewUtils.setupView(this);
    }

    /**
     * Caps the button at 30% of the toolbar width left after the edit layout's padding and margin
     * and this button's padding, then adds this padding back. For a 1080 toolbar, edit-layout
     * padding plus margin of 40 and button padding of 24+24: val = 88, x = round(992 * 0.3) = 298,
     * cap = 346. It also writes the cap as the view's max width.
     */
    private int getButtonWidthSetMaxWidth(int suggestedMinimumWidth) {
        int maxWidth = toolbar.getWidth();
        int toolbarWidth = toolbar.getMeasuredWidth();
        // getWidth is 0 before the toolbar's first layout, so the measured width serves as
        // fallback. If both are 0 the suggested width passes through uncapped.
        maxWidth = maxWidth > 0 ? maxWidth : toolbarWidth;
        if (maxWidth <= 0) {
            return suggestedMinimumWidth;
        }
        int[] padding = ViewUtils.getHorizontalPadding(toolbar.getVEditLayout());
        int[] margin = ViewUtils.getHorizontalMargin(toolbar.getVEditLayout());
        int val = (padding[0] + padding[1]) + (margin[0] + margin[1]);
        val += (paddingRect.left + paddingRect.right);
        float factor = (float) 0.3;
        int x = Math.round((maxWidth - val) * factor);
        maxWidth = x + (paddingRect.left + paddingRect.right);
        ViewUtils.setMaxWidth(this, maxWidth);
        return Math.min(suggestedMinimumWidth, maxWidth);
    }

    /**
     * Centers the icon vertically and places it at the end edge, mirrored to the left in RTL. For
     * a 120x56 button with right padding 16, icon 24 and right inset 8, an icon-right mode gives
     * left = 120 - (16 + 24 + 8) = 72; other modes give 120 - 40 = 80; top = (56 - 24) / 2 = 16.
     */
    private void getIconCanvasRect() {
        if (!ToolbarButtonUtils.isIconMode(curMenuViewUIMode) && iconDrawable == null) {
            iconBounds.set(0, 0, 0, 0);
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = 0;
        int top = 0;
        boolean isIconRight = ToolbarButtonUtils.isIconOnRight(curMenuViewUIMode);
        int iconWidth = this.iconWidth;
        int iconHeight = this.iconHeight;
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (isIconRight) {
            left = (isRtl ? (paddingRect.right + insetRect.right) : (width - (paddingRect.right + iconWidth + insetRect.right)));
        } else {
            left = (isRtl ? (paddingRect.right) : (width - (paddingRect.right + iconWidth)));
        }
        top = (height - iconHeight) / 2;
        iconBounds.set(left, top, left + iconWidth, top + iconHeight);
    }

    private int getLayoutWidthByEllpsized(Layout layout) {
        float lineWidth = layout.getLineWidth(0);
        lineWidth += .4999f;
        if (getLayout().getEllipsisCount(0) > 0) {
            float width = getLayout().getEllipsizedWidth();
            lineWidth += width;
        }
        int textWidth = Math.round(lineWidth);
        return textWidth;
    }

    /**
     * In an icon mode the background wraps the icon plus insets and is offset from iconBounds by
     * the inset. Otherwise it spans the width between the paddings and the text height plus
     * vertical insets, centered vertically. With height 56, text height 20 and insets of 6 each:
     * top = (56 - 20) / 2 - 6 = 12, height 32. It relies on uiModeBgDrawable being set whenever
     * the mode has a background.
     */
    private void getUIModeBgCanvasRect() {
        if (ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (ToolbarButtonUtils.isIconMode(curMenuViewUIMode)) {
                Rect uimodeBgRect = new Rect();
                right = iconWidth + insetRect.left + insetRect.right;
                bottom = iconHeight + insetRect.top + insetRect.bottom;
                uimodeBgRect.set(0, 0, right, bottom);
                uiModeBgDrawable.setBounds(uimodeBgRect);
                left = iconBounds.left - insetRect.left;
                top = iconBounds.top - insetRect.top;
            } else {
                right = width - paddingRect.left - paddingRect.right;
                bottom = getLayout().getHeight() + insetRect.top + insetRect.bottom;
                Rect uimodeBgRect = new Rect();
                uimodeBgRect.set(0, 0, right, bottom);
                uiModeBgDrawable.setBounds(uimodeBgRect);
                left = paddingRect.left;
                top = (height - getLayout().getHeight()) / 2 - insetRect.top;
            }
            uiModeBgBounds.set(left, top, left + right, top + bottom);
        } else {
            uiModeBgBounds.set(0, 0, 0, 0);
        }
    }

    private VToolbar getVToolBar() {
        return toolbar;
    }

    /**
     * Maps both path names to the current circle and point colors and hands the map to
     * ActivityStack.setPathColors. Every theme callback calls this last, passing whatever icon is
     * attached at that time.
     */
    private void updateIconColors(Drawable drawable) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(circlePathName, circleColor);
        colorMap.put(pointPathName, pointColor);
        ActivityStack.setPathColors(drawable, colorMap, 1);
    }

    private boolean isUseCustomIconSize() {
        return customIconSize != Integer.MAX_VALUE;
    }

    /**
     * True when the stored resource id has a mapped replacement. That decides between tinting the
     * icon and reloading it from its resource in the recolor paths.
     */
    private boolean isUseDefaultIcon() {
        int resId = imageResId;
        if (DownloadCreateCallback.getMappedResId(resId, context, romVersion) != 0) {
            return true;
        }
        return false;
    }

    /**
     * With allowAnimation and a non-null drawable, the current text is dropped before the identity
     * check. Setting the same drawable object again returns early, so a running animation is not
     * restarted. An animation on the outgoing icon is stopped before the swap.
     */
    private void setIconInternal(final @Nullable Drawable drawable, boolean allowAnimation) {
        if (allowAnimation && drawable != null) {
            setTextInternal(null, true);
        }

        // 如果图片设置现在和原来的一致，进行快速返回
        if (iconDrawable == drawable) {
            return;
        }

        // 手动触发停止
        stopIconAnimation();

        setIcon(drawable);

        // Any new icon outside an icon mode forces mode 0, so padding, background and bounds are
        // rebuilt for the icon.
        if (drawable != null && !ToolbarButtonUtils.isIconMode(curMenuViewUIMode)) {
            setCurMenuViewUIMode(0);
        }
    }

    /**
     * A negative alpha signals the end of a fade-out: the text is cleared and the full colors
     * restored. 1 or more restores the cached list. Values in between draw the default color at
     * that alpha, so state colors collapse during the fade. The background alpha follows, clamped
     * at 0. It relies on textColors having been set through one of the setTextColor overrides.
     */
    private void setTextAlpha(float alpha) {
        int alphaColor = textColors.getDefaultColor();
        if (alpha < 0) {
            setTextInternal(null, true);
            super.setTextColor(textColors);
        } else if (alpha >= 1) {
            super.setTextColor(textColors);
        } else {
            super.setTextColor(ViewUtils.getAlphaColor(alphaColor, alpha));
        }
        ViewUtils.applyDrawableAlpha(getBackground(), (alpha < 0 ? 0 : alpha));
    }

    private void applyIconAlpha() {
    }

    private void applyUIModeBgAlpha() {
    }

    /**
     * Attaches the specified drawable as the icon of this view.
     */
    private void attachIcon(final Drawable drawable, Rect boundsRect) {
        // Releasing first clears the old drawable's callback, so it can no longer invalidate this
        // view.
        releaseIcon();

        iconDrawable = drawable;
        iconDrawable.setCallback(this);

        int newLayoutDirection = getLayoutDirection();
        iconDrawable.setLayoutDirection(newLayoutDirection);
        // The icon starts visible only if the view is attached, its window is visible and the view
        // is shown. The true argument lets the drawable restart on becoming visible.
        final boolean currentVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        iconDrawable.setVisible(currentVisible, true);
        iconWidth = boundsRect.width();
        iconHeight = boundsRect.height();
        applyIconTint();
        applyIconAlpha();
    }

    /**
     * Attaches the specified drawable to the uimode background.
     */
    private void attachUIModeBg(GradientDrawable drawable) {
        releaseUIModeBg();

        uiModeBgDrawable = drawable;
        uiModeBgDrawable.setCallback(this);

        int newLayoutDirection = getLayoutDirection();
        uiModeBgDrawable.setLayoutDirection(newLayoutDirection);
        final boolean currentVisible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        uiModeBgDrawable.setVisible(currentVisible, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    /**
     * Clearing the callback stops the dropped icon from invalidating or scheduling on this view.
     */
    private void releaseIcon() {
        if (iconDrawable == null) return;
        iconDrawable.setCallback(null);
        iconDrawable = null;
    }

    /**
     * Release the Current Uimode Background
     */
    private void releaseUIModeBg() {
        if (uiModeBgDrawable == null) return;
        uiModeBgDrawable.setCallback(null);
        uiModeBgDrawable = null;
    }

    /**
     * Filled mode and modes without a background get the primary color, outlined mode gets
     * textColorRes. Any other background mode leaves the list null.
     */
    private void setDefaultTextColor() {
        if (!followSystemColor) return;
        ColorStateList defaultTextColorList = null;
        if (ToolbarButtonUtils.isFilledMode(curMenuViewUIMode)) {
            defaultTextColorList = ViewUtils.toColorStateList(ToolbarButtonUtils.getPrimaryColor(context, isNightMode));
        } else if (ToolbarButtonUtils.isOutlinedMode(curMenuViewUIMode)) {
            defaultTextColorList = ViewUtils.getColorStateList(context, textColorRes);
        } else {
            if (!ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
                defaultTextColorList = ViewUtils.toColorStateList(ToolbarButtonUtils.getPrimaryColor(context, isNightMode));
            }
        }
        ViewUtils.setTextColor(this, defaultTextColorList);
    }

    /**
     * A negative alpha marks the end of a fade-out: the animation stops, the icon is detached, and
     * its saved alpha is restored so the drawable can be shown again later. 0 marks the start of a
     * fade-in and starts the icon's animation. Other values scale iconAlpha.
     */
    private void setDrawableAlpha(float alpha) {
        if (iconDrawable == null) return;
        if (alpha < 0) {
            stopIconAnimation();
            Drawable drawable = iconDrawable;
            setIconInternal(null, true);
            drawable.setAlpha(iconAlpha);
        } else {
            if (alpha == 0) {
                startIconAnimation();
            }
            iconDrawable.setAlpha((int) (iconAlpha * alpha));
        }
    }

    /**
     * Computes target bounds before comparing, so a change only in the size limit still
     * reattaches. A null drawable releases the icon; otherwise bounds are set, the icon attached
     * and layout requested because the measured width depends on it.
     */
    private void setIcon(Drawable drawable) {
        final int[] cur = ToolbarButtonUtils.getDrawableSize(drawable);
        Rect boundsRect = configureIconBounds(drawable);
        final int[] curImage = ToolbarButtonUtils.getDrawableSize(iconDrawable);
        final Rect curBound = ToolbarButtonUtils.getDrawableInsets(iconDrawable);

        boolean sameDrawable = (drawable == iconDrawable && cur[0] == curImage[0] && cur[1] == curImage[1] && boundsRect.equals(curBound));
        if (sameDrawable) {
            return;
        }
        if (drawable == null) {
            releaseIcon();
            invalidate();
        } else {
            drawable.setBounds(boundsRect);
            attachIcon(drawable, boundsRect);
            requestLayout();
            invalidate();
        }
    }

    /**
     * A 0 argument means no color was given. Icons without a mapped default are reloaded from
     * imageResId, dropping any tint. Default icons are tinted by mode: default-icon mode with
     * defaultSystemColor, color-tint mode with outLinedSystemColor or iconColorRes, and white-icon
     * mode with nightSystemColor or else setDefaultIconTint.
     */
    private void setMenuIconSystemColor(int defaultSystemColor, int nightSystemColor, int outLinedSystemColor, int alpha) {
        if (!followSystemColor) return;
        if (!isUseDefaultIcon()) {
            if (ColorCompatUtils.isValidResId(imageResId)) {
                setIcon(ColorCompatUtils.getDrawable(context, imageResId, true));
            }
        } else {
            if (ToolbarButtonUtils.isDefaultIconMode(curMenuViewUIMode)) {
                if (defaultSystemColor != 0) {
                    ColorStateList colorStateList = ToolbarButtonUtils.createTintColorList(defaultSystemColor, alpha);
                    setIconTintList(colorStateList, PorterDuff.Mode.SRC_IN);

                }
            } else {
                if (ToolbarButtonUtils.isColorTintMode(curMenuViewUIMode)) {
                    ColorStateList defaultColorStateList;
                    if (outLinedSystemColor == 0) {
                        defaultColorStateList = ToolbarButtonUtils.createTintColorList(ColorCompatUtils.getColor(context, iconColorRes), alpha);
                    } else {
                        defaultColorStateList = ToolbarButtonUtils.createTintColorList(outLinedSystemColor, alpha);
                    }

                    setIconTintList(defaultColorStateList, PorterDuff.Mode.SRC_IN);

                } else if (ToolbarButtonUtils.isWhiteIconMode(curMenuViewUIMode)) {
                    if (nightSystemColor != 0) {
                        setIconTintList(ViewUtils.toColorStateList(nightSystemColor), PorterDuff.Mode.SRC_IN);
                    } else {
                        setDefaultIconTint();
                    }
                }
            }
        }
    }

    /**
     * Runs setIcon again on the same drawable to recompute bounds after a frame or mode change.
     * setIcon returns early when nothing differs.
     */
    private void updateIconBounds() {
        if (iconDrawable != null && ToolbarButtonUtils.isIconMode(curMenuViewUIMode)) {
            setIcon(iconDrawable);
        }
    }

    /**
     * windowVisibility is written by the window, view and setVisibility callbacks, so the most
     * recent one decides.
     */
    protected void checkRealVisiable() {
        boolean visible = attachedToWindow && windowVisibility == View.VISIBLE;
        invokeRealVisiableChange(visible);
    }

    /**
     * Background and icon are drawn first, each translated by its offset plus getScrollX so it
     * scrolls with the text. Anything super.draw paints lands on top of them. Each block undoes
     * its translation and restores the canvas save count.
     */
    @Override
    public void draw(Canvas canvas) {
        int res = getScrollX();
        if (uiModeBgDrawable != null) {
            int count = canvas.getSaveCount();
            canvas.save();
            int translateX = res + uiModeBgBounds.left;
            int translateY = uiModeBgBounds.top;
            canvas.translate(translateX, translateY);
            if (iconMatrix != null) {
                canvas.concat(iconMatrix);
            }
            uiModeBgDrawable.draw(canvas);
            canvas.translate(-translateX, -translateY);
            canvas.restoreToCount(count);
        }
        if (iconDrawable != null && iconWidth != 0 && iconHeight != 0) {
            int count = canvas.getSaveCount();
            int translateX = res + iconBounds.left;
            int translateY = iconBounds.top;
            canvas.translate(translateX, translateY);
            if (iconMatrix != null) {
                canvas.concat(iconMatrix);
            }
            iconDrawable.draw(canvas);
            canvas.translate(-translateX, -translateY);
            canvas.restoreToCount(count);
        }
        super.draw(canvas);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (iconDrawable != null) {
            iconDrawable.setHotspot(x, y);
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.setHotspot(x, y);
        }
    }

    /**
     * A drawable is invalidated only when setState reports that its appearance changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (iconDrawable != null && iconDrawable.isStateful()) {
            if (iconDrawable.setState(getDrawableState())) {
                invalidateDrawable(iconDrawable);
            }
        }
        if (uiModeBgDrawable != null && uiModeBgDrawable.isStateful()) {
            if (uiModeBgDrawable.setState(getDrawableState())) {
                invalidateDrawable(uiModeBgDrawable);
            }
        }
    }

    /**
     * Reported to accessibility services as a Button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    /**
     * 如果定义动画，那么圆圈路径值
     */
    public String getCirclePathName() {
        return circlePathName;
    }

    public int getCurMenuViewUIMode() {
        return curMenuViewUIMode;
    }

    public Drawable getImageDrawable() {
        return iconDrawable;
    }

    /**
     * 如果定义动画，那么圆点路径值
     */
    public String getPointPathName() {
        return pointPathName;
    }

    /**
     * Returns the actual size of the image limit
     */
    public int getRealIconSizeLimited() {
        if (isUseCustomIconSize()) {
            return customIconSize;
        }

        if (ToolbarButtonUtils.isIconOnRight(curMenuViewUIMode)) {
            return iconSizeLimit;
        }
        int size = defaultIconSize;
        size = scaleIconSize(size);
        return size;
    }

    /**
     * Custom animatable types are queried through ViewUtils, while other Animatable icons report
     * isRunning directly.
     */
    public boolean isIconAnimating() {
        if (!(iconDrawable instanceof Animatable)) {
            return false;
        }
        if (ViewUtils.isCustomAnimatable(iconDrawable)) {
            return ViewUtils.isAnimationRunning(this, iconDrawable, true);
        } else {
            return ((Animatable) iconDrawable).isRunning();
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return (getBackground() != null) && (getBackground().getCurrent() != null);
    }

    /**
     * Any invalidation from one of the button's own drawables reapplies the mutate and current
     * state before redrawing.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (drawable == iconDrawable) {
            applyIconTint();
            invalidate();
        }
        if (drawable == uiModeBgDrawable) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    /**
     * Does nothing if the visibility is unchanged. Otherwise it passes the new visibility to the
     * icon without restarting it, then restarts or stops an animation that had been started.
     */
    synchronized protected void invokeRealVisiableChange(boolean visiable) {
        if (this.realVisible == visiable) {
            return;
        }
        this.realVisible = visiable;
        if (iconDrawable != null) {
            iconDrawable.setVisible(visiable, false);
        }

        if (iconAnimating && iconDrawable instanceof Animatable) {
            if (visiable) {
                startIconAnimation();
            } else {
                stopIconAnimation();
            }
            iconAnimating = true;
        }
    }

    /**
     * The framework's default focus highlight is kept only when neither the icon nor the
     * background defines focus states. On API 31 and later each also needs hasFocusStateSpecified;
     * a null drawable short-circuits earlier, so the API check never dereferences it.
     */
    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable foreground, Drawable background) {
        //参考View的isDefaultFocusHighlightNeeded中的变量属性
        boolean iconStatesEmpty = (iconDrawable == null || !iconDrawable.isStateful());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            iconStatesEmpty = iconStatesEmpty || !iconDrawable.hasFocusStateSpecified();
        }
        boolean uiModeBgStatesEmpty = (uiModeBgDrawable == null || !uiModeBgDrawable.isStateful());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            uiModeBgStatesEmpty = uiModeBgStatesEmpty || !uiModeBgDrawable.hasFocusStateSpecified();
        }

        return super.isDefaultFocusHighlightNeeded(foreground, background)
                && iconStatesEmpty
                && uiModeBgStatesEmpty;
    }

    /**
     * Does nothing if an animation is already running; the flag is set before starting.
     */
    public void startIconAnimation() {
        if (isIconAnimating()) {
            return;
        }
        if (iconDrawable instanceof Animatable) {
            iconAnimating = true;
            if (ViewUtils.isCustomAnimatable(iconDrawable)) {
                ViewUtils.startAnimation(this, iconDrawable, true);
            } else {
                ((Animatable) iconDrawable).start();
            }
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (iconDrawable != null) {
            iconDrawable.jumpToCurrentState();
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.jumpToCurrentState();
        }
    }

    /**
     * text + "" turns null into the string "null" before the emptiness test. With allowAnimation,
     * non-empty text removes the icon and resets imageResId. Non-empty text in a mode that is not
     * plain switches to mode 4.
     */
    public void setTextInternal(CharSequence text, boolean allowAnimation) {
        if (allowAnimation && !StringUtils2.isEmpty(text + "")) {
            setIconInternal(null, false);
            imageResId = 0;
        }
        super.setText(text);

        if (!StringUtils2.isEmpty(text + "") && !ToolbarButtonUtils.isPlainMode(curMenuViewUIMode)) {
            setCurMenuViewUIMode(4);
        }
    }

    /**
     * The color is applied before followSystemColor changes, so the appearance refresh afterwards
     * sees the new flag.
     */
    public void setThemeTextColor(ColorStateList textColor, boolean followSystemColor) {
        setTextColor(textColor);
        this.followSystemColor = followSystemColor;
        ToolbarButtonUtils.updateButtonAppearance(context, getVToolBar(), this);
    }

    /**
     * PritaDex drawables get the list at index 0 and invalidate themselves; other drawables get an
     * ordinary tint with the given mode. The view is refreshed in both cases.
     */
    public void setIconTintList(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (PritaDexHelper.getInstance().isValid(iconDrawable)) {
            PritaDexHelper.getInstance().setColorStateLists(iconDrawable, 0, tint);
            iconDrawable.invalidateSelf();
        } else {
            ViewUtils.setTintList(iconDrawable, tint, tintMode);
        }
        ViewUtils.refreshDrawable(this, iconDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        checkRealVisiable();
    }

    /**
     * A day/night switch restyles only if the toolbar adapts to night mode; any other
     * configuration change always restyles.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != newUiMode) {
            uiMode = newUiMode;
            if (toolbar.isAdaptNightMode()) {
                ToolbarButtonUtils.updateButtonAppearance(context, getVToolBar(), this);
            }
        } else {
            ToolbarButtonUtils.updateButtonAppearance(context, getVToolBar(), this);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        checkRealVisiable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * super.onMeasure runs first so getLayout is available; its width is then replaced. The width
     * comes from content and the toolbar cap, not from the parent's width spec. Example in an icon
     * mode without background: limit 24 and padding 16+16 give 56; with text 80 wide, max(56, 112)
     * = 112.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int modeW = MeasureSpec.AT_MOST;
        int totalWidth = 0;
        if (ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
            if (ToolbarButtonUtils.isIconMode(curMenuViewUIMode)) {
                int realWidth = getRealIconSizeLimited() + (paddingRect.left + paddingRect.right) + (insetRect.left + insetRect.right);
                totalWidth = realWidth;
            } else {
                int textWidth = getLayoutWidthByEllpsized(getLayout());
                totalWidth = textWidth + (paddingRect.left + paddingRect.right) + (insetRect.left + insetRect.right);
            }
        } else {
            if (ToolbarButtonUtils.isIconMode(curMenuViewUIMode)) {
                int realWidth = getRealIconSizeLimited() + (paddingRect.left + paddingRect.right);
                totalWidth = realWidth;
                if (!StringUtils2.isEmpty(getText() + "")) {
                    int textWidth = getLayoutWidthByEllpsized(getLayout());
                    totalWidth = Math.max(totalWidth, textWidth + (paddingRect.left + paddingRect.right));
                }
            } else {
                int textWidth = getLayoutWidthByEllpsized(getLayout());
                totalWidth = textWidth + (paddingRect.left + paddingRect.right);
            }
        }

        // An AT_MOST spec of totalWidth keeps the capped size no larger than the content width.
        // The height keeps the size from the incoming spec.
        int finalWidth = View.MeasureSpec.makeMeasureSpec(totalWidth, modeW);
        setMeasuredDimension(View.resolveSizeAndState(getButtonWidthSetMaxWidth(totalWidth), finalWidth, 0), View.resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        // The bounds are computed after setMeasuredDimension because they read the measured size.
        // The background comes second because in icon modes it is derived from iconBounds.
        getIconCanvasRect();
        getUIModeBgCanvasRect();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (iconDrawable != null) {
            iconDrawable.setLayoutDirection(layoutDirection);
        }
        if (uiModeBgDrawable != null) {
            uiModeBgDrawable.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    /**
     * Besides the visibility bookkeeping, it restyles the button whenever its visibility or an
     * ancestor's changes.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        this.windowVisibility = visibility;
        checkRealVisiable();
        if (toolbar != null) {
            ToolbarButtonUtils.updateButtonAppearance(context, toolbar, this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisibility = visibility;
        checkRealVisiable();
    }

    /**
     * The flag is cleared before stopping. Nothing happens if no animation is running.
     */
    public void stopIconAnimation() {
        if (!isIconAnimating()) {
            return;
        }
        if (iconDrawable instanceof Animatable) {
            iconAnimating = false;
            if (ViewUtils.isCustomAnimatable(iconDrawable)) {
                ViewUtils.stopAnimation(this, iconDrawable);
            } else {
                ((Animatable) iconDrawable).stop();
            }
        }
    }

    /**
     * Tints both the filled and outlined backgrounds, so whichever mode comes later already
     * matches. Without follow-color or a background mode, the view's own background tint is
     * cleared instead.
     */
    public void setBgColorByFollowSystemColor(int defalutSystemColor, int alpha) {
        if (followSystemColor && ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
            ColorStateList secondaryColorList = ToolbarButtonUtils.createTintColorList(defalutSystemColor, alpha);
            ToolbarButtonUtils.setBackgroundTint(context, outlinedBgDrawable, curMenuViewUIMode, secondaryColorList);
            ToolbarButtonUtils.setBackgroundTint(context, filledBgDrawable, curMenuViewUIMode, secondaryColorList);
        } else {
            ViewUtils.setBackgroundTintList(this, null);
        }
    }

    /**
     * Set the text appearance from a style resource defining the
     * base attributes for the displayed text. This will replace
     * the current typeface as well.
     */
    public void setButtonAppearance(int resId) {
        // Clearing the flag keeps later theme callbacks from overwriting the appearance set here.
        this.followSystemColor = false;
        setTextAppearance(context, resId);
    }

    /**
     * 设置按钮的自定义背景
     */
    public void setButtonBackground(int resId) {
        this.useDefaultBackground = false;
        setBackgroundResource(resId);
    }

    /**
     * 设置按钮ICON的默认颜色
     */
    public void setButtonIconColor(ColorStateList colorStateList) {
        setIconTintList(colorStateList, PorterDuff.Mode.SRC_IN);
        this.followSystemColor = false;
    }

    /**
     * 设置指定模式下按钮的类型
     */
    public void setCurMenuViewUIMode(int uiMode) {
        if (curMenuViewUIMode == uiMode || ToolbarButtonUtils.isInvalidMode(uiMode)) {
            return;
        }
        curMenuViewUIMode = uiMode;
        insetRect.set(ToolbarButtonUtils.getButtonMargin(getVToolBar(), curMenuViewUIMode));
        if (ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
            if (defaultTextColors == null) {
                defaultTextColors = ViewUtils.toColorStateList(ToolbarButtonUtils.getSecondaryColor(context, isNightMode));
            }
            ViewUtils.setPadding(this, paddingRect.left + insetRect.left, paddingRect.top + insetRect.top, paddingRect.right + insetRect.right, paddingRect.bottom + insetRect.bottom);
        } else {
            ViewUtils.setPadding(this, paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
        }

        if (ToolbarButtonUtils.isFilledMode(curMenuViewUIMode)) {
            if (filledBgDrawable == null) {
                filledBgDrawable = ToolbarButtonUtils.createUIModeBackground(context, curMenuViewUIMode, defaultTextColors);
            }
            setUIModeBackground(filledBgDrawable);
        } else if (ToolbarButtonUtils.isOutlinedMode(curMenuViewUIMode)) {
            if (outlinedBgDrawable == null) {
                outlinedBgDrawable = ToolbarButtonUtils.createUIModeBackground(context, curMenuViewUIMode, defaultTextColors);
            }
            setUIModeBackground(outlinedBgDrawable);
        } else {
            setUIModeBackground(null);
        }
        updateIconBounds();
        ToolbarButtonUtils.updateButtonAppearance(context, getVToolBar(), this);
    }

    /**
     * Only the background of the current mode is tinted. defaultTextColors, if still missing, is
     * created here from the primary color.
     */
    public void setDefaultBgColor() {
        if (!(followSystemColor && ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode))) {
            ViewUtils.setBackgroundTintList(this, null);
            return;
        }
        if (defaultTextColors == null) {
            defaultTextColors = ViewUtils.toColorStateList(ToolbarButtonUtils.getPrimaryColor(context, isNightMode));
        }
        if (ToolbarButtonUtils.isFilledMode(curMenuViewUIMode)) {
            ToolbarButtonUtils.setBackgroundTint(context, filledBgDrawable, curMenuViewUIMode, defaultTextColors);
        } else if (ToolbarButtonUtils.isOutlinedMode(curMenuViewUIMode)) {
            ToolbarButtonUtils.setBackgroundTint(context, outlinedBgDrawable, curMenuViewUIMode, defaultTextColors);
        }
    }

    /**
     * 重置默认图标颜色
     */
    public void setDefaultIconTint() {
        if (!followSystemColor) {
            return;
        }
        if (isUseDefaultIcon()) {
            ColorStateList colorStateList = null;
            if (ToolbarButtonUtils.isDefaultIconMode(curMenuViewUIMode)) {
                colorStateList = ViewUtils.toColorStateList(ToolbarButtonUtils.getPrimaryColor(context, isNightMode));
            } else {
                if (ToolbarButtonUtils.isOutlinedMode(curMenuViewUIMode)) {
                    colorStateList = ViewUtils.getColorStateList(context, iconColorRes);
                } else {
                    colorStateList = ViewUtils.getColorStateList(context, defaultIconColor);
                }
            }
            setIconTintList(colorStateList, PorterDuff.Mode.SRC_IN);
        } else if (ColorCompatUtils.isValidResId(imageResId)) {
            setIcon(ColorCompatUtils.getDrawable(context, imageResId, true));
        }
    }

    public void setEditButtonMarqueeCount(int repeatLimit) {
        setMarqueeRepeatLimit(repeatLimit);
    }

    /**
     * The flag is set before updateIconBounds, so the first layout replaces the default square
     * with properly scaled bounds.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        this.frameLaidOut = true;
        updateIconBounds();
        return changed;
    }

    /**
     * Sets the icon from a drawable resource.
     */
    public void setImageDrawable(int imageResId) {
        if (this.imageResId == imageResId) {
            return;
        }
        this.imageResId = imageResId;
        boolean cloudSymbol = false;
        int resIdCode2 = DownloadCreateCallback.getMappedResId(imageResId, context, romVersion);
        if (resIdCode2 != 0) {
            imageResId = resIdCode2;
            cloudSymbol = true;
        }
        Drawable drawable = PhotoCallback.getInstance().getDrawable(context, imageResId, true);
        setIconInternal(drawable, true);
        if (cloudSymbol) {
            ToolbarButtonUtils.updateButtonAppearance(context, getVToolBar(), this);
        }
    }


    /**
     * Forward swap to an icon. The path colors are applied, the icon's alpha is saved, and the
     * icon is installed fully transparent without clearing the text. The image listener keeps the
     * text until the end callback removes it via -1. The drawable listener starts the icon
     * animation at 0, follows the animated alpha and ends opaque at 1.
     */
    public void setImageDrawableByAnim(final Drawable drawable) {
        this.imageResId = 0;
        if (drawable == null) {
            setIconInternal(null, false);
            return;
        }
        updateIconColors(drawable);
        this.iconAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        setIconInternal(drawable, false);
        if (imageAlphaListener == null) {
            imageAlphaListener = new DownloadCallbackManager.AnimatorCallback() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    SdkInitializer.notifyCancel(this, animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(-1);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    SdkInitializer.notifyPause(this, animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    SdkInitializer.notifyRepeat(this, animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    SdkInitializer.notifyResume(this, animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(1);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setTextAlpha(alpha);
                }
            };
        }

        if (drawableAlphaListener == null) {
            drawableAlphaListener = new DownloadCallbackManager.AnimatorCallback() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    SdkInitializer.notifyCancel(this, animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    SdkInitializer.notifyPause(this, animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    SdkInitializer.notifyRepeat(this, animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    SdkInitializer.notifyResume(this, animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }
            };
        }

        // Listeners are reinstalled on every call because the same animator also runs the reverse
        // swap with other listeners.
        initAnimator();
        animator.setAnimationListeners(imageAlphaListener, drawableAlphaListener);
        animator.startAnimation();
    }

    /**
     * Sets a new height for a drawable.
     */
    public void setImageDrawableHeight(int height) {
        if (this.customIconSize != height) {
            this.customIconSize = height;
            requestLayout();
            invalidate();
        }
    }

    /*
     * 是否开始加载图片
     */
    public void setIsStartLoading(boolean isLoading) {
        // Only stores the flag.
        this.isStartLoading = isLoading;
    }


    /**
     * Sets a new width for a drawable.
     */
    public void setImageDrawableWidth(int width) {
        if (this.customIconSize != width) {
            this.customIconSize = width;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Day palette. On ROM 7.0 and later the circle color comes from its own tone; earlier ROMs use
     * the secondary icon tone at 10% alpha.
     */
    @Override
    public void setMyDynamicColor() {
        int textTeintColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE);
        setMenuIconSystemColor(textTeintColor, VThemeIconUtils.getSystemColor(context, VThemeIconUtils.SECONDARY_COLOR, VThemeIconUtils.ICON_TONE), 0, 0);
        setTextColorByFollowSystemColor(textTeintColor, 0, 0);
        setBgColorByFollowSystemColor(textTeintColor, 0);
        if (romVersion >= 7.0f) {
            circleColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.CIRCLE_TONE);
            pointColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE);
        } else {
            pointColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE);
            circleColor = ViewUtils.getAlphaColor(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.SECONDARY_COLOR, VThemeIconUtils.ICON_TONE), 0.1f);
        }
        updateIconColors(getImageDrawable());
    }

    /**
     * Night palette. The outline tone is passed as the outlined color for the icon and the text.
     * On ROMs before 7.0 the circle color is the night circle tone at 20% alpha.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int textTeintColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE_NIGHT);
        int outLinedSystemColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.OUTLINE_TONE_NIGHT);

        // 处理文字图标
        setMenuIconSystemColor(textTeintColor, 0, outLinedSystemColor, -0x1);

        // 处理文本
        setTextColorByFollowSystemColor(textTeintColor, outLinedSystemColor, -0x1);

        // 处理bgTint
        setBgColorByFollowSystemColor(textTeintColor, -0x1);

        if (romVersion >= 7.0f) {
            circleColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.CIRCLE_TONE_NIGHT);
            pointColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE_NIGHT);
        } else {
            pointColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY_COLOR, VThemeIconUtils.MAIN_TONE);
            circleColor = ViewUtils.getAlphaColor(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.SECONDARY_COLOR, VThemeIconUtils.CIRCLE_TONE_NIGHT), 0.2f);
        }
        updateIconColors(getImageDrawable());
    }

    /**
     * Index 2 gives both the text color and the point color, and index 0 the circle color; -0x1 is
     * the fallback value.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] mColorGroup) {
        int textColor = CollectionUtils.getOrDefault(mColorGroup, 2, -0x1);

        setMenuIconSystemColor(textColor, 0, 0, 0);

        setTextColorByFollowSystemColor(textColor, 0, 0);

        setBgColorByFollowSystemColor(textColor, 0);

        circleColor = CollectionUtils.getOrDefault(mColorGroup, 0, -0x1);
        pointColor = CollectionUtils.getOrDefault(mColorGroup, 2, -0x1);
        updateIconColors(getImageDrawable());
    }

    /**
     * The text color is index 2 passed through toNightModeColor. The circle color is index 3 and
     * the point color index 1.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] mColorGroup) {
        int textColor = VThemeIconUtils.toNightModeColor(CollectionUtils.getOrDefault(mColorGroup, 2, -0x1));
        // 处理文字图标
        setMenuIconSystemColor(textColor, 0, 0, 0);

        // 处理文本
        setTextColorByFollowSystemColor(textColor, 0, 0);

        // 处理bgTint
        setBgColorByFollowSystemColor(textColor, 0);

        circleColor = CollectionUtils.getOrDefault(mColorGroup, 3, -0x1);
        pointColor = CollectionUtils.getOrDefault(mColorGroup, 1, -0x1);
        updateIconColors(getImageDrawable());
    }

    /**
     * Returns without changes when no primary color is available. Otherwise it recolors icon, text
     * and background and restores the default circle and point colors.
     */
    @Override
    public void setSystemColorRom13AndLess(float floatV) {
        int mainColor = VThemeIconUtils.getSystemPrimaryColor();
        if (mainColor == 0) {
            return;
        }

        // 处理文字图标
        setMenuIconSystemColor(mainColor, 0, 0, 0);

        // 处理文本
        setTextColorByFollowSystemColor(mainColor, 0, 0);

        // 处理bgTint
        setBgColorByFollowSystemColor(mainColor, 0);

        circleColor = defaultCircleColor;

        pointColor = defaultPointColor;

        updateIconColors(getImageDrawable());
    }

    /**
     * Reverse swap to text. The text is kept in a field because the listener is created once and
     * reused, so it must read the latest value. The text listener makes the text transparent and
     * applies it at the start, without removing the icon. The drawable listener's end callback
     * passes -1, which detaches the icon.
     */
    public void setTextByAnim(CharSequence text) {
        pendingAnimText = text;
        if (textAlphaListener == null) {
            textAlphaListener = new DownloadCallbackManager.AnimatorCallback() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    SdkInitializer.notifyCancel(this, animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTextAlpha(1);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    SdkInitializer.notifyPause(this, animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    SdkInitializer.notifyRepeat(this, animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    SdkInitializer.notifyResume(this, animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setTextAlpha(0);
                    setTextInternal(pendingAnimText, false);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setTextAlpha(alpha);
                }
            };
        }

        if (textDrawableAlphaListener == null) {
            textDrawableAlphaListener = new DownloadCallbackManager.AnimatorCallback() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    SdkInitializer.notifyCancel(this, animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    SdkInitializer.notifyPause(this, animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    SdkInitializer.notifyRepeat(this, animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    SdkInitializer.notifyResume(this, animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alpha);
                }
            };
        }

        initAnimator();
        animator.setReverseAnimationListeners(textAlphaListener, textDrawableAlphaListener);
        animator.reverseAnimation();
    }

    /**
     * Both overrides refresh the cache that setTextAlpha restores from.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColors = getTextColors();
    }

    /**
     * The same mode rules as setDefaultTextColor, with the system color. Outlined mode uses
     * outLinedSystemColor, or textColorRes when it is 0.
     */
    public void setTextColorByFollowSystemColor(int defalutSystemColor, int outLinedSystemColor, int alpha) {
        if (!followSystemColor) {
            return;
        }
        if (ToolbarButtonUtils.isFilledMode(curMenuViewUIMode)) {
            ViewUtils.setTextColor(this, ToolbarButtonUtils.createTintColorList(defalutSystemColor, alpha));
        } else if (ToolbarButtonUtils.isOutlinedMode(curMenuViewUIMode)) {

            int textTeintColor = outLinedSystemColor == 0 ? ColorCompatUtils.getColor(context, textColorRes) : outLinedSystemColor;
            ViewUtils.setTextColor(this, ToolbarButtonUtils.createTintColorList(textTeintColor, alpha));
        } else {
            if (!ToolbarButtonUtils.hasUIModeBackground(curMenuViewUIMode)) {
                ViewUtils.setTextColor(this, ToolbarButtonUtils.createTintColorList(defalutSystemColor, alpha));
            }
        }
    }

    /**
     * 设置模式下的背景
     */
    public void setUIModeBackground(GradientDrawable uiModeBgDrawable) {
        // Setting the same background again does nothing. A new one requests layout because
        // onMeasure and the padding depend on it.
        if (this.uiModeBgDrawable == uiModeBgDrawable) {
            return;
        }
        if (null == uiModeBgDrawable) {
            releaseUIModeBg();
            invalidate();
        } else {
            attachUIModeBg(uiModeBgDrawable);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Icon, text and background are reset first. The default circle and point colors are then
     * pushed into the current icon.
     */
    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();

        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateIconColors(getImageDrawable());
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Records the visibility so checkRealVisiable sees explicit setVisibility calls too.
        this.windowVisibility = visibility;
        checkRealVisiable();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the icon and the mode background lets them invalidate and schedule through
        // this view, which the framework would otherwise ignore.
        boolean verified = super.verifyDrawable(who);
        if (!verified && iconDrawable != null && who == iconDrawable) {
            verified = true;
        }
        if (!verified && uiModeBgDrawable != null && who == uiModeBgDrawable) {
            verified = true;
        }
        return verified;
    }
}
