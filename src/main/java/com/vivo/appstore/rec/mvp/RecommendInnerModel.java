/*
 * Loads inner recommendations one page at a time on a thread pool and reports each outcome to the
 * presenter as a result code: 0 with data, 404 for an empty response, 408 or 400 on failure.
 * requestInner stamps the request with the next page index and with the attachment from the
 * previous successful response. The next, error and complete callbacks run on the main scheduler
 * and compare their request with lastRequest by hashCode, so only the latest request changes
 * requesting, moreData or attachment.
 */
package com.vivo.appstore.rec.mvp;

import app.task.VThreadManager;

import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.reactivestream.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ResponseParser;
import appstore.dataprovider.SpeedManager;
import app.recommend.parser.RecommendInnerParser;
import scheduler.ReactiveStreamExecutors;

/**
 * Inner recommendation model. It pages through results, a newer request superseding one still
 * loading, and reports each outcome to the presenter, which it holds only weakly so a destroyed
 * presenter is not kept alive.
 */
public class RecommendInnerModel implements InnerRecModel {
    private static final String TAG = "CommonRec.RecommendInnerModel";

    /**
     * Set when a load is dispatched and cleared when the latest request completes or fails. While
     * it is set, the same request is not sent again; another request is sent and replaces
     * lastRequest.
     */
    boolean requesting;
    /**
     * Starts true so hasNext() allows the first request; after that, each successful response's
     * hasNext replaces it, unless setMoreData overrides it.
     */
    boolean moreData = true;
    WeakReference<InnerRecPresenter> presenterRef;
    /**
     * The request most recently dispatched; callbacks compare their own request with it by
     * hashCode.
     */
    private RequestRecommendInner lastRequest;
    /**
     * Attachment from the last successful response, set on the next request; null until a response
     * arrives.
     */
    private String attachment;

    RecommendInnerModel(InnerRecPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void start() {

    }


    @Override
    public boolean hasNext() {
        return moreData;
    }

    @Override
    public void destroy() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    @Override
    public void requestInner(RequestRecommendInner request) {
        AppLog.logDebugObjects(TAG, "mIsRequesting: ", requesting, "request: ",
                request.hashCode(),
                request);
        // A newer request is sent even while one loads; next() then drops the older response.
        if (requesting && request.hashCode() == lastRequest.hashCode()) {
            return;
        }
        lastRequest = request;
        requesting = true;
        // The page index is advanced before loading, e.g. pageIndex 2 becomes 3 for this load;
        // error() steps it back.
        request.pageIndex++;
        request.setAttachment(attachment);
        ResponseParser<RecommendInnerEntity> parser =
                new RecommendInnerParser(RecommendInnerEntity.class, false,
                        request).setResponseClass(ResponseRecommend.class);
        VThreadManager.getInstance().runOnThreadPool(() -> loadRecData(request, parser));
    }

    @Override
    public void setMoreData(boolean has) {
        moreData = has;
    }

    /**
     * Loads RECOMMEND_INNER_URL with request method 1 and the scene as flags, subscribing on the
     * reactive runner and observing on the main scheduler, where the callbacks below run.
     */
    private void loadRecData(RequestRecommendInner request, ResponseParser<RecommendInnerEntity> parser) {
        Map<String, String> map = request.getParamsMap();
        AppLog.logDebugObjects(TAG, "requestInnerRecData. isNeedNetSpeed:",
                request.getNeedNetSpeed());
        if (request.getNeedNetSpeed()) {
            // Speed values go into the request's own parameter map before that map is handed to
            // the builder.
            SpeedManager.INSTANCE.appendSpeedParams(map);
        }
        NetDataLoader.load(new NetRequestOptions.Builder<ResponseDataNew<RecommendInnerEntity>>(
                ApiUrls.RECOMMEND_INNER_URL)
                .setParams(map)
                .setDataParserListener(parser)
                .setRequestMethod(1)
                .setFlags(request.scene)
                .build())
                .subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseDataNew<RecommendInnerEntity>>() {
                    @Override
                    protected void next(ResponseDataNew<RecommendInnerEntity> entity) {
                        AppLog.logDebugObjects(TAG, entity);
                        // A response for a request that is no longer lastRequest is dropped, so an
                        // older page cannot reach the presenter after a newer request has been
                        // sent.
                        if (request.hashCode() != lastRequest.hashCode()) {
                            AppLog.logDebugWithTag(TAG, "two request not equal, drop this response");
                            return;
                        }
                        if (presenterRef != null) {
                            InnerRecPresenter presenter = presenterRef.get();
                            if (presenter == null) {
                                return;
                            }
                            // An empty response is reported as 404 and leaves moreData and
                            // attachment as they were.
                            if (entity == null || entity.value == null) {
                                presenter.onResult(null, 404);
                            } else {
                                // Paging state comes only from a successful value: hasNext backs
                                // hasNext(), and attachment goes with the next request.
                                moreData = entity.value.hasNext;
                                attachment = entity.value.attachment;
                                presenter.onResult(entity.value, 0);
                            }
                        }
                    }

                    @Override
                    protected void error(Throwable t) {
                        AppLog.logDebugThrowable(TAG, "error", t);
                        // A superseded request's failure is dropped, as its response is in next().
                        if (request.hashCode() != lastRequest.hashCode()) {
                            return;
                        }
                        // Cleared here as well as in complete(), so the same request can be sent
                        // again after a failure.
                        requesting = false;
                        if (presenterRef != null) {
                            InnerRecPresenter presenter = presenterRef.get();
                            if (presenter != null) {
                                // 408 reports a load that failed while a network was present; 400
                                // reports that there was no network.
                                if (NetUtils.isNetworkAvailable()) {
                                    presenter.onResult(null, 408);
                                } else {
                                    presenter.onResult(null, 400);

                                }
                                // Undoes the increment from requestInner so that a retry loads the
                                // same page, e.g. 3 back to 2; this happens only when a presenter
                                // received the error.
                                request.pageIndex--;
                            }
                        }
                    }

                    @Override
                    protected void complete() {
                        // Only the latest request clears the flag; an older load finishing leaves
                        // the newer one marked as in progress.
                        if (request.hashCode() == lastRequest.hashCode()) {
                            requesting = false;
                        }
                    }
                });
    }
}
