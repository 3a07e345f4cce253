/*
 * Flattens grouped data into one RecyclerView list in which each group that has children gets a
 * header row followed by its child rows, and groups with no children are left out. The first call
 * to computeItemCount builds two parallel sparse maps, one of header positions and one of group
 * index to group view type, and caches the total. Position lookups, view types and binding all
 * read these maps, so they are only valid after a count pass. invalidateData clears the maps and
 * the cache so that the next getItemCount call rebuilds them. Subclasses supply the group and
 * child data, their view types, and a binder for each view type.
 */
package com.vivo.appstore.adapter;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.AppDownloadingItemBinder;
import com.vivo.appstore.viewbinder.AppInstalledItemBinder;
import com.vivo.appstore.viewbinder.BaseViewBinder;

public abstract class PinnedHeaderBaseRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String logTag = "AppStore." + this.getClass().getSimpleName();

    private BaseViewBinder.OnItemViewClickListener viewListener;

    /**
     * Cached flattened row count; -1 means the layout maps must be rebuilt on the next count.
     */
    private int cachedItemCount = -1;

    /**
     * Keys are the flattened positions of header rows, stored in ascending order.
     */
    private SparseBooleanArray headerPositions = new SparseBooleanArray();
    /**
     * Keys are the indexes of groups with children, in the same order as the header keys, so the
     * i-th key of each map describes the same group; values are group view types.
     */
    private SparseIntArray groupIndexes = new SparseIntArray();
    private ItemClickListener itemClickListener = null;
    /**
     * Set by invalidateData and cleared only through setDataInvalidated; this class itself never
     * reads it.
     */
    private boolean dataInvalidated = false;

    /*
     * Get the group data based on the position.
     * @param position the position index
     * @return if the position represent a group(parent), then return the parent group data.
     *         otherwise, then return the child data.
     */
    private Object getItem(int position) {
        if (isGroupHeader(position)) {
            int groupIndex = getGroupIndex(position);
            return getGroupItem(groupIndex);
        } else {
            int groupIndex = getGroupIndex(position);
            int posInGroup = getPositionInGroup(position);
            return getChildItem(groupIndex, posInGroup);
        }
    }

    /**
     * Given a RecyclerView position, calculate the index within the current grouping
     * (Indexing starts at 0 after the group header)
     */
    private int getPositionInGroup( int position ) {
        // Scans headers from the last one back and stops at the nearest header at or before the
        // position; the row just after that header is child 0.
        for ( int i = headerPositions.size()-1; i >= 0; --i ) {
            if ( position >= headerPositions.keyAt( i )) {
                return position - headerPositions.keyAt( i ) - 1;
            }
        }
        return 0;
    }

    /*
     * Get the index of the group that contains the position
     */
    public int getGroupIndex(int position) {
        // Uses the same backward scan but returns the group key at the matching index. With groups
        // of 2, 0 and 3 children, headers sit at 0 and 3, and position 5 matches header 3, giving
        // group 2 and child 5-3-1=1.
        for ( int i = headerPositions.size()-1; i >= 0; --i ) {
            if ( position >= headerPositions.keyAt( i )) {
                return groupIndexes.keyAt( i );
            }
        }
        // Reached when no header is at or before the position, which includes an empty layout;
        // group 0 is then assumed.
        return 0;
    }

    /**
     * Construct a new view representing the group header.
     * @param groupIndex - the group index of the group header
     * @param parentView - the parent for the new view
     * @return A new View, representing the group header
     */
    public View createGroupView( int groupIndex, ViewGroup parentView ) {
        // The view type is read from the map, so a group that was skipped for having no children,
        // or a call made before a count pass, gets the default 0.
        int viewType = groupIndexes.get( groupIndex );
        AppLog.logInfoObjects(logTag, "groupIndex", groupIndex, " viewType", viewType);
        BaseViewBinder groupViewHolder = createGroupViewHolder( parentView, viewType);
        groupViewHolder.bind( getGroupItem( groupIndex ));
        return groupViewHolder.itemView;
    }

    @Override
    public final int getItemCount() {
        // Calling this is what fills the position maps, so RecyclerView's count query has to come
        // before any lookup by position.
        return computeItemCount();
    }

    @Override
    public final int getItemViewType( int position ) {
        if ( isGroupHeader( position )) {
            return getGroupViewType(getGroupIndex(position));
        } else {
            int groupIndex = getGroupIndex(position);
            int posInGroup = getPositionInGroup(position);
            return getChildViewType(groupIndex, posInGroup);
        }
    }

    public abstract int getGroupCount();

    public abstract Object getGroupItem(int groupIndex);

    public abstract int getGroupViewType(int groupIndex);

    public abstract Object getChildItem(int groupIndex, int childIndex);

    public abstract int getChildCount(int groupIndex);

    public abstract int getChildViewType(int groupIndex, int childIndex);

    public abstract BaseViewBinder createGroupViewHolder(ViewGroup parent, int viewType);

    public final int computeItemCount() {
        // While the cache is valid, the maps are left alone; only invalidateData resets them.
        if ( cachedItemCount != -1 ) { return cachedItemCount; }
        cachedItemCount = 0;
        for ( int i = 0; i < getGroupCount(); ++i ) {
            // Empty groups get neither a header nor any rows, so group indexes and row positions
            // can drift apart.
            if ( getChildCount( i ) != 0) {
                groupIndexes.put( i, getGroupViewType(i));
                headerPositions.put( cachedItemCount, true );
                // One row is counted for the header and then one for each child. For example, 2
                // children take rows 1 and 2 after a header at 0.
                ++cachedItemCount;
                cachedItemCount += getChildCount( i );
            }
        }
        return cachedItemCount;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        ((BaseViewBinder)holder).bind( getItem( position ));
        if (holder instanceof AppDownloadingItemBinder) {
            AppDownloadingItemBinder appDownloadingItemBinder = (AppDownloadingItemBinder) holder;
            // Gives downloading rows the total flattened row count minus one.
            appDownloadingItemBinder.setSpanCount(getItemCount() - 1);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Group and child rows are both created through createGroupViewHolder, keyed only by view
        // type.
        BaseViewBinder viewHolder = createGroupViewHolder(parent, viewType);
        if(viewListener != null) {
            viewHolder.setOnItemViewClickListener(viewListener);
        }
        if (itemClickListener != null) {
            if (viewHolder instanceof AppDownloadingItemBinder) {
                ((AppDownloadingItemBinder) viewHolder).setItemClickListener(itemClickListener);
                // A downloading binder gets the item listener and returns here, so the
                // installed-item check below only runs for other binders.
                return viewHolder;
            }
            if (viewHolder instanceof AppInstalledItemBinder) {
                ((AppInstalledItemBinder) viewHolder).setItemChildClickListener(itemClickListener);
            }
        }
        return viewHolder;
    }

    public final boolean isGroupHeader(int position) {
        return headerPositions.get( position, false );
    }

    public boolean isDataInvalidated() {
        return dataInvalidated;
    }

    /**
     * With redraw false, the caller has to trigger its own notify; the maps stay empty until the
     * next getItemCount.
     */
    public void invalidateData(boolean redraw) {
        dataInvalidated = true;
        headerPositions.clear();
        groupIndexes.clear();
        cachedItemCount = -1;
        if (redraw) {
            super.notifyDataSetChanged();
        }
    }

    public void setDataInvalidated(boolean dataInvalidated) {
        this.dataInvalidated = dataInvalidated;
    }

    public interface ItemClickListener {
        void onItemClick(BaseViewBinder viewHolder, View v);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
