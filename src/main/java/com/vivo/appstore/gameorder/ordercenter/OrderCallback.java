/*
 * Declares how reservation and cancellation results reach their handler; GameOrderRequester calls
 * it and OrderHandlerImpl implements it, with reason carrying the short text GameOrderRequester
 * picks for each order outcome.
 */
package com.vivo.appstore.gameorder.ordercenter;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.BaseResponseInfo;

interface OrderCallback {
    /**
     * 预约请求结果
     *
     * @param info   包数据信息
     */
    void onOrderResult(BaseAppInfo info, boolean reqResult, BaseResponseInfo<Integer> orderEvent, String reason);

    /**
     * 取消预约请求结果
     *
     * @param info   包数据
     */
    void onCancelResult(BaseAppInfo info, boolean result);
}
