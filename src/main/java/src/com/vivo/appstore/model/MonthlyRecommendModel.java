/*
 * Fetches the monthly recommendation and passes it to a weakly held presenter.
 * loadMonthlyRecommend reads the id stored under KEY_MONTHLY_RECOMMEND_ID and sends it as the id
 * query parameter. It attaches a MonthlyRecommendParams processor and subscribes to the result.
 * The subscriber hands over the entity only when both the response and its data are non-null and
 * the presenter still exists. Errors are logged but not passed to the presenter.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;
import com.vivo.appstore.model.params.MonthlyRecommendParams;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.RequestConstants;
import com.vivo.appstore.request.builder.RequestBuilder;
import com.vivo.appstore.request.NetworkResult;
import com.vivo.appstore.settings.SettingsManager;
import com.vivo.appstore.settings.SettingsStore;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.model.callback.BasePresenter;
import com.vivo.appstore.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MonthlyRecommendModel {

    private static final String TAG = "MonthlyRecommendModel";

    /**
     * Weak so an outstanding request does not keep the presenter alive; a collected presenter
     * simply receives nothing.
     */
    WeakReference<BasePresenter> callbackRef;

    public MonthlyRecommendModel(BasePresenter callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void loadMonthlyRecommend() {
        SettingsStore setting = SettingsManager.getInstance();
        // Defaults to 0 when nothing is stored, so the first request sends id=0.
        long localId = setting.getLong("KEY_MONTHLY_RECOMMEND_ID", 0L);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(localId));
        RequestBuilder<NetworkResult<MonthlyRecommendEntity>> builder = new RequestBuilder<>(
                RequestConstants.MONTHLY_RECOMMEND_URL);
        builder.setQueryParams(params);
        builder.setProcessor(new MonthlyRecommendParams());
        NetworkRequest.request(builder.build())
                .subscribe(new CommonAndroidSubscriber<NetworkResult<MonthlyRecommendEntity>>() {
                    @Override
                    protected void next(NetworkResult<MonthlyRecommendEntity> result) {
                        if (result == null) {
                            LogUtils.i(TAG, "appRecommendEntityResponseData is empty");
                            return;
                        }
                        MonthlyRecommendEntity entity = result.getData();
                        // A null entity is logged apart from a null response, so the logs show
                        // which of the two was missing.
                        if (entity == null) {
                            LogUtils.i(TAG, "appRecommendEntity value is empty");
                            return;
                        }
                        if (callbackRef != null) {
                            BasePresenter presenter = callbackRef.get();
                            if (presenter != null) {
                                presenter.onDataLoaded(entity);
                            }
                        }
                    }

                    @Override
                    protected void complete() {
                    }

                    // The presenter gets no error callback, so on failure it keeps whatever state
                    // it had.
                    @Override
                    protected void error(Throwable e) {
                        LogUtils.e(TAG, "MonthlyRecommendModel start Throwable:", e);
                    }
                });

    }

}
