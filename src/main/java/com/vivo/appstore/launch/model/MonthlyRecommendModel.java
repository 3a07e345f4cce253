/*
 * Requests the monthly recommendation, sending the id stored in the default preferences, and binds
 * the parsed entity to a weakly held presenter. A null response or a null entity is logged and
 * dropped, and a throwable is logged. Nothing is bound if the presenter has already been
 * collected.
 */
package com.vivo.appstore.launch.model;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.MonthlyRecommendParser;
import app.presenter.Presenter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.jsondata.MonthlyRecommendEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MonthlyRecommendModel {
    /**
     * Weak so the request does not keep the presenter alive after its screen is gone.
     */
    WeakReference<Presenter> viewRef;

    public MonthlyRecommendModel(Presenter view) {
        viewRef = new WeakReference<>(view);
    }

    public void requestMonthlyRecommend() {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        Map<String, String> params = new HashMap<>();
        // With no stored id the default 0L is sent, so the parameter becomes "id" = "0".
        params.put("id", String.valueOf(appPrefs.getLong("KEY_MONTHLY_RECOMMEND_ID", 0L)));
        NetRequestOptions requestOptions = new NetRequestOptions
                .Builder<MonthlyRecommendEntity>(ApiUrls.MONTHLY_RECOMMEND_URL)
                .setParams(params)
                .setDataParserListener(new MonthlyRecommendParser())
                .build();
        // The tag is set on the built options directly rather than through the builder.
        requestOptions.responseTag = "052";
        ModelDataLoader.fetchRequest(requestOptions).subscribe(new CommonAndroidSubscriber<ResponseData<MonthlyRecommendEntity>>() {
            @Override
            protected void next(final ResponseData<MonthlyRecommendEntity> monthlyRecommendEntityResponseData) {
                if (monthlyRecommendEntityResponseData == null) {
                    AppLog.logDebugWithTag("MonthlyRecommendModel", "appRecommendEntityResponseData is empty");
                    return;
                }
                final MonthlyRecommendEntity monthlyRecommendEntity = monthlyRecommendEntityResponseData.getEntity();
                // Distinguished from the null-response case only by its log message; both return
                // without touching the presenter.
                if (monthlyRecommendEntity == null) {
                    AppLog.logDebugWithTag("MonthlyRecommendModel", "appRecommendEntity value is empty");
                    return;
                }
                Presenter presenter = viewRef != null ? viewRef.get() : null;
                if (presenter != null) {
                    presenter.bind(monthlyRecommendEntity);
                }
            }

            @Override
            protected void error(Throwable e) {
                AppLog.logErrorThrowable("MonthlyRecommendModel", "MonthlyRecommendModel start Throwable:", e);
            }

            @Override
            protected void complete() {

            }
        });
    }
}
