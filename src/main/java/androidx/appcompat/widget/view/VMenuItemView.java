/*
 * Renders one toolbar menu item as a text view that also paints its own icon, plus an optional
 * UI-mode background drawable, underneath the text. The mode set through setCurMenuViewUIMode
 * selects icon or text content and a stroked, solid or absent background, and it drives padding,
 * icon size and tinting. onMeasure derives the width from the icon or the text, caps it against
 * the toolbar width and records the rects where draw places the background and the icon.
 * Collapsing state lives in one shared SdkInitializer: getCollapsingItem updates it,
 * collapsingOthers turns it into scale matrices, and draw applies those matrices only while the
 * item is active. Colors come from attribute defaults or from the system-color callbacks, and
 * item-level tints take precedence over both.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.compat.annotation.UnsupportedAppUsage;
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.AutoDownloadManager;
import com.torviria.widget.toolbar.MenuIconResolver;
import com.torviria.widget.toolbar.MenuItemUtils;
import com.torviria.widget.toolbar.PhotoCallback;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;

import collapsing.AccountListenerLock;
import collapsing.DownloadCreateCallback;
import collapsing.SdkInitializer;

import pritadex.PritaDexHelper;

import java.util.Arrays;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VMenuItemView extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VMenuItemView";

    /**
     * 图标的最大的尺寸
     * <p>
     * 为此控件的默认和最小宽度
     */
    private int mMaxIconSize, mMinWidth, mMinHeight;
    /**
     * The icon is drawn by hand in draw rather than as a compound drawable. While it is held, its
     * callback points at this view, and releaseIcon clears that callback.
     */
    private Drawable mIcon;
    /**
     * Width and height of the icon bounds as last set by updateIconBounds. draw skips the icon
     * while either of them is zero.
     */
    @UnsupportedAppUsage
    private int mIconWidth, mIconHeight;
    /**
     * Scale matrix for the icon during collapsing. updateIconWidthHeight creates it lazily, and
     * draw concatenates it only while the collapsing item is active.
     */
    private Matrix mIconMatrix = null;//矩阵变换

    /**
     * Positions, relative to the view before scrolling, where draw translates to paint the icon
     * and the UI-mode background. Both are recomputed at the end of every onMeasure.
     */
    private Rect mIcon_canvasRect = new Rect(), mUIModeBg_canvasRect = new Rect();

    /**
     * Background painted behind the content in modes that have a view-mode background. It is one
     * of the two cached GradientDrawables below, or null.
     */
    private Drawable mUIModeBackground;
    private Matrix mUIbgMatrix = null;//矩阵变换

    /**
     * Color resource ids for the no-background mode (icon tint and text color), resolved in
     * loadVToolbarColorFromAttrs.
     */
    @ColorRes
    private int defaultIconTintResId_bgNo_Black, defaultTextColorResId_bgNo;
    /**
     * Default background color list. It is built lazily on first use and then shared by both
     * background styles.
     */
    private ColorStateList defaultViewModeBgColor_value;
    /**
     * Each drawable is built on the first switch to its style and then cached, so switching modes
     * back and forth reuses it and tinting changes it in place.
     */
    private GradientDrawable menuItemViewModeBg_solid, menuItemViewModeBg_stroke;

    /**
     * Integer.MAX_VALUE marks that no custom icon size has been set; see isUseCustomIconSize.
     */
    private int mCustomIconSize = Integer.MAX_VALUE;

    private final Context mContext;
    /**
     * Padding before the background insets are added. setCurMenuViewUIMode adds the insets on top
     * of it, and setMenuCustomIconSize widens its sides.
     */
    private final Rect originPaddingRect = new Rect();
    /**
     * Extra space around the content taken by the view-mode background, for the current mode.
     */
    private final Rect mViewModeBG_layerInset = new Rect();
    /**
     * Icon sizes for normal, landscape-style and background modes, read once in init.
     * getRealIconSizeLimited chooses among them.
     */
    private int mIconSize, mIconSizeLandstyle/*横屏大小*/, mIconSizeNeedBg/*设置背景模式下的大小*/;
    /**
     * Current UI mode. It starts at 0 and changes only through setCurMenuViewUIMode.
     */
    private int mCurMenuViewUIMode = 0;
    private final VToolbarInternal mVToolbarInternal;
    /**
     * Cached lazily by getVToolBar. It stays null until the internal toolbar has a VToolbar
     * parent.
     */
    private VToolbar mVToolbar;
    private final float mRomversion;
    /**
     * Shared collapsing state. It is bound to this view, handed to the toolbar and to each text
     * layout wrapper, and read by draw and by the sizing methods.
     */
    private SdkInitializer mCollapsingItem = new SdkInitializer();
    /**
     * Night bits of the uiMode, captured at construction so that onConfigurationChanged can tell a
     * day/night switch from other changes.
     */
    private int mCurrentUiMode_dayNight;
    /**
     * isAttach and curVisiability feed checkRealVisiable. Starting detached and GONE keeps the
     * derived visibility false until the view is both attached and reported visible.
     */
    private boolean isAttach = false;
    private int curVisiability = View.GONE;
    private boolean isViewRealVisiable = false;
    private final boolean isApplyGlobalTheme;
    /**
     * Set by startMenuItemIconAnimation and cleared by stopMenuItemIconAnimation. Visibility
     * transitions start or stop an animatable icon only while this is set.
     */
    private boolean isImageDrawableStart = false;

    /**
     * Uses the vActionButtonStyle theme attribute with no default style resource. The toolbar
     * supplies the ROM version used for sizing.
     */
    public VMenuItemView(Context context, VToolbarInternal toolbar, VMenuItemImpl itemData) {
        this(context, null, R.attr.vActionButtonStyle, 0, toolbar, itemData);
    }

    public VMenuItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes, VToolbarInternal toolbar, VMenuItemImpl itemData) {
        super(context, attrs, defStyle, defStyleRes);
        // These fields are assigned before init runs, because init, attribute loading and the tint
        // refresh read the context, the toolbar and the ROM version.
        mItemData = itemData;
        mContext = context;
        mVToolbarInternal = toolbar;
        mRomversion = toolbar.getRomVersion();
        isApplyGlobalTheme = GlobalThemeUtils.shouldApplyGlobalTheme(context);

        // Only the night-mode bits are kept, so later comparisons ignore every other uiMode bit.
        mCurrentUiMode_dayNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        init(attrs, defStyle, defStyleRes);
        initCollapsedItem();

        DrawDebugUtils.setVersionTag(this, "6.0.1.8");

        // Turns off state saving and applies the first tint once every field above is set.
        ensureFinishedInflate();

        CanvasUtils.applyInitState(this, View.LAYER_TYPE_NONE);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, defStyle, defStyleRes);
        // false skips the tint refresh here. The getVToolBar calls inside also cache mVToolbar, so
        // the direct reads of mVToolbar below see it whenever the internal toolbar already has a
        // VToolbar parent.
        loadVToolbarColorFromAttrs(a, false/*xml初始化时暂不应用主题色*/);

        // The minimum size depends on the ROM version. The larger of its two sides becomes the
        // upper limit for custom icon sizes.
        int[] gearMinSize = MenuItemUtils.getMinSize(mRomversion, mContext);
        mMinWidth = gearMinSize[0];
        mMinHeight = gearMinSize[1];
        setMinWidth(mMinWidth);
        setMinHeight(mMinHeight);

        mMaxIconSize = Math.max(mMinWidth, mMinHeight);

        // The entries are the normal, landscape-style and with-background sizes, in that order.
        int[] iconSizes = MenuItemUtils.getIconSizes(mVToolbar);
        mIconSize = iconSizes[0];
        mIconSizeLandstyle = iconSizes[1];
        mIconSizeNeedBg = iconSizes[2];

        // Insets and padding are computed for mode 0 here and recomputed whenever the mode
        // changes.
        mViewModeBG_layerInset.set(MenuItemUtils.getViewModeBgInset(getVToolBar(), mCurMenuViewUIMode));
        originPaddingRect.set(MenuItemUtils.getOriginPadding(getVToolBar()));

        // The array passed in is recycled here, not in loadVToolbarColorFromAttrs, which recycles
        // only arrays it obtained itself.
        a.recycle();

        setLineSpacing(MenuItemUtils.getTextLineSpacing(getVToolBar()), 1f);

        // Font padding is turned off, which also shrinks the layout height that
        // getUIModeBg_canvasRect uses to size the text background.
        setIncludeFontPadding(false);
        MenuItemUtils.applyToolbarStyle(this, mVToolbar);
        MenuItemUtils.applyBgStyle(mVToolbar, this, MenuItemUtils.DEFAULT_STYLE);
        setFontLimitedLevel(MenuItemUtils.getFontLimitedLevel(mVToolbar));
        MenuItemUtils.refreshStyle(this);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 初始化 折叠项目
     */
    private void initCollapsedItem() {
        // The collapsing item is bound to this view before the toolbar is told about it.
        mCollapsingItem.bindView(this);
        MenuItemUtils.registerCollapsing(mVToolbar, mCollapsingItem);
        // Background collapsing is registered only on ROM 16 or later and only when no global
        // theme applies. onConfigurationChanged repeats the same check.
        if (VRomVersionUtils.isRomVersionAtLeast16(mContext) &&
                !GlobalThemeUtils.shouldApplyGlobalTheme(mContext)) {
            MenuItemUtils.registerBgCollapsing(mVToolbar, mCollapsingItem);
        }
        MenuItemUtils.unregisterCollapsing(mVToolbar, mCollapsingItem);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable icon) {
        // Despite the names, these are true when the drawable is absent or not stateful, meaning
        // it cannot carry its own focus look.
        final boolean iconIsStateful = mIcon == null || !mIcon.isStateful();
        final boolean bgIsStateful = mUIModeBackground == null || !mUIModeBackground.isStateful();
        // Below Android S, any stateful icon or background turns the default highlight off. From S
        // on, only one that specifies a focus state does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Due to a compatibility behavior, any Drawable with any focus-specific states
            // means the application already intends to customize the default focus handling,
            // so return false.
            return ((Boolean) CanvasUtils.invokeSuperMethod(this, "superIsDefaultFocusHighlightNeeded", new Class[]{Drawable.class, Drawable.class}, new Object[]{background, icon}, true))
                    && (iconIsStateful || !mIcon.hasFocusStateSpecified()) && (bgIsStateful || !mUIModeBackground.hasFocusStateSpecified());
        } else {
            return ((Boolean) CanvasUtils.invokeSuperMethod(this, "superIsDefaultFocusHighlightNeeded", new Class[]{Drawable.class, Drawable.class}, new Object[]{background, icon}, true))
                    && iconIsStateful && bgIsStateful;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        checkRealVisiable();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Every visibility source writes the same field, so the most recent report wins, whether
        // it came from the window, this view or an ancestor.
        curVisiability = visibility;
        checkRealVisiable();
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so its visibility is stored as this view's last known
        // visibility.
        curVisiability = visibility;
        checkRealVisiable();
    }

    /**
     * Real visibility means attached and last reported VISIBLE. For example, an attached view
     * whose window visibility is INVISIBLE gives false.
     */
    protected void checkRealVisiable() {
        invokeRealVisiableChange(isAttach && (curVisiability == View.VISIBLE));
    }

    /**
     * Acts only on transitions, so repeated identical reports do nothing. An animatable icon is
     * started on becoming visible and stopped on being hidden, but only after
     * startMenuItemIconAnimation has set the flag.
     */
    protected synchronized void invokeRealVisiableChange(boolean isRealVisiable) {
        if (this.isViewRealVisiable == isRealVisiable) {
            return;
        }
        this.isViewRealVisiable = isRealVisiable;

        if (isImageDrawableStart) {
            Drawable realDrawable = mIcon;
            if (realDrawable instanceof Animatable) {
                final Animatable block = (Animatable) realDrawable;
                if (isRealVisiable) {
                    if (!block.isRunning()) {
                        block.start();
                    }
                } else {
                    if (block.isRunning()) {
                        block.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
        // The icon is owned here, so aggregated visibility is forwarded to it by hand. false means
        // a running animation is not restarted.
        if (mIcon != null) {
            mIcon.setVisible(isVisible, false);
        }
    }

    /**
     * Menu item this view shows. It supplies the title, icon, tints and icon resource id.
     */
    private VMenuItemImpl mItemData;

    /**
     * Steps run in this order: ignore an unchanged or invalid mode, recompute insets and padding,
     * pick the background, resize the icon, then refresh tints. Each step after the first reads
     * the newly stored mode.
     */
    public void setCurMenuViewUIMode(int uiMode) {
        if (mCurMenuViewUIMode == uiMode || MenuItemUtils.isInvalidUIMode(uiMode)) {
            return;
        }
        mCurMenuViewUIMode = uiMode;
        mViewModeBG_layerInset.set(MenuItemUtils.getViewModeBgInset(getVToolBar(), mCurMenuViewUIMode));

        if (MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            if (defaultViewModeBgColor_value == null) {
                defaultViewModeBgColor_value = ViewUtils.createColorStateList(MenuItemUtils.getDefaultColor(mContext, isApplyGlobalTheme));
            }
            // Background modes grow the padding by the insets so the content sits inside the
            // background. For example, an original left of 12 plus an inset of 6 gives 18.
            ViewUtils.setPaddingRelativeIfChanged(this, originPaddingRect.left + mViewModeBG_layerInset.left
                    , originPaddingRect.top + mViewModeBG_layerInset.top
                    , originPaddingRect.right + mViewModeBG_layerInset.right
                    , originPaddingRect.bottom + mViewModeBG_layerInset.bottom);
        } else {
            ViewUtils.setPaddingRelativeIfChanged(this, originPaddingRect.left
                    , originPaddingRect.top
                    , originPaddingRect.right
                    , originPaddingRect.bottom);
        }

        // The stroked and solid drawables start with the default colors; later calls tint them in
        // place through setBgTint.
        if (MenuItemUtils.isBgStroke(mCurMenuViewUIMode)) {//描边样式
            if (menuItemViewModeBg_stroke == null) {
                menuItemViewModeBg_stroke = MenuItemUtils.createBgDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value/*bgColors*/);
            }
            setUIModeBackground(menuItemViewModeBg_stroke);
        } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {//填充样式
            if (menuItemViewModeBg_solid == null) {
                menuItemViewModeBg_solid = MenuItemUtils.createBgDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value/*bgColors*/);
            }
            setUIModeBackground(menuItemViewModeBg_solid);
        } else {//无背景样式
            setUIModeBackground(null);
        }

        // Icon size depends on whether the mode has a background (see getRealIconSizeLimited), so
        // bounds are refreshed after the new mode is stored.
        updateIconBounds();

        MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
    }

    public int getCurMenuViewUIMode() {
        return mCurMenuViewUIMode;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view's drawable state to the hand-drawn drawables. A redraw is requested only
        // when setState reports a visual change.
        if (mIcon != null && mIcon.isStateful() && mIcon.setState(getDrawableState())) {
            invalidateDrawable(mIcon);
        }
        if (mUIModeBackground != null && mUIModeBackground.isStateful() && mUIModeBackground.setState(getDrawableState())) {
            invalidateDrawable(mUIModeBackground);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        boolean verified = super.verifyDrawable(drawable);
        // Accepting the two custom drawables lets their invalidateSelf and animation scheduling
        // reach this view. Without this, View ignores callbacks from drawables it does not know.
        if (!verified && mIcon != null && drawable == mIcon) {
            return true;
        }
        if (!verified && mUIModeBackground != null && drawable == mUIModeBackground) {
            return true;
        }
        return verified;
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Forwards the touch hotspot so ripple-style drawables start at the touch point.
        super.drawableHotspotChanged(x, y);
        if (mIcon != null) {
            mIcon.setHotspot(x, y);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        // Keeps mirrored drawables in step with the view's resolved layout direction.
        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Skips state transition animations on the custom drawables too.
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.jumpToCurrentState();
        }
    }

    public VMenuItemImpl getItemData() {
        return mItemData;
    }

    /**
     * A null array means the call comes from outside inflation: the default style is obtained here
     * and recycled below. The fallback resources apply when the style sets nothing. The icon tint
     * may be replaced by a global-theme resource when such a theme applies.
     */
    public void loadVToolbarColorFromAttrs(TypedArray a, boolean updateTintIfChanged) {
        boolean isInitializingXml = a == null;
        if (isInitializingXml) {
            a = mContext.obtainStyledAttributes(null, R.styleable.VActionMenuItemView, R.attr.vActionButtonStyle, /* defStyleRes= */0);
        }

        defaultIconTintResId_bgNo_Black = MenuItemUtils.resolveIconTint(getVToolBar(), a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5/*lightMode___bgNo*/));
        defaultIconTintResId_bgNo_Black = GlobalThemeUtils.getVivoResourceOrDefault(mContext, defaultIconTintResId_bgNo_Black, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        defaultTextColorResId_bgNo = MenuItemUtils.resolveTextColor(getVToolBar(), a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgNo, R.color.torviria_vtoolbar_menu_text_color_rom13_5/*lightMode___bgNo*/));

        // The solid-background colors come straight from the attributes, without toolbar-based
        // resolution.
        defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        if (isInitializingXml) {
            a.recycle();
        }

        // init passes false here, because the constructor refreshes the tint itself later.
        if (updateTintIfChanged) {
            MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
        }
    }

    @Override
    protected AccountListenerLock createWrapperLayout(Layout layout) {
        return new AccountListenerLock(layout, this, mCollapsingItem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The choice between showing the title and showing only the icon is recomputed on every
        // configuration change.
        updateTextButtonVisibility();

        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A day/night switch refreshes tints only if the toolbar follows night mode. Any other
        // configuration change always refreshes them.
        if (mCurrentUiMode_dayNight != uiMode) {
            mCurrentUiMode_dayNight = uiMode;
            if (isNightModeFollowwConfigurationChange()) {
                MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
            }
        } else {
            MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
        }
        // Re-registers background collapsing under the same ROM and theme condition as
        // initCollapsedItem.
        if (VRomVersionUtils.isRomVersionAtLeast16(mContext) &&
                !GlobalThemeUtils.shouldApplyGlobalTheme(mContext)) {
            MenuItemUtils.registerBgCollapsing(getVToolBar(), mCollapsingItem);
        }
    }

    /**
     * 有图标时只显示图标，否则显示标题；无内容描述时以标题作为描述
     */
    private void updateTextButtonVisibility() {
        CharSequence title = mItemData.getTitle();
        // The non-short-circuit & evaluates both sides. Text shows only for a non-empty title with
        // no icon; for example, title Edit plus an icon gives an icon-only button.
        boolean showText = !TextUtils.isEmpty(title) & mItemData.getIcon() == null;
        setText(showText ? title : null);

        CharSequence contentDescription = mItemData.getContentDescriptionCompat();
        // Without an explicit description, the title is used as the description only when it is
        // not already the visible text.
        if (TextUtils.isEmpty(contentDescription)) {
            setContentDescription(showText ? null : mItemData.getTitle());
        } else {
            setContentDescription(contentDescription);
        }
    }

    private void ensureFinishedInflate() {
        // The view's saved-state mechanism is disabled, so nothing is restored into it on
        // recreation.
        setSaveEnabled(false);

        MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
    }

    public void setMarqueeCount(int count) {
        ViewUtils.setMarqueeRepeatLimitIfChanged(this, count);
    }

    /**
     * 内部设置的日夜色模式跟随配置切换？
     */
    private boolean isNightModeFollowwConfigurationChange() {
        // With no VToolbar found, night-mode changes are treated as followed.
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isNightModeFollowed();
    }

    /**
     * Prepares the shared collapsing item for a new step. It refreshes the item from the toolbar
     * and, in text modes, picks the pivot set according to whether there is a background. Text is
     * hidden when the mode has a background. The progress is then stored, and the marquee runs
     * only when collapsingState is 2.
     */
    public SdkInitializer getCollapsingItem(float pivotF, int collapsingState) {
        MenuItemUtils.updateCollapsing(mVToolbar, mCurMenuViewUIMode, mCollapsingItem);

        if (MenuItemUtils.isTextMode(mCurMenuViewUIMode)) {
            if (MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
                DownloadCreateCallback.applyFloatArray(mCollapsingItem, mCollapsingItem.getPivotBoth(), mCollapsingItem.getAnimDuration());
            } else {
                DownloadCreateCallback.applyFloatArray(mCollapsingItem, mCollapsingItem.getPivotAlt(), mCollapsingItem.getAnimDuration());
            }
        }

        if (MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            mCollapsingItem.setShowText(false);
        } else {
            mCollapsingItem.setShowText(true);
        }

        mCollapsingItem.setCollapseState(2);

        mCollapsingItem.setCollapseProgress(collapsingState);


        switchMarqueeStartStop(collapsingState == 2);
        return mCollapsingItem;
    }

    public SdkInitializer getCollapsingItem() {
        return mCollapsingItem;
    }

    public void refreshDefaultTint() {
        MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
    }

    /**
     * Without a view-mode background, the View's own background is cleared. Otherwise both cached
     * background drawables receive the color built from primary and alpha, whichever style is
     * active.
     */
    public void setBgColorByFollowSystemColor(@ColorInt int primary, int alpha) {
        if (!MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            ViewUtils.setBackgroundSafe(this, null);
            return;
        }
        ColorStateList bgColors = MenuItemUtils.createColorStateList(primary, alpha);
        MenuItemUtils.setBgTint(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, bgColors);
        MenuItemUtils.setBgTint(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, bgColors);
    }

    /**
     * When true, system colors override the item's own text tint list.
     */
    private boolean isCustomMenuTextColorFolllowSystemColor;//菜单文字标签是否始终使用系统色

    public void setTextColorByFollowSystemColor(@ColorInt int primary, @ColorInt int primaryN10, int alpha) {
        if (mItemData == null) {
            return;
        }
        // The item's own text tint list wins unless following the system color has been forced.
        if (!isCustomMenuTextColorFolllowSystemColor && this.mItemData.getTextTintListCompat() != null) {
            ViewUtils.setTextColorStateList(this, this.mItemData.getTextTintListCompat());
            return;
        }

        // Per mode: stroke uses primary; solid uses primaryN10; no background uses primary or the
        // default text color, depending on the ROM and responsive state.
        if (MenuItemUtils.isBgStroke(mCurMenuViewUIMode)) {
            ViewUtils.setTextColorStateList(this, MenuItemUtils.createColorStateList(primary, alpha));
        } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {
            // A primaryN10 of 0 means no tone was supplied, so the solid-background text color
            // resource is used with the same alpha.
            ColorStateList textColorStateList = primaryN10 == 0 ? MenuItemUtils.createColorStateList(ColorCompatUtils.resolveColor(mContext, defaultTextColorResId_bgSolid), alpha) : MenuItemUtils.createColorStateList(primaryN10, alpha);
            ViewUtils.setTextColorStateList(this, textColorStateList);
        } else if (!MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            if (MenuItemUtils.isTextFollowSystemColor(mRomversion, mVToolbarInternal.mResponsiveState)) {
                ViewUtils.setTextColorStateList(this, MenuItemUtils.createColorStateList(primary, alpha));
            } else {
                ViewUtils.setTextColorStateList(this, ViewUtils.createColorStateList(ColorCompatUtils.resolveColor(mContext, defaultTextColorResId_bgNo)));
            }
        }
    }

    /**
     * The item counts as using a default icon when the resolver maps its icon resource to a
     * non-zero resource for this ROM. With no item, it does not.
     */
    @SuppressLint("WrongConstant")
    private boolean isUseDefaultIcon() {
        if (mItemData == null) {
            return false;
        }
        return MenuIconResolver.getDefaultIconRes(mItemData.getIconResId(), mContext, mRomversion) != 0;
    }

    private boolean isUseCustomIconSize() {
        return mCustomIconSize != Integer.MAX_VALUE;
    }

    private void setMenuIconSystemColor(@ColorInt int primary, @ColorInt int primaryD10, @ColorInt int primaryN10, int alpha) {
        // For default icons, an explicit item tint list or mode wins. Otherwise stroke modes use
        // primary (skipped when it is 0), solid modes use primaryN10 or the solid fallback when it
        // is 0, and background-less icon modes use primaryD10 or the default tint when it is 0.
        if (isUseDefaultIcon()) {
            if (mItemData.getIconTintList() != null || mItemData.getIconTintMode() != null) {
                return;
            }
            if (MenuItemUtils.isIconWithStroke(mCurMenuViewUIMode)) {
                if (primary == 0) {
                    return;
                }
                setIconTint(MenuItemUtils.createColorStateList(primary, alpha), PorterDuff.Mode.SRC_IN);
            } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {
                setIconTint((primaryN10 == 0) ? MenuItemUtils.createColorStateList(ColorCompatUtils.resolveColor(mContext, defaultIconColorResId_bgSolid), alpha) :
                        MenuItemUtils.createColorStateList(primaryN10, alpha), PorterDuff.Mode.SRC_IN);
            } else if (MenuItemUtils.isIconWithoutBg(mCurMenuViewUIMode)) {
                if (primaryD10 == 0) {
                    setDefaultIconTint();
                } else {
                    setIconTint(ViewUtils.createColorStateList(primaryD10), PorterDuff.Mode.SRC_IN);
                }
            }
        } else {
            if (mItemData.getIconTintList() != null) {
                return;
            }
            // Other icons without a tint list are recreated through PhotoCallback and installed
            // with setIcon, but only when they are system icons.
            if (ColorCompatUtils.isSystemIcon(mItemData.getIconResId())) {
                setIcon(PhotoCallback.getInstance().createDrawable(mContext, mItemData.getIconResId(), true));
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Invalidation of a custom drawable re-mutates it and re-applies the drawable state, then
        // redraws the whole view, since these drawables are painted here rather than by the base
        // class.
        super.invalidateDrawable(drawable);
        if (drawable == mIcon) {
            applyIconTint();
            invalidate();
        }
        if (drawable == mUIModeBackground) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float colorLevel) {
        // A primary of 0 means no system color is available, so the current colors are kept.
        final int primary = VThemeIconUtils.getSystemPrimaryColorRom13();
        if (primary == 0) {
            return;
        }
        setMenuIconSystemColor(primary, 0, 0, 0);
        setTextColorByFollowSystemColor(primary, 0, 0);
        setBgColorByFollowSystemColor(primary, 0);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // The primary color is the third entry of the palette array, or 0 when it is missing.
        int primary = CollectionUtils.getIntOrDefault(colors, 2, 0);
        if (primary == 0) {
            return;
        }
        setMenuIconSystemColor(primary, 0, 0, 0);
        setTextColorByFollowSystemColor(primary, 0, 0);
        setBgColorByFollowSystemColor(primary, 0);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int primary = CollectionUtils.getIntOrDefault(colors, 2, 0);
        if (primary == 0) {
            return;
        }
        // Night mode converts that entry to its night variant before applying it.
        primary = VThemeIconUtils.getNightModeColor(primary);
        setMenuIconSystemColor(primary, 0, 0, 0);
        setTextColorByFollowSystemColor(primary, 0, 0);
        setBgColorByFollowSystemColor(primary, 0);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        final int primary = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_NIGHT_PRIMARY);
        final int primaryD10 = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_NIGHT_ON_SOLID);
        // The night on-solid tone goes to the solid-background slots of the icon and the text, and
        // -1 is passed as alpha to all three calls.
        setMenuIconSystemColor(primary, 0, primaryD10, -1);
        setTextColorByFollowSystemColor(primary, primaryD10, -1);
        setBgColorByFollowSystemColor(primary, -1);
    }

    @Override
    public void setMyDynamicColor() {
        final int primary = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.PALETTE_PRIMARY, VThemeIconUtils.TONE_N40);
        // The neutral N10 tone goes to the background-less icon slot; text and background use only
        // primary.
        final int primaryD10 = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_N10);
        setMenuIconSystemColor(primary, primaryD10, 0, 0);
        setTextColorByFollowSystemColor(primary, 0, 0);
        setBgColorByFollowSystemColor(primary, 0);

        StringBuffer sb = new StringBuffer();
        sb.append("neutral_N10  = " + Integer.toHexString(primaryD10) + ";");
        sb.append("primary_N40  = " + Integer.toHexString(primary) + ";");

        // Both tones are logged as hex at error level on every call.
        LogUtils2.error(TAG, "setMyDynamicColor: sb = " + sb);
    }

    @Override
    public void setViewDefaultColor() {
        // Resets icon, text and background to their defaults; each step reads the current mode.
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
    }

    public void setDefaultBgColor() {
        // Without a view-mode background, only the View's own background is cleared; the cached
        // drawables are left as they are.
        if (!MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            ViewUtils.setBackgroundSafe(this, null);
            return;
        }
        if (defaultViewModeBgColor_value == null) {
            defaultViewModeBgColor_value = ViewUtils.createColorStateList(MenuItemUtils.getDefaultColor(mContext, isApplyGlobalTheme));
        }

        // Only the drawable of the active style is reset to the default color.
        if (MenuItemUtils.isBgStroke(mCurMenuViewUIMode)) {
            MenuItemUtils.setBgTint(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, defaultViewModeBgColor_value);
        } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {
            MenuItemUtils.setBgTint(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, defaultViewModeBgColor_value);
        }
    }

    /**
     * Solid-background text and icon color resources, resolved in loadVToolbarColorFromAttrs.
     */
    private int defaultTextColorResId_bgSolid, defaultIconColorResId_bgSolid;

    public void setDefaultTextColor() {
        if (mItemData == null) {
            return;
        }
        // An item's own text tint list always wins over the mode defaults.
        ColorStateList textColorStateList = mItemData.getTextTintListCompat();
        if (textColorStateList != null) {
            ViewUtils.setTextColorStateList(this, textColorStateList);
            return;
        }

        if (MenuItemUtils.isBgStroke(mCurMenuViewUIMode)) {
            textColorStateList = ViewUtils.createColorStateList(MenuItemUtils.getDefaultColor(mContext, isApplyGlobalTheme));
        } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {
            textColorStateList = ViewUtils.createColorStateList(ColorCompatUtils.resolveColor(mContext, defaultTextColorResId_bgSolid));
        } else if (!MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            // The no-background text color is chosen by a helper from the ROM version, the theme
            // and the responsive state, with the attribute resource passed in.
            textColorStateList = ViewUtils.createColorStateList(MenuItemUtils.getTextColorRes(mContext, mRomversion, isApplyGlobalTheme, mVToolbarInternal.mResponsiveState, defaultTextColorResId_bgNo));
        }

        ViewUtils.setTextColorStateList(this, textColorStateList);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints the UI-mode background, then the icon, each at its precomputed rect. super.draw
        // then paints the View's own background and the text on top of both.
        CanvasUtils.clipCanvas(canvas, 0);

        // Adding scrollX cancels the scroll translation, so the background and icon stay fixed
        // within the view while the text scrolls, for example during a marquee.
        int startOffset = getScrollX();
        if (mUIModeBackground != null) {
            final int sc = canvas.getSaveCount();
            canvas.save();

            canvas.translate((startOffset + mUIModeBg_canvasRect.left), (mUIModeBg_canvasRect.top));
            // The collapsing scale applies only while the collapsing item is active; otherwise the
            // background draws at its plain bounds.
            if (mUIbgMatrix != null && mCollapsingItem.isActive()) {
                canvas.concat(mUIbgMatrix);
            }

            mUIModeBackground.draw(canvas);

            canvas.translate(-(startOffset + mUIModeBg_canvasRect.left), -(mUIModeBg_canvasRect.top));

            canvas.restoreToCount(sc);
        }

        // An icon whose bounds have zero width or height is not drawn.
        if (mIcon != null && (mIconWidth != 0 && mIconHeight != 0)) {
            final int save = canvas.getSaveCount();
            canvas.save();
            canvas.translate((startOffset + mIcon_canvasRect.left), mIcon_canvasRect.top);

            // These icons are recentred at their own drawable size inside their current bounds
            // instead of being scaled by the matrix. For example, bounds 0..24 with a size of 18
            // become 3..21.
            if (PritaDexHelper.getInstance().isValid(mIcon)) {
                Rect boundsRect=mIcon.getBounds();
                int[] whSize = MenuItemUtils.getDrawableSize(mIcon);
                boundsRect.left = (boundsRect.centerX() - whSize[0] / 2);
                boundsRect.top = (boundsRect.centerY() - whSize[1] / 2);
                boundsRect.right = (boundsRect.left + whSize[0]);
                boundsRect.bottom = (boundsRect.top + whSize[1]);
                mIcon.setBounds(boundsRect);
            } else if (mIconMatrix != null && mCollapsingItem.isActive()) {
                canvas.concat(mIconMatrix);
            }

            mIcon.draw(canvas);
            canvas.translate(-(startOffset + mIcon_canvasRect.left), -mIcon_canvasRect.top);
            canvas.restoreToCount(save);
        }
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass runs first so the text layout exists. The width is replaced below, while
        // the height keeps the incoming spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            // 结果未使用
            Math.min(widthSize, mMinWidth);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            // 结果未使用
            Math.min(height, mMinHeight);
        }

        final int specWidthSize;
        int[] matrixIconWidthHeight = getMatrixIconSizeWH();

        int originW;
        // Content width is the icon width in icon modes or the unclipped text width otherwise,
        // plus the insets in background modes, plus the original padding. For example, a 24 px
        // icon with insets 6+6 and padding 12+12 gives 60.
        if (MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            if (MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
                originW = matrixIconWidthHeight[0] + (mViewModeBG_layerInset.left + mViewModeBG_layerInset.right) + (originPaddingRect.left + originPaddingRect.right);
            } else {
                originW = getLayoutWidthByEllpsized(getLayout()) + (mViewModeBG_layerInset.left + mViewModeBG_layerInset.right) + (originPaddingRect.left + originPaddingRect.right);
            }
        } else {
            if (MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
                originW = matrixIconWidthHeight[0] + (originPaddingRect.left + originPaddingRect.right);
            } else {
                int lineWidth = getLayoutWidthByEllpsized(getLayout());
                originW = lineWidth + (originPaddingRect.left + originPaddingRect.right);
            }
        }
        // With AT_MOST of originW, resolveSizeAndState returns the capped width unchanged, because
        // getButtonWidth_setMaxWidth never returns more than originW.
        specWidthSize = MeasureSpec.makeMeasureSpec(originW, MeasureSpec.AT_MOST);

        setMeasuredDimension(
                resolveSizeAndState(getButtonWidth_setMaxWidth(originW), specWidthSize, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));

        // The icon rect must come first, because in icon modes the background rect is placed
        // relative to it.
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    /*是指内容没有被截断显示的真实宽度*/
    private int getLayoutWidthByEllpsized(Layout layout) {
        // Measures the whole text with the paint, so an ellipsized layout still reports its full
        // width. The rounded width of the first line is used only when getText() is null.
        float lineWidth = layout.getLineWidth(0) + 0.4999f;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : lineWidth);
    }

    /**
     * Caps the item at 40% of the toolbar's usable width plus this view's own padding, and sets
     * that cap as the text's max width. With no toolbar width yet, the content width is the cap.
     * If the content exceeds the cap by less than one character width, the cap becomes the content
     * width. For example, usable 952 gives round(380.8) = 381 plus 32 = 413; content of 430 with a
     * 30 px last character exceeds it by 17, so 430 is returned.
     */
    private int getButtonWidth_setMaxWidth(int width_UI) {
        int width = mVToolbar.getWidth();
        int measiredWidth = mVToolbar.getMeasuredWidth();
        if (width <= 0) {
            width = measiredWidth;
        }
        if (width <= 0) {
            ViewUtils.setTextMaxWidth(this, width_UI);
            return width_UI;
        }

        int[] paddingHorizontal = ViewUtils.getPaddingHorizontal(mVToolbar.getVToolbarInternal());
        int[] marginHorizontal = ViewUtils.getMarginHorizontal(mVToolbar.getVToolbarInternal());
        // The usable width subtracts twice the second padding entry, both margins of the internal
        // toolbar, and this item's original horizontal padding.
        int childRealWidth = width - (paddingHorizontal[1] * 2 + marginHorizontal[0] + marginHorizontal[1] + originPaddingRect.left + originPaddingRect.right);

        int resultProperty = Math.round(childRealWidth * 0.4f) + (getPaddingStart() + getPaddingEnd());
        if (getText() != null) {
            final String text = getText().toString();
            // This is the larger of the last character's width and the average character width.
            // For empty text, the float division gives NaN, which casts to 0.
            int _lastSingleTextHalfWidth = Math.max(text.length() > 1 ? (int) (getPaint().measureText(text, text.length() - 1, text.length())) : 0, (int) (getPaint().measureText(text) / text.length()));
            if (resultProperty < width_UI && (width_UI - resultProperty) < _lastSingleTextHalfWidth) {
                resultProperty = width_UI;
            }
        }

        ViewUtils.setTextMaxWidth(this, resultProperty);
        return Math.min(width_UI, resultProperty);
    }

    /**
     * Returns a new array on every call, so callers may modify it.
     */
    private int[] getMatrixIconSizeWH() {
        return new int[]{mIconWidth, mIconHeight};
    }

    /**
     * In icon modes, the background wraps the icon rect by the insets. In text modes, it spans the
     * measured width minus the original padding and is centred on the text layout. For example, a
     * measured height of 56, layout height of 20 and top inset of 8 give a top of (56-20)/2-8 = 10
     * and a height of 36. This uses the drawable that setCurMenuViewUIMode chose for the current
     * mode.
     */
    private void getUIModeBg_canvasRect() {
        if (!MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode)) {
            mUIModeBg_canvasRect.set(0, 0, 0, 0);
            return;
        }

        int defSize = getMeasuredWidth();
        int defSize2 = getMeasuredHeight();

        int w = defSize;
        int h = defSize2;

        int bg_canvasLeft = -1, bg_canvasTop = -1;

        if (MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
            Rect rect = new Rect();
            w = (mIconWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right);
            h = (mIconHeight + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom);

            rect.set(0, 0, w, h);
            // Bounds start at 0,0; draw moves the canvas to the rect's corner instead of
            // offsetting the bounds.
            mUIModeBackground.setBounds(rect);
            bg_canvasLeft = mIcon_canvasRect.left - mViewModeBG_layerInset.left;
            bg_canvasTop = mIcon_canvasRect.top - mViewModeBG_layerInset.top;

        } else {
            Rect rect = new Rect();
            h = getLayout().getHeight() + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
            w = getMeasuredWidth() - originPaddingRect.left - originPaddingRect.right;
            rect.set(0, 0, w, h);
            mUIModeBackground.setBounds(rect);
            bg_canvasLeft = originPaddingRect.left;
            bg_canvasTop = (defSize2 - getLayout().getHeight()) / 2 - mViewModeBG_layerInset.top;
        }
        mUIModeBg_canvasRect.set(bg_canvasLeft, bg_canvasTop, w + bg_canvasLeft, h + bg_canvasTop);
    }

    /**
     * Centres the icon in the measured size. For example, a 48x56 view with a 24x24 icon gives the
     * rect 12,16 to 36,40. Non-icon modes get an empty rect.
     */
    private void getIcon_canvasRect() {
        if (!MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int defSize = getMeasuredWidth();
        int defSize2 = getMeasuredHeight();

        int w = defSize;
        int h = defSize2;

        int[] matrixWH = getMatrixIconSizeWH();
        int iconWidth = matrixWH[0], iconHeight = matrixWH[1];
        int icon_canvasLeft = (w - iconWidth) / 2;
        int icon_canvasTop = (h - iconHeight) / 2;
        w = iconWidth;
        h = iconHeight;
        mIcon_canvasRect.set(icon_canvasLeft, icon_canvasTop, w + icon_canvasLeft, h + icon_canvasTop);
    }

    /**
     * Returns true when nothing more is needed: either the drawable is the current icon with
     * unchanged size and bounds, or it is null, in which case the current icon is released.
     * Otherwise it sizes the drawable, records its width and height, and returns false so setIcon
     * adopts it.
     */
    private boolean updateIconBounds(Drawable icon) {
        int[] oldWidthHeight = MenuItemUtils.getDrawableSize(icon);
        Rect boundsRect = configureIconBounds(icon);

        int[] oldInternalSize = MenuItemUtils.getDrawableSize(mIcon);
        Rect oldInternalBoundsRect = MenuItemUtils.getIconBounds(mIcon);
        if (icon == mIcon && (oldWidthHeight[0] == oldInternalSize[0] && oldWidthHeight[1] == oldInternalSize[1] && boundsRect.equals(oldInternalBoundsRect))) {
            return true;
        }

        if (icon == null) {
            releaseIcon();
            invalidate();
            return true;
        }

        // Bounds are set on the incoming drawable before it becomes mIcon, so the next equality
        // check compares against them.
        icon.setBounds(boundsRect);

        mIconWidth = boundsRect.width();
        mIconHeight = boundsRect.height();

        return false;
    }

    /**
     * Square drawables get a square of the target size. Otherwise the height step runs last, so
     * the height ends at the target and the width follows the aspect ratio. For example, 48x24
     * with a target of 24 becomes 24x12 and then 48x24, while 24x48 becomes 12x24. A custom size
     * forces both steps to run.
     */
    private Rect configureIconBounds(Drawable icon) {
        int[] oldWidthHeight = MenuItemUtils.getDrawableSize(icon);

        int realIconSize = getRealIconSizeLimited(mItemData.isCanUseLandStyle());
        Rect boundsRect = new Rect(0, 0, realIconSize, realIconSize);
        if (oldWidthHeight[0] == oldWidthHeight[1]) {
            return boundsRect;
        } else if (oldWidthHeight[0] <= 0 || oldWidthHeight[1] <= 0) {
            oldWidthHeight[0] = realIconSize;
            oldWidthHeight[1] = realIconSize;
        }

        // These drawables keep a square box of the target size; their glyph size is set through
        // setSymbolSize during collapsing.
        if (PritaDexHelper.getInstance().isValid(icon)) {
            return boundsRect;
        }
        if (oldWidthHeight[0] != realIconSize || isUseCustomIconSize()) {
            // The factor is a float and the result is truncated to an int; for example, 24/48 =
            // 0.5 turns a height of 24 into 12.
            final float factor = realIconSize / (float) oldWidthHeight[0];
            oldWidthHeight[0] = realIconSize;
            oldWidthHeight[1] = (int) (oldWidthHeight[1] * factor);
        }
        if (oldWidthHeight[1] != realIconSize || isUseCustomIconSize()) {
            final float factor = realIconSize / (float) oldWidthHeight[1];
            oldWidthHeight[1] = realIconSize;
            oldWidthHeight[0] = (int) (oldWidthHeight[0] * factor);
        }
        boundsRect.set(0, 0, oldWidthHeight[0], oldWidthHeight[1]);
        return boundsRect;
    }

    /**
     * Returns the width only, multiplied by the matrix's X scale while collapsing is active;
     * getRealIconWidthHeight returns both sides.
     */
    @Deprecated
    public int getRealIconSize() {
        int iconWH = mIconWidth;
        if (PritaDexHelper.getInstance().isValid(mIcon) && !isUseCustomIconSize()) {
            iconWH = MenuItemUtils.getDrawableSize(mIcon)[0];
        }

        if (mIconMatrix != null && mCollapsingItem.isActive()) {
            float[] mValues = new float[9];
            mIconMatrix.getValues(mValues);
            iconWH = Math.round(iconWH * mValues[Matrix.MSCALE_X]);
        }
        return iconWH;
    }

    public int[] getRealIconWidthHeight() {
        int iconWidth = mIconWidth;
        int iconHeight = mIconHeight;
        // For these icons, the drawable's own size is reported unless a custom icon size is set.
        if (PritaDexHelper.getInstance().isValid(mIcon) && !isUseCustomIconSize()) {
            int[] wh = MenuItemUtils.getDrawableSize(mIcon);
            iconWidth = wh[0];
            iconHeight = wh[1];
        }

        // While collapsing, the sizes are multiplied by the matrix scales; for example, 24 at 0.75
        // rounds to 18.
        if (mIconMatrix != null && mCollapsingItem.isActive()) {
            float[] mValues = new float[9];
            mIconMatrix.getValues(mValues);
            iconWidth = Math.round(iconWidth * mValues[Matrix.MSCALE_X]);
            iconHeight = Math.round(iconHeight * mValues[Matrix.MSCALE_Y]);
        }
        return new int[]{iconWidth, iconHeight};
    }

    /**
     * Precedence: the custom size first, then the with-background size in background icon modes,
     * then the collapsing size while active, then the landscape or normal size.
     */
    public int getRealIconSizeLimited(boolean useLandStyle) {
        if (isUseCustomIconSize()) {
            return mCustomIconSize;
        }
        if (MenuItemUtils.isIconWithBg(mCurMenuViewUIMode)) {
            return mIconSizeNeedBg;
        }

        return mCollapsingItem.isActive() ? Math.round(mCollapsingItem.getIconSize()[0]) : (useLandStyle ? mIconSizeLandstyle : mIconSize);
    }

    /**
     * Setting the same icon with the same size and bounds returns early. Setting null also returns
     * early, after updateIconBounds has already cleared the icon.
     */
    public void setIcon(Drawable icon) {
        boolean isNoChanged = updateIconBounds(icon);
        if (isNoChanged) {
            return;
        }

        updateIconStatetint(icon);

        requestLayout();

        invalidate();
    }

    /**
     * Clearing the callback stops the old drawable from invalidating this view.
     */
    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    private void releaseUIModeBg() {
        if (mUIModeBackground == null) {
            return;
        }
        mUIModeBackground.setCallback(null);
        mUIModeBackground = null;
    }

    public boolean isRunningMenuItemIconAnimation() {
        if (!(mIcon instanceof Animatable)) {
            return false;
        }
        return ((Animatable) mIcon).isRunning();
    }

    /**
     * Marks the animation as wanted even for a non-animatable icon, so later visibility changes
     * may start it. A running animation is stopped instead, which makes this call a toggle.
     */
    public void startMenuItemIconAnimation() {
        isImageDrawableStart = true;
        if (!(mIcon instanceof Animatable)) {
            return;
        }
        final Animatable block = (Animatable) mIcon;
        if (block.isRunning()) {
            block.stop();
        } else {
            block.start();
        }
    }

    /**
     * Clears the flag first, so visibility changes no longer restart the animation.
     */
    public void stopMenuItemIconAnimation() {
        isImageDrawableStart = false;
        if (!(mIcon instanceof Animatable)) {
            return;
        }
        final Animatable block = (Animatable) mIcon;
        if (block.isRunning()) {
            block.stop();
        }
    }

    public boolean isImageDrawableStart() {
        return isImageDrawableStart;
    }

    /**
     * Adopts the drawable as the icon: the old callback is released, direction and visibility are
     * taken from the current view state, then the drawable state is applied.
     */
    private void updateIconStatetint(Drawable icon) {
        releaseIcon();
        mIcon = icon;
        mIcon.setCallback(this);
        mIcon.setLayoutDirection(getLayoutDirection());

        // The icon is visible only when the view is attached, its window is visible and it is
        // shown. true restarts the drawable's animation if it becomes visible.
        boolean visibility = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
        mIcon.setVisible(visibility, true);

        applyIconTint();
        applyIconAlpha();
    }

    private void applyIconTint() {
        if (mIcon != null) {
            // mutate detaches this drawable's state from others loaded from the same resource, so
            // state and tint changes stay local to this view.
            mIcon = mIcon.mutate();

            if (mIcon.isStateful()) {
                mIcon.setState(getDrawableState());
            }
        }
    }

    /**
     * Same steps as applyIconTint, applied to the background drawable.
     */
    private void applyUIModeBgTint() {
        if (mUIModeBackground != null) {
            mUIModeBackground = mUIModeBackground.mutate();

            if (mUIModeBackground.isStateful()) {
                mUIModeBackground.setState(getDrawableState());
            }
        }
    }

    private void applyIconAlpha() {
    }

    private void applyUIModeBgAlpha() {
    }

    public void setIconMatrix() {
    }

    private void updateIconBounds() {
        // Only icon modes size the icon; text modes leave its bounds untouched.
        if (mIcon == null || !MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
            return;
        }

        updateIconBounds(mIcon);
    }

    /**
     * Called for each collapsing step. It logs when the debug flag is on, then rebuilds the icon
     * and background matrices from the shared collapsing item.
     */
    public void collapsingOthers(float pivotF, int collaState) {
        if (DownloadCreateCallback.isDebug) {
            StringBuffer sb = new StringBuffer();
            sb.append("collapseState  = " + collaState + ";");
            sb.append("view  = " + StringUtils2.getObjectIdentity(this) + "@" + this.hashCode() + ";");
            sb.append("curIcon.hashCode  = " + StringUtils2.getObjectIdentity(getIcon()) + "@" + "id=" + ColorCompatUtils.getResourceName(mContext, mItemData.getIconResId()) + ";");
            sb.append("percentF0  = " + pivotF + ";");
            sb.append("getLerpIconWidthHeight  = " + Arrays.toString(mCollapsingItem.getLerpIconWidthHeight()) + ";");
            if (CollectionUtils.getArrayItemOrDefault(getCompoundDrawablesRelative(), 0, null) != null) {
                Drawable mDrawable = CollectionUtils.getArrayItemOrDefault(getCompoundDrawablesRelative(), 0, null);

                sb.append("bounds  = " + mDrawable.getBounds() + ";");
                sb.append("minimumWH = (" + mDrawable.getMinimumWidth() + "," + mDrawable.getMinimumHeight() + ");");
                sb.append("intrinsicWH = (" + mDrawable.getIntrinsicWidth() + "," + mDrawable.getIntrinsicHeight() + ");");
            }
            sb.append("getLerpTextSizeScaleRadio  = " + mCollapsingItem.getTextScale() + ";");
            sb.append("getPivotXY  = " + Arrays.toString(mCollapsingItem.getPivotXY()) + ";");
            sb.append("getLerpSymbolFontSize  = " + mCollapsingItem.getSymbolFontSize() + ";");
            LogUtils2.debug(TAG, "collapsingOthers: sb = " + sb);
        }

        updateIconWidthHeight();
        updateUIBgWidthHeight();
    }

    /**
     * Scales the background uniformly by the text scale, or by the icon scale in background icon
     * modes. In text modes the pivot is the collapsing pivot shifted by scroll. In icon modes it
     * is the icon rect's end edge (left in RTL, right otherwise), keeping the pivot's Y.
     */
    private void updateUIBgWidthHeight() {
        // Nothing happens until the collapsing item has a target and a background exists.
        if (mCollapsingItem == null || mCollapsingItem.getTarget() == null) {
            return;
        }
        if (mUIModeBackground == null) {
            return;
        }
        if (mUIbgMatrix == null) {
            mUIbgMatrix = new Matrix();
        }
        float textScale = mCollapsingItem.getTextScale();
        if (MenuItemUtils.isTextWithBg(mCurMenuViewUIMode)) {
            textScale = mCollapsingItem.getTextScale();
        } else if (MenuItemUtils.isIconWithBg(mCurMenuViewUIMode)) {
            textScale = mCollapsingItem.getIconScale();
        }

        float[] scaleXY = new float[]{1.0f, 1.0f};
        scaleXY[0] = textScale;
        scaleXY[1] = textScale;

        float[] mPivotXY = mCollapsingItem.getPivotXY();

        if (MenuItemUtils.isTextMode(mCurMenuViewUIMode)) {
            mPivotXY[0] -= getScrollX();
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                mPivotXY[0] = mIcon_canvasRect.left;
            } else {
                mPivotXY[0] = mIcon_canvasRect.right;
            }
        }

        mUIbgMatrix.setScale(scaleXY[0], scaleXY[1], mPivotXY[0], mPivotXY[1]);
        invalidate();
    }

    private void updateIconWidthHeight() {
        if (mCollapsingItem == null || mCollapsingItem.getTarget() == null) {
            return;
        }
        if (mIcon == null) {
            return;
        }
        if (!MenuItemUtils.isIconMode(mCurMenuViewUIMode)) {
            return;
        }

        if (mIconMatrix == null) {
            mIconMatrix = new Matrix();
        }

        // Symbol-style icons without a background are resized through their font size (skipped
        // when it rounds to 0) and keep a scale of 1. Other icons are scaled by the icon scale.
        if (PritaDexHelper.getInstance().isValid(mIcon) && !(MenuItemUtils.hasViewModeBg(mCurMenuViewUIMode))) {
            int fontSize = Math.round(mCollapsingItem.getSymbolFontSize());
            if (fontSize != 0) {
                PritaDexHelper.getInstance().setSymbolSize(mIcon, fontSize);
            }
        }

        // Bounds are refreshed first, because the collapsing icon size feeds
        // getRealIconSizeLimited.
        updateIconBounds(mIcon);

        float realAnimScale = mCollapsingItem.getIconScale();
        float[] scaleXY = new float[]{1.0f, 1.0f};
        if (!PritaDexHelper.getInstance().isValid(mIcon)) {
            scaleXY[0] = realAnimScale;
            scaleXY[1] = realAnimScale;
        }

        // The pivot is the icon centre in the icon's own coordinates, since draw translates to the
        // icon rect before concatenating. For example, a 24x24 icon at scale 0.75 draws 18x18
        // around 12,12.
        final float centerX = mIconWidth * 1.0f / 2f;
        final float centerY = mIconHeight * 1.0f / 2f;


        mIconMatrix.setScale(scaleXY[0], scaleXY[1], centerX, centerY);
        invalidate();
    }

    public void setIconLottieDrawable(String resName, int resType, boolean setCallback) {
        AutoDownloadManager.applyLottie(this, resName, resType, setCallback);
    }

    /**
     * Tints the item's own icon drawable, which may differ from mIcon. Does nothing when the item
     * has no icon.
     */
    public void setIconTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        final Drawable icon = mItemData.getIcon();
        if (icon == null) {
            return;
        }

        if (VRomVersionUtils.isNotOverseasOrBlurReady(this.getContext()) && mItemData.getItemId() == 3873) {
            ViewUtils.replaceDefaultColorForState(tint, android.R.attr.state_pressed);
        }

        // These drawables take the color list in their first slot, and only when it is non-null;
        // all other drawables go through ViewUtils.tintDrawable with the given mode.
        if (PritaDexHelper.getInstance().isValid(icon)) {
            if (tint != null) {
                PritaDexHelper.getInstance().setColorStateLists(icon, 0, tint);
                icon.invalidateSelf();
            }
        } else {
            ViewUtils.tintDrawable(icon, tint, tintMode);
        }

        ViewUtils.refreshDrawableStateIfChanged(this, icon);
    }

    /**
     * For default icons, the item's tint list wins. Otherwise stroke modes use the default theme
     * color, solid modes the solid icon color and all others the no-background tint, always with
     * SRC_IN. Non-default icons without a tint list are recreated only when they are system icons.
     */
    public void setDefaultIconTint() {
        if (mItemData == null) {
            return;
        }
        if (isUseDefaultIcon()) {
            ColorStateList iconTintList = mItemData.getIconTintList();
            if (iconTintList == null) {
                int tintColor;
                if (MenuItemUtils.isIconWithStroke(mCurMenuViewUIMode)) {
                    tintColor = MenuItemUtils.getDefaultColor(mContext, isApplyGlobalTheme);
                    iconTintList = ViewUtils.createColorStateList(tintColor);
                } else if (MenuItemUtils.isBgSolid(mCurMenuViewUIMode)) {
                    iconTintList = ViewUtils.createColorStateListFromRes(mContext, defaultIconColorResId_bgSolid);
                } else {
                    iconTintList = ViewUtils.createColorStateListFromRes(mContext, defaultIconTintResId_bgNo_Black);
                }
            }
            setIconTint(iconTintList, PorterDuff.Mode.SRC_IN);
        } else if (mItemData.getIconTintList() == null) {
            if (ColorCompatUtils.isSystemIcon(mItemData.getIconResId())) {
                setIcon(PhotoCallback.getInstance().createDrawable(mContext, mItemData.getIconResId(), true));
            }
        }
    }

    /**
     * The same drawable does nothing. null releases the background and redraws without a relayout.
     * A new drawable also triggers a layout, so measure recomputes its rect.
     */
    public void setUIModeBackground(Drawable background) {
        if (mUIModeBackground == background) {
            return;
        }
        if (background == null) {
            releaseUIModeBg();

            invalidate();
            return;
        }

        updateUIModeBgDrawable(background);

        requestLayout();

        invalidate();
    }

    private void updateUIModeBgDrawable(Drawable background) {
        releaseUIModeBg();
        mUIModeBackground = background;
        mUIModeBackground.setCallback(this);
        mUIModeBackground.setLayoutDirection(getLayoutDirection());

        boolean visibility = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
        mUIModeBackground.setVisible(visibility, true);

        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    /**
     * Tints are refreshed at once, so text colors follow the new rule immediately.
     */
    public void setCustomMenuTintFolllowSystemColor(boolean useSystemColor) {
        this.isCustomMenuTextColorFolllowSystemColor = useSystemColor;
        MenuItemUtils.refreshTint(mContext, getVToolBar(), this);
    }

    /**
     * Negative sizes are ignored. The size is capped at the larger minimum side, and half its
     * difference from the normal icon size is added to both horizontal paddings. For example,
     * normal 24 and custom 16 add 4 on each side, while a larger custom size shrinks them. Padding
     * is reset from the toolbar first, so repeated calls do not accumulate.
     */
    public void setMenuCustomIconSize(int iconSize) {
        if (iconSize < 0) {
            return;
        }
        mCustomIconSize = Math.min(iconSize, mMaxIconSize);
        int margin = (mIconSize - mCustomIconSize) / 2;
        originPaddingRect.set(MenuItemUtils.getOriginPadding(getVToolBar()));
        originPaddingRect.left += margin;
        originPaddingRect.right += margin;

        // Re-applies the current icon so its bounds use the new size.
        setIcon(mIcon);
    }

    /**
     * Looks up the VToolbar lazily and caches it. While the internal toolbar has no VToolbar
     * parent, it returns null and tries again on the next call.
     */
    private VToolbar getVToolBar() {
        if (mVToolbar != null) {
            return mVToolbar;
        }
        if (mVToolbarInternal != null && mVToolbarInternal.getParent() instanceof VToolbar) {
            mVToolbar = (VToolbar) mVToolbarInternal.getParent();
        }
        return mVToolbar;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * Reported as a Button, so accessibility services announce the item as one.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}
