/*
 * Fetches the half-screen detail for a jump: loadIntent turns the intercepted intent into request
 * parameters, sends one network request parsed by a HalfScreenParser, and reports the parsed
 * entity through deliverResult from the base model, or null on error or an empty response.
 */
package com.vivo.appstore.thirdjump.halfscreen.model;

import android.net.Uri;

import com.vivo.appstore.model.NetRequestHelper;
import app.net.request.ApiUrls;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.brarerix.halfscreen.model.BaseHalfScreenModel;
import app.brarerix.halfscreen.HalfScreenCallback;
import app.brarerix.halfscreen.HalfScreenParser;
import com.vivo.appstore.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 半屏详情加载的模型
 */

public class LanleBexScreenModel extends BaseHalfScreenModel {

    public LanleBexScreenModel(HalfScreenCallback halfScreenPresenter) {
        super(halfScreenPresenter);
    }

    @Override
    public void loadIntent(InterceptIntentInfo interceptIntentInfo) {
        // A null intent info returns without a request, so deliverResult is not called at all in
        // that case.
        if (interceptIntentInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("packageName", interceptIntentInfo.getTargetDetailPagePkg());
        map.put("externalPackageName", interceptIntentInfo.getChannelPkg());
        Uri uri = interceptIntentInfo.getUri();
        // getQueryParameter yields null for a missing query key, so these two entries may be
        // present with null values.
        if (uri != null) {
            map.put("directDownload", uri.getQueryParameter("direct_download"));
            map.put("signVerParams", uri.getQueryParameter("signVerParams"));
        }

        // Fixed values sent with every request, plus the current formatted date-time taken at call
        // time.
        map.put("detailPageType", String.valueOf(2));
        map.put("localFormatDateTime", DateUtils.nowDateTime());
        map.put("supExFac", "true");
        NetRequest.Builder<HalfScreenDetailEntity> builder =
                new NetRequest.Builder<>(ApiUrls.HALF_SCREEN_DETAIL);
        builder.setParser(new HalfScreenParser());
        builder.setRequestId("107");
        builder.setParams(map);
        NetRequestHelper.requestNet(builder.build()).subscribe(new CommonAndroidSubscriber<NetResponse<HalfScreenDetailEntity>>() {
            @Override
            protected void error(Throwable t) {
                // Failures are reported as a null result, the same way as an empty response in
                // next, so the caller handles both alike.
                deliverResult(null);
            }

            @Override
            protected void next(NetResponse<HalfScreenDetailEntity> detailEntityNetResponse) {
                if (detailEntityNetResponse != null) {
                    deliverResult(detailEntityNetResponse.getData());
                } else {
                    deliverResult(null);
                }
            }

            @Override
            protected void complete() {

            }
        });
    }
}
