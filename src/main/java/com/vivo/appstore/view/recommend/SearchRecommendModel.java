/*
 * Fetches recommendation pages over the network for one presenter and hands each result to it
 * along with the current page index. startNextPage builds the request parameters, picks a parser
 * by URL, and subscribes to ModelDataLoader. The callbacks report the entity, or null for a
 * missing response, a slow first page or an error, through the weakly held presenter. A requesting
 * flag allows one fetch at a time, and pageIndex advances only after a page with records reaches a
 * live presenter.
 */
package com.vivo.appstore.view.recommend;

import android.os.SystemClock;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.UploadStatusPkgHelper;
import com.vivo.reactivestream.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.AppSearchHotAppParser;
import app.parser.BaseParser;
import app.parser.RecommendAppsParser;

public class SearchRecommendModel implements RecommendModel {
    private static final String TAG = "SearchRecommendModel";
    private PageLoadHelper dataManager;
    /**
     * Weak so the model does not keep the presenter alive; after destroy() nulls it, callback
     * results are dropped.
     */
    WeakReference<RecommendPresenter> presenterRef;
    /**
     * Set at each request start and compared in next() to time the first page.
     */
    long startTime;
    /**
     * Sent as the pageIndex parameter; starts at 1 and is advanced in refreshApp.
     */
    int pageIndex = 1;
    /**
     * True from request start until complete() or error() clears it; while true, startNextPage
     * returns without fetching.
     */
    private boolean requesting;

    public SearchRecommendModel(RecommendPresenter presenter) {
        super();
        presenterRef = new WeakReference<>(presenter);
        dataManager = PageLoadHelper.create().initLists(1);
    }

    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }


    @Override
    public void destroy() {
        AppLog.logDebugWithTag(TAG, "destroy");
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    @Override
    public void startNextPage(RecommendRequest recommendRequest, final ReportDataInfo reportDataInfo) {
        if (requesting) {
            AppLog.logDebugWithTag(TAG, "startNextPage is requesting, no need repeat request!");
            return;
        }
        requesting = true;
        startTime = SystemClock.elapsedRealtime();
        Map params = recommendRequest.getParamMap();
        params.put("pageIndex", String.valueOf(pageIndex));
        dataManager.appendSspParams2(params, pageIndex, false);
        AppLog.logDebugWithTag(TAG, "startNextPage params:" + params);

        NetRequestOptions options;

        // Only the recommend-apps URL gets request method 1, the downloading, package and exposure
        // lists, and a RecommendAppsParser tagged "055". Any other URL uses an
        // AppSearchHotAppParser with the builder's defaults.
        if (ApiUrls.RECOMMEND_APPS_URL.equals(recommendRequest.getUrl())) {
            params.put("downloadingPkgs", UploadStatusPkgHelper.getInstance().getDownloadingPkgsText(2));
            params.put("packages", dataManager.buildItemKey());
            params.put("organicExposePkgs", dataManager.getItemIdsText());
            BaseParser<RecommendAppsEntity> baseParser = new RecommendAppsParser(true, reportDataInfo, dataManager);
            baseParser.setRequestId("055");
            options = new NetRequestOptions
                    .Builder<>(recommendRequest.getUrl())
                    .setRequestMethod(1)
                    .setParams(params)
                    .setDataParserListener(baseParser)
                    .setResponseTag("055")
                    .build();
        } else {
            AppSearchHotAppParser baseParser = new AppSearchHotAppParser(true, false);
            options = new NetRequestOptions
                    .Builder<>(recommendRequest.getUrl())
                    .setParams(params)
                    .setDataParserListener(baseParser)
                    .build();
        }

        ModelDataLoader.fetchDefault(options).subscribe(new CommonSubscriber<ResponseData<CategoryAppsBaseEntity>>() {
            @Override
            protected void next(ResponseData<CategoryAppsBaseEntity> responseData) {
                AppLog.logDebugWithTag(TAG, "startNextPage#next mPageIndex:" + pageIndex + ",responseData:" + responseData);
                if (responseData == null || responseData.getEntity() == null) {
                    refreshApp(null);
                    return;
                }
                CategoryAppsBaseEntity appsEntity = responseData.getEntity();
                // A first page arriving more than 2000 ms after startTime is reported as null
                // instead. For example, a 2500 ms response on page 1 is dropped, while the same
                // delay on page 2 is accepted.
                if (pageIndex == 1 && SystemClock.elapsedRealtime() - startTime > 2000L) {
                    AppLog.logError(TAG, "fetch the first page time out,hide the recommend module");
                    refreshApp(null);
                    return;
                }

                // When the entity marks itself as the first page, the helper's attachment is
                // stored on the request.
                if (appsEntity.isFirstPage()) {
                    recommendRequest.setFirstPageAttachment(dataManager.getAttachment());
                }

                refreshApp(appsEntity);
            }

            @Override
            protected void error(Throwable th) {
                // Clears the flag so a later call can fetch again, then reports a null entity for
                // the current pageIndex.
                requesting = false;
                AppLog.logError(TAG, "startNextPage#error throwable" + th.toString());
                if (presenterRef != null) {
                    RecommendPresenter presenter = presenterRef.get();
                    if (presenter != null) {
                        presenter.refreshApp(pageIndex, null);
                    }
                }
            }

            @Override
            protected void complete() {
                // The flag is cleared on completion, not in next(), so no other page can start
                // until the stream finishes.
                requesting = false;
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Delivers the entity with the index it was fetched for, then advances pageIndex only when the
     * entity has records. For example, page 2 with records moves the next request to 3, while a
     * null or empty page keeps it at 2.
     */
    void refreshApp(CategoryAppsBaseEntity appsEntity) {
        if (presenterRef != null) {
            RecommendPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.refreshApp(pageIndex, appsEntity);

                if (appsEntity != null && appsEntity.hasRecord()) {
                    pageIndex++;
                }
                return;
            }
        }
        AppLog.logError(TAG, "refreshApp# mPresenter is null");
    }
}
