/*
 * A DiffUtil callback over two lists, where a null list counts as size zero. areItemsTheSame
 * always returns false, so no item is matched across the lists. The diff therefore treats every
 * old item as removed and every new one as inserted.
 */
package com.vivo.appstore.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCheckData<T> extends DiffUtil.Callback {
    private List<T> oldList;
    private List<T> newList;

    public DiffCheckData(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
