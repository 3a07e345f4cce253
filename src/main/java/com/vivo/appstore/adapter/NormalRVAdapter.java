/*
 * Extends RootRVAdapter with package-status forwarding, item removal and bulk recycling. While
 * registered with PackageStatusManager, it passes package events and task progress to one optional
 * listener of its own nested interface. It also remembers the RecyclerView it is attached to, so
 * recycleAllViews can reach that list's children.
 */
package com.vivo.appstore.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import java.util.List;

public class NormalRVAdapter extends RootRVAdapter implements PackageStatusManager.PackageStatusListener {
    private static final String TAG = "AppStore.NormalRVAdapter";

    public interface PackageStatusListener {
        void onPackageStatusChanged(String packageName, int status);

        void onPackageChanged(String packageName);

    }

    public NormalRVAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    /**
     * A null listener is ignored, so once set the listener can be replaced but not cleared.
     */
    public void setStatusListener(PackageStatusListener statusListener) {
        if (statusListener == null) {
            return;
        }
        this.statusListener = statusListener;
    }

    /**
     * Reached only while this adapter is registered through registerStatusListener.
     */
    private PackageStatusListener statusListener;

    private BaseViewBinder.ItemRemoveListener itemRemoveListener;

    private RecyclerView attachedRecyclerView;


    public void unregisterStatusListener() {
        PackageStatusManager.getInstance().removeListener(this);
    }

    /**
     * Logs the event, then forwards it only when a listener is set.
     */
    @Override
    public void onPackageEvent(String pkg) {
        AppLog.logInfo(TAG, "pkgName: " + pkg + " " + statusListener);
        if (statusListener == null) {
            return;
        }
        statusListener.onPackageChanged(pkg);
    }

    /**
     * Out-of-range positions are only logged. Otherwise the remove listener is told first, while
     * the item is still in the list, and then the item is removed and the whole list redraws.
     */
    @Override
    public void onPositionChanged(int position) {
        super.onPositionChanged(position);
        AppLog.logDebugWithTag(TAG, "onItemRemove , position = " + position );
        if (position < 0 || position > getItemCount() - 1) {
            AppLog.logError(TAG, "position no correct ! ");
        } else {
            if (itemRemoveListener != null) {
                itemRemoveListener.onPositionRemoved(position);
            }
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Without a listener nothing happens; with one, adapters whose default item type is 37 also
     * redraw the whole list.
     */
    @Override
    public void onTaskProgress(String packageName, int status, int progress) {
        AppLog.logDebugWithTag(TAG, "pkgName: " + packageName + " status: " + status );
        if (statusListener != null) {
            statusListener.onPackageStatusChanged(packageName, status);
            if (37 == defaultItemViewType) {
                notifyDataSetChanged();
            }
        }
    }


    /** Told each item's position before onPositionChanged takes the item out of the list. */
    public void setItemRemoveListener(BaseViewBinder.ItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    /**
     * Clears the reference only for the list it holds, so a detach from another list leaves it
     * set.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (attachedRecyclerView == recyclerView) {
            attachedRecyclerView = null;
        }
    }

    /**
     * Unbinds the item holders on screen in the list this adapter serves and hands them to that
     * list's view pool, for a caller that removes the list's child views next (a pool shared by
     * several lists then serves the others).
     */
    public void recycleAllViews() {
        RecyclerView recyclerView = attachedRecyclerView;
        if (recyclerView == null) {
            return;
        }
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        // Walks the children from last to first; holders that are not BaseViewBinder are left
        // alone.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseViewBinder) {
                ((BaseViewBinder) holder).unbind();
                pool.putRecycledView(holder);
            }
        }
    }

    /**
     * Pairs with unregisterStatusListener.
     */
    public void registerStatusListener() {
        PackageStatusManager.getInstance().addListener(this);
    }
}
