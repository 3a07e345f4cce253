/*
 * Wraps another RecyclerView adapter and places fixed header views before its items and footer
 * views after them. Adapter positions run headers first, then wrapped items, then footers. Each
 * header or footer uses its ViewInfo.position as its view type, which onCreateViewHolder uses to
 * find the view again. Binding of wrapped items, and attach, detach and recycle calls for every
 * holder, pass to the wrapped adapter, and data observers are registered on it directly; when it
 * is a BaseRVAdapter, the header and footer counts are handed to it through setOffsets.
 */
package com.vivo.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HeaderFooterAdapter";
    /**
     * Shared fallback used when the header or footer list passed in is null.
     */
    static final ArrayList<BaseRecyclerView.ViewInfo> EMPTY_LIST = new ArrayList<>();

    /**
     * Null lists become the empty fallback, and the counts go to the wrapped adapter right away.
     */
    public HeaderFooterAdapter(List<BaseRecyclerView.ViewInfo> headers, List<BaseRecyclerView.ViewInfo> footers,
                               RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.headers = headers == null ? EMPTY_LIST : headers;
        this.footers = footers == null ? EMPTY_LIST : footers;
        updateHeaderFooterCount();
    }

    List<BaseRecyclerView.ViewInfo> headers, footers;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * Matches a view type against ViewInfo.position, searching headers before footers; returns
     * null when neither list has it.
     */
    private View findViewByType(int type) {
        for (BaseRecyclerView.ViewInfo viewInfo : headers) {
            if (viewInfo.position == type) {
                return viewInfo.view;
            }
        }
        for (BaseRecyclerView.ViewInfo viewInfo : footers) {
            if (viewInfo.position == type) {
                return viewInfo.view;
            }
        }
        return null;
    }


    /**
     * Treats a missing wrapped adapter as zero items, so headers and footers still lay out.
     */
    private int getWrappedItemCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    /**
     * Removes only the first entry holding this exact view instance, compared by reference;
     * returns false when none does.
     */
    private boolean removeItemView(View target, List<BaseRecyclerView.ViewInfo> source) {
        boolean find = false;
        int targetIndex;
        for (targetIndex = 0; targetIndex < source.size(); targetIndex++) {
            BaseRecyclerView.ViewInfo item = source.get(targetIndex);
            if (item.view == target) {
                find = true;
                break;
            }
        }
        if (find) {
            source.remove(targetIndex);
            return true;
        }
        return false;
    }


    public int getFooterCount() {
        return footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }


    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        return getWrappedItemCount() + headers.size() + footers.size();
    }

    /**
     * With 2 headers and 5 wrapped items, position 1 is a header, position 4 maps to wrapped index
     * 2 and position 7 to footer index 0; any position past the footers gets -999999.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            int index = position;
            return headers.get(index).position;
        }
        int wrappedIndex = position - getHeaderCount();
        if (wrappedIndex < getWrappedItemCount()) {
            return wrappedAdapter.getItemViewType(wrappedIndex);
        }
        int footerIndex = wrappedIndex - getWrappedItemCount();
        if (footerIndex < getFooterCount()) {
            return footers.get(footerIndex).position;
        }
        return -999999;
    }

    public void updateHeaderFooterCount() {
        if (wrappedAdapter == null || !(wrappedAdapter instanceof BaseRVAdapter)) {
            return;
        }
        ((BaseRVAdapter)wrappedAdapter).setOffsets(headers.size(), footers.size());
    }


    /**
     * Passes the position to the BaseViewBinder kept as the item view's tag; null holders and
     * other tags are ignored.
     */
    protected void bindHolderPosition(RecyclerView.ViewHolder holderViews, int position) {
        if (holderViews == null || holderViews.itemView == null) {
            return;
        }
        final Object tag = holderViews.itemView.getTag();
        if (tag != null && (tag instanceof BaseViewBinder)) {
            BaseViewBinder binderItem = ((BaseViewBinder) tag);
            binderItem.setPosition2(position);
        }
    }

    /**
     * Whether it's footer at the position
     *
     * @param position index of the position in all items
     * @return true if the position is a footer
     */
    public boolean isFooterPosition(int position) {
        // With 2 headers, 5 wrapped items and 1 footer, position 7 is a footer, while 6 and 8 are
        // not.
        if (position < getHeaderCount() + getWrappedItemCount()) {
            return false;
        }
        return position < getItemCount();
    }

    /**
     * Whether it's header at the position
     *
     * @param position index of the position in all items
     * @return true if the position is a header
     */
    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * @param position the position of the item which is using the holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header binder gets its position minus the header count, a value below zero: with 3
        // headers, position 1 is passed as -2.
        int header = getHeaderCount();
        if (position < header) {
            bindHolderPosition(holder, position - header);
            return;
        }

        // process wrapped items
        int wrappedAdapterPosition = position - header;
        if (wrappedAdapter != null && wrappedAdapterPosition < getWrappedItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, wrappedAdapterPosition);
        }

        // process footer
        if (wrappedAdapterPosition >= getWrappedItemCount()) {
            // Footers get their offset from the first wrapped position, not their footer index:
            // with 3 headers and 10 wrapped items, position 14 is passed as 11.
            bindHolderPosition(holder, wrappedAdapterPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLog.logInfoObjects(TAG, "onCreateViewHolder", viewType);
        // A header or footer type whose view is no longer listed gets an empty placeholder view.
        if (BaseRecyclerView.isHeaderFooterType(viewType)) {
            View v = findViewByType(viewType);
            if (v == null) {
                v = new View(parent.getContext());
            }
            return new RecyclerView.ViewHolder(v) {
            };
        }
        if (wrappedAdapter != null) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        // With no wrapped adapter, a non-header type also gets an empty placeholder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    public boolean removeFooter(View view) {
        return removeItemView(view, footers);

    }

    public boolean removeHeader(View view) {
        return removeItemView(view, headers);
    }

    /**
     * Observers go to the wrapped adapter only, so its change notifications reach the RecyclerView
     * directly; with no wrapped adapter, nothing is registered.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }
    }


}
