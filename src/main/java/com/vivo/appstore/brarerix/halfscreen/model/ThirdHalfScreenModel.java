/*
 * Loads half-screen detail data for a jump that came from another app. loadIntent turns the
 * intercept info into request parameters, sends them to the third-party half-screen endpoint with
 * HalfScreenParser as the parser, and hands the parsed entity to the callback through
 * deliverResult. A failed request or a null response reaches the callback as null, so the callback
 * has to handle a missing entity.
 */
package com.vivo.appstore.brarerix.halfscreen.model;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;

import app.brarerix.halfscreen.HalfScreenCallback;
import app.brarerix.halfscreen.HalfScreenParser;

import java.util.HashMap;
import java.util.Map;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

public class ThirdHalfScreenModel extends BaseHalfScreenModel {

    public ThirdHalfScreenModel(HalfScreenCallback listener) {
        super(listener);
    }

    @Override
    public void loadIntent(InterceptIntentInfo intentInfo) {
        Map<String, String> params = new HashMap<>();
        // With null intent info only detailPageType and supExFac are sent.
        if (intentInfo != null) {
            params.put("packageName", intentInfo.getTargetDetailPagePkg());
            params.put("jumpFrom", intentInfo.getChannelPkg());
            // A missing Uri sends jumpUri as an empty string instead of leaving the key out.
            params.put("jumpUri", intentInfo.getUri() != null ? intentInfo.getUri().toString() : "");
        }
        // Both fixed values are sent as text: "1" and "true".
        params.put("detailPageType", String.valueOf(1));
        params.put("supExFac", String.valueOf(true));

        ModelDataLoader
                .fetchRequest(new NetRequestOptions.Builder<HalfScreenDetailEntity>(ApiUrls.THIRD_HALF_SCREEN)
                        .setDataParserListener(new HalfScreenParser())
                        .setResponseTag("097").setParams(params)
                        .build())
                .subscribe(new CommonAndroidSubscriber<ResponseData<HalfScreenDetailEntity>>() {
                    @Override
                    protected void next(ResponseData<HalfScreenDetailEntity> data) {
                        // A response without an entity passes whatever getEntity returns, which
                        // may be null.
                        if (data != null) {
                            deliverResult(data.getEntity());
                        } else {
                            deliverResult(null);
                        }
                    }

                    @Override
                    protected void error(Throwable e) {
                        // Any request or parse failure is reported to the callback as null, not as
                        // the error itself.
                        deliverResult(null);
                    }

                    // Nothing happens on completion; results reach the callback only from next and
                    // error.
                    @Override
                    protected void complete() {

                    }
                });
    }
}
