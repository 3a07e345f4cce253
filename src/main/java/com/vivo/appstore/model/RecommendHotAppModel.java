/*
 * Loads a page of hot recommended apps using BaseListModel's requestUrl, params and pageIndex, and
 * parses the reply with AppSearchHotAppParser. The requested page index is stamped onto the parsed
 * entity before the reply goes to handleResponse. An error passes null to handleResponse instead.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.model.data.TopCategoryAppsEntity;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import app.parser.AppSearchHotAppParser;

import appstore.contract.ListView2;

public class RecommendHotAppModel extends BaseListModel<TopCategoryAppsEntity> {

    public RecommendHotAppModel(ListView2<TopCategoryAppsEntity> cb, String action) {
        super(cb, action);
    }

    /**
     * Only delegates to BaseListModel.
     */
    @Override
    protected void onResult(TopCategoryAppsEntity resultEntity) {
        super.onResult(resultEntity);
    }

    @Override
    protected void startLoad() {
        NetRequest.Builder<TopCategoryAppsEntity> builder = new NetRequest.Builder<>(requestUrl);
        builder.setParams(params);
        builder.setParser(new AppSearchHotAppParser(true, false));
        NetRequest request = builder.build();

        // pageIndex is written into params after setParams and build.
        params.put("pageIndex", String.valueOf(pageIndex));
        AppLog.info("RecommendHotAppModel", "mParams:" + params);
        NetRequestHelper.requestNet(request).subscribe(new CommonAndroidSubscriber<NetResponse<TopCategoryAppsEntity>>() {
            @Override
            protected void next(NetResponse<TopCategoryAppsEntity> responseData) {
                AppLog.debug("RecommendHotAppModel", "startLoad#next entityData:" + responseData);
                if (responseData != null && responseData.getData() != null) {
                    // Overwrites the entity's page number with the requested index, so the
                    // downstream list logic sees the page that was asked for.
                    responseData.getData().setPageNumber(pageIndex);
                }
                handleResponse(responseData);
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.debug("RecommendHotAppModel", "startLoad#error throwable:" + throwable.getMessage());
                // Null signals a failed load to BaseListModel's handling.
                handleResponse(null);
            }

            @Override
            protected void complete() {

            }
        });
    }
}
