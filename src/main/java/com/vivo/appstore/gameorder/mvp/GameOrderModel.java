/*
 * Loads the game order screen's data by running two requests together: the user's own order list,
 * built by GameOrderFindManager, and the first page of recommended orders. Their results are
 * zipped into one outer entity. The entity, or null on error, goes to the presenter, which is held
 * only weakly. A non-empty own list is also written to local order storage. start triggers the
 * load, and after destroy drops the presenter reference, results are discarded.
 */
package com.vivo.appstore.gameorder.mvp;

import com.vivo.appstore.gameorder.data.OrderInnerListEntity;
import com.vivo.appstore.gameorder.ordercenter.GameOrderFindManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.reactivestream.publisher.ZipFunction;

import gameorder.GameOrderOuterEntity;

import app.gameorder.GameOrderHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import gameorder2.GameOrderInnerParser;

import pagecontrol.PageController;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

class GameOrderModel implements PageController {
    private static final String TAG = "AppStore.GameOrderModel";
    /**
     * Cleared and set to null in destroy; dispatchRefresh checks both the field and its referent
     * before delivering.
     */
    private WeakReference<GameOrderPresenterImpl> presenterRef;

    public GameOrderModel(GameOrderPresenterImpl presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    private void dispatchRefresh(GameOrderOuterEntity entity) {
        AppLog.logDebugObjects(TAG, "refreshInfo", "entity", entity);
        if (presenterRef != null) {
            GameOrderPresenterImpl presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onOrderDataLoaded(entity);
            }
        }
    }

    private void requestOrderList() {
        NetRequestOptions<OrderInnerListEntity> options = GameOrderFindManager.getInstance().buildOrderListRequest();
        Map<String, String> params = new HashMap();
        GameOrderInnerParser recommendParser = new GameOrderInnerParser(false);
        // The recommended parser takes the own-list request's response tag, so both requests carry
        // the same tag.
        recommendParser.setRequestId(options.responseTag);
        // This request always asks for page 1; RecOrderListModel fetches the same list from page 2
        // onward.
        params.put("pageIndex", Integer.toString(1));
        NetRequestOptions<OrderInnerListEntity> recommendOptions = new NetRequestOptions.Builder(ApiUrls.RECOMMEND_ORDER_LIST)
                .setDataParserListener(recommendParser)
                .setParams(params)
                .setResponseTag(recommendParser.getRequestId())
                .build();

        ModelDataLoader.zipLoad(options, recommendOptions, (ZipFunction<OrderInnerListEntity, OrderInnerListEntity, GameOrderOuterEntity>)
                (oEntity, recommendEntity) -> new GameOrderOuterEntity(oEntity, recommendEntity))
                .subscribe(new CommonAndroidSubscriber<GameOrderOuterEntity>() {
                    @Override
                    protected void error(Throwable error) {
                        // On error the presenter receives null instead of an entity.
                        dispatchRefresh(null);
                    }

                    @Override
                    protected void next(GameOrderOuterEntity entity) {
                        dispatchRefresh(entity);
                        // Dispatch happens before saving, so the presenter gets the data first.
                        saveOrderList(entity);
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }

    /**
     * save my order list locally when it is not empty
     */
    private void saveOrderList(GameOrderOuterEntity entity) {
        // A missing entity, a missing own list or an empty list returns early, so storage is only
        // updated with at least one record.
        if (entity == null || entity.getMyOrderListEntity() == null
                || CommonUtils.isEmptyList(entity.getMyOrderListEntity().getRecordList())) {
            return;
        }
        GameOrderHelper.updateOrderGames(entity.getMyOrderListEntity().getRecordList());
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
        requestOrderList();
    }
}
