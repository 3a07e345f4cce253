package com.vivo.appstore.thirdjump.halfscreen.model;

import android.net.Uri;

import com.vivo.appstore.model.DataLoader;
import app.net.request.ApiUrls;
import com.vivo.appstore.net.NetRequest;
import com.vivo.appstore.net.NetResponse;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.thirdjump.InterceptIntentInfo;
import com.vivo.appstore.thirdjump.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.thirdjump.halfscreen.HalfScreenPresenter;
import com.vivo.appstore.thirdjump.halfscreen.HalfScreenRequestHandler;
import com.vivo.appstore.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 半屏详情加载的模型
 */

public class LanleBexScreenModel extends HalfScreenModel {

    public LanleBexScreenModel(HalfScreenPresenter halfScreenPresenter) {
        super(halfScreenPresenter);
    }

    @Override
    public void loadDetail(InterceptIntentInfo interceptIntentInfo) {
        // With no info nothing is requested, and onDetailLoaded is never called.
        if (interceptIntentInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("packageName", interceptIntentInfo.getPackageName());
        map.put("externalPackageName", interceptIntentInfo.getExternalPackageName());
        Uri uri = interceptIntentInfo.getUri();
        // The two uri parameters are sent only when the jump carried a uri. getQueryParameter
        // yields null for a missing key, so these map values may be null.
        if (uri != null) {
            map.put("directDownload", uri.getQueryParameter("direct_download"));
            map.put("signVerParams", uri.getQueryParameter("signVerParams"));
        }

        map.put("detailPageType", String.valueOf(2));
        map.put("localFormatDateTime", DateUtils.getLocalFormatDateTime());
        map.put("supExFac", "true");
        NetRequest.Builder<NetResponse<HalfScreenDetailEntity>> builder =
                new NetRequest.Builder<>(ApiUrls.HALF_SCREEN_DETAIL);
        builder.setRequestHandler(new HalfScreenRequestHandler());
        builder.setRequestId("107");
        builder.setParams(map);
        // Every outcome reaches onDetailLoaded: the entity on success, and null on an error or a
        // null response. complete adds nothing.
        DataLoader.load(builder.build()).subscribe(new CommonAndroidSubscriber<NetResponse<HalfScreenDetailEntity>>() {
            @Override
            protected void error(Throwable t) {
                onDetailLoaded(null);
            }

            @Override
            protected void next(NetResponse<HalfScreenDetailEntity> detailEntityNetResponse) {
                if (detailEntityNetResponse != null) {
                    onDetailLoaded(detailEntityNetResponse.getData());
                } else {
                    onDetailLoaded(null);
                }
            }

            @Override
            protected void complete() {

            }
        });
    }
}
