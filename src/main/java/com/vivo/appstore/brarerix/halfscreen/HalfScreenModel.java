/*
 * Fetches half-screen detail data for an intercepted intent and hands it to a view that is held
 * only weakly. requestHalfScreen turns the intent info into request parameters and executes the
 * request. Every outcome goes through deliverResult, which passes the view the data, or null on a
 * null response or an error. Once destroy has cleared the reference, late responses are dropped
 * without notice.
 */
package com.vivo.appstore.brarerix.halfscreen;

import com.vivo.appstore.model.RequestExecutor;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.s.Request;
import com.vivo.appstore.s.ResponseWrapper;
import com.vivo.appstore.s.RequestUrls;
import com.vivo.appstore.brarerix.InterceptIntentInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HalfScreenModel implements HalfScreenContract {

    /**
     * Weak, so a pending request does not keep the view reachable; destroy also sets it to null,
     * so every read must check both the reference and its target.
     */
    private WeakReference<HalfScreenView> viewRef;

    public HalfScreenModel(HalfScreenView view) {
        this.viewRef = new WeakReference<HalfScreenView>(view);
    }

    @Override
    public void start() {
    }

    private void deliverResult(HalfScreenDetailEntity data) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        viewRef.get().onDetailLoaded(data);
    }

    @Override
    public void requestHalfScreen(InterceptIntentInfo intentInfo) {
        // With a null intentInfo only supExFac is sent; a null jumpUri becomes an empty string,
        // while a null from the other getters goes into the map as it is.
        Map<String, String> params = new HashMap<>();
        if (intentInfo != null) {
            params.put("packageName", intentInfo.getPackageName());
            params.put("jumpFrom", intentInfo.getJumpFrom());
            params.put("jumpUri", intentInfo.getJumpUri() == null ? "" : intentInfo.getJumpUri().toString());
        }
        ReportParams reportParams = new ReportParams();
        // The same id serves as both the report event id and the module id.
        String eventId = "097";
        reportParams.setEventId(eventId);
        params.put("supExFac", "true");

        Request.RequestBuilder<HalfScreenDetailEntity> builder = new Request.RequestBuilder<>(RequestUrls.HALF_SCREEN_DETAIL);
        builder.setReporter(reportParams);
        builder.setModuleId(eventId);
        builder.setParams(params);

        Request<HalfScreenDetailEntity> request = builder.build();

        RequestExecutor.execute(request)
            .subscribe(new CommonAndroidSubscriber<ResponseWrapper<HalfScreenDetailEntity>>() {
                @Override
                protected void next(ResponseWrapper<HalfScreenDetailEntity> response) {
                    // The view gets null for a null response, a null payload and an error alike,
                    // so onDetailLoaded must accept null and cannot tell these cases apart.
                    if (response != null) {
                        deliverResult(response.getData());
                        return;
                    }
                    deliverResult(null);
                }

                @Override
                protected void error(Throwable e) {
                    deliverResult(null);
                }

                @Override
                protected void complete() {

                }
            });
    }

    @Override
    public void destroy() {
        if (viewRef != null) {
            // Clearing and then nulling makes deliverResult drop any response still in flight
            // after destroy.
            viewRef.clear();
            viewRef = null;
        }
    }
}
