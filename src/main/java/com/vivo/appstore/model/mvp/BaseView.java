package com.vivo.appstore.model.mvp;

import com.vivo.appstore.model.callback.BasePresenter;

/**
 * A page that shows what a model loads: the model hands its data to onDataLoaded (the page is
 * the model's BasePresenter), and the page may be given a presenter of its own.
 */
public interface BaseView extends BasePresenter {
    void setPresenter(BasePresenter presenter);
}
