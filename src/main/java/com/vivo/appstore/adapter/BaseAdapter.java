/*
 * Generic RecyclerView adapter that owns a typed item list and turns row clicks into position
 * callbacks. Binding tags each item view with its position, and the adapter, as the shared click
 * listener, reads the tag back and passes it to the item click listener.
 */
package com.vivo.appstore.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.OnItemClickListener;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    private OnItemClickListener itemClickListener;
    protected List<T> items;

    /**
     * Null or empty input is ignored. The onItemsChanged hook runs when the list is first created,
     * before anything is added, so it sees an empty list; no change notification is sent.
     */
    public void addItems(List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) return;
        if (items == null) {
            items = new ArrayList<T>();
            onItemsChanged();
        }
        items.addAll(newItems);
    }

    public void clearItems() {
        if (!CommonUtils.isEmptyList(items)) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    protected void onItemsChanged() {
    }

    /**
     * Keeps the caller's list by reference and fires the hook only when the reference changes; the
     * RecyclerView is not notified.
     */
    public void setItems(List<T> newItems) {
        if (items != newItems) {
            items = newItems;
            onItemsChanged();
        }
    }

    public T getItem(int position) {
        if (position >= 0 && position < getItemCount()) return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Subclasses that override this must call super, or their rows stop reporting clicks.
        holder.itemView.setTag(R.id.POSITION, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null && v.getTag(R.id.POSITION) instanceof Integer)
            itemClickListener.onItemClick(v, (int) v.getTag(R.id.POSITION));
    }
}
