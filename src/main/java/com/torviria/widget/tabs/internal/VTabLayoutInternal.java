package com.torviria.widget.tabs.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.tabs.TabItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling tab strip that VTabLayout builds on: a HorizontalScrollView holding one
 * horizontal strip of tab views, a sliding indicator under the selected tab, the text sizes and
 * colours applied to each tab's text, and the selection listeners.
 */
public class VTabLayoutInternal extends HorizontalScrollView {

    /** Set while a tab text-size animation runs; text measuring skips relayout meanwhile. */
    public static boolean sTextSizeAnimating = false;

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    protected Context mContext;
    protected int mTabLayoutType = 10;
    protected int mTabLayoutArea = 100;
    protected int mOrientation;
    protected boolean mIsVos;
    protected boolean mIsGlobalTheme;
    protected boolean mCollapsingTabLayout;
    protected boolean mShowButtonStyle;
    protected boolean mDisableSelectAnimation;
    protected boolean mUseCustomItem;
    protected boolean mCustomItemMeasured;
    protected boolean mCustomTextViewAdded;
    protected boolean mEllipsizeApplied;
    protected boolean mTabWidthLimited;
    protected boolean mFollowSystemColor = true;
    protected boolean mFollowSystemFillet = true;
    protected int mFilletLevel;
    protected int mMaxTabTextWidth = Integer.MAX_VALUE;

    protected float mNormalTextSize;
    protected float mSelectedTextSize;
    protected float mBaseNormalTextSize;
    protected float mBaseSelectedTextSize;
    protected float mCollapsedTitleTextSize;
    protected float mExpandedNormalTextSize;
    protected float mExpandedSelectTextSize;
    protected int mNormalTextColor = 0xFF666666;
    protected int mSelectedTextColor = 0xFF000000;

    protected int mDefaultIndicatorColor = 0xFF456FFF;
    protected int mCurrentIndicatorColor = 0xFF456FFF;
    protected int mTabIndicatorColor = 0xFF456FFF;
    protected int mIndicatorHeight;
    protected int mSelectedIndicatorOffset;
    protected float mCollapseIndicatorRadius = -1;
    protected float mExpandIndicatorRadius = -1;

    protected int mContentStart;
    protected int mContentEnd;
    protected long mScrollDuration = 250;

    protected int mAmbientLightId;
    protected Drawable mAmbientDrawable;
    protected Drawable mBorderDrawable;
    protected int[] mInnerBorderEffectColors;

    protected SlidingTabIndicator mSlidingTabIndicator;

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<Object> mSelectedListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private ColorStateList mTabTextColors;
    private int mTabMode = MODE_SCROLLABLE;
    private int mTabGravity = GRAVITY_FILL;
    private int mTabPaddingStart;
    private int mTabPaddingEnd;
    private int mTabPaddingBottom;
    private int mDefaultHeight = -1;
    private int mSegmentPaddingStart;
    private int mSegmentPaddingEnd;
    private int mTabBackgroundColor;
    private boolean mSelectAnimationEnabled = true;
    private final Rect mSegmentIndicatorBounds = new Rect();
    private ValueAnimator mScrollAnimator;

    public VTabLayoutInternal(Context context) {
        this(context, null);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mOrientation = context.getResources().getConfiguration().orientation;
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        mNormalTextSize = 15 * scaled;
        mSelectedTextSize = 16 * scaled;
        mIndicatorHeight = Math.round(3 * density);
        // Tabs keep a gap between their titles until the kit sets other paddings.
        mTabPaddingStart = Math.round(12 * density);
        mTabPaddingEnd = mTabPaddingStart;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mSlidingTabIndicator = new SlidingTabIndicator(context);
        super.addView(mSlidingTabIndicator, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- set-up steps run by the subclass constructor ----

    protected void initIndicator() {
        mSlidingTabIndicator.setSelectedIndicatorColor(mCurrentIndicatorColor);
        mSlidingTabIndicator.setSelectedIndicatorHeight(mIndicatorHeight);
    }

    protected void initTabStrip() {
        mSlidingTabIndicator.setPaddingRelative(mContentStart, 0, mContentEnd, 0);
    }

    protected void initDefaultMargin() {
        if (mContentStart <= 0) {
            mContentStart = Math.round(8 * getResources().getDisplayMetrics().density);
        }
    }

    protected void finishInit() {
        setTabTextColors(createColorStateList(mNormalTextColor, mSelectedTextColor));
        refreshTabLayout();
    }

    protected void refreshTabLayout() {
        mSlidingTabIndicator.requestLayout();
        mSlidingTabIndicator.invalidate();
    }

    protected void refreshTabs() {
        for (Tab tab : mTabs) {
            updateTabView(tab);
        }
    }

    protected void onUiModeChanged(int uiMode) {
        refreshTabs();
    }

    public int getTabLayoutType() {
        return mTabLayoutType;
    }

    // ---- tabs ----

    public Tab createTab() {
        Tab tab = new Tab(getContext());
        tab.parent = this;
        return tab;
    }

    /** Hook run before a tab is added; VTabLayout resets its per-add state here. */
    protected void prepareAddTab(boolean isAddAtFirst) {
    }

    protected void addTabInternal(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        tab.parent = this;
        tab.position = position;
        mTabs.add(position, tab);
        for (int i = position + 1; i < mTabs.size(); i++) {
            mTabs.get(i).position = i;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mTabMode == MODE_FIXED && mTabGravity == GRAVITY_FILL) {
            lp.width = 0;
            lp.weight = 1;
        }
        mSlidingTabIndicator.addView(tab, position, lp);
        updateTabView(tab);
        if (setSelected) {
            selectTabInternal(tab);
        }
    }

    /** Adds a plain text tab; VTabLayout replaces this with its styled text tab. */
    public void addTextTab(CharSequence text) {
        addTab(createTab().setText(text), mTabs.isEmpty());
    }

    /** Adds a custom tab item; VTabLayout replaces this with its styled item handling. */
    public void addTabItem(TabItem item, boolean isAddAtFirst) {
        prepareAddTab(isAddAtFirst);
        addTabInternal(createTab().setCustomView((View) item), mTabs.isEmpty() && isAddAtFirst);
    }

    /** Gives an already created tab its text view; VTabLayout inflates its own item here. */
    public void addTabItemView(Tab tab, CharSequence chars, boolean isAddAtFirst) {
        prepareAddTab(isAddAtFirst);
        tab.setText(chars);
    }

    public void removeTabAt(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        Tab removed = mTabs.remove(position);
        mSlidingTabIndicator.removeView(removed);
        for (int i = position; i < mTabs.size(); i++) {
            mTabs.get(i).position = i;
        }
        if (removed == mSelectedTab) {
            mSelectedTab = null;
            if (!mTabs.isEmpty()) {
                selectTabInternal(mTabs.get(Math.max(0, position - 1)));
            }
        }
    }

    public void clearTabs() {
        mSlidingTabIndicator.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
    }

    public void removeAllTabs() {
        clearTabs();
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return findTab(index);
    }

    public Tab findTab(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.position : -1;
    }

    public void selectTab(Tab tab) {
        selectTabInternal(tab);
    }

    /** Selects the tab at index; VTabLayout adds its delayed, animated variant. */
    public void selectTabAt(int index, boolean animate) {
        Tab tab = findTab(index);
        if (tab != null) {
            selectTabInternal(tab);
        }
    }

    protected void selectTabInternal(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                dispatchTabReselected(tab);
                animateToTab(tab.position);
            }
            return;
        }
        int newPosition = tab != null ? tab.position : -1;
        if (newPosition != -1) {
            if (current != null && current.position != -1 && isSelectAnimationEnabled()) {
                animateToTab(newPosition);
            } else {
                updateScrollPosition(newPosition, 0f, true, true);
            }
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            t.setSelected(t == tab);
        }
        if (current != null) {
            dispatchTabUnselected(current);
        }
        if (tab != null) {
            dispatchTabSelected(tab);
        }
    }

    public void selectSegmentTab(Tab tab, boolean animate, boolean notify) {
        if (tab == null) {
            return;
        }
        if (notify) {
            selectTabInternal(tab);
        } else {
            mSelectedTab = tab;
            for (Tab t : mTabs) {
                t.setSelected(t == tab);
            }
        }
        updateScrollPosition(tab.position, 0f, true, true);
    }

    private void dispatchTabSelected(Tab tab) {
        for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
            Object l = mSelectedListeners.get(i);
            if (l instanceof OnTabSelectedListener) {
                ((OnTabSelectedListener) l).onTabSelected(tab);
            } else {
                ((BaseOnTabSelectedListener) l).onTabSelected(tab);
            }
        }
    }

    private void dispatchTabUnselected(Tab tab) {
        for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
            Object l = mSelectedListeners.get(i);
            if (l instanceof OnTabSelectedListener) {
                ((OnTabSelectedListener) l).onTabUnselected(tab);
            } else {
                ((BaseOnTabSelectedListener) l).onTabUnselected(tab);
            }
        }
    }

    private void dispatchTabReselected(Tab tab) {
        for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
            Object l = mSelectedListeners.get(i);
            if (l instanceof OnTabSelectedListener) {
                ((OnTabSelectedListener) l).onTabReselected(tab);
            } else {
                ((BaseOnTabSelectedListener) l).onTabReselected(tab);
            }
        }
    }

    /** Adds the listener once; adding the same listener again has no effect. */
    public void addTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    /** Adds a selection listener in its short form. */
    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (listener != null && !mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mSelectedListeners.clear();
    }

    /** Adds a text tab (short form of addTextTab). */
    public void addTabWithText(CharSequence text) {
        addTextTab(text);
    }

    /** Adds a custom tab item (short form of addTabItem). */
    public void addCustomTab(TabItem item, boolean isAddAtFirst) {
        addTabItem(item, isAddAtFirst);
    }

    /** Gives a created tab its text (short form of addTabItemView). */
    public void addTabTextView(BaseTab tab, CharSequence text, boolean isAddAtFirst) {
        addTabItemView((Tab) tab, text, isAddAtFirst);
    }

    /** Selects the tab at position (short form of selectTabAt). */
    public void selectTabAtPosition(int position, boolean animate) {
        selectTabAt(position, animate);
    }

    /** The tab at index, or null (short form of getTabAt). */
    public BaseTab findTabAt(int index) {
        return findTab(index);
    }

    /** Sets the background alpha (short form of setBackgroundAlpha). */
    public void applyBackgroundAlpha(float alpha, boolean isBackColor) {
        setBackgroundAlpha(alpha, isBackColor);
    }

    /** Replaces the accessibility action of this layout with a labelled one. */
    public void replaceAccessibilityAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat action, CharSequence label,
            AccessibilityViewCommand command) {
        ViewCompat.replaceAccessibilityAction(this, action, label, command);
    }

    /** The background drawable's alpha; VTabLayout also handles its blur colour. */
    public void setBackgroundAlpha(float alpha, boolean isBackColor) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    // ---- tab views and their text ----

    protected void updateTabView(Tab tab) {
        if (tab == null) {
            return;
        }
        tab.setPaddingRelative(mTabPaddingStart, tab.getPaddingTop(), mTabPaddingEnd, mTabPaddingBottom);
        if (mTabBackgroundColor != 0) {
            tab.setBackgroundColor(mTabBackgroundColor);
        }
        tab.update();
    }

    /** Applies the selected or normal text size and colour to a tab's text. */
    protected void setTabTextSelected(TextView textView, boolean isSelect) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelect ? mSelectedTextSize : mNormalTextSize);
        textView.setTextColor(isSelect ? mSelectedTextColor : mNormalTextColor);
    }

    /** Sets the text size to the normal size before an animation scales it. */
    protected void prepareTextSizeAnimation(TextView textView, boolean isSelect) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
        textView.setPivotY(textView.getHeight() / 2f);
    }

    /** Widths of the text at the selected size [0] and at the normal size [1]. */
    protected float[] measureTextWidths(TextView textView, float normalTextSize, float selectedTextSize) {
        Paint paint = new Paint(textView.getPaint());
        CharSequence text = textView.getText();
        String s = text == null ? "" : text.toString();
        paint.setTextSize(selectedTextSize);
        float selected = paint.measureText(s);
        paint.setTextSize(normalTextSize);
        float normal = paint.measureText(s);
        return new float[]{selected, normal};
    }

    /** Shortens the tab's text with an end ellipsis when it is too wide. */
    protected void setTextViewEllipsize(Tab tab) {
        if (tab == null || tab.hasCustomEllipsize()) {
            return;
        }
        TextView textView = tab.getTextView();
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (mTabWidthLimited) {
                textView.setMaxWidth(mMaxTabTextWidth);
            }
        }
    }

    protected void applyTextEllipsize() {
        for (Tab tab : mTabs) {
            setTextViewEllipsize(tab);
        }
    }

    protected boolean isTextRtl(TextView textView) {
        return textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setTabTextColors(ColorStateList colors) {
        mTabTextColors = colors;
        for (Tab tab : mTabs) {
            tab.update();
        }
    }

    public ColorStateList getTabTextColors() {
        return mTabTextColors;
    }

    public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        return new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedColor, defaultColor});
    }

    public void setTabBackgroundColor(int color) {
        mTabBackgroundColor = color;
        for (Tab tab : mTabs) {
            tab.setBackgroundColor(color);
        }
    }

    // ---- strip layout ----

    public void setTabMode(int mode) {
        mTabMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : mTabs) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            lp.width = mode == MODE_FIXED && mTabGravity == GRAVITY_FILL ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = mode == MODE_FIXED && mTabGravity == GRAVITY_FILL ? 1 : 0;
            tab.setLayoutParams(lp);
        }
    }

    public int getTabMode() {
        return mTabMode;
    }

    public void setTabGravity(int gravity) {
        mTabGravity = gravity;
        mSlidingTabIndicator.setGravity(gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        setTabMode(mTabMode);
    }

    public void setTabPaddingStart(int padding) {
        mTabPaddingStart = padding;
        refreshTabs();
    }

    public void setTabPaddingEnd(int padding) {
        mTabPaddingEnd = padding;
        refreshTabs();
    }

    public void setTabPaddingBottom(int padding) {
        mTabPaddingBottom = padding;
        refreshTabs();
    }

    public void setTabLayoutPaddingEnd(int paddingEnd) {
        mContentEnd = paddingEnd;
        setContentPadding(mContentStart, paddingEnd);
    }

    public void setContentPadding(int start, int end) {
        if (start >= 0) {
            mContentStart = start;
        }
        if (end >= 0) {
            mContentEnd = end;
        }
        mSlidingTabIndicator.setPaddingRelative(mContentStart, 0, mContentEnd, 0);
    }

    public void setSegmentPadding(int start, int end) {
        mSegmentPaddingStart = start;
        mSegmentPaddingEnd = end;
        setPaddingRelative(start, getPaddingTop(), end, getPaddingBottom());
    }

    /** The strip height; -1 keeps the height from the layout. */
    public void setDefaultHeight(int height) {
        mDefaultHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDefaultHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSlidingTabIndicator.setEnabled(enabled);
    }

    public void setLightEffectEnable(boolean enable) {
        for (Tab tab : mTabs) {
            View custom = tab.getCustomView();
            if (custom instanceof TabItem) {
                ((TabItem) custom).setLightEffectEnable(enable);
            }
        }
    }

    // ---- indicator and scrolling ----

    public void setSelectedTabIndicatorColor(int color) {
        mCurrentIndicatorColor = color;
        mSlidingTabIndicator.setSelectedIndicatorColor(color);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        mSlidingTabIndicator.setSelectedIndicatorHeight(height);
    }

    public boolean isSelectAnimationEnabled() {
        return mSelectAnimationEnabled && !mDisableSelectAnimation;
    }

    public void setSelectAnimationEnabled(boolean enabled) {
        mSelectAnimationEnabled = enabled;
    }

    public long getScrollDuration() {
        return mScrollDuration;
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        updateScrollPosition(position, positionOffset, updateSelectedText, true);
    }

    /**
     * Moves the indicator to between the tab at position and the next one, by positionOffset, and
     * scrolls the strip so that place shows.
     */
    public void updateScrollPosition(int position, float positionOffset, boolean updateSelectedText,
            boolean updateIndicatorPosition) {
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= mTabs.size()) {
            return;
        }
        if (updateIndicatorPosition) {
            mSlidingTabIndicator.setIndicatorPositionFromTabPosition(position, positionOffset);
        }
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            for (Tab tab : mTabs) {
                tab.setSelected(tab.position == roundedPosition);
            }
        }
    }

    public void scrollToTab(int position) {
        updateScrollPosition(position, 0f, false, false);
    }

    protected void animateToTab(int newPosition) {
        if (newPosition < 0 || newPosition >= mTabs.size()) {
            return;
        }
        if (!ViewCompat.isLaidOut(this)) {
            updateScrollPosition(newPosition, 0f, true, true);
            return;
        }
        int startScrollX = getScrollX();
        int targetScrollX = calculateScrollXForTab(newPosition, 0);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(startScrollX, targetScrollX);
        mScrollAnimator.setDuration(mScrollDuration);
        mScrollAnimator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        mScrollAnimator.start();
        mSlidingTabIndicator.animateIndicatorToPosition(newPosition, mScrollDuration);
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        View selectedChild = mSlidingTabIndicator.getChildAt(position);
        if (selectedChild == null) {
            return 0;
        }
        View nextChild = position + 1 < mSlidingTabIndicator.getChildCount()
                ? mSlidingTabIndicator.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        int scrollBase = selectedChild.getLeft() + selectedWidth / 2 - getWidth() / 2;
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);
        return getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? scrollBase + scrollOffset : scrollBase - scrollOffset;
    }

    // ---- segment (type 12) indicator ----

    public Rect getSegmentIndicatorBounds() {
        return mSegmentIndicatorBounds;
    }

    public void setSegmentIndicatorBounds(Rect bounds) {
        mSegmentIndicatorBounds.set(bounds);
        mSlidingTabIndicator.invalidate();
    }

    /** Places the segment indicator between the start and target tabs, by fraction. */
    public void updateSegmentIndicator(int startPosition, int targetPosition, int position, float fraction) {
        View start = mSlidingTabIndicator.getChildAt(startPosition);
        View target = mSlidingTabIndicator.getChildAt(targetPosition);
        if (start == null || target == null) {
            return;
        }
        int left = (int) (start.getLeft() + (target.getLeft() - start.getLeft()) * fraction);
        int right = (int) (start.getRight() + (target.getRight() - start.getRight()) * fraction);
        mSegmentIndicatorBounds.set(left, start.getTop(), right, start.getBottom());
        mSlidingTabIndicator.invalidate();
    }

    /** Moves the segment indicator by dx pixels while it is dragged. */
    public void offsetSegmentIndicator(int dragPosition, int targetPosition, int dx, float pixels) {
        mSegmentIndicatorBounds.offset(dx, 0);
        mSlidingTabIndicator.invalidate();
    }

    /** Scales the text of the target tab with the pressed indicator. */
    public void scaleSegmentIndicator(float value, int targetPosition) {
        Tab tab = findTab(targetPosition);
        if (tab != null && tab.getTextView() != null) {
            tab.getTextView().setScaleX(value);
            tab.getTextView().setScaleY(value);
        }
        mSlidingTabIndicator.invalidate();
    }

    // ---- inner classes ----

    /** The horizontal strip holding the tab views; it draws the selected-tab indicator. */
    public class SlidingTabIndicator extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private int mIndicatorHeightPx;
        private float mRadius;
        private int mIndicatorLeft = -1;
        private int mIndicatorRight = -1;
        private ValueAnimator mIndicatorAnimator;

        SlidingTabIndicator(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setWillNotDraw(false);
        }

        void setSelectedIndicatorColor(int color) {
            mIndicatorPaint.setColor(color);
            invalidate();
        }

        void setSelectedIndicatorHeight(int height) {
            mIndicatorHeightPx = height;
            invalidate();
        }

        public void setSelectedIndicatorRadius(float radius) {
            mRadius = radius;
            invalidate();
        }

        void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
            View selected = getChildAt(position);
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(position + 1);
            if (positionOffset > 0f && next != null) {
                left = (int) (left + (next.getLeft() - left) * positionOffset);
                right = (int) (right + (next.getRight() - right) * positionOffset);
            }
            mIndicatorLeft = left;
            mIndicatorRight = right;
            invalidate();
        }

        void animateIndicatorToPosition(int position, long duration) {
            View target = getChildAt(position);
            if (target == null) {
                return;
            }
            final int startLeft = mIndicatorLeft;
            final int startRight = mIndicatorRight;
            final int targetLeft = target.getLeft();
            final int targetRight = target.getRight();
            if (mIndicatorAnimator != null) {
                mIndicatorAnimator.cancel();
            }
            if (startLeft < 0) {
                mIndicatorLeft = targetLeft;
                mIndicatorRight = targetRight;
                invalidate();
                return;
            }
            mIndicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
            mIndicatorAnimator.setDuration(duration);
            mIndicatorAnimator.addUpdateListener(a -> {
                float f = a.getAnimatedFraction();
                mIndicatorLeft = (int) (startLeft + (targetLeft - startLeft) * f);
                mIndicatorRight = (int) (startRight + (targetRight - startRight) * f);
                invalidate();
            });
            mIndicatorAnimator.start();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (mIndicatorAnimator == null || !mIndicatorAnimator.isRunning()) {
                int pos = getSelectedTabPosition();
                if (pos >= 0) {
                    setIndicatorPositionFromTabPosition(pos, 0f);
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mTabLayoutType == 12 && !mSegmentIndicatorBounds.isEmpty()) {
                mRect.set(mSegmentIndicatorBounds);
                canvas.drawRoundRect(mRect, mRadius, mRadius, mIndicatorPaint);
            } else if (mIndicatorHeightPx > 0 && mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
                int bottom = getHeight() - mSelectedIndicatorOffset;
                mRect.set(mIndicatorLeft, bottom - mIndicatorHeightPx, mIndicatorRight, bottom);
                canvas.drawRoundRect(mRect, mRadius, mRadius, mIndicatorPaint);
            }
        }
    }

    /** A tab's view: a centred box that holds the tab's text view or its custom view. */
    public static class TabView extends LinearLayout {
        protected TextView mTextView;
        protected View mCustomView;

        public TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.HORIZONTAL);
            setClickable(true);
        }

        public TextView getTextView() {
            if (mCustomView instanceof TextView) {
                return (TextView) mCustomView;
            }
            if (mCustomView instanceof TabItem) {
                return ((TabItem) mCustomView).getTextView();
            }
            return mTextView;
        }
    }

    /**
     * A tab as the short-form callers see it: getTabPosition() is its position and getTabText() its
     * text.
     */
    public static class BaseTab extends TabView {
        public BaseTab(Context context) {
            super(context);
        }

        public int getTabPosition() {
            return ((Tab) this).getPosition();
        }

        public CharSequence getTabText() {
            return ((Tab) this).getText();
        }
    }

    /** One tab of the layout. It is its own view (view == this) inside the strip. */
    public static class Tab extends BaseTab {
        public final TabView view;
        public VTabLayoutInternal parent;
        private int position = -1;
        private CharSequence text;
        private TabItem tabItem;
        private boolean animationSuppressed;
        private boolean customEllipsize;

        public Tab(Context context) {
            super(context);
            view = this;
            setOnClickListener(v -> {
                if (parent != null) {
                    parent.selectTabInternal(Tab.this);
                }
            });
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (mCustomView instanceof TabItem) {
                ((TabItem) mCustomView).setText(text);
            } else if (mCustomView instanceof TextView) {
                ((TextView) mCustomView).setText(text);
            }
            update();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View customView) {
            if (mCustomView != null) {
                removeView(mCustomView);
            }
            mCustomView = customView;
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                if (mTextView != null) {
                    mTextView.setVisibility(View.GONE);
                }
                addView(customView);
                if (customView instanceof TabItem && tabItem == null) {
                    tabItem = (TabItem) customView;
                }
            } else if (mTextView != null) {
                mTextView.setVisibility(View.VISIBLE);
            }
            update();
            return this;
        }

        public void setTabItem(TabItem item) {
            tabItem = item;
        }

        public TabItem getTabItem() {
            return tabItem;
        }

        public void setAnimationSuppressed(boolean suppressed) {
            animationSuppressed = suppressed;
        }

        public boolean isAnimationSuppressed() {
            return animationSuppressed;
        }

        public void setCustomEllipsize(boolean custom) {
            customEllipsize = custom;
        }

        public boolean hasCustomEllipsize() {
            return customEllipsize;
        }

        public void select() {
            if (parent != null) {
                parent.selectTabInternal(this);
            }
        }

        public boolean isTabSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (tabItem != null) {
                tabItem.setSelected2(selected);
            }
            TextView tv = getTextView();
            if (tv != null && parent != null && mCustomView == null) {
                parent.setTabTextSelected(tv, selected);
            }
        }

        void update() {
            if (mCustomView == null) {
                if (mTextView == null) {
                    mTextView = new TextView(getContext());
                    mTextView.setSingleLine(true);
                    mTextView.setGravity(Gravity.CENTER);
                    addView(mTextView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                mTextView.setText(text);
                if (parent != null) {
                    boolean selected = parent.getSelectedTabPosition() == position && position >= 0;
                    parent.setTabTextSelected(mTextView, selected);
                    if (parent.mTabTextColors != null) {
                        mTextView.setTextColor(parent.mTabTextColors);
                        mTextView.setSelected(selected);
                    }
                }
            }
            setContentDescription(text);
        }
    }

    /** Selection callbacks. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Selection callbacks in short form: a tab selected, unselected or reselected. */
    public interface BaseOnTabSelectedListener {
        void onTabSelected(BaseTab tab);

        void onTabUnselected(BaseTab tab);

        void onTabReselected(BaseTab tab);
    }

    /** Turns the ViewPager to the page of the tab that is selected. */
    public static class ViewPagerOnTabSelectedListener implements BaseOnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(BaseTab tab) {
            viewPager.setCurrentItem(tab.getTabPosition());
        }

        @Override
        public void onTabUnselected(BaseTab tab) {
        }

        @Override
        public void onTabReselected(BaseTab tab) {
        }
    }

    /** Follows a ViewPager's scrolling with the indicator and selects the tab of the page shown. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<VTabLayoutInternal> tabLayoutRef;
        private int previousScrollState;
        private int scrollState;

        public TabLayoutOnPageChangeListener(VTabLayoutInternal tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            VTabLayoutInternal tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING
                        || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                boolean updateIndicator = !(scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                tabLayout.updateScrollPosition(position, positionOffset, updateText, updateIndicator);
            }
        }

        @Override
        public void onPageSelected(int position) {
            VTabLayoutInternal tabLayout = tabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                tabLayout.selectTabInternal(tabLayout.findTab(position));
            }
        }
    }

    static List<Tab> tabsOf(VTabLayoutInternal layout) {
        return layout.mTabs;
    }
}
