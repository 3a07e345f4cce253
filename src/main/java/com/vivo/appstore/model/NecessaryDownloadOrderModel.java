/*
 * Fetches a server-side download order for a list of apps, writes that order onto each app, then
 * starts their downloads. start hands run to the default thread pool, and run joins the package
 * names into a request. The subscriber's next copies each returned order onto the matching app.
 * complete sorts the list by those orders before dispatching, while error dispatches in the
 * original order, so downloads start whether or not the request succeeds.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import app.download.center.DownloadCenterBase;
import app.download3.DownloadHelpers;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseJsonParser;
import app.task.ThreadPools;

import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.AppDLOrderInfo;
import com.vivo.appstore.model.jsondata.DownloadOrderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pagecontrol.PageController;

public class NecessaryDownloadOrderModel implements PageController, Runnable {
  private static final String TAG = "AppStore.NecessaryDownloadOrderModel";

  private final boolean forceWaitWifi;
  /**
   * Not final because complete replaces it with the sorted list before dispatching.
   */
  private List<BaseAppInfo> appList;

  public NecessaryDownloadOrderModel(List<BaseAppInfo> appList, boolean forceWaitWifi) {
    this.appList = appList;
    this.forceWaitWifi = forceWaitWifi;
  }

  // 执行下载
  private void dispatchDownload() {
    if (forceWaitWifi) {
      for (BaseAppInfo item : appList) {
        AutoDownloadStrategy2.getInstance().continueDownloadAsWifi(item);
        DownloadCenterBase.getInstance().postQuickEvent(item);
      }
    } else {
      // 批量下载,将数据通知到DownloadCenter中
      DownloadCenterBase.getInstance().downloadBatch(appList, 8, true);
    }
  }

  @Override
  public void run() {
    // With no apps there is nothing to order, so run returns before any request is made or
    // download dispatched.
    if (GeneralUtils.isEmptyList(appList)) {
      AppLog.logDebugWithTag(TAG, "mCheckedApps is Empty");
      return;
    }
    // Builds a comma-separated package list and skips null entries; for apps a, b and null the
    // result is "a,b".
    StringBuilder pkgs = new StringBuilder();
    for (BaseAppInfo item : appList) {
      if (item == null) {
        continue;
      }
      if (pkgs.length() > 0) {
        pkgs.append(",");
      }
      pkgs.append(item.getAppPkgName());
    }
    Map<String, String> params = new HashMap<>();
    // If every entry was null, the pkgs parameter is left out rather than sent empty.
    if (pkgs.length() > 0) {
      params.put("pkgs", pkgs.toString());
    }
    AppLog.logDebugObjects(TAG, "mIsForceWaitWifi", forceWaitWifi, "params", params);
    NetRequestOptions<DownloadOrderEntity> requestOptions =
        new NetRequestOptions.Builder<DownloadOrderEntity>(ApiUrls.NECESSARY_DOWNLOAD_ORDER)
            .setParams(params)
            .setRequestMethod(1)
            .setDataParserListener(new BaseJsonParser<DownloadOrderEntity>() {
              @Override
              public DownloadOrderEntity parseError(String jsonData) {
                // An empty or unparseable body yields a null entity, which next treats as having
                // no order data.
                if (TextUtils.isEmpty(jsonData)) {
                  AppLog.logDebugWithTag(TAG, "jsonData is empty");
                  return null;
                }
                DownloadOrderEntity entity = JsonUtil.fromJsonSafely(jsonData, DownloadOrderEntity.class);
                if (entity == null) {
                  AppLog.logDebugWithTag(TAG, "fromJsonIgnoreException is null");
                  return null;
                }
                AppLog.logDebugObjects(TAG, "entity", entity);
                return entity;
              }
            })
            .build();
    ModelDataLoader.fetchRequest(requestOptions)
        .subscribe(new CommonAndroidSubscriber<ResponseData<DownloadOrderEntity>>() {

          @Override
          protected void next(ResponseData<DownloadOrderEntity> responseData) {
            if (responseData == null) {
              AppLog.logDebugWithTag(TAG, "responseData is empty");
              return;
            }
            final DownloadOrderEntity entity = responseData.getEntity();
            if (entity == null) {
              AppLog.logDebugWithTag(TAG, "downloadOrderEntity is empty");
              return;
            }
            final List<AppDLOrderInfo> dlOrderInfoS = entity.getValue();
            if (GeneralUtils.isEmptyList(dlOrderInfoS)) {
              AppLog.logDebugWithTag(TAG, "dlOrderInfoS is empty");
              return;
            }
            Map<String, Integer> appDlOrderInfoMap = new HashMap<>();
            for (AppDLOrderInfo dlOrderInfo : dlOrderInfoS) {
              if (dlOrderInfo == null) {
                return;
              }
              appDlOrderInfoMap.put(dlOrderInfo.getPackageName(), dlOrderInfo.getDlOrder());
            }
            // An app whose package is missing from the response gets null from the map, fails the
            // Integer check and keeps its existing order.
            for (BaseAppInfo item : appList) {
              if (item == null) {
                continue;
              }
              Object orderObj= appDlOrderInfoMap.get(item.getAppPkgName());
              if (orderObj instanceof Integer) {
                item.setDownloadOrder(appDlOrderInfoMap.get(item.getAppPkgName()));
              }
            }
          }

          @Override
          protected void complete() {
            AppLog. logDebugWithTag(TAG, "complete");
            // Sorting happens here because next has already written the server orders onto the
            // apps.
            appList = DownloadHelpers.sortByDownloadOrder(appList);
            // 执行下载
            dispatchDownload();
          }

          @Override
          protected void error(Throwable throwable) {
            // A failed request still dispatches, with the list left unsorted.
            AppLog.logErrorThrowable(TAG, "error", throwable);
            // 执行下载
            dispatchDownload();
          }
        });
  }

  @Override
  public void start() {
    ThreadPools.runOnDefaultPool(this);
  }

  @Override
  public void destroy() {
    // nothing
  }
}
