/*
 * Extends RecyclerView with header and footer views, fan-out scroll callbacks, a load-more trigger
 * and page-change reporting. Headers and footers are kept as ViewInfo lists; if any exist when
 * setAdapter runs, the given adapter is wrapped in a HeaderFooterAdapter. An observer on the inner
 * adapter then relays its changes to the wrapper, shifted past the headers. One internal
 * OnScrollListener is added on attach and removed on detach; it forwards every scroll event to the
 * registered ScrollListener list and works out page numbers. Detaching also clears that list, so
 * listeners must be added again after a reattach.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.HeaderFooterAdapter;
import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseRecyclerView extends RecyclerView {

    /**
     * Registered ScrollListeners, created lazily by addScrollListener and set back to null by
     * clearScrollListeners, so null means none are registered.
     */
    private List<ScrollListener> scrollListeners;
    /**
     * Adapter actually handed to super.setAdapter: either the caller's adapter or the
     * HeaderFooterAdapter wrapping it; getAdapter returns this one.
     */
    private RecyclerView.Adapter adapter = null;
    /**
     * Manager built in the constructor; scrollToPositionWithOffset, the get...VisibleItemPosition
     * methods and setRecycleChildrenOnDetach always use it, even after setLayoutManager installs a
     * different one.
     */
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Last manager passed to setLayoutManager, including the constructor's; read by
     * findFirst/LastVisiblePosition, the load-more fallback and onDetachedFromWindow.
     */
    private LayoutManager layoutManager = null;
    private List<ViewInfo> headerViews = new ArrayList<>();
    private List<ViewInfo> footerViews = new ArrayList<>();
    private Refreshable userLoadMoreListener = null;
    private LoadMoreScrollListener loadMoreScrollListener;
    /**
     * Incremented on every add, so each header or footer gets a distinct negative position tag.
     */
    private int headerIdCounter = 0;
    protected boolean horizontal = false;
    /**
     * Item count for the load-more check; -1 until setItemCount or the adapter observer sets it,
     * and load-more never fires while it is not positive.
     */
    private int itemCount = -1;
    /**
     * When true, detaching keeps the layout manager's child views instead of removing them.
     */
    private boolean forceCache = false;
    private boolean adapterWrapped = false;
    /**
     * When true, onAttachedToWindow adds the load-more listener again after detaching cleared it.
     */
    private boolean needResetLoadMoreListenerFlag = false;
    private ItemActionListener pageScrollListener;
    private OnPageChangedListener pageChangedListener;

    public interface OnPageChangedListener {
        /**
         * 页码变化时预留的额回调
         *
         * @param curPageNum 当前页码
         * @param lastPageNum 变化前页码
         */
        void onPageChanged(int curPageNum, int lastPageNum);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerView);
        int orientation = LinearLayoutManager.VERTICAL;
        if (ta != null) {
            // Falls back to 1 (LinearLayoutManager.VERTICAL) when the attribute is absent; the
            // TypedArray is recycled right after it is read.
            orientation = ta.getInt(R.styleable.RecyclerView_android_orientation, 1);
            ta.recycle();
        }
        initLayoutManager(orientation);
    }

    /**
     * 移除指定的Header View或者Footer View
     * @param v 指定的Header View or Footer View
     * @param views 【headerViews或者footerViews】
     * @param isHeader 是否是Header View
     * @return 成功移除指定的Header View或者Footer View 返回true, 否者返回false
     */
    private boolean removeHeaderFooterView(View v, List<ViewInfo> views,
                                           boolean isHeader) {
        // Returns true only when the wrapper adapter removed the view. The ViewInfo entry is still
        // removed from the list when no adapter is set, and an empty list returns false without
        // touching the adapter.
        boolean removed = false;
        if (views.size() > 0) {
            if (adapter != null && (removed = removeFromAdapter(v, isHeader))) {
                if (adapter.hasObservers())
                    adapter.notifyDataSetChanged();
            }
            removeViewFromList(v, views);
        }
        return removed;
    }

    private boolean removeFromAdapter(View v, boolean isHeader) {
        if (isHeader) {
            return ((HeaderFooterAdapter) adapter).removeHeader(v);
        } else {
            return ((HeaderFooterAdapter) adapter)
                    .removeFooter(v);
        }
    }

    /**
     * Matches by reference identity and removes only the first matching entry.
     */
    private boolean removeViewFromList(View v, List<ViewInfo> views) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).view == v) {
                views.remove(i);
                return true;
            }
        }
        return false;
    }


    /**
     * Detaches adapterObserver from the inner adapter, so it stops forwarding changes into a
     * wrapper that is being replaced or torn down.
     */
    private void unregisterWrappedObserver() {
        if (adapter != null && adapter instanceof HeaderFooterAdapter) {
            RecyclerView.Adapter orgAdapter =((HeaderFooterAdapter) adapter).getWrappedAdapter();
            if (orgAdapter != null) {
                orgAdapter.unregisterAdapterDataObserver(adapterObserver);
            }
        }
    }

    /**
     * 添加Header View or Footer View 到List列表缓存
     * @param v
     * @param views
     */
    private void addHeaderFooterView(View v, List<ViewInfo> views) {
        // Headers and footers only work through the wrapper, so they must be added before
        // setAdapter unless the current adapter is already wrapped.
        if (adapter != null && !(adapter instanceof HeaderFooterAdapter)) {
            throw new IllegalStateException(
                    "Cannot add header view to recycler view " + "-- setAdapter has already been called.");
        }
        if (v != null) {
            // A view that still has a parent is detached first, and its earlier entries are
            // dropped so it is not listed twice; the loop runs backwards so removals do not skip
            // indices.
            ViewParent vp = v.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(v);
                for (int i = views.size() - 1; i >= 0; i--) {
                    ViewInfo vi = views.get(i);
                    if (vi != null) {
                        if (v == vi.view) {
                            views.remove(vi);
                        }
                    }
                }
            }
        }
        headerIdCounter++;
        ViewInfo vi = new ViewInfo();
        vi.view = v;
        // The tag is -1000 minus the counter: the first add gets -1001 and the second -1002, which
        // isHeaderFooterType recognises as at or below -1000.
        vi.position = -1000 - headerIdCounter;
        views.add(vi);
        // The adapter is refreshed only when something observes it, such as this view after
        // setAdapter.
        if (adapter != null && adapter.hasObservers()) {
             adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化RecyclerView的LayoutManager 和方向
     * @param orientation
     */
    private void initLayoutManager(int orientation) {
        // Installed through setLayoutManager, so layoutManager and horizontal are set as well.
        linearLayoutManager = new SafeLinearLayoutManager(getContext(), orientation, false);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * 返回是否判断条目为{@link #Header View} 或者 {@link #Footer View}
     * @param viewType position 所对应Item条目的type值
     * @return true 如果是{@link #Header View} 或者 {@link #Footer View}; 否者返回 false
     */
    public static boolean isHeaderFooterType(int viewType) {
       // Tags from addHeaderFooterView are -1001 and lower, so any type at or below -1000 counts
       // as a header or footer.
       return (viewType <= -1000);
    }

    public interface ScrollListener {
        /**
         * Scroll事件的监听
         * @param recyclerView
         * @param dx
         * @param dy
         */
        void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy);

        /**
         * ScrollState Change事件的监听
         * @param recyclerView
         * @param newState
         */
        void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState);
    }

    /**
     * Pairs a header or footer view with its negative tag from addHeaderFooterView.
     */
    public static class ViewInfo {
        public int position;
        public View view;
    }

    private void dispatchScrollState(int newState) {
        if (scrollListeners != null && scrollListeners.size() > 0) {
            // Iterating a CopyOnWriteArrayList uses a snapshot, so a listener may remove itself
            // during its callback.
            for (ScrollListener listener : scrollListeners) {
                listener.onScrollStateChanged2(this, newState);
            }
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        if (scrollListeners != null && scrollListeners.size() > 0) {
            for (ScrollListener listener : scrollListeners) {
                listener.onScrolled2(this, dx, dy);
            }
        }
    }

    /*
     * (non-Javadoc)Adapter 情况下加载带 Header Footer功能的adapter
     * @hide
     * @param adapter
     * @see androidx.recyclerview.widget.RecyclerView#setAdapter(androidx.recyclerview.widget.RecyclerView.Adapter)
     */
    private void setHeaderFooterAdapter(RecyclerView.Adapter adapter) {
        // Stops the previous inner adapter from forwarding into the new wrapper before that
        // adapter is replaced.
        unregisterWrappedObserver();
        // The wrapper is created even when the inner adapter is null, but the observer and the
        // adapterWrapped flag are set only when one is given.
        this.adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
            adapterWrapped = true;
        }
    }


    public void clearFooterViews() {
        footerViews.clear();
        if (adapter != null && adapter.hasObservers()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearHeaderViews() {
        // Empties the list, then refreshes an observed adapter so the header rows go away.
        headerViews.clear();
        if (adapter != null && adapter.hasObservers()) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View v) {
        return removeHeaderFooterView(v, footerViews, false);
    }

    public boolean removeHeaderView(View v) {
        return removeHeaderFooterView(v, headerViews, true);
    }

    public void removeScrollListener(ScrollListener listener) {
        if (listener == null || scrollListeners == null || scrollListeners.size() <= 0) {
            return;
        }
        scrollListeners.remove(listener);
    }

    /**
     * 从position以offset像素，滑动到指定的hi位置
     * @param position 指定条目的position值
     * @param offset 滑动像素值
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        // Uses the constructor's LinearLayoutManager whatever manager is currently installed.
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void addView(View child, int index) {
        // A RuntimeException while adding a child is logged together with the view hierarchy and
        // not rethrown.
        try {
            super.addView(child, index);
        } catch (RuntimeException e) {
            AppLog.logErrorException("BaseRecyclerView", ScreenUtils.getViewHierarchy(this), e);
        }
    }

    /**
     * 添加Footer View
     * @param v
     */
    public void addFooterView(View v) {
        addHeaderFooterView(v, footerViews);
    }



    /**
     * 添加Header view
     * @param v
     */
    public void addHeaderView(View v) {
        addHeaderFooterView(v, headerViews);
    }

    /**
     * 添加Scroll 事件监听
     * @param listener
     */
    public void addScrollListener(ScrollListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("addOnScrollListener IOnScrollListener cannot be null");
        }
        // Created on first use; CopyOnWriteArrayList lets listeners be removed while dispatch is
        // iterating.
        if (scrollListeners == null) {
            scrollListeners = new CopyOnWriteArrayList<>();
        }

        // A listener that is already present is ignored, so each one gets a single callback per
        // event.
        if (scrollListeners.contains(listener)) {
            AppLog.logDebugWithTag("BaseRecyclerView", "this listener had added");
            return;
        }
        scrollListeners.add(listener);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Queries the constructor's manager, which may differ from the installed one;
     * findFirstVisiblePosition asks the installed one.
     */
    public int getFirstVisibleItemPosition() {
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getLastVisibleItemPosition() {
        return linearLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * Unwraps to the caller's adapter when wrapped; otherwise returns the adapter as set.
     */
    public Adapter getWrappedAdapter() {
        if (adapter instanceof HeaderFooterAdapter) {
            return ((HeaderFooterAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * Asks the currently installed manager: it returns 0 for a non-linear manager and -1 if the
     * lookup throws.
     */
    public int findFirstVisiblePosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            try {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } catch (Exception e) {
                AppLog.logErrorException("BaseRecyclerView", "findFirstVisibleItemPosition e:", e);
                return -1;
            }
        }
        return 0;
    }

    /**
     * Same rules as findFirstVisiblePosition: 0 for a non-linear manager and -1 if the lookup
     * throws.
     */
    public int findLastVisiblePosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            try {
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } catch (Exception e) {
                AppLog.logErrorException("BaseRecyclerView", "findLastVisibleItemPosition e:", e);
                return -1;
            }
        }
        return 0;

    }

    public boolean isHeaderPosition(int position) {
        return adapter instanceof HeaderFooterAdapter && ((HeaderFooterAdapter) adapter).isFooterPosition(position);
    }

    public boolean isFooterPosition(int position) {
        return adapter instanceof HeaderFooterAdapter && ((HeaderFooterAdapter) adapter).isHeaderPosition(position);
    }

    /**
     * 判断指定View 是否是Footer View
     * @param view
     * @return true 指定View 是 Footer View; 否者 return false
     */
    public boolean isFooterView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int p = -1;
        if (lp instanceof LayoutParams) {
            p = ((LayoutParams) lp).getViewLayoutPosition();
            return isFooterPosition(p);
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the internal listener is registered
        // once per attachment.
        addOnScrollListener(scrollListener);
        // Detaching clears all ScrollListeners, so only the load-more listener is restored here,
        // and only when the flag is set; other listeners must be added again by their owners.
        if (needResetLoadMoreListenerFlag && loadMoreScrollListener != null) {
            addScrollListener(loadMoreScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unless setForceCache(true) was called, child views are removed from the layout manager
        // on detach.
        if (layoutManager != null && !forceCache) {
            layoutManager.removeAllViews();
        }
        if (adapterWrapped) {
            unregisterWrappedObserver();
        }
        removeOnScrollListener(scrollListener);
        clearScrollListeners();
        adapter = null;
    }

    /*
     * (non-Javadoc)
     * @see androidx.recyclerview.widget.RecyclerView#removeAllViews()
     */
    @Override
    public void removeAllViews() {
        // The header and footer lists are emptied before the child views are removed, and each
        // clear refreshes an observed adapter.
        clearHeaderViews();
        clearFooterViews();
        super.removeAllViews();
    }

    /*
     * (non-Javadoc)
     * @param adapter
     * @see androidx.recyclerview.widget.RecyclerView#setAdapter(androidx.recyclerview.widget.RecyclerView.Adapter)
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Wrapping is decided once here. If headers or footers exist now, the adapter is wrapped;
        // otherwise it is used directly, and later addHeaderView or addFooterView calls throw.
        if (headerViews.size() > 0 || footerViews.size() > 0) {
            setHeaderFooterAdapter(adapter);
        } else {
            this.adapter = adapter;
        }
        super.setAdapter(this.adapter);
    }
    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        layoutManager = layout;
        // Only a LinearLayoutManager updates horizontal; any other manager keeps the previous
        // value.
        if (layout instanceof LinearLayoutManager) {
            final int orientation = ((LinearLayoutManager) layout).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                horizontal = true;
            } else {
                horizontal = false;
            }
        }
    }

    public void setNeedResetLoadMoreListenerFlag(boolean needResetLoadMoreListenerFlag) {
        this.needResetLoadMoreListenerFlag = needResetLoadMoreListenerFlag;
    }

    /**
     * 上刷新的事件监听
     * @param userLoadMoreListener
     */
    public void setOnLoadMoreListener(Refreshable userLoadMoreListener) {
        this.userLoadMoreListener = userLoadMoreListener;
        // Calling this again adds another instance without removing the earlier one; every
        // registered instance calls the current userLoadMoreListener.
        loadMoreScrollListener = new LoadMoreScrollListener();
        addScrollListener(loadMoreScrollListener);
    }

    public void setOnPageChangedListener(OnPageChangedListener pageChangedListener) {
       this.pageChangedListener = pageChangedListener;
    }

    public void setPageScrollListener(ItemActionListener pageScrollListener) {
       this.pageScrollListener = pageScrollListener;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        // Applies only to the constructor's LinearLayoutManager.
        linearLayoutManager.setRecycleChildrenOnDetach(recycleChildrenOnDetach);
    }

    /**
     * Asks for more data on each scroll event that leaves the last visible item within 3 positions
     * of itemCount, while the cached network state shows a connection.
     */
    private class LoadMoreScrollListener implements ScrollListener {
        private int lastItemPosition = 0;

        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
            // -1: no network connection
            if (NetUtils.getCachedConnectionType() != -1) {
                lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // If the constructor's manager reports NO_POSITION, the installed manager is asked
                // instead, provided it is linear.
                if (lastItemPosition == RecyclerView.NO_POSITION && layoutManager instanceof LinearLayoutManager) {
                    lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // Example: itemCount 20 and last visible position 17 give a gap of 3, so refresh2
                // runs, and it runs again on every later scroll event while the gap stays at 3 or
                // less. With no visible item, the -1 position makes the gap itemCount plus one.
                if (itemCount > 0 && itemCount - lastItemPosition <= 3) {
                    if (userLoadMoreListener != null) {
                        userLoadMoreListener.refresh2();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {
        }

    }

    /**
     * Single RecyclerView listener that relays events to the ScrollListeners, reports the page
     * under the scroll offset and passes that offset to pageScrollListener.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        // Screen height is read once when the view is constructed; one page is one screen of
        // vertical scroll.
        private final int pageHeight = DeviceUtils.getScreenHeight(getContext());
        private int scrollDistance;
        // Starts at 0, so the first idle report, even at the top of the list, calls
        // onPageChanged(1, 0).
        private int lastPageNum;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            dispatchScrollState(newState);
            if (pageChangedListener != null) {
                // Pages are worked out only once scrolling stops, and the pageHeight check avoids
                // dividing by zero.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && pageHeight > 0) {
                    // Example: a scroll offset of 2500 with a 1000 px page gives 2500 / 1000 + 1 =
                    // 3.
                    int curPageNum = (recyclerView.computeVerticalScrollOffset() / pageHeight) + 1;
                    AppLog.logDebugWithTag("BaseRecyclerView", "curPageNum:" + curPageNum + ", mLastPageNum:" + lastPageNum);
                    if (lastPageNum != curPageNum) {
                        pageChangedListener.onPageChanged(curPageNum, lastPageNum);
                        lastPageNum = curPageNum;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            dispatchScrolled(dx, dy);
            scrollDistance += dy;
            if (scrollDistance <= 1 && scrollDistance >= -1) {
                scrollDistance = 0;
            }
            if (pageScrollListener != null) {
                // Receives the absolute vertical scroll offset on every scroll step, not the
                // delta.
                pageScrollListener.onItemAction(recyclerView.computeVerticalScrollOffset());
            }
        }
    };

    /**
     * Registered on the inner adapter only when it is wrapped. It announces each change again on
     * the wrapper at positions moved past the headers, and refreshes itemCount from the wrapper's
     * getItemCount.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                itemCount = adapter.getItemCount();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (adapter != null) {
                // Example: with 2 headers, a change at inner position 0 is reported at wrapper
                // position 2.
                adapter.notifyItemChanged(positionStart + getHeaderViewsCount());
                // The itemCount parameter shadows the field, hence the qualified
                // BaseRecyclerView.this.
                BaseRecyclerView.this.itemCount = adapter.getItemCount();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (adapter != null) {
                adapter.notifyItemInserted(positionStart + getHeaderViewsCount());
                BaseRecyclerView.this.itemCount = adapter.getItemCount();
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition + getHeaderViewsCount(),
                        toPosition + getHeaderViewsCount());
                BaseRecyclerView.this.itemCount = adapter.getItemCount();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (adapter != null) {
                adapter.notifyItemRemoved(positionStart + getHeaderViewsCount());
                BaseRecyclerView.this.itemCount = adapter.getItemCount();
            }
        }
    };

    /**
     * Setting the list to null lets addScrollListener create a fresh one on next use.
     */
    public void clearScrollListeners() {
        if (scrollListeners == null) {
            return;
        }
        scrollListeners.clear();
        scrollListeners = null;
    }

    /**
     * Adds spacing on the leading edge of items, so the gap falls between neighbours; horizontal
     * lists can also give the first item its own offset.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int firstItemOffset; // 第一个条目的偏移量值
        private int orientation = LinearLayoutManager.HORIZONTAL; // 默认水平
        private boolean includeEdge; // 是否包含边缘值
        private int headerCount; // Header的数量
        private int footerCount; // Footer的数量
        private boolean isRtl;

        public SpaceItemDecoration(int spacing) {
            this(spacing, LinearLayoutManager.HORIZONTAL);
        }

        public SpaceItemDecoration(int spacing, int orientation) {
            this(spacing, orientation, false);
        }

        public SpaceItemDecoration(int spacing, int orientation, boolean includeEdge) {
            this.isRtl = DeviceUtils.isRtlLayout();
            this.spacing = spacing;
            this.orientation = orientation;
            this.includeEdge = includeEdge;
        }

        /**
         * Differs from the (spacing, orientation, includeEdge) constructor only by the type of its
         * last parameter; includeEdge stays false here.
         */
        public SpaceItemDecoration(int spacing, int firstItemOffset, int orientation) {
            this(spacing, orientation);
            this.firstItemOffset = firstItemOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent instanceof BaseRecyclerView) {
                // Header and footer counts are read again on every call, so they follow changes;
                // for other parents they keep their earlier values, 0 by default.
                headerCount = ((BaseRecyclerView) parent).getHeaderViewsCount();
                footerCount = ((BaseRecyclerView) parent).getFooterViewsCount();
            }
            int position = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            // In a horizontal list, the first item gets only firstItemOffset on its leading side
            // instead of spacing; a zero offset falls through to the normal rule.
            if (position == 0 && firstItemOffset > 0 && orientation == LinearLayoutManager.HORIZONTAL) {
                if (isRtl) {
                    outRect.set(0, 0, firstItemOffset, 0);
                } else {
                    outRect.set(firstItemOffset, 0, 0, 0);
                }
                return;
            }

            boolean needAddItemOffset = false;
            // Example without includeEdge: 1 header, 1 footer and 6 items give spacing only to
            // positions 2 to 4, while positions 0, 1 and 5 get none; an unknown position of -1
            // gets none either.
            if (includeEdge) {
                needAddItemOffset = true;
            } else {
                // 当position值不在Header View 的区间内 and < itemCount - footerCount; 需要给child view 添加 右部（左部）间隔
                if (position <= headerCount || position >= itemCount - footerCount) {
                    needAddItemOffset = false;
                } else {
                    needAddItemOffset = true;
                }
            }

            // Vertical spacing goes above the item; horizontal spacing goes on the left, or on the
            // right under RTL.
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (needAddItemOffset) {
                    outRect.set(0, spacing, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                if (needAddItemOffset) {
                    if (isRtl) {
                        outRect.set(0, 0, spacing, 0);
                    } else {
                        outRect.set(spacing, 0, 0, 0);
                    }
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

        }

    }
}
