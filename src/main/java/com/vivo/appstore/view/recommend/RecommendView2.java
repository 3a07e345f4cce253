/*
 * View contract bound to a RecommendPresenter, receiving a page index together with that page's
 * loaded entity.
 */
package com.vivo.appstore.view.recommend;

import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.view.PresenterView;

public interface RecommendView2 extends PresenterView<RecommendPresenter> {
    void refreshApp(int pageIndex,CategoryAppsBaseEntity appsEntity);
}
