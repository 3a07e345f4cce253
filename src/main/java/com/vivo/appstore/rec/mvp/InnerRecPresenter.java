/*
 * Presenter contract for inner recommendations: requests and paging flags go to a model, and each
 * result comes back through onResult with a numeric result code.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;

import app.install.guide.LifecyclePresenter;

public interface InnerRecPresenter extends LifecyclePresenter {
    void requestInner(RequestRecommendInner requestRec);

    void setMoreData(boolean hasNext);

    void onResult(RecommendInnerEntity entity, int result);
    boolean hasNext();
}
