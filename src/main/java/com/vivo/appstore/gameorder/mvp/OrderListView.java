/*
 * View contract for showing one loaded page of recommended order records.
 */
package com.vivo.appstore.gameorder.mvp;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.view.PresenterView;

public interface OrderListView extends PresenterView<OrderListPresenter> {

    void showOrderList(OrderInnerListEntity orderListEntity);
}
