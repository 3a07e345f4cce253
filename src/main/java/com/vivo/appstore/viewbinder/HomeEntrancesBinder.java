/*
 * Shows a horizontal row of home entrances in a RecyclerView once the entity has at least four of
 * them, and hands at most ten entries to the adapter. initViews adds spacers at both ends and sets
 * up the adapter. bindData forwards the data_nt flag, adds a spacing decoration for exactly four
 * entries and starts an exposure check. The row's own exposure event is null.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.EntranceDataEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.view.BaseRecyclerView;

public class HomeEntrancesBinder extends HomeListBaseBinder {
    private  EntranceDataEntity entranceData;
    private RecyclerView.ItemDecoration spaceDecoration;
    /**
     * Keeps rebinding from adding a second decoration, since RecyclerView keeps every decoration
     * it is given.
     */
    private boolean decorationAdded;

    public HomeEntrancesBinder(ViewGroup viewGroup, int layoutRes) {
        super(viewGroup, layoutRes);
    }



    /**
     * Clears the flag even when there is nothing to remove, so the next four-entry bind creates
     * and adds a fresh decoration.
     */
    private void removeSpaceDecoration() {
        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        decorationAdded = false;
    }

    private void addSpaceDecoration() {
        if (!decorationAdded) {
            decorationAdded = true;
            int space = context.getResources().getDimensionPixelOffset(R.dimen.vigour_card_item_height);
            spaceDecoration = new BaseRecyclerView.SpaceItemDecoration(space);
            recyclerView.addItemDecoration(spaceDecoration);
        }
    }

    @Override
    protected void bindData(Object item) {
        super.bindData(item);
        if (item == null || !(item instanceof EntranceDataEntity)) {
            return;
        }
        entranceData = (EntranceDataEntity) item;
        // With fewer than four entrances the adapter keeps its previous data and no exposure check
        // is started.
        if (entranceData.recordNum() >= 4) {
            InterceptPierceData data = new InterceptPierceData();
            // Only data_nt is forwarded from the binder's pierce data. Without it the adapter gets
            // an empty InterceptPierceData.
            if (interceptPierceData != null) {
                boolean dataNt = interceptPierceData.getExternalBooleanParam("data_nt", true);
                data.addExternalParam("data_nt", dataNt);
            }
            adapter.setInterceptPierceData(data);
            // the spacing decoration is only used when exactly four entrances are shown
            if (entranceData.recordNum() == 4) {
                addSpaceDecoration();
            } else {
                removeSpaceDecoration();
            }
            // Twelve entries show the first ten. Six entries show all six, with the spacing
            // decoration removed.
            adapter.setData(entranceData.getFrontNum(10));
            recyclerView.triggerExposureCheck();
        }
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        // The list's exposure state is reset after the parent has unbound its children.
        recyclerView.resetExposure();
    }

    @Override
    public int getAdapterType() {
        return 79;
    }

    @Override
    public TraceEvent getExposureEvent() {
        return null;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setupPadding();
        initAdapter();
        recyclerView.setIsEntranceEvent(true);
    }

    private void setupPadding() {
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.vigour_card_item_range_left);
        // Transparent spacers as wide as the card's left range, added at the head and the tail of
        // the list.
        recyclerView.addHeaderSpacer(padding, recyclerView.getHeight(), android.R.color.transparent);
        recyclerView.addFooterSpacer(padding, recyclerView.getHeight(), android.R.color.transparent);
    }


}
