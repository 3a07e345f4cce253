/*
 * View contract that receives the combined game order data to show; it may be null.
 */
package com.vivo.appstore.gameorder.mvp;

import com.vivo.appstore.view.PresenterView;

import gameorder.GameOrderOuterEntity;

public interface GameOrderView extends PresenterView<GameOrderPresenter> {

    void showOrderData(GameOrderOuterEntity entity);
}
