/*
 * Extends the exposure-tracking RecyclerView with header and footer views, click forwarding and
 * load-more. Fixed views are kept in two lists, each tagged with a unique view type of -1001 or
 * below. setAdapter wraps the adapter in a WrapperAdapter only if either list is non-empty at that
 * moment, so fixed views must be added first. A BaseAdapter gets this view as its click listener,
 * which passes clicks on to itemClickListener. When scrolling settles near the end of a
 * LinearLayoutManager list, loadMoreListener.refresh2() is called.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.OnItemClickListener;
import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.adapter.WrapperAdapter;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.expose.root.ExposeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonRecyclerView extends ExposeRecyclerView implements OnItemClickListener {
    private static final String TAG = "CommonRecyclerView";
    /**
     * Number of items from the end at which load-more fires; only positive values can be set.
     */
    private int preLoadMoreCount = 3;
    private OnItemClickListener itemClickListener;
    private Refreshable loadMoreListener;
    private List<FixedViewInfo> headerViews = new ArrayList<>();
    private List<FixedViewInfo> footerViews = new ArrayList<>();
    /**
     * Incremented for every fixed view ever added and never reset, even by removeAllViews, so view
     * types stay unique.
     */
    private int fixedIdCounter;

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerView(
            Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        setItemAnimator(null);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The item count comes from the adapter currently set, which includes headers and
                // footers when it is a WrapperAdapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE&& getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
                    LinearLayoutManager manager =(LinearLayoutManager) getLayoutManager();
                    int count = getAdapter().getItemCount();
                    int lastItemPosition = manager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible at position 17, 20 − 17 = 3 ≤ 3,
                    // so more is requested.
                    if (loadMoreListener != null && ( count - lastItemPosition ) <= preLoadMoreCount) {
                        // Skips when a vertical list still shows its first item but not its last.
                        // Example: with 5 items and positions 0–2 visible, 5 − 2 = 3 passes the
                        // threshold, but since 2 ≠ 4 nothing loads; if all 5 are visible, it
                        // loads.
                        if(manager.findFirstVisibleItemPosition() == 0 && manager.getOrientation() == VERTICAL && count != (lastItemPosition+1)){
                            AppLog.logDebugWithTag(TAG,"first item is visible, not need load more");
                            return;
                        }
                        loadMoreListener.refresh2();
                    }
                }
            }
        });
    }

    /**
     * Serves both lists despite the parameter name. The first fixed view gets type -1001, the next
     * -1002, and so on, so isFixedViewType recognizes them.
     */
    private void addFixedView(List<FixedViewInfo> headerViews, View child) {
        fixedIdCounter++;
        FixedViewInfo info = new FixedViewInfo();
        info.view = child;
        info.viewType = -1000 - fixedIdCounter;
        headerViews.add(info);
    }

    private boolean hasFixedViews() {
        return headerViews.size() > 0 || footerViews.size() > 0;
    }

    public static boolean isFixedViewType(int viewType) {
        return viewType <= -1000;
    }

    /**
     * Alpha 0 makes the color invisible, so the view only reserves space.
     */
    public void addFooterSpace(final int width, final int height, @ColorRes final int colorRes) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        View view = new View(getContext());
        view.setLayoutParams(params);
        view.setBackgroundColor(ContextCompat.getColor(getContext(),
                colorRes));
        view.setAlpha(0.0f);
        addFooterView(view);
    }

    public View createHeaderSpace(final int height) {
        return createHeaderView(ViewGroup.LayoutParams.MATCH_PARENT, height, R.color.white);
    }

    /**
     * Must be called before setAdapter to take part in wrapping.
     */
    public View createHeaderView(final int width, final int height, @ColorRes final int colorRes) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        View view = new View(getContext());
        view.setLayoutParams(params);
        view.setBackgroundColor(ContextCompat.getColor(getContext(),
                colorRes));
        view.setAlpha(0.0f);
        addHeaderView(view);
        return view;
    }

    public void addFooterView(View child) {
        addFixedView(footerViews, child);
    }

    public void addHeaderView(View child) {
        addFixedView(headerViews, child);
    }

    /**
     * A child already attached is removed from the footer list first, then added again at the end
     * with a new view type.
     */
    public void reattachFooterView(View child) {
        if (null != child.getParent()) {
            removeFooterView(child);
        }
        addFooterView(child);
    }

    public boolean isFooterView(View child) {
        for (int i = 0; i < footerViews.size(); i++) {
            // Checks against footer entries only, not headers.
            if (footerViews.get(i).view.equals(child)) {
                return true;
            }
        }
        return false;
    }

    public int getFooterViewsCount() {
        if (null == footerViews) {
            return 0;
        }
        return footerViews.size();
    }

    public int getHeaderViewsCount() {
        if (null == headerViews) {
            return 0;
        }
        return headerViews.size();
    }

    public int getPreLoadMoreCount() {
        return preLoadMoreCount;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    /**
     * True when the content can still scroll toward the bottom.
     */
    public boolean canScrollDown() {
        return canScrollVertically(1);
    }

    /**
     * Iterates from the end so that removing by index does not shift entries not yet visited.
     */
    public void removeHeaderViews() {
        if (!CommonUtils.isEmptyList(headerViews)) {
            for (int i = headerViews.size() - 1; i >= 0; i--) {
                View header = headerViews.get(i).view;
                headerViews.remove(i);
                removeView(header);
            }
        }
    }

    /**
     * Removes only the first matching entry and reports whether one was found.
     */
    public boolean removeFooterView(View child) {
        for (int i = 0; i < footerViews.size(); i++) {
            if (footerViews.get(i).view.equals(child)) {
                footerViews.remove(i);
                removeView(child);
                return true;
            }
        }
        return false;
    }

    /**
     * The click listener is set on a BaseAdapter whether or not it is wrapped.
     */
    public void setAdapterWithFixedViews(Adapter adapter, boolean addFixedViews) {
        if (adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.setItemClickListener(this);
        }
        if (addFixedViews) {
            super.setAdapter(new WrapperAdapter(headerViews, footerViews, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Also empties both fixed-view lists, so a later setAdapter will not wrap unless new fixed
     * views are added.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        headerViews.clear();
        footerViews.clear();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapterWithFixedViews(adapter, hasFixedViews());
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(Refreshable listener) {
        loadMoreListener = listener;
    }

    public void setPreLoadMoreCount(int preLoadMoreCount) {
        if (preLoadMoreCount > 0) {
            this.preLoadMoreCount = preLoadMoreCount;
        }
    }

    /**
     * Pairs a fixed view with the negative view type assigned to it in addFixedView.
     */
    public static class FixedViewInfo {

        public View view;
        public int viewType;
    }
}
