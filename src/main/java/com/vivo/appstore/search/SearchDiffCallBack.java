/*
 * DiffUtil callback that compares two search result lists for a RecyclerView update, matching
 * items by the package name of their app info. Contents always report as unchanged, so matched
 * items produce moves, inserts and removals but no change events. Null lists count as size zero.
 */
package com.vivo.appstore.search;

import androidx.recyclerview.widget.DiffUtil;

import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

public class SearchDiffCallBack extends DiffUtil.Callback {
    private List<SearchAppResultInfo> oldList;
    private List<SearchAppResultInfo> newList;

    public SearchDiffCallBack(List<SearchAppResultInfo> oldList, List<SearchAppResultInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Empty lists, out-of-range positions or missing app info make items distinct, so DiffUtil
        // treats them as removed and inserted.
        if (GeneralUtils.isEmptyList(oldList) || GeneralUtils.isEmptyList(newList)
                || oldItemPosition >= getOldListSize() || newItemPosition >= getNewListSize()) {
            return false;
        }
        SearchAppResultInfo oldInfo = oldList.get(oldItemPosition);
        SearchAppResultInfo newInfo = newList.get(newItemPosition);
        if (oldInfo != null && oldInfo.getAppInfo() != null && newInfo != null
                && newInfo.getAppInfo() != null) {
            return newInfo.getAppInfo().getAppPkgName().equals(
                    oldInfo.getAppInfo().getAppPkgName());
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }
}
