package com.vivo.appstore.model;

import com.vivo.appstore.model.jsondata.CategoryEntity;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.lang.ref.WeakReference;

import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;

import appstore.contract.CategoryContract;
import appstore.contract.DataView;

import app.parser.BaseParser;
import app.parser.CategoryResponseParser;

import scheduler.ReactiveStreamExecutors;

import com.vivo.appstore.net.publishable.AppSchedulers;

public class CategoryModel implements CategoryContract {
    private static final String TAG = "CategoryModel";
    private final int sourceType;
    private WeakReference<DataView> presenterRef;
    /**
     * One map reused by every start call; only pageIndex is rewritten each time.
     */
    private Map<String, String> params = new HashMap<>();
    private String url;
    private int pageNo = 0;
    private int maxPage = 0;

    public CategoryModel(DataView view, String url, int sourceType) {
        presenterRef = new WeakReference<>(view);
        this.url = url;
        this.sourceType = sourceType;
    }

    /**
     * True while the last response's pageNo is below its maxPage. Both start at 0, so this is
     * false until a response says otherwise.
     */
    @Override
    public boolean isLoading() {
        return pageNo < maxPage;
    }

    /**
     * Runs on the main scheduler. A null response leaves pageNo and maxPage unchanged, so the next
     * start asks for the same page again. A successful response with no value becomes an empty
     * CategoryEntity, so the view gets a non-null object on success and null on failure.
     */
    void deliverResult(ResponseRecommend<CategoryEntity> responseRecommend) {
        CategoryEntity data = null;
        if (responseRecommend != null) {
            data = responseRecommend.value;
            // Example: a response with pageNo 2 and maxPage 5 makes the next start send pageIndex
            // 3, and isLoading stays true until pageNo reaches maxPage.
            pageNo = responseRecommend.pageNo;
            maxPage = responseRecommend.maxPage;

            if (data == null && responseRecommend.result) {
                data = new CategoryEntity();
            }
        }

        if (presenterRef != null) {
            final DataView dataView = presenterRef.get();
            if (dataView != null) {
                dataView.setData(data);
                return;
            }
        }
        // Reached when the view was destroyed or collected; the result is dropped.
        AppLog.logDebugWithTag(TAG, "mCategoryAppPresenter is null");
    }

    @Override
    public void destroy() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    @Override
    public void start() {
        // The shared params map is reused, so pageIndex is overwritten with the page after the one
        // last reported by the server.
        params.put("pageIndex", Integer.toString(pageNo + 1));
        final BaseParser baseParser = new CategoryResponseParser(CategoryEntity.class)
                .setResponseClass(ResponseRecommend.class);
        // The request id depends only on whether sourceType is 0, and it doubles as the response
        // tag.
        baseParser.requestId = sourceType == 0 ? "008" : "011";
        NetDataLoader.load(
                new NetRequestOptions.Builder(url)
                        .setParams(params)
                        .setDataParserListener(baseParser)
                        .setRequestMethod(1)
                        .setResponseTag(baseParser.requestId)
                        .build())
                .subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonSubscriber<ResponseRecommend<CategoryEntity>>() {
                    @Override
                    protected void error(Throwable throwable) {
                        deliverResult(null);
                    }

                    @Override
                    protected void next(ResponseRecommend<CategoryEntity> categoryEntityResponseData) {
                        // A null item is treated the same as an error.
                        if (categoryEntityResponseData != null) {
                            deliverResult(categoryEntityResponseData);
                        } else {
                            deliverResult(null);
                        }
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }
}
