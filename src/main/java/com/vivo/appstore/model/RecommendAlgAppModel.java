/*
 * Requests one page of algorithm-recommended apps and passes the response to the base list model.
 * Each request starts from the parameter map of the supplied RecommendRequest and adds paging and
 * exposure data from a PageLoadHelper. The response is parsed by a RecommendAppsParser that shares
 * the same helper. The helper is created once per model, so its state carries over between page
 * requests.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;

import app.net.request.NetRequestOptions;
import app.parser.BaseParser;
import app.parser.RecommendAppsParser;

import appstore.contract.ListView2;

public class RecommendAlgAppModel extends ListBaseModel<CategoryAppsBaseEntity> {

  private RecommendRequest request;
  private PageLoadHelper exposureManager;

  public RecommendAlgAppModel(ListView2<CategoryAppsBaseEntity> view, RecommendRequest request) {
    super(view, request.getUrl());
    this.request = request;
    exposureManager = PageLoadHelper.create().initLists(1);
  }

  @Override
  protected void requestData() {
    // params is set to the request's map on each call before pageIndex and the exposure keys are
    // added. Those keys therefore land in whatever map getParamMap returns.
    params = request.getParamMap();
    params.put("pageIndex", String.valueOf(pageIndex));
    params.put("packages", exposureManager.buildItemKey());
    params.put("organicExposePkgs", exposureManager.getItemIdsText());
    exposureManager.appendSspParams2(params, pageIndex, true);
    AppLog.logDebugWithTag("RecommendAlgAppModel", "mParams:" + params);

    BaseParser parser = new RecommendAppsParser(true, null, exposureManager);
    // The same "070" value serves as both the parser's request id and the response tag.
    parser.setRequestId("070");

    ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<CategoryAppsBaseEntity>(tag)
        .setParams(params)
        .setDataParserListener(parser)
        .setResponseTag("070")
        .setRequestMethod(1)
        .build())
        .subscribe(new CommonAndroidSubscriber<ResponseData<CategoryAppsBaseEntity>>() {

          @Override
          protected void complete() {

          }

          // A failure reaches the base class as onDataLoaded(null). complete does nothing, so next
          // and error are the only callbacks that report a result.
          @Override
          protected void error(Throwable throwable) {
            AppLog.logError("RecommendAlgAppModel", "startLoad#error throwable:" + throwable.getMessage());
            onDataLoaded(null);
          }

          @Override
          protected void next(ResponseData<CategoryAppsBaseEntity> entityData) {
            AppLog.logDebugObjects("RecommendAlgAppModel", "startLoad#next entityData:", entityData);
            onDataLoaded(entityData);
          }
        });
  }
}
