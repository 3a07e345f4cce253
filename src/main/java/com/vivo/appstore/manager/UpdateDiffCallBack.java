/*
 * DiffUtil callback that treats two positions as the same item when both entries are non-null and
 * have equal, non-empty package names. Contents are always reported equal, so DiffUtil emits
 * inserts, removals and moves between the two lists but no change events. A null list counts as
 * size 0.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.List;

public class UpdateDiffCallBack extends DiffUtil.Callback {
    private List<BaseAppInfo> newList;
    private List<BaseAppInfo> oldList;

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
        // Positions past the end, or either list being empty, give false rather than an exception.
        if (GeneralUtils.isEmptyList(oldList)
                || GeneralUtils.isEmptyList(newList)
                || oldItemPosition >= getOldListSize()
                || newItemPosition >= getNewListSize()) {
            return false;
        }
        BaseAppInfo oldApp = oldList.get(oldItemPosition);
        BaseAppInfo newApp = newList.get(newItemPosition);

        boolean ret = oldApp != null && !TextUtils.isEmpty(oldApp.getAppPkgName())
                && newApp != null && !TextUtils.isEmpty(newApp.getAppPkgName())
                && newApp.getAppPkgName().equals(oldApp.getAppPkgName());
        return ret;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
