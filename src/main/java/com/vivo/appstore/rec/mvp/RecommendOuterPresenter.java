/*
 * Passes requests from the caller to a `RecommendOuterModel` it builds itself, and passes the
 * model's results on to an optional `RecommendOuterView`. The model gets this presenter as its
 * callback, so results come back through `showData`. The view can be absent: it is set later via
 * `setView` or cleared by `destroy`, and results are dropped while it is null. After `destroy`,
 * the model has been torn down, and further request calls still go to it.
 */
package com.vivo.appstore.rec.mvp;

import cache.CacheSpec;

import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;

public class RecommendOuterPresenter implements OuterRecView {
    protected RecommendOuterView view;
    protected OuterRecModel model;

    /**
     * With this constructor the view stays null until `setView` is called, so any result that
     * arrives earlier is ignored by `showData`.
     */
    public RecommendOuterPresenter() {
        this.model = new RecommendOuterModel(this);
    }

    public RecommendOuterPresenter(RecommendOuterView view) {
        setView(view);
        this.model = new RecommendOuterModel(this);
    }

    /**
     * Can be called at any time to swap or attach the view; later results go to whichever view is
     * set when they arrive.
     */
    public void setView(RecommendOuterView view) {
        this.view = view;
    }

    @Override
    public boolean hasNextPage() {
        return model.hasNextPage();
    }

    @Override
    public void destroy() {
        // The view is cleared before the model is destroyed, so no result delivered after this
        // point reaches the old view.
        this.view = null;
        if (model != null) {
            model.destroy();
        }
    }

    /**
     * Does nothing; loading starts only through `requestData` or `requestPage`.
     */
    @Override
    public void start() {

    }

    @Override
    public void showData(int firstIndex, RecommendOuterEntity data, int tabIndex) {
        // Guards against results that arrive before a view is set or after `destroy`.
        if (view != null) {
            view.onRecommendResult(firstIndex, data, tabIndex);
        }
    }


    @Override
    public void requestData(RequestRecommendOuter conditions, boolean cache) {
        model.requestData(conditions, cache);
    }

    @Override
    public boolean isLoading() {
        return model.isLoading();
    }

    @Override
    public void requestPage(RequestRecommendOuter conditions) {
        model.requestPage(conditions);
    }

    @Override
    public void setCacheConfig(CacheSpec config) {
        model.setCacheConfig(config);
    }

}
