/*
 * Hosts a nested, paged list of recommended reservation games inside an outer list item. bindData
 * builds a fresh presenter and adapter for an OrderInnerListEntity and shows its first records;
 * refresh2, called from outside, asks the presenter for the next page once the list nears its end,
 * and showOrderList appends that page. hasMorePage, set on each bind and each page, gates both the
 * footer and further loads, while unbindChildren releases the adapter listener, exposure state,
 * presenter and footer. initViews must run before bindData, because the adapter and footer attach
 * to the recycler view it finds.
 */
package com.vivo.appstore.gameorder.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.gameorder.mvp.OrderListPresenter;
import com.vivo.appstore.gameorder.mvp.OrderListPresenterImpl;
import com.vivo.appstore.gameorder.mvp.OrderListView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.viewbinder.ItemViewBinder;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

public class GameRecOrderBinder extends ItemViewBinder implements Refreshable, OrderListView {
    private NormalRecyclerView recyclerView;
    private NormalRVAdapter adapter;
    private TextView tipsText;
    private OrderListPresenter presenter;
    LoadMoreFootBinder loadMoreBinder;
    private boolean hasMorePage;

    public GameRecOrderBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * Creates the load-more footer once per bind cycle: the null check stops a second footer being
     * added, and unbindChildren clears the field so the next bind can add one again. The footer
     * starts hidden with status 5.
     */
    private void initLoadMore() {
        if (null != loadMoreBinder) {
            return;
        }
        loadMoreBinder = new LoadMoreFootBinder(recyclerView);
        loadMoreBinder.bind(null);
        loadMoreBinder.setListener(this);
        recyclerView.addFooterView(loadMoreBinder.getItemView());
        loadMoreBinder.setFootVisibility(View.GONE);
        setFootStatus(5);
    }

    /**
     * Returns true when the view three items before the end is either not laid out or partly
     * visible on screen; with 20 items it checks position 17, and with fewer than three items the
     * position is negative, no view is found, and the answer is true.
     */
    private boolean shouldPreload(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null
            || recyclerView.getLayoutManager() == null) {
            AppLog.logDebugWithTag("AppStore.GameRecOrderBinder", "recyclerView == null || recyclerView.getAdapter() == null");
            return false;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int preloadCount = 3;
        View itemView = manager.findViewByPosition(itemCount - preloadCount);
        AppLog.logDebugObjects("AppStore.GameRecOrderBinder", "itemCount - preloadCount", itemCount - preloadCount);
        return itemView == null || itemView.getGlobalVisibleRect(new Rect());
    }

    private void setFootStatus(int status) {
        if (loadMoreBinder != null) {
            loadMoreBinder.updateLoadStatus(status);
        }
    }

    /**
     * Asks the list to check again which items are exposed.
     */
    public void refreshRecyclerView() {
        if (recyclerView != null) {
            recyclerView.triggerExposureCheck();
        }
    }

    public boolean isHasMorePage() {
        return hasMorePage;
    }

    @Override
    public void setPresenter(OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrderList(OrderInnerListEntity entity) {
        AppLog.logDebugObjects("AppStore.GameRecOrderBinder", "refreshNextPage", "entity:", entity);
        if (null == entity) {
            return;
        }
        // A loaded page is appended after the existing items; once the entity reports no further
        // pages the footer is removed, and a null entity changes nothing.
        adapter.addAllItems(entity.getRecordList());
        hasMorePage = entity.hasMorePage();
        if (!hasMorePage) {
            if (loadMoreBinder != null) {
                recyclerView.removeFooterView(loadMoreBinder.itemView);
            }
        }
    }

    @Override
    public void refresh2() {
        // The next page is loaded only when a presenter exists, more pages remain, no load is
        // running and the list is near its end; the footer then switches to status 0 while the
        // load runs.
        if (null != presenter && hasMorePage && !presenter.isLoading() && shouldPreload(
            recyclerView)) {
            AppLog.logDebugWithTag("AppStore.GameRecOrderBinder", "should onLoadMore");
            presenter.start();
            setFootStatus(0);
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        AppLog.logDebugWithTag("AppStore.GameRecOrderBinder", "onBind");
        if (!(data instanceof OrderInnerListEntity)) {
            AppLog.logDebugObjects("AppStore.GameRecOrderBinder", "onbind", data);
            return;
        }
        OrderInnerListEntity entity = (OrderInnerListEntity) data;
        // The footer is only set up when the first page says more pages follow.
        hasMorePage = entity.hasMorePage();
        if (hasMorePage) {
            initLoadMore();
        }
        // A new presenter and adapter are made on every bind, so items from an earlier bind are
        // not kept.
        presenter = new OrderListPresenterImpl(this);
        adapter = new NormalRVAdapter(null);
        // Rows use view type 95, which GameOrderItemBaseBinder checks before adding intercept
        // pierce data to download reports.
        adapter.setDefaultItemViewType(95);
        adapter.registerStatusListener();
        if (null != interceptPierceData) {
            adapter.setInterceptPierceData(interceptPierceData);
        }
        recyclerView.setAdapter(adapter);
        adapter.setData(entity.getRecordList());
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (null != recyclerView) {
            recyclerView.resetExposure();
        }
        if (null != presenter) {
            presenter.destroy();
        }
        // Clearing the footer reference lets initLoadMore add a fresh footer on the next bind.
        loadMoreBinder = null;
    }

    @Override
    protected void initViews(View root) {
        AppLog.logDebugWithTag("AppStore.GameRecOrderBinder", "onViewInflated");
        recyclerView = (NormalRecyclerView) findViewById(R.id.recyclerView);
        // Exposure tracking is registered once, when the views are created, and set to fire once
        // per item.
        recyclerView.registerExposure();
        recyclerView.setmExposureJson(true);
        recyclerView.setExposureOnce(true);
        tipsText = (TextView) findViewById(R.id.tips_txt);
        tipsText.setText(StringUtil.getStringResource(2131690387));
    }
}
