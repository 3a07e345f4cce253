/*
 * Binds the card titled with R.string.my_order: a nested list of reservation records that shows at
 * most three until the footer is tapped. bindData receives an OrderInnerListEntity, creates a
 * fresh adapter and calls bindRecords. bindRecords picks the first three records or all of them,
 * then lets updateMoreButton decide whether the footer stays. The expanded flag is shared between
 * the footer click and updateMoreButton and is reset on each bind. The activity calls
 * refreshExposure after scrolling and unbindChildren on destroy.
 */
package com.vivo.appstore.gameorder.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.viewbinder.ItemViewBinder;

import app.analytics4.DataAnalyticsReporter;

public class GameMyOrderBinder extends ItemViewBinder {
    private TextView titleView;
    private NormalRVAdapter adapter;
    private NormalRecyclerView recyclerView;
    private OrderInnerListEntity listEntity;
    private View footerView;
    private TextView moreText;
    /**
     * True after the footer tap; keeps the footer removed until the next bindData resets it.
     */
    private boolean expanded;

    public GameMyOrderBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews(View itemView) {
        recyclerView = findViewById(R.id.rv_game_children_list);
        // Exposure tracking is switched on here, once per view holder; unbindChildren resets it.
        recyclerView.registerExposure();
        recyclerView.setmExposureJson(true);
        recyclerView.setExposureOnce(true);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(StringUtil.getStringResource(R.string.my_order));

        // Inflated and added once per view holder; later binds only hide, remove or re-add this
        // same view.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_more_common,
                recyclerView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows every record, and updateMoreButton then removes the footer until
                // the next bind.
                adapter.setData(listEntity.getRecordList());
                DataAnalyticsReporter.reportEventSimpleFlag("086|005|01|010", false);
                expanded = true;
                updateMoreButton();
                if (getItemView().getParent() instanceof BaseRecyclerView) {
                    BaseRecyclerView recyclerView = (BaseRecyclerView) getItemView().getParent();
                    // When the outer adapter holds exactly two items, position 1 is refreshed
                    // after expanding; with any other count nothing is notified.
                    if (recyclerView.getWrappedAdapter().getItemCount() == 2) {
                        recyclerView.getWrappedAdapter().notifyItemChanged(1);
                    }
                }
            }
        });
        moreText = footerView.findViewById(R.id.more_text);
        recyclerView.addFooterView(footerView);

    }

    private void bindRecords() {
        // For example, 5 records show the first 3 with a footer count of 2, while 3 records show
        // all of them and remove the footer.
        if (listEntity.recordNum() > 3) {
            adapter.setData(listEntity.getRecordList().subList(0, 3));
        } else {
            adapter.setData(listEntity.getRecordList());
        }
        updateMoreButton();
    }

    private void updateMoreButton() {
        // Once expanded, or with 3 or fewer records, the footer is hidden and removed. It is added
        // back when a later bind has more than 3 records.
        if (!expanded && listEntity.recordNum() > 3) {
            // GONE marks a footer that was removed earlier; it starts visible and attached from
            // initViews, so the first bind does not add it twice.
            if (footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
                recyclerView.addFooterView(footerView);
            }
            int t = listEntity.getRecordList().size() - 3;
            moreText.setText(context.getString(R.string.more_text, t));
        } else {
            footerView.setVisibility(View.GONE);
            recyclerView.removeFooterView(footerView);
        }
    }

    public void refreshExposure() {
        if (recyclerView != null) {
            recyclerView.triggerExposureCheck();
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        AppLog.logDebugWithTag("AppStore.GameMyOrderBinder", "onBind");
        if (!(data instanceof OrderInnerListEntity)) {
            return;
        }
        listEntity = (OrderInnerListEntity) data;
        // Each bind starts collapsed and gets a new adapter, so records from an earlier bind are
        // not kept.
        expanded = false;
        adapter = new NormalRVAdapter(null);
        adapter.setDefaultItemViewType(94);
        adapter.registerStatusListener();
        // Pierce data is passed on only when this binder has it set.
        InterceptPierceData interceptPierceData = this.interceptPierceData;
        if (interceptPierceData != null) {
            adapter.setInterceptPierceData(interceptPierceData);
        }
        recyclerView.setAdapter(adapter);
        bindRecords();
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        // adapter stays null until the first successful bindData.
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }
}
