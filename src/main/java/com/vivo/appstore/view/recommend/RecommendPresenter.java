/*
 * Presenter contract for recommendation modules: it sets the page index, starts the next page
 * load, and receives each loaded page's entity together with its page index through refreshApp.
 */
package com.vivo.appstore.view.recommend;

import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.request.RecommendRequest;

import app.install.guide.LifecyclePresenter;

public interface RecommendPresenter extends LifecyclePresenter {
    void setPageIndex(int pageIndex);

    void startNextPage(RecommendRequest recommendRequest, ReportDataInfo reportDataInfo);

    void refreshApp(int pageIndex,CategoryAppsBaseEntity appsEntity);
}
