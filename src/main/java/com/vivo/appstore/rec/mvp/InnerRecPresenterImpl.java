/*
 * Presenter that joins a view to a RecommendInnerModel. It forwards requests and paging flags to
 * the model and passes each result from the model straight to the view.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;

public class InnerRecPresenterImpl implements InnerRecPresenter {
    private InnerRecView view;
    private InnerRecModel model;

    public InnerRecPresenterImpl(InnerRecView view) {
        this.view = view;
        // The presenter registers itself on the view before the model is created, so the view has
        // its presenter from construction on.
        this.view.setPresenter(this);
        model = new RecommendInnerModel(this);
    }

    @Override
    public void requestInner(RequestRecommendInner requestRec) {
        model.requestInner(requestRec);
    }

    @Override
    public void setMoreData(boolean hasNext) {
        model.setMoreData(hasNext);
    }

    @Override
    public void onResult(RecommendInnerEntity entity, int result) {
        view.showInnerData(entity, result);
    }

    @Override
    public boolean hasNext() {
        return model.hasNext();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        view = null;
        // Destroying the model clears its weak reference to this presenter, so no further results
        // are delivered.
        if (model != null) {
            model.destroy();
        }
    }
}
