/*
 * Contract extending LifecyclePresenter that mirrors the outer model's request, loading, paging
 * and cache-configuration calls, and adds showData, which receives the current page, the entity
 * and a result code.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;

import cache.CacheSpec;
import app.install.guide.LifecyclePresenter;

public interface OuterRecView extends LifecyclePresenter {
    void requestData(RequestRecommendOuter params, boolean isOverride);

    void showData(int currentPage, RecommendOuterEntity entity, int hasData);

    boolean isLoading();

    void requestPage(RequestRecommendOuter params);
    void setCacheConfig(CacheSpec cacheSpec);

    boolean hasNextPage();
}
