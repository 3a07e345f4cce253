/*
 * Generic RecyclerView adapter around an untyped item list, with a header count that shifts every
 * position it notifies. Each add or insert changes the list inside a lock and then sends the
 * narrowest notification it can. It falls back to a full refresh when the list held at most one
 * item or the removed position is unknown.
 */
package com.vivo.appstore.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Object lock = new Object();
    protected List items = null;
    private int headerCount = 0;
    private int footerCount = 0;
    private boolean notifyOnChange = true;

    public BaseRVAdapter(List<? extends T> list) {
        // A null list becomes an empty ArrayList; any other list is kept by reference, so later
        // adds change the caller's list too.
        if (list == null) list = new ArrayList<>();
        this.items = list;
    }

    public void addItem(T item) {
        synchronized (lock) {
            items.add(item);
        }
        AppLog.logDebugObjects("BaseRVAdapter", "add:", item, items.size());
        if (notifyOnChange) {
            // A size of 1 after adding means the list was empty, so the whole adapter is
            // refreshed.
            if (items.size() <= 1) notifyDataSetChanged();
            else notifyItemInserted(items.size() - 1 + headerCount);
        }
    }

    public void addAllItems(List<? extends T> list) {
        if (list == null) return;
        int startPos;
        synchronized (lock) {
            // Counted before adding. Example: 5 items, 1 header, 3 added gives an insert at
            // position 6, count 3. With 0 or 1 items before, the adapter gets a full refresh
            // instead.
            startPos = getItemCount();
            items.addAll(list);
        }
        if (notifyOnChange) {
            if (startPos <= 1) notifyDataSetChanged();
            else notifyItemRangeInserted(startPos + headerCount, list.size());
        }
    }

    public void clearAllItems() {
        synchronized (lock) {
            if (!CommonUtils.isEmptyList(items)) {
                // Swaps in a new list instead of clearing the old one, so a list passed in by a
                // caller is left intact.
                items = new ArrayList<T>();
                notifyDataSetChanged();
            }
        }
    }

    public List<? extends T> getItems() {
        return items;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public T getItem(int position) {
        if (position >= 0 && position < getItemCount()) return (T) items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    /**
     * headerCount is added to every position sent in insert and remove notifications.
     */
    public void setOffsets(int head, int foot) {
        headerCount = head;
        footerCount = foot;
    }

    /**
     * position must lie between 0 and the current size, or List.add throws.
     */
    public void insertItem(T item, int position) {
        synchronized (lock) {
            items.add(position, item);
        }
        if (notifyOnChange) {
            if (items.size() <= 1) notifyDataSetChanged();
            else notifyItemInserted(position + headerCount);
        }
    }

    public void removeItem(T item) {
        synchronized (lock) {
            if (item == null) return;
            // The index is taken before removal so the notification can point at the old row.
            // Example: with 5 items and 1 header, removing index 2 sends a removal at 3, then a
            // change of 2 rows from 3. An item not in the list leads to a full refresh.
            int pos = indexOfItem(item);
            items.remove(item);
            if (notifyOnChange) {
                if (pos < 0 || pos >= getItemCount()) notifyDataSetChanged();
                else {
                    notifyItemRemoved(pos + headerCount);
                    notifyItemRangeChanged(pos + headerCount, getItemCount() - pos);
                }
            }
        }
    }

    public void setData(List<? extends T> list) {
        clearAllItems();
        if (list != null && list.size() > 0) addAllItems(list);
        else notifyDataSetChanged();
    }

    /**
     * When the view is not attached, the new items are added without any insert notification.
     */
    public void replaceItems(List<? extends T> list, boolean isViewAttachWin) {
        if (isViewAttachWin) setData(list);
        else {
            clearAllItems();
            if (CommonUtils.isEmptyList(list)) return;
            synchronized (lock) {
                items.addAll(list);
            }
        }
    }
}
