/*
 * Builds and shows a notification for a numeric scene, preferring server-supplied icon, title and
 * text and falling back to local config resources. dispatchNotice is the entry point: with a
 * network connection it requests notice content for the scene in the background, and otherwise it
 * sends the default notice at once. A request error, an empty response, or a response for a
 * different scene also ends in the default notice, which passes null icon, title and text.
 * buildNotifyData fills any empty title or text from the scene's CleanConfig. Subclasses supply
 * the log tag and do the actual display in showNotify.
 */
package com.vivo.appstore.clean.helper;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.clean.data.CleanConfig;
import app.net.request.ApiUrls;
import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import com.vivo.appstore.model.jsondata.NoticeEntity;
import com.vivo.appstore.model.jsondata.NoticeInfo;
import com.vivo.appstore.model.NetRequestHelper;
import notice.NoticeEntityParser;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.notify.model.data.NotifyData;
import com.vivo.reactivestream.CommonSubscriber;

public abstract class BaseNotifySendHelper {
    protected Context context;
    private final String logTag;

    /**
     * getLogTag is abstract and is called here, before the subclass constructor body runs, so an
     * override must not rely on subclass instance fields, which are still unassigned at this
     * point.
     */
    protected BaseNotifySendHelper() {
        logTag = getLogTag();
        this.context = AppStoreApplication.getAppContext();
    }

    private String getResString(int resId) {
        return this.context.getResources().getString(resId);
    }

    /**
     * Null icon, title and content make buildNotifyData take the title and text from the scene's
     * CleanConfig resources, and leave no icon URL.
     */
    private void sendDefaultNotice(int notifyScene) {
        sendNotice(notifyScene, null, null, null);
    }

    private void loadNoticeContent(final int notifyScene) {
        AppLog.debugValues(logTag, "loadNoticeContentFromNet--notifyScene=", notifyScene);

        NetRequest.Builder<NoticeEntity> builder = new NetRequest.Builder<>(ApiUrls.getNoticeUrl(notifyScene));
        builder.setParser(new NoticeEntityParser());
        NetRequestHelper.requestNetBackground(builder.build()).subscribe(new CommonSubscriber<NetResponse<NoticeEntity>>() {
            // Keeps the last emitted response so that complete() can decide between server content
            // and the default notice.
            NetResponse<NoticeEntity> response = null;

            @Override
            protected void next(NetResponse<NoticeEntity> res) {
                this.response = res;
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.errorValues(logTag, "getNoticeContent error,Exception:", throwable);
                // On a failed request a notice is still shown, using the default content.
                sendDefaultNotice(notifyScene);
            }

            @Override
            protected void complete() {
                AppLog.debug(logTag, "loadNoticeContentFromNet complete");
                if (this.response != null) {
                    AppLog.debugValues(logTag, "loadNoticeContentFromNet--complete--", response.toString());
                    NoticeEntity noticeEntity = response.getData();
                    // Only the first entry of the value list is used. Its scene string must parse
                    // to the requested scene. For example, a request for scene 3 with server scene
                    // "3" shows the server content, while "5" or an empty string falls through to
                    // the default notice.
                    if (noticeEntity != null && !ListUtils.isEmpty(noticeEntity.value)) {
                        NoticeInfo info = noticeEntity.value.get(0);
                        if (info != null) {
                            String sceneString = info.scene;
                            if (!TextUtils.isEmpty(sceneString)) {
                                int scene = AgeLevelUtils.parseInt(sceneString);
                                if (scene == notifyScene) {
                                    sendNotice(notifyScene, info.icon, info.title, info.notice);
                                    return;
                                }
                            }
                        }
                    }
                }
                sendDefaultNotice(notifyScene);
            }
        });
    }

    private void sendNotice(int notifyScene, String noticeIcon, String title, String content) {
        showNotify(buildNotifyData(notifyScene, noticeIcon, title, content));
    }

    /**
     * The icon URL is always set. If there is no CleanConfig for the scene, the result carries
     * only the scene and icon URL. Title and content fall back to config strings independently, so
     * a server title can appear next to the default text.
     */
    protected NotifyData buildNotifyData(int notifyScene, String noticeIcon, String title, String content) {
        NotifyData notifyData = NotifyData.create();
        notifyData.setNotifyScene(notifyScene);
        notifyData.setIconUrl(noticeIcon);
        CleanConfig config = CleanConfigHelper.getConfig(notifyScene);
        if (config != null) {
            String sTitle = title;
            String sContent = content;
            if (TextUtils.isEmpty(title)) {
                sTitle = getResString(config.getTitleRes());
            }
            if (TextUtils.isEmpty(content)) {
                sContent = getResString(config.getContentRes());
            }
            notifyData.setTitle(sTitle);
            notifyData.setContent(sContent);
            notifyData.setStyle(config.getStyle());
            notifyData.setIconRes(config.getIconRes());
            notifyData.setLargeIconRes(config.getLargeIconRes());
            notifyData.setButtonText(config.getButtonText());
            notifyData.setChannel(config.getChannel());
            notifyData.setJumpType(config.getJumpType());
        }
        return notifyData;
    }

    /**
     * Entry point for subclasses. Without a connection it skips the request and shows the
     * config-based notice immediately.
     */
    protected void dispatchNotice(int notifyScene) {
        if (NetworkUtils.isNetworkConnected(context)) {
            loadNoticeContent(notifyScene);
        } else {
            sendDefaultNotice(notifyScene);
        }
    }

    protected abstract String getLogTag();

    /**
     * Receives the fully built data and is responsible for displaying it.
     */
    protected abstract void showNotify(NotifyData notifyData);
}
