/*
 * A RecyclerView that takes part in a responsive grid system and adds an optional custom fast
 * scrollbar, translation listeners, a tap-guard during slow scrolls and a theme-derived item
 * highlight colour. Grid state sits in a GridDelegate that most ResponsiveGridHost methods forward
 * to. The view registers itself as its own BreakPointListener, so applyGridRule leads to
 * onBreakPointChange, which rebuilds item spacing decorations. onScrolled tracks scroll offsets
 * and an approximate velocity; onInterceptTouchEvent reads that velocity and onScrollStateChanged
 * clears it. The fast scroller is built from XML attributes once the view is attached, or toggled
 * later through setVFastScrollerEnable.
 */
package com.torviria.widget.recyclerview;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import grid.BaseStateManager;
import grid.ConfigFlags;
import grid.GridContainer;
import grid.GridDelegate;
import grid.GridIndentListener;
import grid.ResponsiveGridHost;
import grid.ResponsiveUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.DynamicColorUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.widget.scrollbar.FastScrollBuilder;
import com.torviria.widget.scrollbar.FastScrollController;

import grid2.GridRule;
import grid2.GridRuleUtils;

import breakpoint.BreakPointInfo;
import breakpoint.BreakPointListener;

import java.util.HashSet;
import java.util.Set;

public class VRecyclerView extends RecyclerView implements ResponsiveGridHost, BreakPointListener{

    private static final String TAG = "VRecyclerView";
    /**
     * Passed to DrawDebugUtils.logVersion in the constructor.
     */
    private static final String RECYCLERVIEW_VERSION_TAG = "6.0.0.4";
    /**
     * Fixed at construction; getDefaultHightColor looks up the platform highlight colour resource
     * only when this is true.
     */
    private final boolean isRomSupported;
    /**
     * Delegate holding indent, offset, split-screen and responsive state; created in the
     * constructor before attributes are parsed, so grid getters and setters can be used right
     * after construction.
     */
    private GridDelegate gridContainer;
    /**
     * Last break point passed to onBreakPointChange; null until the first callback.
     */
    private BreakPointInfo curGridOp;
    /**
     * 水平滚动偏移
     */
    private int scrolledDx = 0;
    /**
     * 垂直滚动偏移
     */
    private int scrolledDy = 0;
    /**
     * 是否为第一次滑动
     */
    private boolean isFirstScroll = true;
    private long scrollTopDuration = 600;
    private long flingDuration = 350;
    private long hideDuration = 350;
    private Drawable scrollbarDrawable = null;
    private int gridSpacing = 0;
    private int gridMargins = 0;
    private ColorDrawable highlightDrawable = null;
    private View footerView = null;
    /**
     * Listeners told of every translation set on any axis, even when that axis' own translation is
     * disabled.
     */
    private Set<TranslationListener> translationListeners = new HashSet<>();

    /**
     * When a flag is false, the matching setTranslation call leaves the View's translation
     * unchanged but still notifies listeners.
     */
    private boolean translationXEnabled = true;
    private boolean translationYEnabled = true;
    private boolean translationZEnabled = true;

    private boolean overScrollEnabled = true;
    private boolean nestedScrollEnabled = true;
    /**
     * 是否在顶部回弹状态
     */
    private boolean scrollTopBack = false;
    private boolean springEffect;
    /**
     * 弹性插值器
     */
    private Interpolator springInterpolator = new PathInterpolator(0.2f, 0.90f, 0.1f, 1.0f);
    /**
     * 默认点击高亮颜色
     */
    private int defaultHighlightColor;
    /**
     * 是否开启快速滚动条
     */
    private boolean fastScrollerEnabled = false;

    /**
     * Typed as Object and always read back through an instanceof check, so null or any other type
     * reads as no controller.
     */
    private Object vFastScroller;

    /**
     * Fast scroller padding in pixels; left and right hold the start and end attributes.
     */
    private Rect vFastScrollerPadding = new Rect();

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When true, onScrolled measures velocity, onInterceptTouchEvent may pass through a down
     * event, and the idle state clears the velocity.
     */
    private boolean scrollClickable = true;

    /**
     * Pixels per second, derived in onScrolled from the change between two consecutive scroll
     * deltas; reset to 0 when scrolling goes idle.
     */
    private float currentVelocity = 0.0f;

    /**
     * Wall-clock milliseconds of the previous velocity sample; 0 means no sample has been taken
     * yet.
     */
    private long lastScrollTime;
    /**
     * 上一次的滑动距离
     */
    private int lastScrollDelta;

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Field initializers such as scrollClickable = true and the empty padding Rect run after
        // this super call, so parseAttributes below overwrites them rather than the other way
        // round.
        super(context, attrs, defStyleAttr);

        DrawDebugUtils.logVersion(this, RECYCLERVIEW_VERSION_TAG);
        isRomSupported = GlobalThemeUtils.isRomSupported(context);
        // Uses R.style.GridLayout as the default style resource for the grid attributes.
        gridContainer = new GridDelegate(this,context, attrs, defStyleAttr, R.style.GridLayout);

        parseAttributes(attrs, defStyleAttr);

    }

    /**
     * Runs from onAttachedToWindow, so a scroller enabled through XML is built on attach; an
     * existing controller is kept, not rebuilt.
     */
    private void initFastScroller() {
        if (!fastScrollerEnabled) {
            return;
        }
        setVFastScrollerEnableInternal(true);
    }

    // axis: 1 = X, 2 = Y, 3 = Z
    private void dispatchTranslation(float ty, int axis) {
        if (isInvalidAxis(axis) || translationListeners == null || translationListeners.isEmpty()) {
            return;
        }

        for (TranslationListener listener : translationListeners) {
            if (axis == 1) {
                listener.onTranslationXChanged(ty);
            } else if (axis == 2) {
                listener.onTranslationYChanged(ty);
            } else if (axis == 3) {
                listener.onTranslationZChanged(ty);
            }
        }
    }

    /**
     * Only Y translation reaches the fast scroller, so it can move together with the list.
     */
    private void dispatchFastScrollerTranslation(float ty) {
        if (!fastScrollerEnabled || getVFastScroller() == null) {
            return;
        }
        getVFastScroller().onTranslationY(ty);
    }

    private static boolean isInvalidAxis(int axis) {
        return axis != 1 && axis != 2 && axis != 3;
    }

    /**
     * With a null AttributeSet the defaults stay: fast scroller off, zero padding, scrollClickable
     * true.
     */
    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VRecyclerView,
                defStyleAttr, 0);
        fastScrollerEnabled = typedArray.getBoolean(R.styleable.VRecyclerView_vVFastScrollerEnable, false);

        vFastScrollerPadding.left = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingStart, 0);
        vFastScrollerPadding.top = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingTop, 0);
        vFastScrollerPadding.right = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingEnd, 0);
        vFastScrollerPadding.bottom = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingBottom, 0);
        scrollClickable = typedArray.getBoolean(R.styleable.VRecyclerView_vScrollClickable, true);
        typedArray.recycle();

    }

    /**
     * Removes every item decoration, including ones other code added, then adds one spacing
     * decoration, so repeated break point changes never stack spacing.
     */
    private void applyGridDecoration(int span, int gridSpace, int margins) {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
        addItemDecoration(
                new VGridSpacingItemDecoration(span, gridSpace, false));
    }

    /**
     * Disabling calls setEnabled(false) on the current controller and drops it, so enabling again
     * builds a new controller with the current padding.
     */
    private void setVFastScrollerEnableInternal(boolean enable) {
        this.fastScrollerEnabled = enable;

        FastScrollController vFastScroller = this.vFastScroller instanceof FastScrollController ? (FastScrollController) this.vFastScroller : null;
        if (enable) {
            if (vFastScroller == null) {
                this.vFastScroller = new FastScrollBuilder(this)
                        .setPadding(vFastScrollerPadding).useDefaultStyle().build();
            }
        } else {
            if (vFastScroller != null) {
                vFastScroller.setEnabled(enable);
            }
            this.vFastScroller = null;
        }
        // The platform vertical scrollbar is hidden while the custom scroller is on and shown
        // again when it is turned off.
        setVerticalScrollBarEnabled(!enable);
    }

    /**
     * Accepts the listener and ignores it; nothing is stored.
     */
    public void setScrollTopExpandListener(ScrollTopExpandListener scrollTopExpandListener) {
        // do nothing
    }

    public void setGridSpanListener(LifecycleCallbackHelper lifecycleCallbackHelper) {
        // do nothing
    }

    @Override
    public void onBreakPointChange(BreakPointInfo breakPointOp) {

        com.torviria.core.utils.LogUtils2.debug(TAG, "onBreakPointChange : " + breakPointOp.toString());

        this.curGridOp = breakPointOp;

        // Grid spacing and margins come in dp and are converted to pixels before being used as
        // decoration sizes.
        int gridSpacing = DensityUtils.dp2px(breakPointOp.getGridConfig().getGridSpace());
        int gridMargins = DensityUtils.dp2px(breakPointOp.getGridConfig().getGridMargins());
        int screenSpan = breakPointOp.getGridConfig().getSpanSum();
        // 获取span
        int columnSpan = (int) breakPointOp.getSpan().getValue();
        // 获取提供的childColumnSpan
        int childColumnSpan = (int) breakPointOp.getChildSpan().getValue();

        com.torviria.core.utils.LogUtils2.debug(TAG, "onBreakPointChange "
                + "gridSpace:" + gridSpacing
                + ", gridMargins:" + gridMargins
                + ", span:" + columnSpan
                + ", spanSum:" + screenSpan
                + ", childSpan:" + childColumnSpan);

        // Decorations are rebuilt only when the total span count changes; lastSpanSum starts at 0,
        // so the first break point with a non-zero sum always applies. A change of span alone,
        // with the same sum, leaves decorations as they are.
        if ((lastSpanSum != screenSpan)) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                applyGridDecoration(columnSpan, gridSpacing, gridMargins);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                //  childColumnSpan应该是一个item所占据的span大小，
                //  screenSpan应该是屏幕所有的span总大小
                int soltSpan = screenSpan / childColumnSpan;
                applyGridDecoration(soltSpan, gridSpacing / 2, gridMargins - gridSpacing / 2);
            }
            // Recorded even when the layout manager is neither grid type, so the same sum is not
            // handled again.
            lastSpanSum = screenSpan;
        }
    }

    @Override
    public void applyGridRule(GridRule rule) {
        rule.addListener(getBreakPointChangeListener());
        getGridContainer().applyGridRule(rule);
        // Turns on the post-layout filtering in onLayout only for rules whose reference is
        // "component" and whose view id matches this view.
        componentBreakPoint = TextUtils.equals(rule.getReference(), "component") && rule.getViewId() == getId();
    }

    @Override
    public boolean filterBreakPoint(int viewWidth, Configuration config, ConfigFlags defaultState, Object newBreakPoint) {
        return GridRuleUtils.dispatchConfigChange(this, viewWidth, config, defaultState, newBreakPoint);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public int getCalculateBarHeight() {
        return ResponsiveUtils.getCalculateBarHeight(this);
    }

    public BreakPointInfo getCurGridOp() {
        return curGridOp;
    }

    @Override
    public int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    /**
     * Three paths: with system colour support the colour comes from theme callbacks; otherwise a
     * platform colour resource looked up by name when the ROM is supported; otherwise a bundled
     * colour chosen by ROM version.
     */
    protected int getDefaultHightColor() {
        // 支持系统取色时，按主题色计算高亮颜色
        if (CanvasUtils.isSystemColorSupported()) {
            VThemeIconUtils.setSystemColor(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int myDynamicColor = VThemeIconUtils.getThemeColor(VRecyclerView.this.getContext(), VThemeIconUtils.THEME_COLOR_TYPE, VThemeIconUtils.COLOR_INDEX_DAY);
                    // Keeps the RGB of the theme colour and scales only its alpha. Example:
                    // 0xFF3366FF gives (int)(255 * 0.15) = 38 = 0x26, so the result is 0x263366FF.
                    // The cast happens before the shift.
                    defaultHighlightColor = (int) (Color.alpha(myDynamicColor) * 0.15f) << 24 | (myDynamicColor & 0x00ffffff);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int myDynamicColorNightMode = VThemeIconUtils.getThemeColor(VRecyclerView.this.getContext(), VThemeIconUtils.THEME_COLOR_TYPE, VThemeIconUtils.COLOR_INDEX_NIGHT);
                    // Night mode uses a 0.2 factor: alpha 255 becomes 51 (0x33).
                    defaultHighlightColor = (int) (Color.alpha(myDynamicColorNightMode) * 0.2f) << 24 | (myDynamicColorNightMode & 0x00ffffff);
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colors) {
                    DynamicColorUtils.setSystemColorByDayModeRom14(this, colors);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colors) {
                    DynamicColorUtils.setSystemColorNightModeRom14(this, colors);
                }

                @Override
                public void setSystemColorRom13AndLess(float value) {
                    DynamicColorUtils.setSystemColorRom13AndLess(this, value);
                }

                @Override
                public void setViewDefaultColor() {
                    defaultHighlightColor = ColorCompatUtils.getColor(VRecyclerView.this.getContext(), R.color.torviria_vrecyclerview_item_high_light_background_rom13_5);
                }
            });
            // Returns whatever value the callbacks have stored in defaultHighlightColor by the
            // time setSystemColor returns.
            return defaultHighlightColor;
        }
        // 0 stays in token when the ROM is unsupported, so the validity check below takes the
        // fallback.
        int token = 0;
        if (this.isRomSupported) {
            token = ColorCompatUtils.getIdentifier(getContext(),
                    "color_list_item_background_highlight", "color", "vivo");
        }
        if (!ColorCompatUtils.isValidResId(token)) {
            float version = VRomVersionUtils.getRomVersion(getContext());
            // Example: ROM version 14.0 picks the rom13_5 colour and 15.0 or higher picks the
            // rom15_0 colour.
            if (version >= 15) {
                token = R.color.torviria_vrecyclerview_item_high_light_background_rom15_0;
            } else {
                token = R.color.torviria_vrecyclerview_item_high_light_background_rom13_5;
            }
        }
        return ColorCompatUtils.getColor(getContext(), token);
    }

    @Override
    public int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    public int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleUtils.getGridRule(this);
    }

    @Override
    public int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    public boolean getIsDisplayCutout() {
        return ResponsiveUtils.getIsDisplayCutout(this);
    }

    @Nullable
    @Override
    public LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    public ConfigFlags getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grid layouts are covered by the first
     * branch; a null or other layout manager reports false.
     */
    protected boolean getReverseLayout() {
        boolean reverseLayout = false;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            reverseLayout = ((LinearLayoutManager) lm).getReverseLayout();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            reverseLayout = ((StaggeredGridLayoutManager) lm).getReverseLayout();
        }
        return reverseLayout;
    }

    public int getScrolledDx() {
        return scrolledDx;
    }

    public int getScrolledDy() {
        return scrolledDy;
    }

    /**
     * Returns the field itself, so changes made to the returned Rect change the stored padding.
     */
    public Rect getVFastSCrollerPadding() {
        return vFastScrollerPadding;
    }

    public FastScrollController getVFastScroller() {
        return vFastScroller instanceof FastScrollController ? (FastScrollController) vFastScroller : null;
    }

    @Override
    public void refreshGrid() {
        getGridContainer().refreshGrid();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fast scroller is created here, not in the constructor.
        initFastScroller();
        // Re-arms first-scroll seeding, so onScrolled may re-read the real offsets after the view
        // is attached again.
        isFirstScroll = true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainer.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        com.torviria.core.utils.LogUtils2.debug(TAG, "onInterceptTouchEvent: " + MotionEvent.actionToString(e.getAction()) + ", mCurrentVelocity:" + currentVelocity + ", isScrollClickable:" + this.scrollClickable);
        // When a scroll has left a recorded velocity between 0 and 160 px/s (both excluded), a
        // down event is not intercepted, so it goes to the touched child instead of through
        // RecyclerView's own intercept logic.
        if (this.scrollClickable && e.getAction() == MotionEvent.ACTION_DOWN && currentVelocity > 0 && currentVelocity < 160) {
            // 点击防误操作
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean componentBreakPoint;
    private int lastSpanSum;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posted so filtering runs after the current layout pass instead of inside it; one
        // runnable is posted per layout while componentBreakPoint is set.
        if (componentBreakPoint) {
            // 布局完成后延后过滤断点
            post(new Runnable() {
                @Override
                public void run() {
                    com.torviria.core.utils.LogUtils2.debug(TAG, "onLayout filterBreakPoint");
                    filterBreakPoint(-2, null, null, null);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is SCROLL_STATE_IDLE; the velocity is cleared here so a later tap is not taken
        // for a slow scroll.
        if (0 == state) {
            scrollTopBack = false;
            if (scrollClickable) {
                currentVelocity = 0;
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Seeds the running offsets from RecyclerView's computed offsets on the first scroll, so
        // offsets stay correct when the list was already scrolled.
        if (0 == scrolledDy && 0 == scrolledDx && isFirstScroll) {
            //第一次滑动
            scrolledDx = computeHorizontalScrollOffset();
            scrolledDy = computeVerticalScrollOffset();
            isFirstScroll = false;
            com.torviria.core.utils.LogUtils2.debug(TAG, "onScrolled isFirstScroll mScrolledDx:" + scrolledDx + ", mScrolledDy:" + scrolledDy);
        }
        scrolledDx += dx;
        scrolledDy += dy;
        //---> 处理边界情况问题
        if (scrolledDx >= -1 && scrolledDx <= 1) {
            scrolledDx = 0;
        }
        if (scrolledDy >= -1 && scrolledDy <= 1) {
            scrolledDy = 0;
        }

        if (this.scrollClickable && getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            // Uses the axis with the larger delta; a tie counts as vertical.
            boolean isVertical = (Math.abs(dx) <= Math.abs(dy)) ? true : false;
            long nowTime = System.currentTimeMillis();
            // Needs a previous sample and a positive time gap, which also avoids division by zero
            // when two callbacks share one millisecond.
            if (lastScrollTime != 0 && ((nowTime - lastScrollTime) > 0)) {
                int deltaDistance = (isVertical ? dy : dx) - lastScrollDelta;
                // Measures how fast the per-callback delta changes. Example: last dy 30, now dy
                // 20, 50 ms apart gives 10 * 1000 / 50 = 200. The division is integer (long), so
                // the fraction is dropped.
                currentVelocity = Math.abs(deltaDistance) * 1000 / (nowTime - lastScrollTime);
            }
            lastScrollTime = nowTime;
            lastScrollDelta = isVertical ? dy : dx;
            com.torviria.core.utils.LogUtils2.debug(TAG, "mCurrentVelocity: " + currentVelocity + "isVertical:" + isVertical);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        getGridContainer().setCardStyle(isCardStyle);
    }

    @Override
    public void setCustomDefaultIndent(int indent) {
        getGridContainer().setCustomDefaultIndent(indent);
    }

    @Override
    public void setCustomResponsiveState(ConfigFlags configFlags) {
        getGridContainer().setCustomResponsiveState(configFlags);
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        getGridContainer().setFoldPageMargin(foldPageMargin);
    }

    @Override
    public void setFullColumn(boolean isFullColumn) {
        getGridContainer().setFullColumn(isFullColumn);
    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        getGridContainer().setGridIndent(isGridIndent);
    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        ResponsiveUtils.setIndentStyle(this,indentStyle);
    }

    @Override
    public void setIndentType(int indentType) {
        this.getGridContainer().setIndentType(indentType);
    }

    public void setIsSpringEffect(boolean springEffect) {
        this.springEffect = springEffect;
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        getGridContainer().setLeftSplitScreen(isLeftSplitScreen);
    }

    @Override
    public void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    public void setScrollTopBack(boolean scrollTopBack) {
        this.scrollTopBack = scrollTopBack;
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        getGridContainer().setSplitScreen(isSplitScreen);
    }

    @Override
    public void setTranslationX(float translationX) {
        if (translationXEnabled) {
            super.setTranslationX(translationX);
        }
        dispatchTranslation(translationX, 1);
    }

    public void setTranslationXEnable(boolean translationEnable) {
        this.translationXEnabled = translationEnable;
    }

    @Override
    public void setTranslationY(float translationY) {
        if (translationYEnabled) {
            super.setTranslationY(translationY);
        }
        // The fast scroller hears the value before the listeners do, whether or not the view
        // itself moved.
        dispatchFastScrollerTranslation(translationY);
        dispatchTranslation(translationY, 2);
    }

    public void setTranslationYEnable(boolean translationEnable) {
        this.translationYEnabled = translationEnable;
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (translationZEnabled) super.setTranslationZ(translationZ);
        dispatchTranslation(translationZ, 3);
    }

    public void setTranslationZEnable(boolean translationEnable) {
        this.translationZEnabled = translationEnable;
    }

    @Override
    public void setUseDisplayCutout(boolean isUseDisplayCutout) {
        ResponsiveUtils.setUseDisplayCutout(this,isUseDisplayCutout);
    }

    public void setVFastSCrollerPadding(Rect padding) {
        // Null or an unchanged padding returns early; otherwise the values are copied into the
        // existing Rect with set, so the caller's Rect is not kept.
        if (padding == null || padding.equals(vFastScrollerPadding)) {
            return;
        }

        FastScrollController ctl = vFastScroller instanceof FastScrollController ? (FastScrollController) vFastScroller : null;
        // New values are stored and pushed to the scroller only when a controller currently
        // exists.
        if (ctl != null) {
            vFastScrollerPadding.set(padding);
            ctl.setPadding(vFastScrollerPadding);
        }
    }

    public void setVFastScrollerEnable(boolean enabled) {
        // 开关未发生变化时不处理
        if (enabled == fastScrollerEnabled) {
            return;
        }
        setVFastScrollerEnableInternal(enabled);
    }

    @Override
    public boolean isGridActive() {
        return this.getGridContainer().isGridActive();
    }

    /**
     * 平移监听器
     */
    public interface TranslationListener {
        /**
         * 当X轴平移量发生变化时调用
         *
         * @param tx x轴平移量
         */
        void onTranslationXChanged(float tx);

        /**
         * 当Y轴平移量发生变化时调用
         *
         * @param ty y轴平移量
         */
        void onTranslationYChanged(float ty);

        /**
         * 当Z轴平移量发生变化时调用
         *
         * @param tz z轴平移量
         */
        void onTranslationZChanged(float tz);
    }
}
