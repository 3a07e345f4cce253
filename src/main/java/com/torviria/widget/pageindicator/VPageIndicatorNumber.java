/*
 * A RelativeLayout that shows page progress as two numbers: the one-based current page in one text
 * view and the page total in another. Both are set up from an inflated layout and XML attributes.
 * A ViewPager or ViewPager2 can be bound directly, or found by id by searching up the parent chain
 * when the view is attached. Callbacks from either pager type are forwarded to one shared
 * PageScrollListener, which funnels into updateSelection; that rewrites the text only when the
 * position or count changes. Text color is re-resolved from a custom color, the global theme, the
 * system color or a resource at init, on visibility changes and on configuration changes.
 */
package com.torviria.widget.pageindicator;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.DynamicColorUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;

import grid.ScrollBarManager;

import grid2.GridRule;
import grid2.GridRuleHost;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Implements GridRuleHost by delegating to the ScrollBarManager singleton, which receives this
 * view's attributes in the constructor and returns the grid rule looked up by this view.
 */
public class VPageIndicatorNumber extends RelativeLayout implements GridRuleHost {

    // 外部 bind 的 viewpager view id
    private int viewPagerId = -1;
    /**
     * Bound ViewPager, set by bindViewPager and cleared by unbindViewPager; onAttachedToWindow
     * rebinds it if it is still set, restoring listeners removed on detach.
     */
    private ViewPager viewPager = null;
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    private ViewPager.OnAdapterChangeListener adapterChangeListener = null;
    /**
     * A value of -1 means no ViewPager2 id is configured; bindViewPager overwrites it with the
     * bound pager's id, so later parent searches use that id.
     */
    private int viewPager2Id = -1;
    private ViewPager2 viewPager2 = null;
    private ViewPager2.OnPageChangeCallback pageChangeCallback = null;
    /**
     * Single sink for events from both pager types, so ViewPager and ViewPager2 share the same
     * selection logic.
     */
    private final PageScrollListener pageListener = new PageScrollListener() {

        @Override
        public void onPageSelected(int position) {
            updateSelection(position, getCount());
        }

        // Rounds to the nearer page while dragging: position 2 with offset 0.6 selects 3, while
        // offset 0.5 keeps 2. The count passed in is the stored one and is not re-read from the
        // adapter.
        @Override
        public void onPageScrolled2(int position, float offset) {
            if (offset > 0.5f) {
                updateSelection(position + 1, getCount());
            } else {
                updateSelection(position, getCount());
            }
        }

        // Scroll-state callbacks from both pagers arrive here and have no effect.
        @Override
        public void setScrolling(boolean scrolling) {

        }
    };

    /**
     * Only together with isRtl does this swap which side shows the total, see updateText.
     */
    private boolean followRtl = false;
    /**
     * Captured in initView and refreshed in onConfigurationChanged when the layout direction
     * changes.
     */
    private boolean isRtl = false;
    TextView centerTextView;
    TextView leftTextView;
    TextView rightTextView;
    /**
     * A value of -1 means no resource color; the resource-based color paths then leave the current
     * colors untouched.
     */
    private int textColorRes = -1;
    /**
     * Once setTextColor runs, hasCustomTextColor makes updateTextColor return immediately, so
     * theme or system updates never replace the custom color.
     */
    private int customTextColor = -1;
    private boolean hasCustomTextColor = false;
    /**
     * Recomputed on every updateTextColor call.
     */
    private boolean useRom14Color = false;
    /**
     * Defaults to whether CanvasUtils reports support, so the system-color path is off by default
     * elsewhere.
     */
    private boolean followSystemColor = CanvasUtils.isSupported();

    /**
     * 当前显示的索引位置
     */
    private int selectedPosition = -1;
    /**
     * Starts from the XML indicatorCount attribute and is replaced by adapter counts once a pager
     * is bound.
     */
    private int count = 0;

    /**
     * initView must run first: it inflates the children and reads the attributes. The view is made
     * important for accessibility and focusable so the node info built below is exposed.
     */
    public VPageIndicatorNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        initGridRule(attrs, 0, 0);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setFocusable(true);
    }

    /**
     * Sets a text weight, not a size, on all three views: 400 when CanvasUtils reports support and
     * 50 otherwise.
     */
    private void updateTextSize() {
        if (CanvasUtils.isSupported()) {
            TextWeightUtils.setTextWeightCustom(centerTextView, 400);
            TextWeightUtils.setTextWeightCustom(leftTextView, 400);
            TextWeightUtils.setTextWeightCustom(rightTextView, 400);
        } else {
            TextWeightUtils.setTextWeightCustom(centerTextView, 50);
            TextWeightUtils.setTextWeightCustom(leftTextView, 50);
            TextWeightUtils.setTextWeightCustom(rightTextView, 50);
        }
    }

    /**
     * The local count shadows the field. A missing pager or adapter yields position 0 and count 0,
     * so both numbers show 0. requestLayout follows because the width of the numbers can change.
     */
    private void updateState(boolean isViewPager2) {
        int pos = 0;
        int count = 0;

        if (isViewPager2) {
            pos = viewPager2 == null || viewPager2.getAdapter() == null ? 0 : viewPager2.getCurrentItem();
            count = viewPager2 == null || viewPager2.getAdapter() == null ? 0 : viewPager2.getAdapter().getItemCount();
        } else {
            pos = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getCurrentItem();
            count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }

        updateSelection(pos, count);
        // getCount() is read after updateSelection, so the log shows the newly stored count.
        LogUtils2.debug("VPageIndicatorNumber", "updateState, selectedPos = " + pos + ", mCount = " + getCount());
        requestLayout();
    }

    private void applyTextColor(int normalColor) {
        centerTextView.setTextColor(normalColor);
        leftTextView.setTextColor(normalColor);
        rightTextView.setTextColor(normalColor);
    }

    /**
     * Returns null for an id of -1, for a group with no children, or when the view found by that
     * id is not the requested pager type. findViewById searches the whole subtree of viewGroup,
     * and the cast to T is unchecked.
     */
    private <T extends View> T findViewPagerById(ViewGroup viewGroup, int id, boolean isViewPager2) {
        if (-1 == id) {
            return null;
        }
        View findView;
        if (viewGroup.getChildCount() > 0) {
            findView = viewGroup.findViewById(id);
            if (findView != null) {
                if (isViewPager2 && findView instanceof ViewPager2) {
                    return (T) findView;
                }
                if (!isViewPager2 && findView instanceof ViewPager) {
                    return (T) findView;
                }
            }
        }

        return null;
    }

    /**
     * For each configured id, searches the parent's subtree and binds any match. If a configured
     * id is still unresolved at this level, it recurses to the grandparent. The walk stops at a
     * non-ViewGroup parent or a childless group. A pager found again higher up is rebound, which
     * is harmless because bindViewPager unbinds first.
     */
    private void bindPagersFromParent(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getChildCount() <= 0) {
                return;
            }

            View viewPagerView = findViewPagerById(viewGroup, viewPagerId, false);
            View viewPager2View = findViewPagerById(viewGroup, viewPager2Id, true);
            if (viewPagerView != null) {
                ViewGroup vp = (ViewGroup) viewPagerView;
                bindViewPager(vp, false);
            }

            if (viewPager2View != null) {
                ViewGroup vp2 = (ViewGroup) viewPager2View;
                bindViewPager(vp2, true);
            }

            // Because && binds tighter than ||, this reads as: the ViewPager id is set but not
            // found, or the ViewPager2 id is set but not found.
            if (-1 != viewPagerId && null == viewPagerView
                    || -1 != viewPager2Id && null == viewPager2View) {
                bindPagersFromParent(parent.getParent());
            }
        }
    }

    /**
     * Created once and cached, so the exact instance that was added can later be removed. An
     * adapter swap re-reads position and count from the ViewPager.
     */
    private ViewPager.OnAdapterChangeListener getAdapterChangeListener() {
        if (null == adapterChangeListener) {
            adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                             @Nullable PagerAdapter newAdapter) {
                    updateState(false);
                }
            };
        }
        return adapterChangeListener;
    }

    /**
     * Created lazily and cached so the same instance can be unregistered. Any state other than
     * SCROLL_STATE_IDLE is reported as scrolling.
     */
    private ViewPager2.OnPageChangeCallback getPageChangeCallback() {
        if (null == pageChangeCallback) {
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    LogUtils2.debugWithCaller("onPageScrollStateChanged state : " + state);
                    pageListener.setScrolling(ViewPager2.SCROLL_STATE_IDLE != state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    LogUtils2.debugWithCaller("onPageScrolled position : " + position + " positionOffset：" +
                            positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
                    pageListener.onPageScrolled2(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    LogUtils2.debugWithCaller("onPageSelected position : " + position);
                    pageListener.onPageSelected(position);
                }
            };
        }

        return pageChangeCallback;
    }

    /**
     * Same forwarding as the ViewPager2 callback but without logging; it is cached for removal in
     * unbindViewPager and onDetachedFromWindow.
     */
    private ViewPager.OnPageChangeListener getPageChangeListener() {
        if (null == pageChangeListener) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    pageListener.setScrolling(ViewPager.SCROLL_STATE_IDLE != state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    pageListener.onPageScrolled2(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageListener.onPageSelected(position);
                }
            };
        }

        return pageChangeListener;
    }

    /**
     * Color priority is: a color from setTextColor, then the global theme on ROM 14 or later, then
     * the system color when supported and enabled, then the color resource. hasCustomTextColor
     * tells whether a custom color was set.
     */
    private void updateTextColor() {
        // A custom color from setTextColor wins over every other source.
        if (hasCustomTextColor) {
            return;
        }

        // Needs both the global theme enabled and a merged ROM version of at least 14.0.
        useRom14Color = GlobalThemeUtils.shouldApplyGlobalTheme(mContext)
                && VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f;
        if (useRom14Color) {
            // Resolves the color through GlobalThemeUtils, with the library's own text color
            // resource as the fallback, and returns without consulting the system color.
            applyTextColor(ColorCompatUtils.resolveColor(mContext,
                    GlobalThemeUtils.getVivoResourceOrDefault(mContext, R.color.torviria_vpageindicator_text_color, true, "vigour_text_color_primary_light", "color", "vivo")));
            return;
        }

        // VThemeIconUtils chooses which of these callbacks to invoke. The day and night variants
        // read the system color at their respective levels, and setViewDefaultColor falls back to
        // the resource color.
        if (CanvasUtils.isSupported() && followSystemColor) {
            VThemeIconUtils.applySystemColor(getContext(), true,
                    new VThemeIconUtils.ISystemColorRom14() {

                        @Override
                        public void setMyDynamicColor() {
                            int color = VThemeIconUtils.getSystemColor(getContext(),
                                    VThemeIconUtils.SYSTEM_COLOR_KEY, VThemeIconUtils.DAY_COLOR_LEVEL);
                            applyTextColor(color);
                        }

                        @Override
                        public void setSystemColorByDayModeRom14(int[] token) {
                            // The callback object itself is handed to DynamicColorUtils together
                            // with the token arrays or the ratio.
                            DynamicColorUtils.setColorList(this, token);
                        }

                        @Override
                        public void setSystemColorNightModeRom14(int[] nightToken) {
                            DynamicColorUtils.setNightColorList(this, nightToken);
                        }

                        @Override
                        public void setSystemColorRom13AndLess(float alpha10) {
                            DynamicColorUtils.setColorRatio(this, alpha10);
                        }

                        @Override
                        public void setViewDefaultColor() {
                            // Stays -1 when XML gave a literal color, so the color applied in
                            // initView is kept.
                            if (textColorRes != -1) {
                                int color = ColorCompatUtils.resolveColor(mContext, textColorRes);
                                applyTextColor(color);
                            }
                        }

                        @Override
                        public void setMyDynamicColorNightMode() {
                            int color = VThemeIconUtils.getSystemColor(getContext(),
                                    VThemeIconUtils.SYSTEM_COLOR_KEY, VThemeIconUtils.NIGHT_COLOR_LEVEL);
                            applyTextColor(color);
                        }
                    });
        } else {
            // Reached when the system color is unsupported or disabled. With no resource, the
            // colors applied earlier remain.
            if (textColorRes != -1) {
                applyTextColor(ColorCompatUtils.resolveColor(mContext, textColorRes));
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation must precede the findViewById calls below, which expect tv_center, tv_left and
        // tv_right in the inflated layout.
        inflateLayout(context);

        centerTextView = findViewById(R.id.tv_center);
        leftTextView = findViewById(R.id.tv_left);
        rightTextView = findViewById(R.id.tv_right);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicatorNumber);
        viewPagerId = ta.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager, viewPagerId);
        viewPager2Id = ta.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager2, viewPager2Id);
        // The XML position is zero-based; setSelection-style clamping is not applied here, so
        // out-of-range values are shown as given.
        selectedPosition = ta.getInt(R.styleable.VPageIndicatorNumber_indicatorSelect, 0);
        count = ta.getInt(R.styleable.VPageIndicatorNumber_indicatorCount, 0);
        isRtl = DeviceUtils2.isRtlLayout();
        followRtl = ta.getBoolean(R.styleable.VPageIndicatorNumber_followRtl, followRtl);
        textColorRes = R.color.torviria_vpageindicator_text_color;
        // getResourceId returns -1 when textColor is absent or is a literal color. A literal color
        // is then read with getColor; a result of 0 keeps the default resource. A non-zero literal
        // clears textColorRes so the resource-based paths cannot override it.
        int normalColor = ta.getResourceId(R.styleable.VPageIndicatorNumber_android_textColor, -1);
        if (normalColor == -1) {
            int color = ta.getColor(R.styleable.VPageIndicatorNumber_android_textColor, 0);
            LogUtils2.debugWithCaller("initView xmlColor : " + Integer.toHexString(color));
            if (color != 0) {
                textColorRes = -1;
                applyTextColor(color);
            }
        } else {
            textColorRes = normalColor;
        }
        // Recycled before any further work, since the TypedArray is not read again.
        ta.recycle();

        // Color and weight are applied after the text views are looked up, and updateText shows
        // the initial XML position and count.
        updateTextColor();
        updateTextSize();
        updateText();
    }

    private boolean shouldFollowRtl() {
        return isRtl && followRtl;
    }

    /**
     * With a count of 5, -3 becomes 0 and 7 becomes 4. With a count of 0, any non-negative
     * position becomes -1, because the upper bound is count - 1.
     */
    private int clampPosition(int position) {
        if (position < 0) {
            return 0;
        }
        return position > getCount() - 1 ? getCount() - 1 : position;
    }

    /**
     * Writes and redraws only when something changed, so repeated scroll callbacks that round to
     * the same page do no text work.
     */
    private void updateSelection(int position, int count) {
        if (position != selectedPosition || count != this.count) {
            selectedPosition = position;
            this.count = count;
            updateText();
        }
    }

    // 更新页面的文本
    private void updateText() {
        // A pattern of "#" prints a plain integer with no grouping separator; symbols come from
        // the default locale.
        DecimalFormat format = new DecimalFormat("#", new DecimalFormatSymbols());
        // Converts the zero-based index to one-based and forces 0 when there are no pages. For
        // example, index 2 of 5 shows "3" on the left and "5" on the right, and the sides swap
        // when following RTL.
        int selectPos = getSelectedPosition() + 1;
        selectPos = 0 == getCount() ? 0 : selectPos;
        if (shouldFollowRtl()) {
            leftTextView.setText(format.format(getCount()));
            rightTextView.setText(format.format(selectPos));
        } else {
            rightTextView.setText(format.format(getCount()));
            leftTextView.setText(format.format(selectPos));
        }
    }

    /**
     * 绑定 ViewPager 或者 ViewPager2
     *
     * @param viewPager
     * @param isViewPager2 true 为 viewPager2；否则为 viewPager
     */
    public void bindViewPager(ViewGroup viewPager, boolean isViewPager2) {
        // Unbinding first keeps rebinding the same pager from registering listeners twice. Passing
        // null only unbinds and then resets the display to 0 of 0.
        unbindViewPager(isViewPager2);

        if (viewPager != null) {
            if (isViewPager2) {
                // The cast requires the group to match isViewPager2; a mismatch throws
                // ClassCastException.
                this.viewPager2 = (ViewPager2)viewPager;
                this.viewPager2.registerOnPageChangeCallback(getPageChangeCallback());
                viewPager2Id = this.viewPager2.getId();
            } else {
                this.viewPager = (ViewPager)viewPager;
                this.viewPager.addOnPageChangeListener(getPageChangeListener());
                // Only ViewPager gets an adapter listener; for ViewPager2, adapter changes are
                // picked up only on the next bind or page event.
                this.viewPager.addOnAdapterChangeListener(getAdapterChangeListener());
                viewPagerId = this.viewPager.getId();
            }
        }

        // Runs even when viewPager is null, which resets position and count to 0.
        updateState(isViewPager2);
    }

    /**
     * 解绑 ViewPager 或者 ViewPager2
     *
     * @param isViewPager2 true 为 viewPager2；否则为 viewPager
     */
    public void unbindViewPager(boolean isViewPager2) {
        // Only the pager reference is dropped; the cached listeners are kept for reuse, and the
        // displayed numbers are not reset.
        if (isViewPager2) {
            if (null != viewPager2) {
                if (null != pageChangeCallback) {
                    viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
                }
                viewPager2 = null;
            }
        } else {
            if (null != viewPager) {
                if (null != pageChangeListener) {
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                }
                if (null != adapterChangeListener) {
                    viewPager.removeOnAdapterChangeListener(adapterChangeListener);
                }
                viewPager = null;
            }
        }
    }

    /**
     * Get the number of pages
     *
     * @return the number of pages in your view
     */
    public int getCount() {
        return count;
    }

    /**
     * Get current showing page index position
     *
     * @return
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Setup the specify index position for page
     *
     * @param position
     */
    public void setSelection(int position) {
        // Clamps into [0, count - 1] against the current count before updating; see clampPosition
        // for a count of 0.
        updateSelection(clampPosition(position), getCount());
    }

    /**
     * Set show many pages
     *
     * @param count
     */
    public void setCount(int count) {
        // Negative counts are ignored. The selection is pulled into range: selected 4 with
        // setCount(3) gives min(4, 2) = 2, and setCount(0) gives max(0, -1) = 0 while displaying
        // 0.
        if (count < 0)
            return;
        updateSelection(Math.max(0, Math.min(getSelectedPosition(), count - 1)), count);
    }

    public void setTextColor(int color) {
        // Sets hasCustomTextColor, which disables every automatic color source from now on.
        customTextColor = color;
        hasCustomTextColor = true;
        applyTextColor(color);
    }

    /**
     * Re-resolves the color only on an actual change, and even then it has no visible effect once
     * a custom color is set.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            LogUtils2.debugWithCaller("setFollowSystemColor mFollowSystemColor: " +
                    this.followSystemColor + " , to : " + followSystemColor);
            this.followSystemColor = followSystemColor;
            updateTextColor();
        }
    }

    /**
     * Common callback shape that both pager adapters in this class translate into.
     */
    public interface PageScrollListener {
        void onPageScrolled2(int position, float offset);

        void setScrolling(boolean scrolling);

        void onPageSelected(int position);
    }

    public View getView() {
        return this;
    }

    @Override
    public GridRule getGridRule() {
        return ScrollBarManager.getInstance().getGridRule(getView());
    }

    public void initGridRule(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ScrollBarManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attaches to this layout as root. initView looks up tv_center, tv_left and tv_right in what
     * this inflates, so an override must supply views with those ids.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.torviria_page_indicator_number, this, true);
    }

    // make more info for acc
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Announces the one-based page (0 when empty) and the total. It then sets a role
        // description through the extras key, and marks the node non-clickable with the click
        // action removed.
        CharSequence contentDescription = ColorCompatUtils.getFormattedString(getContext(), R.string.torviria_page_indicator_accessibility_click, 0 == getCount() ? 0 : getSelectedPosition() + 1, getCount());
        info.setContentDescription(contentDescription);
        String roleString = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        Bundle innerList = info.getExtras();
        innerList.putCharSequence("AccessibilityNodeInfo.roleDescription", roleString);
        info.setClickable(false);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-resolves the text color on every visibility change of this view or an ancestor.
        updateTextColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the listeners removed in onDetachedFromWindow by rebinding. It then
        // resolves any id-configured pagers from the parent chain, which may rebind the same
        // pagers once more.
        if (null != viewPager) {
            bindViewPager(viewPager, false);
        }
        if (null != viewPager2) {
            bindViewPager(viewPager2, true);
        }
        bindPagersFromParent(getParent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed but the pager references are kept, so the next attach can rebind
        // them. The getters create a listener if none exists yet.
        if (null != viewPager) {
            viewPager.removeOnPageChangeListener(getPageChangeListener());
            viewPager.removeOnAdapterChangeListener(getAdapterChangeListener());
        }
        if (null != viewPager2) {
            viewPager2.unregisterOnPageChangeCallback(getPageChangeCallback());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The check runs later on the view's message queue instead of inside the callback. The
        // number sides are rewritten only on a direction change, while the color is re-resolved on
        // every configuration change.
        post(new Runnable() {
            @Override
            public void run() {
                boolean nowRtl = DeviceUtils2.isRtlLayout();
                if (isRtl != nowRtl) {
                    LogUtils2.debugWithCaller("onConfigurationChanged isRtl : " + isRtl + " to " + nowRtl);
                    isRtl = nowRtl;
                    updateText();
                }
                updateTextColor();
            }
        });
    }
}
