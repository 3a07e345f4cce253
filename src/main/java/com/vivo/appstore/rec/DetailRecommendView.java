/*
 * Recommendation view for an app detail page. It asks for network speed data on every request and
 * forwards child attach and detach events to ExposureHelper only while the view is visible. Once a
 * non-empty recommendation list renders and jump data has been set, it reports an analytics event
 * for external jumps. In the same case it notifies DynamicHelper, unless the request is refresh
 * type 2.
 */
package com.vivo.appstore.rec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.GeneralUtils;

import app.analytics3.AnalyticsReporter;
import app.net.request.NetworkChangeHelper;
import exposure.ExposureHelper;

public class DetailRecommendView extends PreLoadRecommendView {

  /**
   * Null until setDetailJumpData is called; while null, renderEntity does only the base rendering.
   */
  private AppDetailJumpData jumpData;

  public DetailRecommendView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DetailRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * False when nothing is cached or the cached recList is empty.
   */
  public boolean hasRecList() {
    return cachedOuterEntity != null && !GeneralUtils.isEmptyList(cachedOuterEntity.recList);
  }

  public void registerExposure() {
    // Registers only while no network data has arrived yet.
    if (!hasNetworkData) {
      NetworkChangeHelper.getInstance().registerListener(this);
    }
  }

  @Override
  protected void initView(boolean loadWhenInit) {
    interceptPierceData.addExternalParam("need_net_speed", Boolean.TRUE);
    super.initView(loadWhenInit);
    super.addOnChildAttachStateChangeListener(
        new RecyclerView.OnChildAttachStateChangeListener() {
          @Override
          public void onChildViewAttachedToWindow(View view) {
            // Events are dropped while the view is not visible, so if visibility changes between
            // attach and detach, ExposureHelper can receive only one of the pair.
            if (DetailRecommendView.this.getVisibility() == View.VISIBLE) {
              ExposureHelper.onViewAttached(view);
            }
          }

          @Override
          public void onChildViewDetachedFromWindow(View view) {
            if (DetailRecommendView.this.getVisibility() == View.VISIBLE) {
              ExposureHelper.onViewDetached(view);
            }
          }
        });
  }

  public PageLoadHelper getPageLoadHelper() {
    // Prefers the current request's helper and falls back to the view's own.
    return outerRequest != null ? outerRequest.getPageLoadHelper() : pageLoadHelper;
  }

  @Override
  protected void renderEntity(RecommendOuterEntity outerEntity, int requestType) {
    super.renderEntity(outerEntity, requestType);
    // Extra work happens only with jump data set and a non-empty rendered list.
    if (jumpData != null
        && outerEntity != null
        && !GeneralUtils.isEmptyList(outerEntity.getRecList())) {
      // 外部跳转
      if (jumpData.isFromExternalJump()) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // outerRequest is dereferenced here and in the refresh check without a null test, so this
        // path expects a request to be set. data_nt is "1" for cached data and "0" otherwise;
        // time_interval holds the current wall-clock milliseconds.
        map.putKeyValue("trace_id", jumpData.getLinkId())
                .putKeyValue("time_interval", String.valueOf(System.currentTimeMillis()))
                .putKeyValue("package", outerRequest.getPackageNames())
                .putKeyValue("data_nt", outerEntity.isCache() ? "1" : "0")
                .putKeyValue("is_retry", String.valueOf(retryRequest)).putKeyValue("start_type", jumpData.getStartType());
        AnalyticsReporter.getInstance().reportDirectEvent("00404|010", false, map);
      }
      if (!outerRequest.isRefreshType2()) {
        // 通知推荐数据已加载
        DynamicHelper.getInstance()
                .onRecommendLoaded(jumpData.needCallbackRefresh(), jumpData.getPackageName(), outerEntity.isCache(), requestType, outerEntity.recList);
      }
    }
  }

  @Override
  public void requestRecommend(
          RecommendContextInfo contextInfo, boolean loadWhenInit, boolean rightNow) {
    // Forced on for every request before the base class handles it, alongside the need_net_speed
    // parameter set in initView.
    contextInfo.setNeedNtSpeed(true);
    super.requestRecommend(contextInfo, loadWhenInit, rightNow);
  }

  public void setDetailJumpData(AppDetailJumpData jumpData) {
    this.jumpData = jumpData;
  }
}
