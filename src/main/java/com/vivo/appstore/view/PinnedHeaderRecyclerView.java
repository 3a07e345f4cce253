/*
 * Keeps a copy of the current group's header painted over the top of the list while it scrolls. A
 * scroll listener, added on attach, calls updateHeaderOnScroll. That method finds the group of the
 * first visible row, builds and measures that group's header view off-screen, and computes a
 * negative offset when the next group header reaches it. dispatchDraw then paints the header after
 * the children. For headers of type 11 the bounds of the heading's custom widget are stored, so
 * touches there are intercepted and a release is forwarded as a click.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.listitem.VListHeading;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.PinnedHeaderBaseRVAdapter;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.StatusBarUtils;

/**
 * 可悬浮头部的RecyclerView
 */
public class PinnedHeaderRecyclerView extends BaseRecyclerView {
    private static final String TAG = "PinnedHeaderRecyclerView";
    /**
     * Width measure mode from the last onMeasure call, reused when measuring the detached header
     * so it gets the same width constraint as the list.
     */
    private int measureMode = 0;
    private PinnedHeaderBaseRVAdapter pinnedAdapter = null;
    /**
     * Vertical shift applied when painting the pinned header; it is 0 or negative, so the header
     * only ever slides upward.
     */
    private float headerOffsetY = 0.0f;
    /**
     * Header view painted over the list; null means nothing is drawn and the touch overrides fall
     * through to the normal path.
     */
    private View headerView = null;
    /**
     * Group index the current headerView was built for, compared in bindHeader to decide whether a
     * rebuild is needed.
     */
    private int headerPosition = 0;
    // 头部控件
    private VListHeading headingView;
    // 头部控件边界
    private Rect headerBounds = new Rect();
    // 自定义部件
    private View headingCustomWidget = null;
    // 头部类型
    private int headerViewType;
    // 头部可见性
    private Boolean headerVisible = true;
    // 滚动监听器
    private ScrollListener scrollListener3 = new ScrollListener() {
        @Override
        public void onScrollStateChanged2(BaseRecyclerView v, int scrollState) {

        }

        @Override
        public void onScrolled2(BaseRecyclerView v, int dx, int dy) {
            AppLog.d(TAG, "onScrolled");
            // Re-evaluated on every scroll step so the pinned header switches groups and slides as
            // rows move.
            updateHeaderOnScroll();
        }
    };

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     */
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Always throws, so scroll listeners can only be registered through addOnScrollListener.
        throw new IllegalArgumentException(
                "this method can not be using again, please using addOnScrollListener instead.");
    }

    private void updateHeaderOffset(int first, int visibleCount) {
        // Scans from first up to, but not including, visibleCount and stops at the first group
        // header, since only that row can push the pinned header. If none is found, or its top
        // lies outside 0..header height, the offset stays 0. Example: header height 48 and next
        // group header top 30 give 30 - 48 = -18, so the pinned header is drawn 18 px higher and
        // its bottom meets the incoming header.
        headerOffsetY = 0.0f;
        for (int i = first; i < visibleCount; i++) {
            if (pinnedAdapter.isGroupHeader(i)) {
                // Child index 0 is the first visible row, hence i - first.
                View child = getChildAt(i - first);
                float top = child.getTop();
                float headerHeight = headerView.getMeasuredHeight();
                if (top <= headerHeight && top >= 0) {
                    headerOffsetY = top - headerHeight;
                }
                break;
            }
        }
    }

    private void bindHeader(int position) {
        // Removes the list's own header views from the count so the adapter sees positions in its
        // own data.
        position -= getHeaderViewsCount();
        int groupIndex = pinnedAdapter.getGroupIndex(position);
        // The header is rebuilt only when the adapter flags its data as changed, none exists yet,
        // or the first visible row belongs to another group; otherwise the same view keeps being
        // drawn. The flag is cleared here so later scrolls do not rebuild again.
        if (pinnedAdapter.isDataInvalidated() || headerView == null
                || headerPosition != groupIndex) {
            pinnedAdapter.setDataInvalidated(false);
            headerView = pinnedAdapter.createGroupView(groupIndex, PinnedHeaderRecyclerView.this);
            headerPosition = groupIndex;
            measureHeaderView(headerView);
        }
        // Runs on every bind, so colors and touch bounds are refreshed even when the view is
        // reused.
        initHeaderWidget();
    }

    private void measureHeaderView(View headerView) {
        // Measures and lays out only when the view asks for layout; the header is not a child of
        // this list, so nothing else measures it.
        if (headerView.isLayoutRequested()) {
            int targetWidth = getMeasuredWidth();
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, measureMode);
            int heightMeasureSpec = 0;
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            int h = 0;
            // A positive fixed height from the layout params is used exactly; missing params or
            // the negative wrap_content and match_parent constants fall back to UNSPECIFIED,
            // letting the view choose its height.
            if (layoutParams != null && (h = layoutParams.height) > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            headerView.measure(widthMeasureSpec, heightMeasureSpec);
            headerView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            // Laid out at the origin because dispatchDraw positions it through canvas translation.
            headerView.layout(0, 0, headerView.getMeasuredWidth(),
                    headerView.getMeasuredHeight());
        }
    }

    private void initHeaderWidget() {
        // headerPosition holds a group index here; the type returned decides whether heading setup
        // and touch forwarding apply.
        headerViewType = pinnedAdapter.getItemViewType(headerPosition);
        // 头部是标题
        if (headerViewType == 11 && 2131297409 == headerView.getId()) {
            // Reached only for type 11 headers whose root id matches the expected value; other
            // headers leave headingView and headerBounds as they were.
            headingView = headerView.findViewById(R.id.iv_vlistheading);
            if (headingView != null) {
                // 确定边界（自定义部件）
                headingCustomWidget = headingView.getCustomWidget();
                // 设置头部控件自定义文字部件的字体颜色
                headingView.setTextWidgetColor(
                        ColorStateList.valueOf(
                                MaterialYouUtil.getThemeColor(
                                        getContext(),
                                        R.attr.winterColorPrimary)
                        )
                );
                // 设置头部控件的标题的字体颜色
                int titleColorResId = (StatusBarUtils.isNightMode(getContext())) ?
                        R.color.tab_title_color_normal : R.color.list_title_color;
                headingView.setTitleColorResId(titleColorResId);
            }
            // Copies the widget's frame, relative to its own parent, into headerBounds, the
            // rectangle both touch overrides test against.
            if (headingCustomWidget != null) {
                headerBounds.left = headingCustomWidget.getLeft();
                headerBounds.top = headingCustomWidget.getTop();
                headerBounds.right = headingCustomWidget.getRight();
                headerBounds.bottom = headingCustomWidget.getBottom();
                AppLog.d(TAG, "Test change code 3 times");
            }
        }
    }

    /**
     * 判断是否是触摸头部
     * @param x x
     * @param y y
     * @return boolean
     */
    private boolean isTouchInHeader(float x, float y) {
        if (headerBounds != null) {
            int headerComponentLeft = headerBounds.left;
            int headerComponentTop = headerBounds.top;
            int headerComponentRight = headerBounds.right;
            int headerComponentBottom = headerBounds.bottom;
            // Bounds are inclusive on all four edges, and event coordinates are compared as they
            // are, without headerOffsetY.
            if (x >= headerComponentLeft
                    && x <= headerComponentRight
                    && y >= headerComponentTop
                    && y <= headerComponentBottom) {
                return true;
            }
        }
        return false;
    }

    private void updateHeaderOnScroll() {
        AppLog.d(TAG, "startScroll");
        // While hidden through setHeaderVisible(false) nothing is recomputed and headerView stays
        // null.
        if (!headerVisible){
            return;
        }
        int firstVisibleItem = findFirstVisiblePosition();
        // Holds the last visible position, used as the exclusive end of the scan in
        // updateHeaderOffset.
        int visibleItemCount = findLastVisiblePosition();
        // With no adapter, no items, or the list's own header views still on screen there is
        // nothing to pin, so the pinned header is dropped and visible children are made visible
        // again.
        if (pinnedAdapter == null || pinnedAdapter.getItemCount() == 0
                || firstVisibleItem < getHeaderViewsCount()) {
            headerView = null;
            headerOffsetY = 0.0f;
            for (int i = firstVisibleItem; i < visibleItemCount; ++i) {
                View view = getChildAt(i);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                }
            }
            return;
        }
        // When the first visible row is itself a header position no pinned copy is drawn;
        // otherwise its group header is bound, the offset recomputed and a redraw requested.
        if (isHeaderPosition(firstVisibleItem)) {
            headerView = null;
        } else {
            final int position = firstVisibleItem - getHeaderViewsCount();
            // bindHeader takes the raw list position and subtracts the header views itself, while
            // updateHeaderOffset gets the already adjusted position.
            bindHeader(firstVisibleItem);
            updateHeaderOffset(position, visibleItemCount);
            invalidate();
        }
    }

    /**
     * Recomputes the pinned header from the current scroll position without waiting for a scroll
     * event.
     */
    public void refreshHeaderView() {
        AppLog.d(TAG,"refreshHeaderView");
        updateHeaderOnScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after super.dispatchDraw so it covers the rows beneath; the clip limits painting
        // to the header's height, and save/restoreToCount keep translation and clip from leaking
        // into later drawing.
        if (pinnedAdapter != null && headerView != null && getScrollY() >= 0) {
            final int state = canvas.save();
            canvas.translate(0, headerOffsetY);
            canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
            headerView.draw(canvas);
            canvas.restoreToCount(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener follows window attachment, so scroll updates stop after detach and resume
        // on the next attach.
        addScrollListener(scrollListener3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeScrollListener(scrollListener3);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event on the custom widget, or anywhere above the bottom of headerBounds, is
        // taken from the children so onTouchEvent receives the gesture instead of the rows under
        // the pinned header.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            if (headerView != null) {
                if (headerViewType == 11 && isTouchInHeader(x, y)) {
                    // 拦截触摸事件
                    return true;
                }
                if (y < headerBounds.bottom) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Captured after super.onMeasure so measureHeaderView builds the header width spec with
        // the same mode.
        measureMode = MeasureSpec.getMode(widthSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A release inside the widget bounds performs the widget's click; any release above
        // headerBounds.bottom is consumed so rows beneath do not get it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float x = ev.getX();
            float y = ev.getY();
            if (headerView != null) {
                // 头部类型是标题
                if (headerViewType == 11 && isTouchInHeader(x, y)) {
                    if (headingCustomWidget != null) {
                        headingCustomWidget.performClick();
                        AppLog.d(TAG, "Your touch bounds is target!");
                        return true;
                    }
                }
                if (y < headerBounds.bottom) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter type is rejected; the pinned adapter reference is stored before
        // super.setAdapter.
        if (!(adapter instanceof PinnedHeaderBaseRVAdapter)) {
            throw new IllegalArgumentException(
                    "please keep adapter implement PinnedHeaderBaseRVAdapter.");
        }
        pinnedAdapter = (PinnedHeaderBaseRVAdapter) adapter;
        super.setAdapter(adapter);
    }


    public void setHeaderVisible(Boolean visible){
        AppLog.d(TAG, "setHeaderVisible");
        // The parameter is unboxed, so null throws a NullPointerException. Showing recomputes the
        // header at once; hiding drops it and redraws.
        this.headerVisible = visible;
        if (visible == true){
            refreshHeaderView();
        } else {
            headerView = null;
            invalidate();
        }
    }
}
