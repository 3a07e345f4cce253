/*
 * Computes a horizontal grid indent for one view and applies it as left and right padding or as
 * left and right margins. The indent is recomputed when the responsive state, the window insets,
 * the window width or any indent setting changes. The view's original padding and margins are
 * captured on its first attach, and the BaseStateManager is bound at that point. From then on,
 * onBindResponsive and onResponsiveLayout store the state, and refreshGridIndent either applies
 * getGridIndent, restores the captured values or does nothing. getGridIndent picks one of three
 * calculations by fold and device state, then subtracts the offset. Grid rules go through
 * GridRuleController; while a side display cutout is present, a "window" rule is rebuilt so its
 * margins equal the bar height.
 */
package grid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.responsive.R;

import grid2.GridRule;
import grid2.GridRuleController;
import breakpoint.BreakPointInfo;
import breakpoint.GridAttributes;

import java.lang.reflect.Method;

public class GridDelegate implements ResponsiveView, GridContainer {
    /**
     * Padding and margins captured by saveDefaultPaddingAndMargin on the first attach; resetIndent
     * writes them back. They stay 0 until that attach happens.
     */
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;
    /**
     * The state that every indent calculation reads. It is null until the first bind or layout
     * callback, and getGridIndent returns the default indent while it is null.
     */
    private ConfigInfo2 mResponsiveState;
    /**
     * When set, this replaces the state passed to onBindResponsive and onResponsiveLayout.
     */
    private ConfigInfo2 mCustomResponsiveState;
    private boolean mIsGridIndent;
    /**
     * 0 applies the indent as left/right padding and 1 as left/right margins; applyIndentToView
     * and resetIndent do nothing for any other value.
     */
    private int mIndentType;
    /**
     * 0 adds column spacing to the base indent in the calc methods; a nonzero style returns the
     * base indent, full column indent or bar height instead.
     */
    private int mIndentStyle;
    private int mOffset;
    private boolean mIsCardStyle;
    private boolean mIsSplitScreen;
    /**
     * Right navigation bar inset, copied only while a side cutout is present; it is one of the two
     * candidates in getCalculateBarHeight.
     */
    private int mNavBarInsetRight;
    /**
     * Side cutout insets seen on the previous insets pass, used to detect a change on the next
     * pass.
     */
    private int mCutoutLeft;
    private int mCutoutRight;
    private boolean mIsDisplayCutout;
    /**
     * Stays -1 until setSplitScreen changes the split flag; while it is -1, onResponsiveLayout
     * re-reads split layout from the context on every call.
     */
    private long mSplitScreenFlag = -1;
    private int mFoldPageMargin;
    private boolean mUseFullColumn;
    /**
     * 8dp in pixels, used instead of the base indent when isFullColumnEnabled() holds.
     */
    private int mFullColumnIndent;
    private int mCustomDefaultIndent;
    /**
     * Gate for refreshGridIndent. configureGridColumns clears it and updateWindowWidth sets it
     * again, so window-width sizing can suspend refreshes until the width next changes.
     */
    private boolean mNeedRefresh;
    private int mWindowWidth;
    private boolean mUseWindowWidthIndent;
    /**
     * Support value seen at the last refresh, so refreshGridIndent can react when support turns on
     * or off even with grid indent disabled.
     */
    private boolean mLastSystemIndentSupport;
    private boolean mIsLargeScreen;
    private boolean mUseDisplayCutout;
    /**
     * Rule exactly as passed to setGridRule; the controller receives the cutout-adjusted copy from
     * getCalculatedGridRule.
     */
    private GridRule mDefaultGridRule;
    private GridRuleController mGridRuleHelper;
    private boolean mIsLeftSplitScreen;
    private ResponsiveView mDelegate;
    private BaseStateManager mBaseStateManager;
    private View mView;
    private Context mContext;
    private Rect mCutoutInsetRect;
    private Rect mStatusBarInsetRect;
    private Rect mNavBarInsetRect;
    private boolean mIsDeferredInit;
    private View.OnAttachStateChangeListener mAttachStateListener;
    /**
     * Process-wide cache of the manifest meta-data flag; a state of -1 means the manifest has not
     * been read yet.
     */
    protected static boolean sManifestUseIndentDefault;
    protected static int sManifestIndentDefaultState;
    /**
     * Passed to ScreenUtils.getIndentValues: 1 by default, 2 after setLeftSplitScreen, 4 after
     * setSplitScreen.
     */
    private int mRuleMode;
    private static Class<?> sSystemPropertiesClass;
    private static Method sSystemPropertiesGetMethod;
    /**
     * Cached result of the reflective system property read; it is shared by every instance once
     * read.
     */
    private static String sSupportIndentVersion;

    /**
     * Uses the view's own context with no XML attributes. mIsGridIndent is forced to false before
     * init, so readAttributes falls back to false.
     */
    public GridDelegate(View view) {
        this.mUseDisplayCutout = true;
        this.mBaseStateManager = new BaseStateManager();
        this.mIsGridIndent = !DeviceUtils.isTablet();
        this.mSplitScreenFlag = -1L;
        this.mIndentType = 0;
        this.mIndentStyle = 0;
        this.mNeedRefresh = true;
        this.mRuleMode = 1;
        this.mCutoutInsetRect = new Rect();
        this.mStatusBarInsetRect = new Rect();
        this.mNavBarInsetRect = new Rect();
        this.mIsGridIndent = false;
        this.init(view, view.getContext(), (AttributeSet)null, 0, 0);
    }

    /**
     * Standard constructor; runs the full init, including attribute reading and listener setup,
     * when SplitScreenUtils is enabled.
     */
    public GridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.mUseDisplayCutout = true;
        this.mBaseStateManager = new BaseStateManager();
        this.mIsGridIndent = !DeviceUtils.isTablet();
        this.mSplitScreenFlag = -1L;
        this.mIndentType = 0;
        this.mIndentStyle = 0;
        this.mNeedRefresh = true;
        this.mRuleMode = 1;
        this.mCutoutInsetRect = new Rect();
        this.mStatusBarInsetRect = new Rect();
        this.mNavBarInsetRect = new Rect();
        this.init(view, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A deferred instance skips readAttributes, the insets listener and the
     * SplitScreenUtils.isEnabled check. It keeps grid indent off, and onBindResponsive does not
     * refresh the indent while mIsDeferredInit is true.
     */
    public GridDelegate(View view, boolean isDeferredInit, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.mUseDisplayCutout = true;
        this.mBaseStateManager = new BaseStateManager();
        this.mIsGridIndent = !DeviceUtils.isTablet();
        this.mSplitScreenFlag = -1L;
        this.mIndentType = 0;
        this.mIndentStyle = 0;
        this.mNeedRefresh = true;
        this.mRuleMode = 1;
        this.mCutoutInsetRect = new Rect();
        this.mStatusBarInsetRect = new Rect();
        this.mNavBarInsetRect = new Rect();
        if (isDeferredInit) {
            this.mIsDeferredInit = isDeferredInit;
            this.mIsGridIndent = false;
            this.mDelegate = this;
            this.mGridRuleHelper = new GridRuleController(this, view, context, attrs, defStyleAttr, defStyleRes);
            this.mView = view;
            this.mContext = context;
            // Attaching captures the original padding and margins and binds the state manager.
            // Detaching removes this listener, so the capture and bind run for the first attach
            // only.
            this.mAttachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    GridDelegate.this.saveDefaultPaddingAndMargin();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    GridDelegate.this.mView.removeOnAttachStateChangeListener(GridDelegate.this.mAttachStateListener);
                }
            };
            this.mView.addOnAttachStateChangeListener(this.mAttachStateListener);
            DrawDebugUtils.setDebugTag(this.mView, true, "GridView");
        } else {
            this.init(view, context, attrs, defStyleAttr, defStyleRes);
        }

    }

    /**
     * Sets up the rule controller first; everything else depends on SplitScreenUtils.isEnabled(),
     * so with it disabled the delegate never reads attributes or listens for attach or insets.
     */
    private void init(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.mDelegate = this;
        this.mGridRuleHelper = new GridRuleController(this, view, context, attrs, defStyleAttr, defStyleRes);
        this.mView = view;
        this.mContext = context;
        if (SplitScreenUtils.isEnabled()) {
            // Records the starting support value so refreshGridIndent can tell later whether
            // support changed.
            this.mLastSystemIndentSupport = this.isSystemIndentSupport();
            this.mFullColumnIndent = DensityUtils.dp2px(this.mView.getContext(), 8.0F);
            this.mIsLargeScreen = this.isLargeScreen();
            this.readAttributes(context, attrs, defStyleAttr, defStyleRes);
            this.mAttachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    GridDelegate.this.saveDefaultPaddingAndMargin();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    GridDelegate.this.mView.removeOnAttachStateChangeListener(GridDelegate.this.mAttachStateListener);
                }
            };
            this.mView.addOnAttachStateChangeListener(this.mAttachStateListener);
            int systemNavigationBarMode = ScreenUtils2.getNavigationBarMode(this.mContext);
            // Insets are watched from the start only on bar phones or in navigation mode 4;
            // onConfigurationChanged can add or remove the listener later.
            if (DeviceUtils.isBarPhone() || systemNavigationBarMode == 4) {
                this.registerInsetsListener(this.mView);
            }
        }

        DrawDebugUtils.setDebugTag(this.mView, true, "GridView");
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        // The XML default is the current mIsGridIndent, so an absent attribute keeps the value set
        // by the constructor.
        this.mIsGridIndent = array.getBoolean(R.styleable.GridLayout_vIsGridIndent, this.isGridIndent());
        this.mIsCardStyle = array.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // When the manifest opts in, the merged ROM version is at least 15 and the system lacks
        // indent support, the fallback indent is 20dp for card style or 24dp otherwise. An
        // explicit vCustomDefaultIndent attribute still overrides it on the next line.
        if (this.isManifestUseIndentDefault(this.mContext) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0F && !this.isSystemIndentSupport()) {
            this.mCustomDefaultIndent = DensityUtils.dp2px(context, this.mIsCardStyle ? 20.0F : 24.0F);
        }

        this.mCustomDefaultIndent = array.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, this.mCustomDefaultIndent);
        this.mIndentType = array.getInt(R.styleable.GridLayout_vIndentType, 0);
        this.mIndentStyle = array.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        this.mIsSplitScreen = array.getBoolean(R.styleable.GridLayout_vIsSplitScreen, SplitScreenUtils.isSplitLayout(context));
        this.mOffset = array.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        this.mIsLeftSplitScreen = array.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        this.mFoldPageMargin = array.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        this.mUseFullColumn = array.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        this.mUseDisplayCutout = array.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        this.mNeedRefresh = array.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        // A left split screen always counts as split screen, even when vIsSplitScreen is false.
        if (!this.mIsSplitScreen) {
            this.mIsSplitScreen = this.mIsLeftSplitScreen;
        }

        array.recycle();
    }

    /**
     * With a cutout in use, ROM versions below 16 get the bar height directly. Without one, they
     * get the base indent. ROM 16 and above always go through calcIndentWithBar.
     */
    private int calcIndentWithBarOrHeight(AnimationConfig gridLayout) {
        int calculateBarHeight;
        if (this.mIsDisplayCutout && this.mUseDisplayCutout) {
            calculateBarHeight = this.getCalculateBarHeight();
            if (!VRomVersionUtils.isRomVersionAtLeast16(this.mContext)) {
                return calculateBarHeight;
            }
        } else if (!VRomVersionUtils.isRomVersionAtLeast16(this.mContext)) {
            return this.calcBaseIndent();
        }

        calculateBarHeight = this.calcIndentWithBar(gridLayout);
        return calculateBarHeight;
    }

    /**
     * For device state 16 or layout type 4 with style 0, the result is base + calcSpacing +
     * spacing dp in px. For example, base 60px, calcSpacing 30 and 12dp spacing at density 3 give
     * 60 + 30 + 36 = 126.
     */
    private int calcIndentWithBar(AnimationConfig gridLayout) {
        if (this.mResponsiveState.deviceState == 16 || gridLayout.getLayoutType() == 4) {
            if (this.mIndentStyle == 1) {
                if (this.mIsDisplayCutout && this.mUseDisplayCutout) {
                    return this.getCalculateBarHeight();
                }

                return this.calcBaseIndent();
            }

            // The indent is stored on the layout in dp before calcSpacing runs, so the spacing is
            // computed for this indent.
            gridLayout.setIndent(DensityUtils.px2dp(this.calcBaseIndent()));
            int spacing = gridLayout.calcSpacing(gridLayout.getWindowWidth());
            int spacingPx = DensityUtils.dp2px(this.mContext, gridLayout.getSpacing());
            return this.calcBaseIndent() + spacing + spacingPx;
        }

        return this.isFullColumnEnabled() ? this.mFullColumnIndent : this.calcBaseIndent();
    }

    /**
     * Runs the column math only when the view is in neither split mode and either the layout type
     * is 4 or the device state is not special; every other case returns the full column indent or
     * the base indent.
     */
    private int calcIndentDefault(AnimationConfig gridLayout) {
        int indent;
        if (!this.isSplitScreen() && !this.isLeftSplitScreen() && (gridLayout.getLayoutType() == 4 || !this.isSpecialIndentStyle())) {
            indent = this.calcBaseIndent();
            // Stored in dp so the following calcSpacing and configureGridColumns calls see the
            // current base indent.
            gridLayout.setIndent(DensityUtils.px2dp(indent));
            if (this.mIndentStyle != 0) {
                return indent;
            }

            int spacing = gridLayout.calcSpacing(gridLayout.getWindowWidth());
            int spacingPx = DensityUtils.dp2px(this.mContext, gridLayout.getSpacing());
            // Returns the window-width spacing when window-width indent is on, otherwise the
            // calcSpacing value unchanged.
            int finalIndent = this.configureGridColumns(gridLayout, spacing);
            if (gridLayout.getLayoutType() == 2) {
                return this.isFullColumnEnabled() ? this.mFullColumnIndent : this.calcBaseIndent();
            } else if (gridLayout.getLayoutType() == 4) {
                boolean isSystemIndentSupport = VRomVersionUtils.isRomVersionAtLeast16(this.mView.getContext());
                indent += finalIndent;
                // Only ROM 16 and above add one extra spacing, for example base 48 + column 30 +
                // spacing 36 = 114 there, or 78 below.
                return isSystemIndentSupport ? indent + spacingPx : indent;
            } else {
                // Both sides of the span are counted, for example base 48, column 30 and spacing
                // 36 give 48 + 60 + 72 = 180.
                indent += finalIndent * 2 + spacingPx * 2;
                return indent;
            }
        } else {
            return this.isFullColumnEnabled() ? this.mFullColumnIndent : this.calcBaseIndent();
        }
    }

    /**
     * Indent for folded or small screens. A left split uses 24dp, or 20dp for card style, unless
     * full column applies. A split below ROM 16 uses 30dp, or 20dp for card style. Otherwise the
     * indent starts from a base and may add column spacing.
     */
    private int calcIndentSmallScreen(AnimationConfig gridLayout) {
        if (this.isLeftSplitScreen()) {
            return this.isFullColumnEnabled() ? this.mFullColumnIndent : DensityUtils.dp2px(this.mContext, !this.mIsCardStyle ? 24.0F : 20.0F);
        } else if (this.isSplitScreen() && !VRomVersionUtils.isRomVersionAtLeast16(this.mContext)) {
            return DensityUtils.dp2px(this.mContext, !this.mIsCardStyle ? 30.0F : 20.0F);
        } else {
            int baseIndent;
            // ROM 16 and above take the rule-based base indent; older ones use a fixed 30dp.
            if (VRomVersionUtils.isRomVersionAtLeast16(this.mView.getContext())) {
                baseIndent = this.calcBaseIndent();
            } else {
                baseIndent = DensityUtils.dp2px(this.mContext, 30.0F);
            }

            gridLayout.setIndent(DensityUtils.px2dpByContext(this.mContext, baseIndent));
            // Style 0 widens the indent by column spacing for layout types 4 and 8, as
            // calcIndentDefault does, except that type 4 here always adds one spacing regardless
            // of ROM version.
            if (this.mIndentStyle == 0) {
                int spacing = gridLayout.calcSpacing(gridLayout.getWindowWidth());
                int spacingPx = DensityUtils.dp2px(this.mContext, gridLayout.getSpacing());
                int finalIndent = this.configureGridColumns(gridLayout, spacing);
                if (gridLayout.getLayoutType() == 4) {
                    return baseIndent + finalIndent + spacingPx;
                } else {
                    return gridLayout.getLayoutType() == 8 ? baseIndent + finalIndent * 2 + spacingPx * 2 : this.calcBaseIndent();
                }
            } else {
                return this.isFullColumnEnabled() ? this.mFullColumnIndent : baseIndent;
            }
        }
    }

    private boolean isSpecialIndentStyle() {
        // True when deviceState has any bit of the mask 240 set but is not exactly 16; state 16 is
        // handled separately by calcIndentWithBar.
        return (this.mResponsiveState.deviceState & 240) != 0 && this.mResponsiveState.deviceState != 16;
    }

    private boolean isFullColumnEnabled() {
        // Full column needs both a large screen and the vUseFullColumn flag or
        // setFullColumn(true).
        return this.mIsLargeScreen && this.mUseFullColumn;
    }

    /**
     * The offset comes off only when it fits: custom 60 with offset 20 gives 40, but custom 10
     * with offset 20 stays 10.
     */
    private int getDefaultIndent() {
        int customDefaultIndent = this.getCustomDefaultIndent();
        if (customDefaultIndent >= this.getOffset()) {
            customDefaultIndent -= this.getOffset();
        }

        return customDefaultIndent;
    }

    /**
     * Unlike getDefaultIndent, an indent smaller than the offset becomes 0: 10 with offset 20
     * gives 0, while 50 gives 30.
     */
    private int subtractOffset(int gridIndent) {
        if (gridIndent >= this.getOffset()) {
            int customOffset = this.getOffset();
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "gridIndent=" + gridIndent + ",set customOffset=" + customOffset);
            gridIndent -= customOffset;
            return gridIndent;
        } else {
            return 0;
        }
    }

    @Override
    public void setGridRule(GridRule gridRule) {
        this.mDefaultGridRule = gridRule;
        GridRule calculatedGridRule = this.getCalculatedGridRule();
        this.mGridRuleHelper.setGridRule(calculatedGridRule);
        this.mView.post(new Runnable() {
            @Override
            public void run() {
                GridDelegate.this.mBaseStateManager.bindResponsive(GridDelegate.this.mDelegate);
            }
        });
    }

    /**
     * Buckets the tracked window width into start and end column counts: up to 200dp gives 1/2, up
     * to 524dp 2/4, up to 920dp 4/8, and wider 8/12. For example, 600dp gives 4/8. The spacing is
     * then recomputed for mWindowWidth.
     */
    private int configureGridColumns(AnimationConfig gridLayout, int spacing) {
        if (gridLayout != null && this.mUseWindowWidthIndent) {
            if (this.mWindowWidth <= ScreenUtils.dpToPx(this.mContext, 200.0F)) {
                gridLayout.setStartColumns(1);
                gridLayout.setEndColumns(2);
            } else if (this.mWindowWidth <= ScreenUtils.dpToPx(this.mContext, 524.0F)) {
                gridLayout.setStartColumns(2);
                gridLayout.setEndColumns(4);
            } else if (this.mWindowWidth <= ScreenUtils.dpToPx(this.mContext, 920.0F)) {
                gridLayout.setStartColumns(4);
                gridLayout.setEndColumns(8);
            } else {
                gridLayout.setStartColumns(8);
                gridLayout.setEndColumns(12);
            }

            // Clearing this makes later refreshGridIndent calls return at once until
            // updateWindowWidth sees a new width.
            this.mNeedRefresh = false;
            return gridLayout.calcSpacing(this.mWindowWidth);
        } else {
            return spacing;
        }
    }

    /**
     * Forwards to the rule controller; the insets listener calls it with force true after a cutout
     * change.
     */
    public boolean applyResponsiveLayout(int type, Configuration configuration, ConfigInfo2 state, Object data, boolean force) {
        return this.mGridRuleHelper.applyResponsiveLayout(type, configuration, state, data, force);
    }

    @Override
    public boolean dispatchResponsiveLayout(int type, Configuration configuration, ConfigInfo2 state, Object data) {
        return this.mGridRuleHelper.dispatchResponsiveLayout(type, configuration, state, data);
    }

    public boolean isRefreshEnabled() {
        return this.mNeedRefresh;
    }

    /**
     * getIndentValues gives a pair of dp values for the current state and rule mode; index 1 is
     * used for card style and index 0 otherwise, and the chosen value is converted to pixels.
     */
    private int calcBaseIndent() {
        int[] screenSizes = ScreenUtils.getIndentValues(this.mResponsiveState, this.mContext, (View)null, 0, this.mRuleMode);
        return this.mIsCardStyle ? DensityUtils.dp2px(this.mContext, screenSizes[1]) : DensityUtils.dp2px(this.mContext, screenSizes[0]);
    }

    /**
     * Reads a boolean from the application's manifest meta-data; flag 128 is
     * PackageManager.GET_META_DATA. Boolean.parseBoolean makes only "true", in any case, count as
     * true.
     */
    private boolean isManifestUseIndentDefault(Context context) {
        if (sManifestIndentDefaultState != -1) {
            return sManifestUseIndentDefault;
        } else {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    Object state = metaData.get("torviria.gridIndent.useGridIndentDefault");
                    if (state != null) {
                        String stateStr = state.toString();
                        if (!TextUtils.isEmpty(stateStr)) {
                            sManifestUseIndentDefault = Boolean.parseBoolean(stateStr);
                            return sManifestUseIndentDefault;
                        }
                    }
                }

                // A missing key marks the state as read, so later calls return the cached false
                // without touching the package manager.
                sManifestIndentDefaultState = 1;
            } catch (Exception e) {
                // On an exception the state stays -1, so the next call tries the lookup again.
                if (LogUtils2.debugEnabled) {
                    LogUtils2.errorWithException("responsive_ex_6.1.0.3_VGridDelegate", "getIsManifestUseIndentDefault error = ", e);
                }
            }

            return sManifestUseIndentDefault;
        }
    }

    public boolean isLargeScreen() {
        return SplitScreenUtils.isLargeScreen(this.mContext);
    }

    public boolean isGridIndent() {
        return this.mIsGridIndent;
    }

    public boolean isLeftSplitScreen() {
        return this.mIsLeftSplitScreen;
    }

    public boolean isSplitScreen() {
        return this.mIsSplitScreen;
    }

    public GridRule getCalculatedGridRule() {
        // The rule is rebuilt only while a side cutout is present, cutout use is on and the stored
        // rule's type is "window"; otherwise the stored rule is returned as is, which may be null.
        if (this.mIsDisplayCutout && this.mUseDisplayCutout && this.mDefaultGridRule != null && this.isWindowRule(this.mDefaultGridRule)) {
            // Prefers the rule the controller currently holds, falling back to the stored one.
            GridRule originalRule = this.getGridRule() != null ? this.getGridRule() : this.mDefaultGridRule;
            GridRule calculatedRule = new GridRule();
            if (originalRule != null) {
                for (int i = 0; i < CollectionUtils.sizeOf(originalRule.getBreakPoints()); ++i) {
                    BreakPointInfo breakPointInfo = CollectionUtils.getListItem(originalRule.getBreakPoints(), i);
                    if (breakPointInfo != null) {
                        // Each breakpoint is copied with cloned attributes, keeping its width
                        // range and name, so the margin change below does not alter the source
                        // rule.
                        BreakPointInfo copy = new BreakPointInfo(breakPointInfo.getAttributes().clone(), breakPointInfo.getMinWidth(), breakPointInfo.getMaxWidth(), breakPointInfo.getName());
                        GridAttributes attributes = copy.getAttributes();
                        // Start and end margins become the bar height in dp, so content clears the
                        // cutout side on both edges.
                        attributes.setMarginStart(DensityUtils.px2dp(this.getCalculateBarHeight()));
                        attributes.setMarginEnd(DensityUtils.px2dp(this.getCalculateBarHeight()));
                        copy.setAttributes(attributes);
                        calculatedRule.getBreakPoints().add(copy);
                    }
                }
            }

            // Mode, scene, type and tag are copied, so the result is still a "window" rule.
            calculatedRule.setMode(originalRule.getMode());
            calculatedRule.setScene(originalRule.getScene());
            calculatedRule.setType(originalRule.getType());
            calculatedRule.setTag(originalRule.getTag());
            return calculatedRule;
        } else {
            return this.mDefaultGridRule != null ? this.mDefaultGridRule : null;
        }
    }

    /**
     * Does nothing unless SplitScreenUtils is enabled. Type 0 replaces only left and right padding
     * and keeps top and bottom. Type 1 rewrites left and right margins.
     */
    public void applyIndentToView(View view) {
        if (!SplitScreenUtils.isEnabled()) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "getLayoutGridDelegate is false");
            }

        } else {
            int gridIndent = this.getGridIndent();
            if (LogUtils2.debugEnabled && this.mResponsiveState != null && this.mResponsiveState.getAnimationConfig() != null) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", view + " refreshIndent gridLayout=" + this.mResponsiveState.getAnimationConfig() + ",windowWidth=" + this.mResponsiveState.getAnimationConfig().getWindowWidth() + ",isDisplayCutout=" + this.mIsDisplayCutout + ",isSplitScreen=" + this.isSplitScreen() + ",isLeftSplitScreen=" + this.isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + this.mIsCardStyle + ",getIndentType=" + this.getIndentType() + ",mFoldPageMargin=" + this.mFoldPageMargin + ",mUseFullColumn=" + this.mUseFullColumn + "," + this.mIsLargeScreen);
            }

            if (this.getIndentType() == 0) {
                view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
            } else if (this.getIndentType() == 1) {
                try {
                    // A view whose layout params are not MarginLayoutParams throws here; the error
                    // is logged and the margins stay unchanged.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                    layoutParams.leftMargin = gridIndent;
                    layoutParams.rightMargin = gridIndent;
                    view.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    LogUtils2.errorWithException("responsive_ex_6.1.0.3_VGridDelegate", "refreshViewIndent error: ", e);
                }
            }

        }
    }

    /**
     * When refresh is true, recomputes and applies the indent; setGridIndentListener always passes
     * true.
     */
    public void notifyGridIndentChanged(GridIndentListener listener, boolean refresh) {
        if (refresh) {
            this.refreshGridIndent();
        }

    }

    // Tracks display cutout and bar insets; a cutout change refreshes the indent and the window grid rule.
    private void registerInsetsListener(View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // Below API 30 the insets pass through untouched, so mIsDisplayCutout never
                // becomes true on those versions.
                if (Build.VERSION.SDK_INT < 30) {
                    return insets;
                } else {
                    StringBuffer buffer = (new StringBuffer()).append("view = " + StringUtils2.getClassName(view) + "-" + ColorCompatUtils.getIdName(view) + "@" + view.hashCode() + ";");
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    // No cutout empties the rect, which then counts as no side cutout below.
                    if (displayCutout == null) {
                        GridDelegate.this.mCutoutInsetRect.setEmpty();
                    } else {
                        GridDelegate.this.mCutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                    }

                    buffer.append("cutoutInsetRect  = " + String.valueOf(GridDelegate.this.mCutoutInsetRect) + ";");
                    Insets barInsets = insets.getInsets(WindowInsets.Type.statusBars());
                    GridDelegate.this.mStatusBarInsetRect.set(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
                    buffer.append("statusBarInsetRect  = " + String.valueOf(GridDelegate.this.mStatusBarInsetRect) + ";");
                    barInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                    GridDelegate.this.mNavBarInsetRect.set(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
                    buffer.append("navigationBarInsetRect  = " + String.valueOf(GridDelegate.this.mNavBarInsetRect) + ";");
                    boolean lastDisplayCutout = GridDelegate.this.mIsDisplayCutout;
                    // Only left and right safe insets count; a cutout with zero side insets leaves
                    // mIsDisplayCutout false.
                    if (GridDelegate.this.mCutoutInsetRect.left == 0 && GridDelegate.this.mCutoutInsetRect.right == 0) {
                        GridDelegate.this.mIsDisplayCutout = false;
                    } else {
                        GridDelegate.this.mIsDisplayCutout = true;
                        // The navigation bar's right inset is recorded only alongside a side
                        // cutout and is kept when the cutout goes away.
                        GridDelegate.this.mNavBarInsetRight = GridDelegate.this.mNavBarInsetRect.right;
                    }

                    // Refreshes whenever a side cutout exists or its side insets differ from the
                    // last pass. For example, a left inset going from 80 to 0 refreshes once, and
                    // later 0/0 passes skip.
                    if (GridDelegate.this.mCutoutInsetRect.left != 0 || GridDelegate.this.mCutoutInsetRect.right != 0 || GridDelegate.this.mCutoutLeft != GridDelegate.this.mCutoutInsetRect.left || GridDelegate.this.mCutoutRight != GridDelegate.this.mCutoutInsetRect.right) {
                        GridDelegate.this.refreshGridIndent();
                        // The rule depends on mIsDisplayCutout through getCalculatedGridRule, so
                        // it is rebuilt only when cutout presence flipped. A window rule is then
                        // forced through applyResponsiveLayout so the new margins take effect.
                        if (GridDelegate.this.mDefaultGridRule != null && lastDisplayCutout != GridDelegate.this.mIsDisplayCutout) {
                            GridDelegate.this.setGridRule(GridDelegate.this.mDefaultGridRule);
                            if (GridDelegate.this.isWindowRule(GridDelegate.this.mDefaultGridRule)) {
                                GridDelegate.this.applyResponsiveLayout(-1, GridDelegate.this.mContext.getResources().getConfiguration(), GridDelegate.this.mResponsiveState, (Object)null, true);
                            }
                        }
                    }

                    lastDisplayCutout = GridDelegate.this.mIsDisplayCutout;
                    GridDelegate.this.mCutoutLeft = GridDelegate.this.mCutoutInsetRect.left;
                    GridDelegate.this.mCutoutRight = GridDelegate.this.mCutoutInsetRect.right;
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", " onApplyWindowInsets: sb = " + buffer);
                    // An insets listener replaces the view's own handling, so calling
                    // view.onApplyWindowInsets keeps the view's default insets processing.
                    return view.onApplyWindowInsets(insets);
                }
            }
        });
    }

    /**
     * Acts only on a new width. The window-width flag is updated only in that case, and
     * mNeedRefresh is set again so configureGridColumns can run once more.
     */
    public void updateWindowWidth(boolean useWindowWidthIndent, int windowWidth) {
        if (this.mWindowWidth != windowWidth) {
            this.mUseWindowWidthIndent = useWindowWidthIndent;
            this.mNeedRefresh = true;
            this.mWindowWidth = windowWidth;
            this.refreshGridIndent();
        }

    }

    @Override
    public void onBindResponsive(ConfigInfo2 state) {
        // A custom state always wins over the state passed in.
        if (this.mCustomResponsiveState != null) {
            this.mResponsiveState = this.mCustomResponsiveState;
        } else {
            this.mResponsiveState = state;
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " onBindResponsive " + this.mResponsiveState + ",mCusResponsiveState=" + this.mCustomResponsiveState + ",mDefaultGridRule=" + this.mDefaultGridRule);
        }

        // Deferred instances keep the indent untouched on bind and still forward window rules.
        if (!this.mIsDeferredInit) {
            this.refreshGridIndent();
        }

        // Window rules depend on the current state, so they are dispatched again with the fresh
        // configuration.
        if (this.mDefaultGridRule != null && this.isWindowRule(this.mDefaultGridRule)) {
            this.dispatchResponsiveLayout(-1, this.mContext.getResources().getConfiguration(), this.mResponsiveState, (Object)null);
        }

        // Posting requestApplyInsets makes the insets listener run again after this pass, so
        // cutout margins follow the new layout.
        if (this.getGridRule() != null && this.mView != null) {
            this.mView.post(new Runnable() {
                @Override
                public void run() {
                    GridDelegate.this.mView.requestApplyInsets();
                }
            });
        }

    }

    /**
     * Non-positive input is returned as is. Otherwise 10dp, or 11dp on the alternate ROM, is
     * added: a 72px status bar at density 3 becomes 72 + 30 = 102.
     */
    public int addExtraIndent(int gridIndent) {
        if (gridIndent <= 0) {
            return gridIndent;
        } else {
            int extraIndent = DensityUtils.dp2px(this.mContext, CanvasUtils.isAlternateRom() ? 11.0F : 10.0F);
            return gridIndent + extraIndent;
        }
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ConfigInfo2 state, boolean changed) {
        if (this.mCustomResponsiveState != null) {
            this.mResponsiveState = this.mCustomResponsiveState;
        } else {
            this.mResponsiveState = state;
        }

        // Split state follows the context until setSplitScreen sets the flag to something other
        // than -1.
        if (this.mSplitScreenFlag == -1L) {
            this.mIsSplitScreen = SplitScreenUtils.isSplitLayout(this.mView.getContext());
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " onResponsiveLayout " + this.mResponsiveState + ",mCusResponsiveState=" + this.mCustomResponsiveState);
        }

        // The large screen flag is refreshed before the indent, because isFullColumnEnabled reads
        // it.
        this.mIsLargeScreen = this.isLargeScreen();
        this.refreshGridIndent();
        if (this.mDefaultGridRule != null && this.isWindowRule(this.mDefaultGridRule)) {
            this.dispatchResponsiveLayout(-1, this.mContext.getResources().getConfiguration(), this.mResponsiveState, (Object)null);
        }

        if (this.getGridRule() != null && this.mView != null) {
            this.mView.post(new Runnable() {
                @Override
                public void run() {
                    GridDelegate.this.mView.requestApplyInsets();
                }
            });
        }

    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return this.mBaseStateManager;
    }

    @Override
    public int getCalculateBarHeight() {
        // The larger of the right navigation bar inset and the padded status bar height: with nav
        // 0 and status 72px at density 3 this gives max(0, 102) = 102.
        return Math.max(this.mNavBarInsetRight, this.addExtraIndent(StatusBarUtils.getStatusBarHeight(this.mView.getContext())));
    }

    @Override
    public int getCustomDefaultIndent() {
        return this.mCustomDefaultIndent;
    }

    @Override
    public int getFoldPageMargin() {
        return this.mFoldPageMargin;
    }

    @Override
    public int getGridIndent() {
        // Without system support the result is the custom default indent less the offset, and the
        // responsive state is ignored.
        if (!this.isSystemIndentSupport()) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "return default indent ,system don't support indent");
            }

            return this.getDefaultIndent();
        } else if (this.mResponsiveState != null && this.mResponsiveState.getAnimationConfig() != null) {
            AnimationConfig gridLayout = this.mResponsiveState.getAnimationConfig();
            // Writes card style into the shared layout config, so its spacing math matches the
            // base indent's card choice.
            gridLayout.setCardStyle(this.mIsCardStyle);
            int gridIndent;
            // Fold states 1 and 4 use default math when unfolded, bar math when deviceState has
            // any bit of the mask 240 set, and otherwise the full column or base indent. State 8
            // always uses default math. Other states use default math when unfolded and
            // small-screen math when not.
            switch(this.mResponsiveState.foldState) {
                case 1:
                case 4:
                    if (ScreenUtils.isUnfolded(this.mContext)) {
                        gridIndent = this.calcIndentDefault(gridLayout);
                    } else if ((this.mResponsiveState.deviceState & 240) != 0) {
                        gridIndent = this.calcIndentWithBarOrHeight(gridLayout);
                    } else {
                        gridIndent = this.isFullColumnEnabled() ? this.mFullColumnIndent : this.calcBaseIndent();
                    }
                    break;
                case 8:
                    gridIndent = this.calcIndentDefault(gridLayout);
                    break;
                default:
                    if (ScreenUtils.isUnfolded(this.mContext)) {
                        gridIndent = this.calcIndentDefault(gridLayout);
                    } else {
                        gridIndent = this.calcIndentSmallScreen(gridLayout);
                    }
            }

            // Every computed indent ends with subtractOffset, so an offset larger than the indent
            // yields 0 here.
            return this.subtractOffset(gridIndent);
        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "return default indent ,responsiveState error");
            }

            return this.getDefaultIndent();
        }
    }

    @Override
    public GridRule getGridRule() {
        return this.mGridRuleHelper.getGridRule();
    }

    @Override
    public int getIndentType() {
        return this.mIndentType;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return this.mIsDisplayCutout;
    }

    @Override
    public int getOffset() {
        return this.mOffset;
    }

    @Override
    public Context getResponsiveContext() {
        return this.mView.getContext();
    }

    @Override
    public ConfigInfo2 getResponsiveState() {
        return this.mResponsiveState;
    }

    @Override
    public Activity getResponsiveSubject() {
        return ViewUtils.getActivity(this.mView.getContext());
    }

    @Override
    public void resetIndent() {
        // Restores the values captured at first attach for the current indent type; before that
        // attach they are 0, which clears left and right padding or margins.
        if (this.getIndentType() == 0) {
            this.mView.setPadding(this.mDefaultLeftPadding, this.mView.getPaddingTop(), this.mDefaultRightPadding, this.mView.getPaddingBottom());
        } else {
            if (this.getIndentType() == 1) {
                try {
                    // As in applyIndentToView, a cast failure is logged and the margins stay as
                    // they are.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mView.getLayoutParams();
                    layoutParams.leftMargin = this.mDefaultLeftMargin;
                    layoutParams.rightMargin = this.mDefaultRightMargin;
                    this.mView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    LogUtils2.errorWithException("responsive_ex_6.1.0.3_VGridDelegate", "resetIndent margin error:", e);
                }
            }

        }
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        // Every setter below refreshes only when the value actually changes, which avoids
        // redundant layout passes.
        if (this.mIsCardStyle != isCardStyle) {
            this.mIsCardStyle = isCardStyle;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (this.mCustomDefaultIndent != customDefaultIndent) {
            this.mCustomDefaultIndent = customDefaultIndent;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setCustomResponsiveState(ConfigInfo2 customState) {
        this.mCustomResponsiveState = customState;
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " setCustomResponsiveState " + this.mCustomResponsiveState);
        }

    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        // Stored without a refresh, so the change shows only at the next recalculation.
        this.mFoldPageMargin = foldPageMargin;
    }

    @Override
    public void setFullColumn(boolean useFullColumn) {
        // Below ROM 16 the call is ignored and the flag keeps its previous value.
        if (VRomVersionUtils.isRomVersionAtLeast16(this.mView.getContext())) {
            this.mUseFullColumn = useFullColumn;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        if (this.mIsGridIndent != isGridIndent) {
            this.mIsGridIndent = isGridIndent;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        this.notifyGridIndentChanged(listener, true);
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        if (this.mIndentStyle != indentStyle) {
            // Clears the applied indent before the style changes, since the new style may produce
            // a smaller indent or none.
            this.resetIndent();
            this.mIndentStyle = indentStyle;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setIndentType(int indentType) {
        if (this.mIndentType != indentType) {
            // resetIndent must run while mIndentType still holds the old type, so the old padding
            // or margins are restored; after the change it would touch the other target.
            this.resetIndent();
            this.mIndentType = indentType;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (this.mIsLeftSplitScreen != isLeftSplitScreen) {
            // Left split switches rule mode to 2 and also sets the general split flag.
            this.mRuleMode = 2;
            this.mIsLeftSplitScreen = isLeftSplitScreen;
            this.mIsSplitScreen = isLeftSplitScreen;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setOffset(int offset) {
        if (this.mOffset != offset) {
            this.mOffset = offset;
            this.refreshGridIndent();
        }

    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        if (this.mIsSplitScreen != isSplitScreen) {
            // Split switches rule mode to 4. The flag derived from the view id stops
            // onResponsiveLayout from re-reading split state while it differs from -1.
            this.mRuleMode = 4;
            this.mIsSplitScreen = isSplitScreen;
            this.mSplitScreenFlag = (long)(this.mView.getId() + 2);
            this.refreshGridIndent();
        }

        // Turning split off always clears left split too, even when the split value was already
        // false.
        if (!isSplitScreen) {
            this.mIsLeftSplitScreen = isSplitScreen;
        }

    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        // Always refreshes; getGridIndent and getCalculatedGridRule read this flag together with
        // mIsDisplayCutout.
        this.mUseDisplayCutout = useDisplayCutout;
        this.refreshGridIndent();
    }

    @Override
    public boolean isSystemIndentSupport() {
        if (CanvasUtils.isAlternateRom()) {
            return VRomVersionUtils.getMergedRomVersion(this.mContext) > 6.0F;
        }
        if (!(VRomVersionUtils.getRomVersion() > 15.1) && !DeviceUtils.isTablet() && !DeviceUtils.isBarPhone()) {
            if (this.mResponsiveState != null && this.mResponsiveState.foldState != 8) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                }

                return true;
            }

            // The 1.0 default keeps the result false when the property is missing or not a number.
            Float romVersion = 1.0F;
            // The indent version is read once from the system properties and cached.
            if (sSupportIndentVersion == null) {
                sSupportIndentVersion = "unknown";

                try {
                    if (sSystemPropertiesGetMethod == null) {
                        sSystemPropertiesClass = Class.forName("android.os.SystemProperties");
                        sSystemPropertiesGetMethod = sSystemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                    }

                    // The platform's SystemProperties.get is not public API, so it is reached by
                    // reflection and the lookup is cached in the static fields.
                    sSupportIndentVersion = (String)sSystemPropertiesGetMethod.invoke(sSystemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "get(<String>), e = " + e);
                    // A reflection failure reports support on this call.
                    return true;
                }

                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "sIsSupportIndent init=" + sSupportIndentVersion);
                }
            }

            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "isSystemIndentSupport sIsSupportIndent=" + sSupportIndentVersion);
            }

            if (!TextUtils.equals(sSupportIndentVersion, "unknown")) {
                try {
                    romVersion = Float.valueOf(sSupportIndentVersion);
                } catch (NumberFormatException e) {
                }
            }

            // Requires ROM version 15 or above and a property version of at least 5.1; for
            // example, a property of 5.0 gives false.
            return VRomVersionUtils.getRomVersion() >= 15.0F && romVersion >= 5.1F;
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
        }

        return true;
    }

    private boolean isWindowRule(GridRule gridRule) {
        // A null rule is never a window rule, and the type must equal "window" exactly.
        return gridRule != null && TextUtils.equals(gridRule.getType(), "window");
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Deferred instances still forward configuration changes, even when SplitScreenUtils is
        // disabled.
        if (SplitScreenUtils.isEnabled() || this.mIsDeferredInit) {
            this.mBaseStateManager.onConfigurationChanged(configuration);
            int navigationBarMode = ScreenUtils2.getNavigationBarMode(this.mContext);
            // Mode 4 installs the insets listener, replacing any earlier one. Mode 8 removes it,
            // which freezes the cutout fields at their last values.
            if (navigationBarMode == 4) {
                this.registerInsetsListener(this.mView);
            } else if (navigationBarMode == 8) {
                this.mView.setOnApplyWindowInsetsListener(null);
            }

        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "getLayoutGridDelegate is false");
            }

        }
    }

    private void refreshGridIndent() {
        // The refresh is skipped entirely while mNeedRefresh is false, while SplitScreenUtils is
        // disabled, or when the ROM version is below 15.
        if (this.mNeedRefresh) {
            if (!SplitScreenUtils.isEnabled()) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", "getLayoutGridDelegate is false");
                }

            } else if (!VRomVersionUtils.isRomVersionAtLeast15(this.mView.getContext())) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " is not Over OS5.0, don't response refresh");
                }

            } else {
                // With manifest opt-in, grid indent on and no system support, getGridIndent
                // returns the custom default indent, so that value is applied directly.
                if (this.isManifestUseIndentDefault(this.mContext) && this.isGridIndent() && !this.isSystemIndentSupport()) {
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " isGridIndent: " + this.isGridIndent() + ",isSystemIndentSupport:" + this.isSystemIndentSupport() + " don't respone refresh");
                    }

                    this.applyIndentToView(this.mView);
                    return;
                }

                // Acts when grid indent is on and supported, or when support flipped since the
                // last refresh. For example, support dropping while grid indent is on leads to
                // resetIndent below.
                if (this.isGridIndent() && this.isSystemIndentSupport() || this.mLastSystemIndentSupport != this.isSystemIndentSupport()) {
                    this.mLastSystemIndentSupport = this.isSystemIndentSupport();
                    // When the DeviceUtils brand check holds and grid indent is off, the view
                    // returns to its captured padding or margins.
                    if (DeviceUtils.isVivoBrand() && !this.isGridIndent()) {
                        if (LogUtils2.debugEnabled) {
                            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " close gridIndent, isSupport=" + this.isSystemIndentSupport());
                        }

                        this.resetIndent();
                    } else if (!this.isSystemIndentSupport()) {
                        if (LogUtils2.debugEnabled) {
                            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " isSystemIndentSupport change reset");
                        }

                        this.resetIndent();
                    } else {
                        this.applyIndentToView(this.mView);
                    }
                }

            }
        }
    }

    /**
     * Captures the view's padding and margins before the first indent is applied, then binds the
     * manager, so resetIndent later restores values free of any grid indent.
     */
    private void saveDefaultPaddingAndMargin() {
        this.mDefaultLeftPadding = this.mView.getPaddingLeft();
        this.mDefaultRightPadding = this.mView.getPaddingRight();
        // Margins are captured only for MarginLayoutParams; other layout params leave the margin
        // defaults at 0.
        if (this.mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mView.getLayoutParams();
            this.mDefaultLeftMargin = layoutParams.leftMargin;
            this.mDefaultRightMargin = layoutParams.rightMargin;
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("responsive_ex_6.1.0.3_VGridDelegate", this.mView + " mDefaultLeftPadding=" + this.mDefaultLeftPadding + ",mDefaultLeftMargin=" + this.mDefaultLeftMargin);
        }

        // Binding happens after the capture, so the first responsive callback cannot overwrite
        // padding that has not yet been saved.
        this.mBaseStateManager.bindResponsive(this);
    }

    static {
        // The manifest cache starts unread, so the first isManifestUseIndentDefault call performs
        // the lookup.
        sManifestUseIndentDefault = false;
        sManifestIndentDefaultState = -1;
    }
}
