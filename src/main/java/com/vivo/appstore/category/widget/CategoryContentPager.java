/*
 * Manages fragment pages inside a FrameLayout. Each index has a holder in a SparseArray, and only
 * the current index plus up to offscreenLimit neighbours on each side are kept instantiated
 * through the adapter. setCurrentItem destroys the pages that leave that window and creates the
 * ones that enter it. Each such change ends with a single adapter.commitTransaction. setAdapter
 * and setData destroy all pages and then select index 0. The status listener is handed to the
 * adapter when it is set or the view attaches, and cleared on detach or release.
 */
package com.vivo.appstore.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.vivo.appstore.category.model.CategoryTabData;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

import app.callback5.StatusListener;
import app.fragment.BaseFragmentAdapter;
import state.FragmentHolder;

public class CategoryContentPager extends FrameLayout {
    private BaseFragmentAdapter adapter;
    private StatusListener listener;
    /**
     * With a limit of 1, at most three pages are alive: the current one and one on each side.
     */
    private int offscreenLimit = 1;
    /**
     * Destroyed pages inside setCurrentItem are stored as null entries rather than removed, so
     * lookups treat null as "not alive".
     */
    private final SparseArray<FragmentHolder> holders = new SparseArray<>();
    /**
     * -1 means nothing is selected, so the first setCurrentItem with a valid position never takes
     * the early return.
     */
    private int currentItem = -1;

    public CategoryContentPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This only instantiates the page and records it; the caller must commit the adapter
     * transaction.
     */
    private FragmentHolder createHolder(int index) {
        FragmentHolder holder = new FragmentHolder();
        holder.setIndex(index);
        holder.setFragment(adapter.instantiateItem(index));
        holders.put(index, holder);
        return holder;
    }

    /**
     * Destroys every live page in one transaction and resets currentItem to -1, so the following
     * setCurrentItem(0) rebuilds the window from scratch.
     */
    private void clearPages(BaseFragmentAdapter pageAdapter) {
        for (int i = 0; i < holders.size(); i++) {
            FragmentHolder holder = holders.valueAt(i);
            if (holder != null) {
                pageAdapter.destroyItem(holder.getIndex(), holder.getFragment());
            }
        }
        pageAdapter.commitTransaction();
        holders.clear();
        currentItem = -1;
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean isInRange(int index, int min, int max) {
        return index >= min && index <= max;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Unlike onDetachedFromWindow, this also drops the stored listener, so a later attach does not
     * restore it.
     */
    public void release() {
        this.listener = null;
        if (adapter != null) {
            adapter.clearListener();
        }
    }

    public BaseFragmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears the adapter's listener, so it is set again here when the view comes
        // back.
        if (adapter != null && listener != null) {
            adapter.setListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.clearListener();
        }
    }

    public void setAdapter(BaseFragmentAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // The old adapter's pages are destroyed through that same adapter before it is replaced,
        // and its data and listener are cleared.
        if (this.adapter != null) {
            clearPages(this.adapter);
            this.adapter.clearListener();
            this.adapter.clearData();
        }
        this.adapter = adapter;
        if (listener != null) {
            adapter.setListener(listener);
        }
        // An empty adapter selects nothing and leaves currentItem at -1.
        if (this.adapter.getCount() > 0) {
            setCurrentItem(0);
        }
    }

    // Keeps only the pages within offscreenLimit of the current item alive.
    public void setCurrentItem(int position) {
        if (adapter == null) {
            return;
        }
        // The position is clamped into range: with 5 items, 7 becomes 4 and -2 becomes 0. With 0
        // items it becomes -1, and no page is created.
        if (position < 0) {
            position = 0;
        } else if (position >= adapter.getCount()) {
            position = adapter.getCount() - 1;
        }
        // This local copy holds the previous position; the field receives the new one.
        int currentItem = this.currentItem;
        if (currentItem == position) {
            return;
        }
        this.currentItem = position;
        // Example with limit 1 and 5 items, moving from 0 to 3: the new window is 2..4 and the old
        // one is 0..1, so page 0 and page 1 are destroyed, and pages 2, 3 and 4 are created. From
        // -1 the old window is just 0..0.
        int start = Math.max(0, this.currentItem - offscreenLimit);
        int count = adapter.getCount();
        int end = Math.min(count - 1, this.currentItem + offscreenLimit);
        int previousStart = Math.max(0, currentItem - offscreenLimit);
        int previousEnd = Math.min(count - 1, currentItem + offscreenLimit);
        FragmentHolder currentHolder = holders.get(this.currentItem);
        // The current page is created before the destroy and create loops.
        if (currentHolder == null && count > 0) {
            currentHolder = createHolder(this.currentItem);
        }
        if (currentHolder == null) {
            adapter.commitTransaction();
            return;
        }
        // Only pages in the previous window are checked, so holders outside it are left as they
        // are.
        for (int i = previousStart; i <= previousEnd; i++) {
            if (!isInRange(i, start, end)) {
                FragmentHolder holder = holders.get(i);
                if (holder != null) {
                    holders.put(i, null);
                    adapter.destroyItem(holder.getIndex(), holder.getFragment());
                }
            }
        }

        // Neighbours already alive are kept; only the missing ones are instantiated.
        for (int i = start; i <= end; i++) {
            if (i != this.currentItem && holders.get(i) == null) {
                createHolder(i);
            }
        }
        // The primary item is set before the single commit, so all removals and additions apply
        // together.
        adapter.setPrimaryItem(currentHolder.getIndex(), currentHolder.getFragment());
        adapter.commitTransaction();
    }

    public void setData(List<CategoryTabData> tabs) {
        // A null or empty tab list is ignored and the existing pages stay.
        if (adapter == null || GeneralUtils.isEmpty(tabs)) {
            return;
        }
        clearPages(adapter);
        adapter.setData(tabs);
        setCurrentItem(0);
    }

    public CategoryContentPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
