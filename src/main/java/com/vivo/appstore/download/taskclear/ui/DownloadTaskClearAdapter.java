/*
 * Backs the task-clear list with AppItemModel rows, where each row's flagged field means it is
 * selected. The adapter counts and collects the flagged rows and tells a listener whether every
 * row is selected. It casts each item to AppItemModel, so the list must hold only that type. When
 * a SelectListener has been set, it is passed to every BaseEvmeLixBinder holder that is created,
 * so a row toggle can call back into the owner.
 */
package com.vivo.appstore.download.taskclear.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.space.ui.viewholder.BaseEvmeLixBinder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

import model.AppItemModel;
import selection.SelectListener;

public class DownloadTaskClearAdapter extends RootRVAdapter {

    /**
     * Receives the all-selected result that updateSelectAllStatus computes.
     */
    public interface OnSelectAllChangedListener {
        void onSelectAllChanged(boolean isSelectAll);
    }

    /**
     * Starts false and only updateSelectAllStatus changes it.
     */
    private boolean selectAll = false;
    private OnSelectAllChangedListener selectAllListener;
    /**
     * Given to binders in onCreateViewHolder, so holders created before this is set never receive
     * it.
     */
    protected SelectListener selectionListener;

    public DownloadTaskClearAdapter(List<? extends ItemTyped> list) {
        super(list);
    }

    /**
     * Walks every position and returns a new list of the flagged models in adapter order. It
     * returns an empty list when there are no items. Example: three rows flagged true, false, true
     * give the models at positions 0 and 2.
     */
    public List<AppItemModel> getSelectedItems() {
        List<AppItemModel> selectedItems = new ArrayList<>();
        int size = getItemCount();
        if (size <= 0) {
            return selectedItems;
        }
        for (int i = 0; i < size; ++i) {
            // The cast requires every item to be an AppItemModel; any other ItemTyped throws
            // ClassCastException.
            AppItemModel itemModel = (AppItemModel) getItem(i);
            if (itemModel != null && itemModel.flagged) {
                selectedItems.add(itemModel);
            }
        }
        return selectedItems;
    }

    public void setSelectionListener(SelectListener listener) {
        selectionListener = listener;
    }

    public void setSelectAllListener(OnSelectAllChangedListener listener) {
        selectAllListener = listener;
    }

    /**
     * Stops at the first non-null row that is not flagged and sets false. Otherwise it sets true
     * when the flagged count equals the item count. Example: three rows all flagged give count 3
     * == 3, so true. Null rows are counted in itemCount but never in selectedCount, so a null row
     * leaves the previous value in place. The listener gets the current value whenever at least
     * one item exists.
     */
    public void updateSelectAllStatus() {
        int itemCount = getItemCount();
        // With no items it returns before notifying, so the listener is not called.
        if (itemCount <= 0) {
            return;
        }
        AppLog.logDebugObjects("SpaceCheck.DownloadTaskClearAdapter", "updateSelectAllStatus itemCount=", itemCount);
        int selectedCount = 0;
        for (int i = 0; i < itemCount; ++i) {
            AppItemModel itemModel = (AppItemModel) getItem(i);
            if (itemModel != null) {
                if (!itemModel.flagged) {
                    selectAll = false;
                    break;
                } else {
                    selectedCount += 1;
                }
            }
        }
        if (itemCount == selectedCount) {
            selectAll = true;
        }
        if (selectAllListener != null) {
            selectAllListener.onSelectAllChanged(selectAll);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cast requires the base adapter to create ItemViewBinder holders.
        ItemViewBinder itemViewBinder = (ItemViewBinder) super.onCreateViewHolder(viewGroup, viewType);
        if (itemViewBinder instanceof BaseEvmeLixBinder && selectionListener != null) {
            BaseEvmeLixBinder binder = (BaseEvmeLixBinder) itemViewBinder;
            binder.setSelectListener(selectionListener);
        }
        return itemViewBinder;
    }

    /**
     * Uses the same scan as getSelectedItems but only counts, so callers can check the selection
     * without building a list.
     */
    public int getSelectedCount() {
        int size = getItemCount();
        if (size <= 0) {
            return 0;
        }
        int selectedCount = 0;
        for (int i = 0; i < size; ++i) {
            AppItemModel itemModel = (AppItemModel) getItem(i);
            if (itemModel != null && itemModel.flagged) {
                selectedCount += 1;
            }
        }
        return selectedCount;
    }
}
