/*
 * Fetches the home widget configuration and passes the result to HomeRecommendModel.refreshWidget,
 * sending null when the request fails or takes longer than 1500 ms. A value that carries a link is
 * forwarded only when the link opens an in-app page, and values without a link are forwarded
 * unchanged.
 */
package com.vivo.appstore.home.model;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.HomeWidgetJsonParser;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

/**
 * Package:com.vivo.appstore.home.model
 * Class: HomeWidgetModel
 * Description : 请求装扮配置数据的model层
 */
public class HomeWidgetModel {

    private final HomeWidgetJsonParser request;
    /**
     * Back-reference to the owning model; every delivery checks it for null first.
     */
    private HomeRecommendModel homeModel;

    HomeWidgetModel(HomeRecommendModel homeModel) {
        this.homeModel = homeModel;
        request = new HomeWidgetJsonParser();
    }

    /**
     * Null values, or values without a pendant URL, are forwarded unchanged. A value with a URL is
     * forwarded only when its URI has the expected app scheme, host "mobile" and a non-empty path,
     * with scheme and host compared case-insensitively; otherwise it is dropped with no refresh.
     * For example, host "mobile" with path "/detail" passes, while host "web" does not.
     */
    private void deliverValueBean(HomeWidgetEntity.ValueBean valueBean) {
        if (homeModel == null) {
            return;
        }
        boolean isInvalidBean = valueBean == null || TextUtils.isEmpty(valueBean.getPendantUrl()) ? true : false;
        if (isInvalidBean) {
            homeModel.refreshWidget(valueBean);
        } else {
            Uri uri = Uri.parse(valueBean.getPendantUrl());
            if (uri != null && "vivoMarket".equalsIgnoreCase(uri.getScheme())
                    && "mobile".equalsIgnoreCase(uri.getHost())
                    && !TextUtils.isEmpty(uri.getPath())) {
                homeModel.refreshWidget(valueBean);
            }
        }
    }

    public void loadHomeWidget() {
        NetRequestOptions options = new NetRequestOptions.Builder<HomeWidgetEntity>(ApiUrls.HOME_WIDGET_URL)
                .setDataParserListener(request)
                .build();
        // Uses a monotonic start time, so wall-clock changes do not affect the 1500 ms cut-off.
        final long startTime = SystemClock.elapsedRealtime();
        ModelDataLoader.fetchRequest(options)
                .subscribe(new CommonAndroidSubscriber<ResponseData<HomeWidgetEntity>>() {
                    @Override
                    protected void next(ResponseData<HomeWidgetEntity> homeWidgetEntityResponseData) {
                        long fetchCost = SystemClock.elapsedRealtime() - startTime;
                        // A late answer is discarded even when valid, and null is sent to the
                        // model instead; this check runs before the null checks, so a late null
                        // response still triggers a refresh.
                        if (fetchCost > 1500) {
                            AppLog.logDebugWithTag("HomeWidgetModel", "network data return too slow");
                            if (homeModel != null) {
                                homeModel.refreshWidget(null);
                            }
                            return;
                        }
                        // A missing response or entity ends here without any refresh, unlike the
                        // slow path and the error path.
                        if (homeWidgetEntityResponseData == null) {
                            AppLog.logDebugWithTag("HomeWidgetModel", "homeWidgetEntityResponseData is null");
                            return;
                        }

                        HomeWidgetEntity homeWidgetEntity = homeWidgetEntityResponseData.getEntity();
                        if (homeWidgetEntity == null) {
                            AppLog.logDebugWithTag("HomeWidgetModel", "entity is null");
                            return;
                        }
                        deliverValueBean(homeWidgetEntity.getValue());
                    }

                    @Override
                    protected void complete() {

                    }

                    @Override
                    protected void error(Throwable t) {
                        if (homeModel != null) {
                            homeModel.refreshWidget(null);
                        }
                        AppLog.logDebugThrowable("HomeWidgetModel", "CommonAndroidSubscriber error throwable:", t);
                    }
                });
    }



}
