/*
 * Requests installed-app recommendations and hands the decoded entity to a presenter that is held
 * only weakly. loadInstalledRecommend passes a params object to DataAnalyticsReporter.put with key
 * explicitApp and value 3, then uses it as the request processor and subscribes to the result. The
 * next callback delivers data only when the response, its data and the presenter are all present.
 * Completion and errors are ignored.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.model.params.ExplicitAppParams;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.RequestConstants;
import com.vivo.appstore.request.builder.RequestBuilder;
import com.vivo.appstore.request.NetworkResult;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.callback.BasePresenter;
import com.vivo.appstore.utils.LogUtils;

import java.lang.ref.WeakReference;

public class InstalledRecommendModel {
    /**
     * Held weakly so a pending request does not keep the presenter alive; once the presenter is
     * collected, results are dropped.
     */
    WeakReference<BasePresenter> callbackRef;

    public InstalledRecommendModel(BasePresenter callback) {
        this.callbackRef = new WeakReference<>(callback);
    }


    public void loadInstalledRecommend() {
        ExplicitAppParams params = new ExplicitAppParams();
        DataAnalyticsReporter.put(params, "explicitApp", 3);
        RequestBuilder<NetworkResult<InstalledRecommendEntity>> builder = new RequestBuilder<>(
                RequestConstants.INSTALLED_RECOMMEND_URL);
        builder.setProcessor(params);
        NetworkRequest.request(builder.build())
                .subscribe(new CommonAndroidSubscriber<NetworkResult<InstalledRecommendEntity>>() {
                    @Override
                    protected void next(NetworkResult<InstalledRecommendEntity> result) {
                        // A null response is only logged, and the presenter gets no callback.
                        if (result == null) {
                            LogUtils.i("InstalledRecommendModel", "responseData is null");
                            return;
                        }
                        InstalledRecommendEntity entity = result.getData();
                        if (callbackRef != null) {
                            BasePresenter callback = callbackRef.get();
                            // A response whose data is null is dropped silently, so the presenter
                            // is not notified.
                            if (callback != null && entity != null) {
                                callback.onDataLoaded(entity);
                            }
                        }
                    }

                    @Override
                    protected void complete() {

                    }

                    // Failures are swallowed, so the presenter never learns that the load failed.
                    @Override
                    protected void error(Throwable e) {

                    }
                });
    }


}
