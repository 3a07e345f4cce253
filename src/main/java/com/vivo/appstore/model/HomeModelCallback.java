package com.vivo.appstore.model;

import com.vivo.appstore.model.data.HomeRecommendAppsEntity;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;

/**
 * The home model that its sub-models (apps list, top banner, widget) hand their loaded parts to.
 */
public interface HomeModelCallback {
    void onHomeAppsLoaded(int pageIndex, HomeRecommendAppsEntity entity);

    void onTopAdvLoaded(HomeTopAdvEntity entity);

    void onWidgetLoaded(HomeWidgetEntity.ValueBean widget);
}
