/*
 * Fetches an installed-app recommendation from the network and hands it to a presenter that is
 * held only weakly. requestInstalledRecommend builds the request around a parser, gives the parser
 * the request's tag as its id, and subscribes. In next it binds the entity only when the response,
 * the entity and the presenter are all non-null. A throwable or completion does nothing.
 */
package com.vivo.appstore.launch.model;

import app.analytics4.DownloadFromReporter;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.InstalledRecommendParser;
import app.presenter.Presenter;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.InstalledRecommendEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import java.lang.ref.WeakReference;

public class InstalledNecessaryModel {
    /**
     * Weak, so a pending request does not keep the presenter alive; get() may return null by the
     * time a response arrives.
     */
    WeakReference<Presenter> viewRef;

    public InstalledNecessaryModel(Presenter view) {
        viewRef = new WeakReference<>(view);
    }

    public void requestInstalledRecommend() {
        InstalledRecommendParser parser = new InstalledRecommendParser();
        DownloadFromReporter.reportDownload(parser, "explicitApp", 3);
        NetRequestOptions requestOptions = new NetRequestOptions
                .Builder<InstalledRecommendEntity>(
                ApiUrls.INSTALLED_NECESSARY_URL)
                .setDataParserListener(parser)
                .setResponseTag("020")
                .build();
        // Matches the response tag set on the options above, so the parser and the response carry
        // the same id.
        parser.setRequestId("020");
        ModelDataLoader.fetchRequest(requestOptions).subscribe(new CommonAndroidSubscriber<ResponseData<InstalledRecommendEntity>>() {
            @Override
            protected void error(Throwable e) {

            }

            @Override
            protected void next(ResponseData<InstalledRecommendEntity> responseData) {
                if (responseData == null) {
                    AppLog.logDebugWithTag("InstalledNecessaryModel", "responseData is null");
                    return;
                }
                InstalledRecommendEntity recommendEntity = responseData.getEntity();
                // A collected presenter or a missing entity drops the result silently, with no
                // log.
                final Presenter presenter = viewRef != null ? viewRef.get() : null;
                if (presenter != null && recommendEntity != null) {
                    presenter.bind(recommendEntity);
                }
            }

            @Override
            protected void complete() {
            }
        });
    }
}
