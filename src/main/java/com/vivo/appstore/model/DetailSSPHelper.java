/*
 * Requests SSP info for an app detail page and passes the parsed SSPInfo to a one-shot callback.
 * requestSSPInfo builds the query from the jump data, sends it to the detail SSP endpoint with an
 * SspInfoParser, and subscribes. The first onNext gives the entity to the listener set by
 * setListener and then clears it, so a listener gets at most one result per registration. Errors
 * are only logged and leave the listener in place.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.SspInfoParser;

import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.net.NetParamMap;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.utils.AppLog;

import reactive.Subscriber;
import reactive.Subscription;

public class DetailSSPHelper {
    private SSPCallback listener;

    private NetParamMap buildRequestParams(AppDetailJumpData jump, String dataNt) {
        NetParamMap params = new NetParamMap();
        params.put("packageName", jump.getPackageName());
        params.put("externalPackageName", jump.getExternalPackageName());
        params.put("dataNt", dataNt);
        String activateSource = jump.getActivateSource();
        if (!TextUtils.isEmpty(activateSource)) {
            params.put("activateSource", activateSource);
        }
        BaseAppInfo appInfo = jump.getBaseAppInfo();
        // The attachment comes from the attached BaseAppInfo when one is present, and otherwise
        // from the jump data itself.
        String attachMent = appInfo != null ? appInfo.getAttachMent() : jump.getAttachMent();
        params.put("attachment", attachMent);

        // jumpUri and jumpFrom are sent only for non-vivo-protocol jumps and only as a pair; if
        // either is empty, neither is added.
        if (!jump.getIsVivoProtocol()) {
            String jumpUri = jump.getJumpUri();
            String jumpFrom = jump.getExternalPackageName();
            if (!TextUtils.isEmpty(jumpUri) && !TextUtils.isEmpty(jumpFrom)) {
                params.put("jumpUri", jumpUri);
                params.put("jumpFrom", jumpFrom);
            }
        }

        // enterSource 3 takes priority: such a jump sends "1" even when it is also an external
        // jump. Other external jumps send "2", and everything else sends "0".
        if (jump.getEnterSource() == 3) {
            params.put("jumpSourceType", "1");
        } else if (jump.isFromExternalJump()) {
            params.put("jumpSourceType", "2");
        } else {
            params.put("jumpSourceType", "0");
        }
        return params;
    }

    public void setListener(SSPCallback listener) {
        this.listener = listener;
    }

    public void requestSSPInfo(AppDetailJumpData jump, String dataNt) {
        NetParamMap params = buildRequestParams(jump, dataNt);
        NetRequestOptions<SSPInfo> options = new NetRequestOptions
                .Builder<SSPInfo>(ApiUrls.DETAIL_SSP_URL)
                .setParams(params)
                .setDataParserListener(new SspInfoParser()).build();
        Subscriber<ResponseData<SSPInfo>> subscriber = new Subscriber<ResponseData<SSPInfo>>() {
            @Override
            public void onSubscribe(Subscription s) {
            }

            @Override
            public void onNext(ResponseData<SSPInfo> data) {
                // A null response skips the callback, but the listener is still cleared below.
                if (listener != null && data != null) {
                    listener.onSspInfo(data.getEntity());
                }
                // Clearing after the first result keeps a later emission from reaching the same
                // listener.
                clearListener();
            }

            @Override
            public void onError(Throwable t) {
                AppLog.logErrorThrowable("DetailSSPHelper", "error", t);
            }

            @Override
            public void onComplete() {
            }
        };
        ModelDataLoader.fetchDefault(options).subscribe(subscriber);
    }

    public void clearListener() {
        listener = null;
    }

    public interface SSPCallback {
        void onSspInfo(SSPInfo info);
    }
}
