/*
 * Links the game order view and model: the constructor registers itself with the view and creates
 * the model, and start asks the model to load. Loaded data goes to the view until destroy releases
 * both.
 */
package com.vivo.appstore.gameorder.mvp;

import gameorder.GameOrderOuterEntity;

public class GameOrderPresenterImpl implements GameOrderPresenter {
    private GameOrderView view;
    private GameOrderModel model;

    public GameOrderPresenterImpl(GameOrderView view) {
        this.view = view;
        view.setPresenter(this);
        model = new GameOrderModel(this);
    }

    public void onOrderDataLoaded(GameOrderOuterEntity entity) {
        if (view == null) {
            // the view is released in destroy()
            return;
        }
        view.showOrderData(entity);
    }

    @Override
    public void destroy() {
        view = null;
        model.destroy();
    }

    @Override
    public void start() {
        model.start();
    }
}
