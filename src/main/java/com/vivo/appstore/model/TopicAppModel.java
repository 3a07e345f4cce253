/*
 * Loads a page of topic apps using a TopicAppListJsonParser tied to a PageLoadHelper. Extra
 * parameters can optionally set package checking and download-source reporting. Every response,
 * even a null one, is passed to onDataLoaded, and each entity that arrives is marked as coming
 * from the network.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;

import app.analytics4.DownloadFromReporter;
import app.net.request.NetRequestOptions;
import app.parser.TopicAppListJsonParser;

import appstore.contract.ListView2;

public class TopicAppModel extends ListBaseModel<AppListEntity> {

  private int pageSize;
  private PageLoadHelper exposureManager;

  public TopicAppModel(ListView2 t, String url, int pageSize) {
    super(t, url);
    this.pageSize = pageSize;
    this.exposureManager = PageLoadHelper.create().initLists(1);
  }

  @Override
  protected void requestData() {
    TopicAppListJsonParser parser = new TopicAppListJsonParser(exposureManager);
    parser.setRequestId(getTaskCode(pageSize));

    // Each extra is applied only when present with the expected type. A Boolean installFilter
    // turns package checking on or off. Download reporting needs both a String downloadFromType
    // and an Integer pageFrom; if either is missing or has another type, reporting is skipped.
    if (extraParams != null) {
      Object installFilter = extraParams.get("installFilter");
      Object downloadFromType = extraParams.get("downloadFromType");
      Object pageFrom = extraParams.get("pageFrom");
      if (installFilter != null && installFilter instanceof Boolean) {
        parser.setNeedPackageCheck((Boolean) installFilter);
      }
      if (downloadFromType != null && downloadFromType instanceof String && pageFrom != null
          && pageFrom instanceof Integer) {
        DownloadFromReporter.reportDownload(parser, (String) downloadFromType, (Integer) pageFrom);
      }
    }
    params.put("organicExposePkgs", exposureManager.getItemIdsText());
    params.put("packages", exposureManager.getExposeItemIdsText());
    // The response tag reuses the parser's request id, which getTaskCode derives from pageSize.
    NetRequestOptions<AppListEntity> netRequestOptions =
        new NetRequestOptions.Builder<AppListEntity>(tag)
            .setRequestMethod(1)
            .setParams(params)
            .setDataParserListener(parser)
            .setResponseTag(parser.getRequestId())
            .build();
    ModelDataLoader.fetchRequest(netRequestOptions)
        .subscribe(new CommonAndroidSubscriber<ResponseData<AppListEntity>>() {

          @Override
          protected void complete() {

          }

          @Override
          protected void error(Throwable throwable) {
            onDataLoaded(null);
          }

          @Override
          protected void next(ResponseData<AppListEntity> responseData) {
            // responseData is forwarded even when it or its entity is null. Only a non-null entity
            // is flagged as fetched from the network.
            if (responseData != null){
              AppListEntity entity = responseData.getEntity();
              if (entity != null){
                entity.setFromNetWork(true);
              }
            }
            onDataLoaded(responseData);
          }
        });
  }
}
