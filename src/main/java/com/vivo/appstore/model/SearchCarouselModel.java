/*
 * Fetches carousel words for the search box and shows them on a weakly held view. start runs on
 * the default pool: it collects pending behavior entries and stamps the refresh time, then
 * requests words using the search history and those behaviors as parameters. The request goes
 * through ModelDataLoader.fetchWithCache, so a fresh cached result can reach next before the
 * network result.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.imageloader.CacheDirs;
import app.imageloader.ExpiryPolicy;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.SearchCarouselParser;
import app.parser.SearchRecordModel;
import app.task.ThreadPools;

import appstore.contract.PopupModel;
import appstore.contract.SearchCarouselView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCarouselModel implements PopupModel {

  /**
   * Weak so that a pending request does not keep the view reachable. destroy clears the reference
   * and sets it to null, and both callbacks check for that.
   */
  WeakReference<SearchCarouselView> viewRef;

  public SearchCarouselModel(SearchCarouselView view) {
    viewRef = new WeakReference<>(view);
  }

  @Override
  public void start() {
    ThreadPools.runOnDefaultPool(() -> {
      BehaviorsManager behaviorsManager = BehaviorsManager.INSTANCE;
      List<BehaviorEntry> behaviors = behaviorsManager.getBehaviorsForUpload();
      // The refresh time is stamped before the request is sent, so it marks the attempt rather
      // than a successful load.
      behaviorsManager.setCarouselRefreshTime(System.currentTimeMillis());
      loadCarouselWords(behaviors);
    });
  }

  private void loadCarouselWords(List<BehaviorEntry> behaviorEntries) {
    String searchHistoryStr = new SearchRecordModel().toJson();
    Map<String, String> params = new HashMap<>();
    params.put("historyWords", searchHistoryStr);
    if (!GeneralUtils.isEmptyList(behaviorEntries)) {
      // Behaviors are sent only when there are some; otherwise the parameter is left out.
      params.put("behaviors", JsonUtil.toJsonSafely(behaviorEntries));
    }
    // The cache file is read under ALWAYS_EXPIRE, and the network response is saved back to the
    // same file through the default save strategy.
    ModelDataLoader.fetchWithCache(
        new NetRequestOptions.Builder<SearchCarouselWordEntity>(ApiUrls.SEARCH_CAROUSEL_WORD)
            .setDataParserListener(new SearchCarouselParser())
            .setRequestMethod(1)
            .setParams(params)
            .build(), CacheDirs.getCacheFileName("search_carousel_word_cache_ex"), ExpiryPolicy.ALWAYS_EXPIRE)
        .subscribe(new CommonAndroidSubscriber<ResponseData<SearchCarouselWordEntity>>() {
          @Override
          protected void next(ResponseData<SearchCarouselWordEntity> data) {
            SearchCarouselWordEntity entity = null;
            if (data != null) {
              entity = data.getEntity();
            }
            if (viewRef == null) {
              return;
            }
            SearchCarouselView view = viewRef.get();
            // A null entity, from a missing or unparsed response, is ignored here. error, by
            // contrast, passes null to the view explicitly.
            if (view != null && entity != null) {
              view.showCarouselWord(entity);
            }
          }

          @Override
          protected void complete() {

          }

          @Override
          protected void error(Throwable throwable) {
            if (viewRef == null) {
              return;
            }
            SearchCarouselView view = viewRef.get();
            if (view != null) {
              view.showCarouselWord(null);
            }
          }
        });
  }

  @Override
  public void destroy() {
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }
}
