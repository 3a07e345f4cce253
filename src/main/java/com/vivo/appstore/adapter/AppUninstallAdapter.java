/*
 * Backs the uninstall list: it reorders installed-app rows by a numeric sort mode, flags rows as
 * checked through each item's state field, and gives the check listener to every binder it
 * creates. Row redraws use the list index plus one, so the adapter position sits one past the data
 * index. The listener must be set before views are created, or those holders never get it.
 */
package com.vivo.appstore.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.install.InstalledAppHelper.LastUsedComparator;
import com.vivo.appstore.install.InstalledAppHelper.NameComparator;
import com.vivo.appstore.install.InstalledAppHelper.SizeComparator;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.viewbinder.AppUninstallBinder;

import java.util.Collections;
import java.util.List;

public class AppUninstallAdapter extends RootRVAdapter {
    private AppUninstallBinder.UninstallCheckListener itemListener;
    private int sortMode;

    public AppUninstallAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setItemListener(AppUninstallBinder.UninstallCheckListener listener) {
        // A null argument is ignored, so a listener once set can't be cleared here.
        if (listener != null) itemListener = listener;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
    }

    /**
     * Mode 0 sorts by last use, 1 by size and 2 by name; any other value keeps the order but is
     * still stored and causes a full refresh.
     */
    public void sortItems(int mode) {
        if (1 == mode) {
            Collections.sort(this.getItems(), new SizeComparator());
        } else if (0 == mode) {
            Collections.sort(this.getItems(), new LastUsedComparator());
        } else if (2 == mode) {
            Collections.sort(this.getItems(), new NameComparator());
        }

        setSortMode(mode);
        notifyDataSetChanged();
    }

    public void resetItemState(InstalledAppInfo installedAppInfo) {
        // State 0 with selected false is the unchecked state; the redraw uses the same plus-one
        // offset as markSelected.
        installedAppInfo.state = 0;
        installedAppInfo.selected = false;
        notifyItemChanged(indexOfItem(installedAppInfo) + 1);
    }

    /**
     * Only state is set to 1; selected is left as it was.
     */
    public void markSelected(List<InstalledAppInfo> selected) {
        for (InstalledAppInfo item : selected) {
            item.state = 1;
            notifyItemChanged(indexOfItem(item) + 1);
        }
    }

    /**
     * Matches by package name, so each target entry whose name appears in source gets state 1.
     * When the adapter already holds items it just redraws; otherwise target becomes the data set.
     */
    public void syncSelection(List<InstalledAppInfo> target, List<InstalledAppInfo> source) {
        if (target == null || source == null) return;

        for (InstalledAppInfo src : source) {
            for (InstalledAppInfo t : target) {
                if (TextUtils.equals(t.packageName, src.packageName)) t.state = 1;
            }
        }

        if (getItems() != null && getItems().size() > 0) notifyDataSetChanged();
        else replaceItems(target, true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast assumes the factory builds an AppUninstallBinder for every view type this
        // adapter shows.
        AppUninstallBinder binder = (AppUninstallBinder) AppStoreItemFactory.createBinder(parent, viewType);
        if (binder != null && itemListener != null) binder.setUninstallCallback(itemListener);
        return binder;
    }

    public int getCurrentSortMode() {
        return sortMode;
    }
}
