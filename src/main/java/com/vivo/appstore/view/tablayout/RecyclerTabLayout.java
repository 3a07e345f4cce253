/*
 * Renders a horizontal strip of tab titles as a RecyclerView kept in step with a ViewPager, and
 * draws an indicator bar under the selected tab. The pager's page-change listener passes each
 * position and offset to updateIndicator. updateIndicator scrolls the strip so the tab is centered
 * and stores scrollOffset and indicatorWidthDelta, which onDraw uses to slide and stretch the
 * indicator between tabs. The adapter keeps its own selected index; updateTab and
 * updateSelectedTab set it and then rebind so the selected title shows its state. setTitleList
 * should come before setUpWithViewPager, because the default adapter builds its tracking key from
 * the list when it is created. Lists of three or fewer titles switch to fixed, equal-width tabs
 * that do not scroll.
 */
package com.vivo.appstore.view.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.media.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.BaseIconEntity;
import com.vivo.appstore.model.jsondata.HomeTopTabEntity;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppContext;

import app.analytics4.DataAnalyticsReporter;

import app.analytics3.ExposureManager;

import exposure.ExposureItem;

import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;

import app.image.ImageLoader;

public class RecyclerTabLayout extends RecyclerView {
    private ValueAnimator indicatorAnimator;
    private List<? extends BaseIconEntity> titleList = new ArrayList<>();
    protected LinearLayoutManager layoutManager;
    /**
     * Index the indicator is drawn under; only updateIndicator assigns it.
     */
    protected int selectedPosition;
    /**
     * Page offset a swipe must pass before updateSelectedTab picks a tab; 0.6 unless
     * setPositionThreshold changes it.
     */
    protected float positionThreshold;
    /**
     * Offset from the previous updateIndicator call, used to tell the swipe direction.
     */
    protected float lastPositionOffset;
    protected Paint indicatorPaint;
    protected int indicatorHeight;
    /**
     * Horizontal shift of the indicator in onDraw, recomputed for each pager offset and zeroed
     * while animating.
     */
    protected int scrollOffset;
    /**
     * Subtracted from the indicator's left edge and added to its right, so the width changes by
     * twice this value.
     */
    protected int indicatorWidthDelta;
    protected int tabBackgroundResId;
    protected int tabPaddingStart;
    protected int tabPaddingTop;
    protected int tabPaddingEnd;
    protected int tabPaddingBottom;
    protected int textColor;
    protected boolean hasTextColor;
    protected ViewPager viewPager;
    private OnTabChangedListener tabChangedListener;
    protected RecyclerOnScrollListener scrollListener;
    /**
     * The layout manager reads this on every scroll check, so changing it takes effect without a
     * new layout manager.
     */
    protected boolean scrollable;
    protected Adapter<?> adapter;
    /**
     * True once three or fewer titles are set; tabs then split the screen width and the strip is
     * not scrolled.
     */
    protected boolean fixedTabs;
    /**
     * Last position and scroll offset applied, so updateIndicator only scrolls when one of them
     * changes.
     */
    private int lastPosition;
    private int lastOffset;

    public interface OnTabChangedListener {
        void onTabSelected(int position);
    }

    public RecyclerTabLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // onDraw must run to paint the indicator, so drawing is enabled explicitly for this
        // ViewGroup.
        setWillNotDraw(false);
        indicatorPaint = new Paint();
        readAttributes(context, attrs);
        // canScrollHorizontally reads scrollable at call time, so setTitleList can turn scrolling
        // off later.
        this.layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollable;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // Tab changes rebind every item with notifyDataSetChanged; without an item animator those
        // rebinds are not animated.
        setItemAnimator(null);
        positionThreshold = 0.6f;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index. The shared padding at index 4 seeds all four
        // sides, but start and end are then overwritten by their own attributes or a dimension
        // default, so it only survives on top and bottom. Text color counts only when its
        // attribute is present, and scrolling defaults to on.
        TypedArray a = context.obtainStyledAttributes(attrs, com.vivo.appstore.R.styleable.RecyclerTabLayout, 0, 0);
        setIndicatorColor(a.getColor(2,
                ResourceUtil.getAttrColor(getContext(), 2130970046)));
        setIndicatorHeight(a.getDimensionPixelSize(3,
                ResourceUtil.getDimenPixelOffset(2131165617)));
        int tabPadding = a.getDimensionPixelSize(4, 0);
        tabPaddingStart = tabPadding;
        tabPaddingTop = tabPadding;
        tabPaddingEnd = tabPadding;
        tabPaddingBottom = tabPadding;
        tabPaddingStart = a.getDimensionPixelSize(7,
                ResourceUtil.getDimenPixelOffset(2131165503));
        tabPaddingTop = a.getDimensionPixelSize(8, tabPaddingTop);
        tabPaddingEnd = a.getDimensionPixelSize(6,
                ResourceUtil.getDimenPixelOffset(2131165503));
        tabPaddingBottom = a.getDimensionPixelSize(5, tabPaddingBottom);
        if (a.hasValue(9)) {
            textColor = a.getColor(9,
                    ResourceUtil.getAttrColor(getContext(), 2130970046));
            hasTextColor = true;
        }
        tabBackgroundResId = a.getResourceId(1, 0);
        scrollable = a.getBoolean(0, true);
        // The TypedArray must be recycled once read.
        a.recycle();
    }

    /**
     * Width of the child with the title id inside a tab view, or 0 when the tab has no such child.
     */
    private int getTitleWidth(View view) {
        View title = view.findViewById(2131297804);
        if (title == null) {
            return 0;
        }
        return title.getWidth();
    }

    /**
     * Lowers the alpha by the scrolled share of the range and hides the view once it is fully transparent.
     *
     * @param scrollY       the Y value that already scrolled
     * @param scrollRangeY  the range of scroll Y axis
     */
    public void fadeByScroll(int scrollY, int scrollRangeY) {
        // Example: alpha 1, scrollY 30 and range 100 give 0.7. A negative scrollY raises alpha but
        // never past 1, and a range of 0 or less leaves the view untouched.
        if (scrollRangeY > 0) {
            setAlpha(Math.min(getAlpha() - (scrollY * 1f / scrollRangeY), 1f));
            if (getAlpha() < 0) {
                setAlpha(0);
                setVisibility(GONE);
            }
        }
    }

    /**
     * Runs one exposure check 500 ms after the call and another each time scrolling settles; every
     * call adds one more scroll listener.
     */
    public void reportExposure() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ExposureManager.getInstance().checkExposure(RecyclerTabLayout.this, null);
            }
        }, 500);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureManager.getInstance().checkExposure(RecyclerTabLayout.this, null);
                }
            }
        });
    }

    /**
     * Jumps straight to a tab: the indicator is placed at offset 0 without the animator, then the
     * adapter's selection is set and all items rebind.
     */
    protected void updateTab(int position) {
        updateIndicator(position, 0, false);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a pager position and offset, normally in [0,1) but beyond it while animateToTab runs.
     * It works out the scroll offset that centers the tab, plus scrollOffset and
     * indicatorWidthDelta for onDraw.
     */
    protected void updateIndicator(int position, float positionOffset, boolean fromAnimator) {
        View view = layoutManager.findViewByPosition(position);
        View nextView = layoutManager.findViewByPosition(position + 1);
        int offset = 0;
        if (view != null) {
            int selectedWidth = getMeasuredWidth();
            // Tab 0 stays at the left edge, and the others are centered. Example: a strip 1000
            // wide and a tab 200 wide give start 400 and end 600.
            float selectedStart = position == 0 ? 0 : selectedWidth / 2f - view.getMeasuredWidth() / 2f;
            float selectedEnd = selectedStart + view.getMeasuredWidth();
            if (nextView != null) {
                // Moves toward the next tab's centered start in proportion to the offset. A
                // 300-wide next tab centers at 350, so at offset 0.5 the diff is (600 - 350) * 0.5
                // = 125 and the offset becomes 275.
                float scrollDiff = (selectedEnd - (selectedWidth / 2f - nextView.getMeasuredWidth() / 2f)) * positionOffset;
                offset = (int) (selectedStart - scrollDiff);
                // Half the width difference, by title width for fixed tabs and by tab width
                // otherwise; integer division drops any half. In the example (300 - 200) / 2 = 50,
                // giving a delta of 25 at offset 0.5.
                float indicatorWidthDiff = (fixedTabs
                        ? (getTitleWidth(nextView) - getTitleWidth(view)) / 2
                        : (nextView.getMeasuredWidth() - view.getMeasuredWidth()) / 2);
                indicatorWidthDelta = (int) (indicatorWidthDiff * positionOffset);
                // Tab 0 is not centered, so its indicator slides by the next title's width plus
                // the half difference instead of by scrollDiff.
                scrollOffset = position == 0
                        ? (int) ((getTitleWidth(nextView) + indicatorWidthDiff) * positionOffset)
                        : (int) scrollDiff;
            } else {
                // No next tab is laid out, so the indicator rests on this tab's own bounds.
                offset = (int) selectedStart;
                scrollOffset = 0;
                indicatorWidthDelta = 0;
            }
            // During animateToTab the scroll itself carries the tab, so the indicator is neither
            // shifted nor stretched.
            if (fromAnimator) {
                scrollOffset = 0;
                indicatorWidthDelta = 0;
            }
        }

        // The change from the previous offset gives the swipe direction used to pick the selected
        // title.
        updateSelectedTab(position, positionOffset - lastPositionOffset, positionOffset);

        selectedPosition = position;

        // Stops any fling in progress so it does not fight the positioned scroll below.
        stopScroll();

        // Skips scrolling when nothing changed; fixed tabs never scroll.
        if (position != lastPosition || offset != lastOffset) {
            if (!fixedTabs) {
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        }

        // An indicator of zero height has nothing to redraw.
        if (indicatorHeight > 0) {
            invalidate();
        }

        // Saved last so the comparisons above see the previous call's values.
        lastPosition = position;
        lastOffset = offset;
        lastPositionOffset = positionOffset;
    }

    /**
     * Stores the new padding and passes it to a DefaultAdapter if one is attached; it shows on the
     * next bind, since nothing is rebound here.
     */
    public void setTabPadding(int start, int top, int end, int bottom) {
        tabPaddingStart = start;
        tabPaddingTop = top;
        tabPaddingEnd = end;
        tabPaddingBottom = bottom;

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof DefaultAdapter) {
            ((DefaultAdapter) adapter).setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd,
                    tabPaddingBottom);
        }
    }

    /**
     * With a pager, the pager moves first and updateTab reads back its current item, which may
     * differ from the position requested. Without a pager, the animation runs only when the tab
     * actually changes.
     */
    public void setCurrentTab(int position, boolean animate) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, animate);
            updateTab(viewPager.getCurrentItem());
            return;
        }

        if (animate && position != selectedPosition) {
            animateToTab(position);
        } else {
            updateTab(position);
        }
    }

    protected void animateToTab(int position) {
        // Example: a strip 1000 wide and a target tab at x 700, 200 wide, put the tab center at
        // 800, so xDiff = |500 - 800| / 200 = 1.5. A tab that is not laid out uses 1.
        final View currentView = layoutManager.findViewByPosition(position);
        float xDiff = 1;
        if (currentView != null) {
            xDiff = Math.abs((getMeasuredWidth() / 2f) - (currentView.getX() + currentView.getMeasuredWidth() / 2f))
                    / currentView.getMeasuredWidth();
        }
        // The previous animator goes to AnimatorUtils.cancel before a new one replaces it.
        AnimatorUtils.cancel(indicatorAnimator);
        // Moving back starts from +xDiff and moving forward from -xDiff; both settle at 0, the
        // target tab's plain position, over 300 ms.
        if (position < selectedPosition) {
            indicatorAnimator = ValueAnimator.ofFloat(xDiff, 0);
        } else {
            indicatorAnimator = ValueAnimator.ofFloat(-xDiff, 0);
        }
        indicatorAnimator.setDuration(300);
        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateIndicator(position, (Float) animator.getAnimatedValue(), true);
            }
        });
        indicatorAnimator.start();
    }

    public void setTitleList(List<? extends BaseIconEntity> list) {
        // The list is stored even when empty or null, and the method returns early in that case.
        // Three or fewer titles turn scrolling off and fixed tabs on; nothing here turns them back
        // for a longer list.
        this.titleList = list;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (titleList.size() <= 3) {
            this.scrollable = false;
            this.fixedTabs = true;
        }
    }

    protected void updateSelectedTab(final int position, float delta, float offset) {
        // Picks a title from the swipe direction and offset, but applies it only when offset is
        // exactly 0 and differs from the adapter's selection. With the default threshold of 0.6,
        // offset 0 passes only the second test (0 <= 0.401), so a falling offset that reaches 0
        // selects position. The 0.001 widens each bound against rounding.
        if (adapter == null) {
            return;
        }

        int tab = -1;
        if (delta > 0 && offset >= positionThreshold - 0.001f) {
            tab = position + 1;
        } else if (delta < 0 && offset <= 1 - positionThreshold + 0.001f) {
            tab = position;
        }
        if (tab >= 0 && tab != adapter.getSelectedPosition() && offset == 0) {
            adapter.setSelectedPosition(tab);
            adapter.notifyDataSetChanged();
        }
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // Padding and text color reach the adapter before setUpWithAdapter creates any holders,
        // because holders read the text color when they are built.
        DefaultAdapter adapter = new DefaultAdapter(viewPager);
        adapter.setTabPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabPaddingBottom);
        adapter.setTextColorStyle(hasTextColor, textColor);
        setUpWithAdapter(adapter);
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        // The adapter is stored first because updateTab writes its selected index. Each call adds
        // another page-change listener to the pager.
        this.adapter = adapter;
        this.viewPager = adapter.getViewPager();

        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        viewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener(this));
        this.setAdapter(adapter);
        updateTab(viewPager.getCurrentItem());
    }

    /**
     * Removes any old listener first, so at most one auto-selection listener is attached at a
     * time.
     */
    public void setAutoSelectionMode(boolean autoSelect) {
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        if (autoSelect) {
            scrollListener = new RecyclerOnScrollListener(this, layoutManager);
            addOnScrollListener(scrollListener);
        }
    }

    public void setIndicatorColor(final int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    public void setTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes the auto-selection listener and cancels the indicator animator so neither
        // outlives the view.
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromWindow();

        AnimatorUtils.cancel(indicatorAnimator);
        indicatorAnimator = null;
    }

    @Override
    public void onDraw(Canvas c) {
        // Draws the indicator as a bar indicatorHeight tall along the bottom, spanning the
        // selected tab minus its padding; nothing is drawn when that tab is not laid out.
        View selectedTitle = layoutManager.findViewByPosition(selectedPosition);

        if (selectedTitle == null) {
            return;
        }

        int left;
        int right;
        int start;
        int end;
        start = selectedTitle.getPaddingStart(); // title padding start
        end = selectedTitle.getPaddingEnd(); // title padding end
        // Fixed tabs center the indicator on the title: a 360 px tab with 20 px paddings and a 100
        // px title leaves 220, so each side gains 110 and the bar spans 100 px.
        if (fixedTabs) {
            int width = selectedTitle.getWidth();
            View title = selectedTitle.findViewById(2131297804);
            if (title != null) {
            width -= start;
            width -= end;
            width -= title.getWidth();
            start += width / 2;
            end += width / 2;
            }
        }
        // In RTL the scroll shift runs the other way, while the width change applies equally to
        // both sides.
        if (ViewUtils.isRtl()) {
            left = selectedTitle.getLeft() - scrollOffset - indicatorWidthDelta + start;
            right = selectedTitle.getRight() - scrollOffset + indicatorWidthDelta - end;
        } else {
            left = selectedTitle.getLeft() + scrollOffset - indicatorWidthDelta + start;
            right = selectedTitle.getRight() + scrollOffset + indicatorWidthDelta - end;
        }
        int top = getHeight() - indicatorHeight;
        int bottom = getHeight();

        // Radii of 0 draw a plain rectangle.
        c.drawRoundRect(left, top , right, bottom , 0, 0, indicatorPaint);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // On scrollable strips, draws a drawable over the trailing edge: right in LTR, left in
        // RTL. Its width comes from a dimension resource, it reaches from the top to getBottom(),
        // and it is fetched again on every draw.
        super.onDrawForeground(canvas);
        if (fixedTabs) {
            return;
        }
        Drawable arrowWhiteRes;
        if (ViewUtils.isRtl()) {
            arrowWhiteRes = ContextCompat.getDrawable(getContext(), 2131231884);
        } else {
            arrowWhiteRes = ContextCompat.getDrawable(getContext(), 2131231883);
        }

        int width = getWidth();
        int dimen = ResourceUtil.getDimenPixelOffset(2131165634);
        if (arrowWhiteRes != null) {
            if (ViewUtils.isRtl()) {
                arrowWhiteRes.setBounds(0, 0, dimen, getBottom());
            } else {
                arrowWhiteRes.setBounds(width - dimen, 0, width, getBottom());
            }
            arrowWhiteRes.draw(canvas);
        }
    }

    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final RecyclerTabLayout tabLayout;
        private int scrollState;

        public ViewPagerOnPageChangeListener(RecyclerTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every pager scroll frame moves the indicator.
            tabLayout.updateIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // Selections are handled here only while the pager is idle, as on a jump without
            // smooth scrolling, and only if the tab differs; during a swipe onPageScrolled already
            // follows the move.
            if (scrollState == SCROLL_STATE_IDLE && tabLayout.selectedPosition != position) {
                tabLayout.updateTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }
    }

    /**
     * Binds each title entity to a tab view, reading the outer titleList and fixedTabs at bind
     * time, and reports tab exposure.
     */
    public class DefaultAdapter extends Adapter<DefaultAdapter.ViewHolder> implements ExposureDataProvider, ExposureListener {
        protected int tabPaddingStart;
        protected int tabPaddingTop;
        protected int tabPaddingEnd;
        protected int tabPaddingBottom;
        protected boolean useTextColor;
        protected int selectedTextColor;
        private String trackingKey;

        public DefaultAdapter(ViewPager viewPager) {
            super(viewPager);
            // The key joins a fixed prefix with the title list's hash taken at construction, so
            // later setTitleList calls do not change it.
            trackingKey = "003|023|02|010_" + titleList.hashCode();
            ExposureManager.getInstance().registerListener(trackingKey, this);
        }

        @Override
        public Map<String, Object> getExposureData(View view, int pos) {
            // Exposure data carries only the adapter position, which onExposureReport reads back.
            HashMap map = new HashMap();
            map.put("position", pos);
            return map;
        }

        @Override
        public void onExposureReport(String trackingKey, List<ExposureItem> list) {
            // Ignores reports for other keys and empty lists. Each item's position is mapped back
            // to titleList, and only HomeTopTabEntity entries are reported, with their name and
            // target page.
            if (this.trackingKey.equals(trackingKey) && !CollectionUtils.isEmpty(list)) {
                for (int index = 0; index < list.size(); index++) {
                    // The position must be stored as an Integer; the cast and unboxing fail
                    // otherwise.
                    int position = (int) (Integer) list.get(index).exposureData.get("position");
                    BaseIconEntity entity = titleList.get(position);
                    if (entity instanceof HomeTopTabEntity) {
                        HomeTopTabEntity homeTopTabEntity = (HomeTopTabEntity) entity;
                        DataAnalyticsReporter.reportEvent("003|023|02|010", false,
                                DataAnalyticsMap.newInstance().putKeyValue("top_tab_name", homeTopTabEntity.name)
                                        .putKeyValue("to_page", HomeTopTabEntity.getToPageId(homeTopTabEntity)));
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BaseIconEntity entity = titleList.get(position);
            holder.titleView.setText(entity.name);
            // The selected state drives the title's color through its state list.
            if (getSelectedPosition() == position) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }

            // The icon shows only for a non-empty path; otherwise it is removed from layout.
            if (!TextUtils.isEmpty(entity.iconPath)) {
                holder.iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadIcon(holder.iconView.getContext(), 0, entity.iconPath, holder.iconView);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Example: a 1080 px screen and three titles give each tab 360 px.
            if (fixedTabs) {
                // fixed tabs share the screen width equally
                layoutParams.width = DeviceUtils.getScreenWidth(AppContext.getInstance().getContext()) / titleList.size();
                ViewCompat.setPaddingRelative(holder.itemView, tabPaddingStart, tabPaddingTop, tabPaddingEnd,
                        tabPaddingBottom);
            } else {
                ViewCompat.setPaddingRelative(holder.itemView, tabPaddingStart, tabPaddingTop, tabPaddingEnd,
                        tabPaddingBottom);
                // Only the first tab gets a left margin and the last a right one; a single tab
                // takes only the first. Middle tabs clear their margins because recycled views
                // keep their old params.
                if (position == 0) {
                    layoutParams.setMargins(ResourceUtil.getDimenPixelOffset(2131165513), 0, 0, 0);
                } else if (position == titleList.size() - 1) {
                    layoutParams.setMargins(0, 0, ResourceUtil.getDimenPixelOffset(2131165602), 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }
            holder.itemView.setLayoutParams(layoutParams);
            // Each bind attaches exposure tracking to the view under the adapter's key and this
            // position.
            ExposureManager.Builder packager = new ExposureManager.Builder().setKey(trackingKey).setPosition(position).setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, entity, packager.build());
        }

        @Override
        public int getItemCount() {
            return titleList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder looks up the title and icon views inside this inflated layout.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493092, parent, false);

            return new ViewHolder(view);
        }

        public void setTabPadding(int start, int top, int end, int bottom) {
            this.tabPaddingStart = start;
            this.tabPaddingTop = top;
            this.tabPaddingEnd = end;
            this.tabPaddingBottom = bottom;
        }

        public void setTextColorStyle(boolean useTextColor, int selectedTextColor) {
            this.useTextColor = useTextColor;
            this.selectedTextColor = selectedTextColor;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TabTextView titleView;
            ImageView iconView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TabTextView) itemView.findViewById(2131297804);
                // useTextColor is read when the holder is built, so setTextColorStyle only affects
                // holders created after it.
                if (useTextColor) {
                    int defaultColor = titleView.getCurrentTextColor();
                    titleView.setTextColor(titleView.createTextColorStateList(defaultColor, selectedTextColor));
                }
                iconView = itemView.findViewById(R.id.icon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks are ignored on an already selected tab, when no listener is set,
                        // or while the holder has no adapter position (-1). The listener decides
                        // what selecting means; the tab is not changed here.
                        if (!titleView.isSelected() && tabChangedListener != null && getAdapterPosition() != -1) {
                            tabChangedListener.onTabSelected(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Selects a tab after the user scrolls the strip: it sums dx while moving, then, once idle,
     * picks the tab at the center.
     */
    protected static class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        public RecyclerOnScrollListener(RecyclerTabLayout tabLayout, LinearLayoutManager layoutManager) {
            this.tabLayout = tabLayout;
            this.layoutManager = layoutManager;
        }

        protected RecyclerTabLayout tabLayout;
        protected LinearLayoutManager layoutManager;

        // horizontal distance scrolled since the list was last idle
        public int scrollDelta;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollDelta += dx;
        }

        protected void selectTabFromEnd() {
            // Scans back from the last visible tab and selects the first whose left edge is at or
            // left of the center.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int center = tabLayout.getWidth() / 2;

            for (int i = last; i >= first; i--) {
                View view = layoutManager.findViewByPosition(i);
                int left = view.getLeft();

                if (left <= center) {
                    tabLayout.setCurrentTab(i, false);
                    break;
                }
            }
        }

        protected void selectTabFromStart() {
            // Scans forward from the first visible tab and selects the first whose right edge
            // reaches the center.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int center = tabLayout.getWidth() / 2;

            for (int i = first; i <= last; i++) {
                View view = layoutManager.findViewByPosition(i);
                int right = view.getLeft() + view.getWidth();

                if (right >= center) {
                    tabLayout.setCurrentTab(i, false);
                    break;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // A positive dx total means the strip scrolled toward later tabs, so the scan
                // starts from the first visible one; zero or negative scans from the end.
                if (scrollDelta > 0) {
                    selectTabFromStart();
                } else {
                    selectTabFromEnd();
                }

                // Reset so the next gesture counts from zero.
                scrollDelta = 0;
            }
        }
    }

    /**
     * Ties a RecyclerView adapter to a ViewPager and holds a selected index separate from the
     * layout's selectedPosition; setUpWithAdapter takes the pager from here.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected ViewPager viewPager;
        protected int selectedPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }
    }
}
