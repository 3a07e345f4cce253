/*
 * Fetches the recommended order list one page per start call, beginning at page 2, and hands each
 * page to a presenter held weakly. A loading flag makes start return at once while a request is in
 * flight. Completion or an error clears the flag. Each non-null page advances the page index and
 * records whether more pages remain.
 */
package com.vivo.appstore.gameorder.mvp;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.reactivestream.CommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import gameorder2.GameOrderInnerParser;

import pagecontrol.PageController;

import app.parser.BaseParser;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

public class RecOrderListModel implements PageController {
    /**
     * Starts at 2 because GameOrderModel requests page 1 of the same list.
     */
    private int pageIndex = 2;
    private boolean loading = false;
    private boolean hasMore = true;
    private WeakReference<OrderListPresenterImpl> listenerRef;

    private void updatePaging(OrderInnerListEntity entity) {
        if (entity != null) {
            hasMore = entity.hasMorePage();
            // The index only advances for a non-null entity, and the error path never calls this,
            // so a failed page is requested again on the next start.
            pageIndex++;
        }
    }

    private void dispatchResult(ResponseData<OrderInnerListEntity> data) {
        if (listenerRef != null) {
            OrderListPresenterImpl listener = listenerRef.get();
            // The error path passes null, which is dropped here, so the presenter only hears of
            // pages that arrived.
            if (listener != null && data != null) {
                listener.onListLoaded(data.getEntity());
            }
        }
    }

    /**
     * keep the presenter weakly to deliver the loaded pages
     */
    public RecOrderListModel(OrderListPresenterImpl listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void destroy() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void start() {
        // A second call while a page is loading returns without fetching, so requests never
        // overlap.
        if (loading) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        loading = true;
        params.put("pageIndex", Integer.toString(pageIndex));
        BaseParser<OrderInnerListEntity> orderParser = new GameOrderInnerParser(false);
        NetRequestOptions recOrderListReq = new NetRequestOptions.Builder(ApiUrls.RECOMMEND_ORDER_LIST)
                .setDataParserListener(orderParser)
                .setParams(params)
                .build();
        // The response tag and the parser's request id are set to the same value.
        recOrderListReq.responseTag = "086";
        orderParser.requestId = "086";
        ModelDataLoader.fetchDefault(recOrderListReq)
                .subscribe(new CommonSubscriber<ResponseData<OrderInnerListEntity>>() {
                    @Override
                    protected void complete() {
                        loading = false;
                    }

                    @Override
                    protected void error(Throwable error) {
                        dispatchResult(null);
                        loading = false;
                    }

                    @Override
                    protected void next(ResponseData<OrderInnerListEntity> data) {
                        dispatchResult(data);
                        updatePaging(data.getEntity());
                    }
                });
    }
}
