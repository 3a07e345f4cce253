package com.vivo.appstore.model.callback;

/**
 * What a model hands its loaded data to.
 */
public interface BasePresenter {
    void onDataLoaded(Object data);
}
