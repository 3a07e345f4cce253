/*
 * Loads a list of top or category apps and tags each request with the category and type taken from
 * the presenter view. start fills these parameters and then defers to the base class. Responses
 * are kept only when they match the requested category and type. isCategory starts true and is
 * cleared by the first accepted response, so later requests send isCategory "0".
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import app.install.guide.ListPresenter;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseParser;
import app.parser.TopCategoryAppListJsonParser;

import appstore.contract.ListView2;

import com.vivo.appstore.model.data.TopCategoryAppsEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

public class TopCategoryAppModel extends ListBaseModel<TopCategoryAppsEntity> {

  private int pageSize;
  private boolean isCategory = true;

  public TopCategoryAppModel(ListView2 t, String url, int pageSize) {
    super(t, url);
    this.pageSize = pageSize;
  }

  @Override
  public void start() {
    ListView2 view = viewRef == null ? null : viewRef.get();
    // Without a live view, start returns before super.start, so the base start never runs.
    if (view == null) {
      AppLog.logDebugWithTag("TopCategoryAppModel", "ListPresenter is null");
      return;
    }
    if (view instanceof ListPresenter) {
      // categoryId comes from getPageCount and type from getPageKey. A view that is not a
      // ListPresenter leaves categoryId, type and isCategory unset here.
      int categoryId = ((ListPresenter) view).getPageCount();
      params.put("categoryId", String.valueOf(categoryId));

      String type = ((ListPresenter) view).getPageKey();
      if (!TextUtils.isEmpty(type)) {
        params.put("type", type);
      }

      AppLog.logDebugObjects("TopCategoryAppModel", "start, categoryId =", categoryId, ", type =", type,
          "mIsCategory =", isCategory);
      if(isCategory){
        params.put("isCategory", "1");
      }else {
        params.put("isCategory", "0");
      }

    }
    super.start();
  }

  @Override
  public void requestData() {
    BaseParser<TopCategoryAppsEntity> parser = new TopCategoryAppListJsonParser();
    parser.requestId = getTaskCode(pageSize);
    NetRequestOptions<TopCategoryAppsEntity> netRequestOptions =
        new NetRequestOptions.Builder<TopCategoryAppsEntity>(tag)
            .setParams(params)
            .setRequestMethod(1)
            .setDataParserListener(parser)
            .build();
    netRequestOptions.responseTag = ApiUrls.TOP_CATEGORY_APPS.equals(tag) ? "005" : "004";
    ModelDataLoader.fetchRequest(netRequestOptions)
        .subscribe(new CommonAndroidSubscriber<ResponseData<TopCategoryAppsEntity>>() {

          @Override
          protected void complete() {

          }

          @Override
          protected void error(Throwable throwable) {

            onDataLoaded(null);
          }

          @Override
          protected void next(ResponseData<TopCategoryAppsEntity> responseData) {
            if (responseData != null && responseData.getEntity() != null) {
              TopCategoryAppsEntity entity = responseData.getEntity();
              String paramsCategoryId = params.get("categoryId");
              // Responses for a different category, or with a mismatched type, are dropped without
              // calling onDataLoaded. Example: with params categoryId "12" and type "game", an
              // entity with category 12 and type "game" is delivered, while one with type "app" is
              // dropped. The type is not checked when the matching category is 0 or when no type
              // was sent.
              if (String.valueOf(entity.getCategoryId()).equals(paramsCategoryId)) {
                String type = params.get("type");
                if (entity.getCategoryId() == 0
                    || type == null || type.equals(entity.getType())) {
                  // Only an accepted response clears isCategory, so the flag stays true until a
                  // matching load arrives.
                  isCategory = false;
                  onDataLoaded(responseData);
                }

              }
            }
          }
        });
  }

}
