/*
 * Fetches the notice content for one notify type from the server and passes it to a
 * NoticeCallback. requestNoticeContent stores the callback. When offline it answers at once with
 * an empty NoticeInfo; otherwise it maps the type to a scene code and requests the notice URL. The
 * subscriber keeps the last response and checks it on completion. Missing or mismatched data, or
 * an error, also yields an empty NoticeInfo, so the callback never receives null.
 */
package com.vivo.appstore.notify.helper;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppContext;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import format.CodeMapper;
import notice.NoticeEntityParser;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.notify.model.jsondata.NoticeEntity;
import com.vivo.appstore.notify.model.jsondata.NoticeInfo;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.reactivestream.CommonSubscriber;

public class NotifyContentLoadHelper {
    /**
     * Set on each request; a second request on the same instance replaces it, so results from both
     * requests go to the newer callback.
     */
    private NoticeCallback callback;
    private Context context =  AppContext.getInstance().getContext();

    public static NotifyContentLoadHelper create() {
        return new NotifyContentLoadHelper();
    }

    private NotifyContentLoadHelper() {
    }

    /**
     * When offline the callback runs on the calling thread, before this method returns.
     */
    public void requestNoticeContent(int notifyType, NoticeCallback noticeCallback) {
        this.callback = noticeCallback;
        if (!NetUtils.isNetworkConnected(context)) {
            deliverEmptyNotice();
            return;
        }
        loadNoticeContentFromNet(notifyType);
    }

    private void loadNoticeContentFromNet(int notifyType) {
        AppLog.logDebugObjects("NotifyLog.NotifyContentLoadHelper", "loadNoticeContentFromNet--notifyType=", notifyType);
        int noticeScene = CodeMapper.mapCode(notifyType);
        // A freshly generated id is sent with each request.
        ParamMap paramMap = ParamMap.newInstance().putKeyValue("clientReqId", ShaUtil.generateGuid());
        ModelDataLoader.fetchDefault(new NetRequestOptions.Builder<NoticeEntity>(
                ApiUrls.getNoticeUrl(noticeScene))
                .setDataParserListener(new NoticeEntityParser())
                .setParams(paramMap)
                .build()
        ).subscribe(new CommonSubscriber<ResponseData<NoticeEntity>>() {
            // Only the last emitted response is kept; it is examined in complete().
            ResponseData<NoticeEntity> response = null;

            @Override
            protected void next(ResponseData<NoticeEntity> responseData) {
                this.response = responseData;
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.logErrorThrowable("NotifyLog.NotifyContentLoadHelper", "getNoticeContent error,Exception:", throwable);
                deliverEmptyNotice();
            }

            @Override
            protected void complete() {
                AppLog.logDebugWithTag("NotifyLog.NotifyContentLoadHelper", "loadNoticeContentFromNet complete");
                if (response == null) {
                    deliverEmptyNotice();
                    return;
                }
                AppLog.logDebugObjects("NotifyLog.NotifyContentLoadHelper", "loadNoticeContentFromNet--complete--", response.toString());

                NoticeEntity noticeEntity = response.getEntity();
                if (noticeEntity == null || GeneralUtils.isEmptyList(noticeEntity.value)) {
                    deliverEmptyNotice();
                    return;
                }

                NoticeInfo noticeInfo = noticeEntity.value.get(0);
                // Only the first item is used, and its scene string must parse to the requested
                // scene code. Example: a type mapped to scene 5 accepts scene "5" and rejects "6"
                // or an empty scene.
                if (noticeInfo == null || TextUtils.isEmpty(noticeInfo.scene) || AgeLevelUtils.parseInt(noticeInfo.scene) != noticeScene) {
                    deliverEmptyNotice();
                    return;
                }

                deliverNotice(noticeInfo);
            }
        });
    }

    private void deliverEmptyNotice() {
        deliverNotice(new NoticeInfo());
    }

    private void deliverNotice(NoticeInfo noticeInfo) {
        // With a null callback the result is dropped without any log.
        if (callback != null) {
            callback.onNoticeLoaded(noticeInfo);
        }
    }

    public interface NoticeCallback {
        void onNoticeLoaded(NoticeInfo noticeInfo);
    }
}
