/*
 * Passes pages of recommended orders from its model to the view. start requests the next page, and
 * isLoading reflects the model's in-flight flag. destroy detaches the model, so results that
 * arrive later are dropped.
 */
package com.vivo.appstore.gameorder.mvp;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;

public class OrderListPresenterImpl implements OrderListPresenter{
    private OrderListView view;
    private RecOrderListModel model;

    public OrderListPresenterImpl(OrderListView view) {
        this.view = view;
        model = new RecOrderListModel(this);
    }

    public void onListLoaded(OrderInnerListEntity entity) {
        view.showOrderList(entity);
    }

    @Override
    public void destroy() {
        model.destroy();
    }

    @Override
    public boolean isLoading() {
        return model.isLoading();
    }

    @Override
    public void start() {
        model.start();
    }
}
