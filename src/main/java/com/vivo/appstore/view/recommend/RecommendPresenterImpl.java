/*
 * Connects a recommendation view to a search-based model. Paging calls go down to the model, and
 * app updates come back through refreshApp to the view.
 */
package com.vivo.appstore.view.recommend;

import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.request.RecommendRequest;

public class RecommendPresenterImpl implements RecommendPresenter {
    private RecommendModel model;
    private RecommendView2 listener;

    public RecommendPresenterImpl(RecommendView2 listener) {
        this.listener = listener;
        // The model is given this presenter so it can call refreshApp back. setPageIndex and
        // startNextPage assume the model exists, and the constructor always creates it.
        model = new SearchRecommendModel(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void setPageIndex(int pageIndex) {
        model.setPageIndex(pageIndex);
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.destroy();
        }
    }

    @Override
    public void startNextPage(RecommendRequest request, ReportDataInfo reportDataInfo) {
        model.startNextPage(request, reportDataInfo);
    }

    @Override
    public void refreshApp(int position, CategoryAppsBaseEntity app) {
        if (listener != null) {
            listener.refreshApp(position, app);
        }
    }
}
