/*
 * Loads half-screen detail data for one jump request and reports it to its presenter, racing the
 * network/cache load against a main-thread timeout. requestHalfScreenData arms the timeout, builds
 * the request parameters from the jump data and subscribes to CacheLoader. A result or an error
 * cancels the timeout and is passed on through notifyResult. If the timeout fires first, the
 * presenter gets onDataFail and destroy clears the listener, so the null check in notifyResult
 * drops a late response.
 */
package com.vivo.appstore.mvp.storehalfscree.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.prefs.PrefsRegistry;
import cache.CacheLoader;
import cache.CacheSpec;
import detail.DetailActivityModel2;
import pagecontrol.PageController;
import halfscreen.LanleBexScreenPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 半屏详情pageController实现
 *
 */
public class LanleBexScreenModel implements PageController {
    private static final String TAG = "LanleBexScreenModel";
    private LanleBexScreenPresenter listener;
    private static final int NO_OVERTIME_HANDLER_MSG = 0;
    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread; any message it
     * receives counts as a timeout.
     */
    private final Handler timeoutHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AppLog.logDebugWithTag(TAG, "handleMessage Timeout");
                    listener.onDataFail(null, "6");
                    // Clearing the listener here stops a response that arrives after the timeout
                    // from also reaching the presenter.
                    destroy();
                }
            };

    public LanleBexScreenModel(LanleBexScreenPresenter listener) {
        this.listener = listener;
    }

    private void notifyResult(HalfScreenResult result, String jumpErrorCode) {
        if (listener != null) {
            listener.onDataReady(result, jumpErrorCode);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        AppLog.logDebugWithTag(TAG, "destroy");
        listener = null;
        // Also removes a pending timeout, so destroying the model before the deadline prevents a
        // later onDataFail call.
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startTimeoutCheck() {
        AppLog.logDebugWithTag(TAG, "startTimeoutCheck");
        // Waits for the stored HALF_DETAIL_REC_OVERTIME value, or 2000 ms when none is stored.
        long waitingTime =
                PrefsRegistry.getDefaultPrefs()
                        .getLong(
                                "HALF_DETAIL_REC_OVERTIME",
                                2000L);
        timeoutHandler.sendEmptyMessageDelayed(NO_OVERTIME_HANDLER_MSG, waitingTime);
    }

    public CacheSpec buildRequest(String pkgName) {
        // Cache descriptor for the target package, which CacheLoader uses alongside the network
        // request.
        return new DetailActivityModel2(pkgName, 0L, 11);
    }

    /**
     * 请求半屏页面数据
     */
    public void requestHalfScreenData(InterceptIntentInfo baseJumpData) {
        // Other jump data types are ignored without arming the timeout or reporting anything.
        if (!(baseJumpData instanceof LanleBexScreenJumpData)) {
            return;
        }
        // The timeout is armed before the request is issued, so even an answer that arrives
        // immediately finds a timeout to cancel.
        startTimeoutCheck();
        LanleBexScreenJumpData jumpData = (LanleBexScreenJumpData) baseJumpData;

        Map<String, String> params = new HashMap<>();
        params.put("packageName", jumpData.getTargetDetailPagePkg());
        params.put("externalPackageName", jumpData.getChannelPkg());
        params.put("isSysApp", String.valueOf(jumpData.isEnabled()));
        params.put("directDownload", String.valueOf(jumpData.isDirectDownload()));
        params.put("signVerParams", jumpData.getSource());
        params.put(
                "detailPageType",
                String.valueOf(4));
        params.put("localFormatDateTime", DateUtils.nowDateTime());
        params.put("supExFac", "true");
        params.put("attachment", jumpData.getAttachment());
        // LanleBexScreenParser turns the response into a HalfScreenResult; it receives the target
        // package as a fallback for its cache lookup.
        NetRequestOptions.Builder<HalfScreenResult> requestBuilder =
                new NetRequestOptions.Builder<HalfScreenResult>(ApiUrls.HALF_SCREEN_DETAIL_URL)
                        .setDataParserListener(new LanleBexScreenParser(jumpData
                                .getTargetDetailPagePkg()))
                        .setResponseTag("107")
                        .setParams(params);
        CacheLoader.requestWithStrategy(requestBuilder.build(),
                buildRequest(jumpData.getTargetDetailPagePkg()))
                .subscribe(new CommonAndroidSubscriber<ResponseData<HalfScreenResult>>() {
                    @Override
                    protected void next(ResponseData<HalfScreenResult> response) {
                        // Cancelled before notifying, so a delivered result is not followed by the
                        // timeout failure.
                        cancelTimeout();
                        if (response != null) {
                            notifyResult(response.getEntity(), null);
                        } else {
                            // A null response still produces a callback, with error code "7" and
                            // no result.
                            notifyResult(null, "7");
                        }

                    }

                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable exception) {
                        cancelTimeout();
                        // Failures reach the presenter through onDataReady, with a null result and
                        // code "8", not through onDataFail.
                        notifyResult(null, "8");
                    }
                });

    }

}
