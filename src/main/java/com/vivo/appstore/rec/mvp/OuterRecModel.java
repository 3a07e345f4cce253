/*
 * Contract for a paged outer-recommendation model: it issues refresh and page requests, reports
 * loading and next-page state, and accepts a cache configuration.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RequestRecommendOuter;

import cache.CacheSpec;
import pagecontrol.PageController;

public interface OuterRecModel extends PageController {
    void requestData(RequestRecommendOuter request, boolean isRefresh);

    boolean isLoading();

    void requestPage(RequestRecommendOuter requestRec);

    /**
     * 对当前Model设置指定的缓存配置。
     * @param cacheSpec 传入的缓存配置。
     */
    void setCacheConfig(CacheSpec cacheSpec);

    boolean hasNextPage();
}
