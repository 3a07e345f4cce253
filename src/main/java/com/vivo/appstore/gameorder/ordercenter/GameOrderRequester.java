/*
 * Sends a game reservation or cancellation request for one app and reports the outcome to an
 * OrderCallback. sendOrderRequest builds a request carrying the game id. Its subscriber routes
 * both the response and any error by comparing the target URL with the order and cancel URLs.
 * Order outcomes go through handleOrderResult, which tells apart a server refusal, an offline
 * game, missing data and success. Cancel outcomes go through handleCancelResult, which reduces
 * them to true or false, and ResponseConverter parses the body into a BaseResponseInfo holding an
 * Integer value.
 */
package com.vivo.appstore.gameorder.ordercenter;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.BaseResponseInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import app.parser.BaseJsonParser;

public class GameOrderRequester {
    /**
     * Receives every result; when it is null, both handlers return without reporting anything.
     */
    private OrderCallback callback;

    public GameOrderRequester(OrderCallback callback) {
        this.callback = callback;
    }

    /**
     * Success needs a non-null response and entity whose result flag is true; the error path
     * passes null and so reports false.
     */
    private void handleCancelResult(ResponseData<BaseResponseInfo<Integer>> responseData,
            BaseAppInfo appInfo) {
        if (callback == null) {
            return;
        }
        if (responseData != null && responseData.getEntity() != null
                && responseData.getEntity().isResult()) {
            callback.onCancelResult(appInfo, true);
        } else {
            callback.onCancelResult(appInfo, false);
        }
    }

    private void handleOrderResult(ResponseData<BaseResponseInfo<Integer>> responseData,
            BaseAppInfo appInfo) {
        if (callback == null) {
            return;
        }
        if (responseData != null && responseData.getEntity() != null) {
            if (!responseData.getEntity().isResult()) {
                callback.onOrderResult(appInfo, false, responseData.getEntity(), "server return false");
            } else {
                // A server-accepted reply whose value is -1 is still a failure: result true with
                // value -1 reports false with reason "has offline", while any other value,
                // including null, reports success.
                if (Integer.valueOf(-1).equals(responseData.getEntity().getValue())) {
                    callback.onOrderResult(appInfo, false, responseData.getEntity(), "has offline");
                } else {
                    callback.onOrderResult(appInfo, true, responseData.getEntity(), "success");
                }
            }
        } else {
            // Covers both a request error (null response) and a response without an entity; in
            // both cases the callback gets a null entity.
            callback.onOrderResult(appInfo, false, null, "no netWork");
        }
    }

    public void sendOrderRequest(final BaseAppInfo appInfo, final String url) {
        Map<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(appInfo.getOrderInfo().getOrderGameId()));
        ModelDataLoader.fetchDefault(new NetRequestOptions.Builder<BaseResponseInfo<Integer>>
                (url).setParams(map).setDataParserListener(new ResponseConverter())
                .setRequestMethod(1)
                .build()).subscribe(new CommonAndroidSubscriber<ResponseData<BaseResponseInfo<Integer>>>() {
            @Override
            protected void error(Throwable e) {
                // A URL matching neither the order URL nor the cancel URL produces no callback, on
                // error or on success.
                if (ApiUrls.GAME_ORDER_URL.equals(url)) {
                    handleOrderResult(null, appInfo);
                } else if (ApiUrls.GAME_CANCEL_ORDER_URL.equals(url)) {
                    handleCancelResult(null, appInfo);
                }
            }

            @Override
            protected void complete() {

            }

            @Override
            protected void next(ResponseData<BaseResponseInfo<Integer>> responseData) {
                if (ApiUrls.GAME_ORDER_URL.equals(url)) {
                    handleOrderResult(responseData, appInfo);
                } else if (ApiUrls.GAME_CANCEL_ORDER_URL.equals(url)) {
                    handleCancelResult(responseData, appInfo);
                }
            }

        });
    }

    class ResponseConverter extends BaseJsonParser<BaseResponseInfo<Integer>> {
        @Override
        public BaseResponseInfo<Integer> parseError(String data) {
            BaseResponseInfo<Integer> result = new BaseResponseInfo<>();
            return JsonUtil.fromJsonSafelyWithType(data, new TypeToken<BaseResponseInfo<Integer>>() {
            }.getType());
        }
    }
}
