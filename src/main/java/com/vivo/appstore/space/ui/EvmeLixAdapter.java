/*
 * Recycler adapter for the space-clean list. It tracks selection across items, each cast to
 * BaseFileInfo, sums the sizes of selected items and reports select-all state. The shared state is
 * each item's selected flag. Binders change it through listeners attached in onCreateViewHolder,
 * updateSelectAllStatus recomputes whether every item is selected, and selectAll writes every flag
 * and redraws only the rows that changed. The owner gets onSelectAllChanged after either a
 * recomputation or selectAll.
 */
package com.vivo.appstore.space.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.space.ui.viewholder.BaseEvmeLixBinder;
import com.vivo.appstore.space.ui.viewholder.RecUninstallAppBinder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

import selection.SelectListener;
import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;

public class EvmeLixAdapter extends RootRVAdapter {

    public interface SelectAllListener {
        void onSelectAllChanged(boolean isAllSelected);
    }

    private SelectAllListener mSelectAllListener;
    protected SelectListener mChangeListener;
    private boolean mIsAllSelected = false;
    private RecUninstallAppBinder.SelectionCallback mUninstallListener = null;

    public EvmeLixAdapter(List<? extends ItemTyped> origin) {
        super(origin);
    }

    /**
     * Every item is cast to BaseFileInfo, so an item of any other type throws ClassCastException.
     * Returns a new list, which is empty when nothing is selected.
     */
    public List<BaseFileInfo> getSelectedItems(){
        List<BaseFileInfo> items = new ArrayList<>();
        final int itemCount = getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; ++i) {
                final BaseFileInfo cleanBaseInfo = (BaseFileInfo) getItem(i);
                if (cleanBaseInfo != null && cleanBaseInfo.selected) {
                    items.add(cleanBaseInfo);
                }
            }
        }
        return items;
    }

    /**
     * Adds appSize for selected installed apps and size for selected rubbish files; other
     * BaseFileInfo types add nothing. Example: a selected app of 50 and a selected file of 10 give
     * 60.
     */
    public long getSelectedSize(){
        final int itemCount = getItemCount();
        if (itemCount <= 0) {
            return 0L;
        }
        long size = 0;
        for (int i = 0; i < itemCount; ++i) {
            BaseFileInfo cleanBaseInfo = (BaseFileInfo) getItem(i);
            if (cleanBaseInfo != null && cleanBaseInfo.selected) {
                if (cleanBaseInfo instanceof InstalledAppInfo) {
                    size += ((InstalledAppInfo) cleanBaseInfo).appSize;
                } else if (cleanBaseInfo instanceof RubbishFileInfo) {
                    size += ((RubbishFileInfo) cleanBaseInfo).size;
                }
            }
        }
        return size;
    }


    public void setChangeListener(SelectListener listener) {
        this.mChangeListener = listener;
    }

    public void setSelectAllListener(SelectAllListener listener) {
        this.mSelectAllListener = listener;
    }

    /**
     * A null listener is ignored, so any earlier listener stays in place.
     */
    public void setUninstallListener(RecUninstallAppBinder.SelectionCallback listener){
        if (listener != null) {
            this.mUninstallListener = listener;
        }
    }

    /**
     * With no items, the listener is not called. The scan stops at the first unselected item and
     * leaves the flag false. The flag becomes true when selectCount equals itemCount. Example: 3
     * items, all selected, give true.
     */
    public void updateSelectAllStatus() {
        final int itemCount = getItemCount();
        if (itemCount > 0) {
            AppLog.logDebugObjects("SpaceCheck.EvmeLixAdapter", "updateSelectAllStatus itemCount=", itemCount);
            int selectCount = 0;
            for (int i = 0; i < itemCount; ++i) {
                final BaseFileInfo cleanBaseInfo = (BaseFileInfo) getItem(i);
                if (cleanBaseInfo != null) {
                    if (!cleanBaseInfo.selected) {
                        mIsAllSelected = false;
                        break;
                    }
                    selectCount++;
                }
            }
            if (itemCount == selectCount) {
                mIsAllSelected = true;
            }
            if (mSelectAllListener != null) {
                mSelectAllListener.onSelectAllChanged(mIsAllSelected);
            }
        }
    }

    /**
     * Listeners are attached only when a holder is created, so a listener set later reaches only
     * binders created after that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewBinder itemViewBinder = (ItemViewBinder) super.onCreateViewHolder(parent, viewType);
        if (itemViewBinder instanceof BaseEvmeLixBinder) {
            if (mChangeListener != null) {
                ((BaseEvmeLixBinder) itemViewBinder).setSelectListener(mChangeListener);
            }
        }
        if (itemViewBinder instanceof RecUninstallAppBinder) {
            if (mUninstallListener != null) {
                ((RecUninstallAppBinder) itemViewBinder).setCheckedListener(mUninstallListener);
            }
        }
        return itemViewBinder;
    }

    /**
     * Only rows whose flag actually flips are redrawn. With an empty list, neither the flag nor
     * the listener is touched.
     */
    public void selectAll(boolean checked) {
        final int itemCount = getItemCount();
        if (itemCount > 0) {
            for (int i = 0; i < itemCount; ++i) {
                final BaseFileInfo cleanBaseInfo = (BaseFileInfo) getItem(i);
                if (cleanBaseInfo != null) {
                    boolean selectChanged = cleanBaseInfo.selected != checked;
                    cleanBaseInfo.selected = checked;
                    if (selectChanged) {
                        notifyItemChanged(i);
                    }
                }
            }
            mIsAllSelected = checked;
            if (mSelectAllListener != null) {
                mSelectAllListener.onSelectAllChanged(checked);
            }
        }
    }
}
