/*
 * Asks the server whether an intercepted intent may be redirected, then passes a result code back
 * to the presenter. handleIntent sends the target package, channel package and URI as request
 * parameters. OfficialGuideParser turns the reply into a Boolean, and handleResponse maps success
 * or failure to a code. The presenter is held weakly and dropped in destroy, so a reply that
 * arrives after destroy, or after the presenter is collected, is ignored.
 */
package com.vivo.appstore.brarerix.officialdialog;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import appstore.contract.InterceptIntentModel;
import appstore.contract.InterceptIntentView;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.brarerix.InterceptIntentInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class OfficialGuideModel implements InterceptIntentModel {
    private WeakReference<InterceptIntentView> presenterRef;

    public OfficialGuideModel(InterceptIntentView presenter) {
        this.presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        if (presenterRef != null) {
            this.presenterRef.clear();
            this.presenterRef = null;
        }
    }

    @Override
    public void handleIntent(InterceptIntentInfo intentInfo) {
        Map<String, String> params = new HashMap<>();
        // A null intentInfo still sends the request, just with an empty parameter map.
        if (intentInfo != null) {
            params.put("packageName", intentInfo.getTargetDetailPagePkg());
            params.put("jumpFrom", intentInfo.getChannelPkg());
            // A missing URI is sent as an empty string rather than left out.
            params.put("jumpUri", intentInfo.getUri() != null ? intentInfo.getUri().toString() : "");
        }
        NetRequestOptions options = new NetRequestOptions.Builder<Boolean>(ApiUrls.OFFICIAL_GUIDE_URL)
                .setDataParserListener(new OfficialGuideParser())
                .setParams(params)
                .build();
        ModelDataLoader.fetchRequest(options).subscribe(new CommonAndroidSubscriber<ResponseData<Boolean>>() {

            @Override
            protected void error(Throwable throwable) {
                // Any request error is passed on as null, which handleResponse turns into -1.
                handleResponse(null);
            }

            @Override
            protected void next(ResponseData<Boolean> responseData) {
                handleResponse(responseData);
            }

            @Override
            protected void complete() {

            }
        });
    }

    // 1: 可跳转，2: 不可跳转，-1: 请求失败
    private void handleResponse(ResponseData<Boolean> responseData) {
        if (presenterRef != null && presenterRef.get() != null) {
            if (responseData != null) {
                presenterRef.get().onInterceptResult(responseData.getEntity() ? 1 : 2);
            } else {
                presenterRef.get().onInterceptResult(-1);
            }
        }
    }
}
