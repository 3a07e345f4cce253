/*
 * Sends game reservation notices, with one manager instance per notice type created through
 * create. doShow drops an app with no info, title or package. It then moves to the notice thread
 * to build parameters, choose content text by notice type, fetch the large icon and send. The
 * notice goes out only when that icon loads.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.StringUtil;

import app.notification.NotifySendParam;
import app.notify5.NotifyThreadStrategy;
import notify2.NotifyParamBuilder;
import registry.StringRegistry;

/**
 * 游戏预约应用通知栏
 */
public class GameOrderNotifyManager extends BaseNotifyManager<BaseAppInfo> {

    /**
     * Not a singleton: each create call returns a new manager for the given type.
     */
    private GameOrderNotifyManager(int noticeType) {
        super(noticeType, "NotifyLog.GameOrderNotifyManager");
    }

    public static GameOrderNotifyManager create(int noticeType) {
        return new GameOrderNotifyManager(noticeType);
    }

    @Override
    public int checkResult(BaseAppInfo baseAppInfo) {
        // Only the base chain's conditions apply; the app info is not inspected.
        return createChain().checkConditions("NotifyLog.GameOrderNotifyManager");
    }

    @Override
    public void doShow(@NonNull final BaseAppInfo appInfo) {
        // A null app, or an empty title or package name, ends here without sending or reporting an
        // error.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppTitle()) || TextUtils.isEmpty(appInfo.getAppPkgName())) {
            AppLog.logDebugWithTag("NotifyLog.GameOrderNotifyManager", "appInfo or appTitle or pkgName is null");
            return;
        }

        AppLog.logDebugWithTag("NotifyLog.GameOrderNotifyManager", "app package:" + appInfo.getAppPkgName()
                + " , game_id:" + appInfo.getOrderInfo().getOrderGameId());

        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                NotifySendParam sendParam = NotifyParamBuilder.buildParam(noticeType);

                sendParam.setNoticeTitle(appInfo.getAppTitle());
                sendParam.setNoticeContent(getOrderText(noticeType, appInfo.getAppTitle()));


                sendParam.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
                sendParam.setAppInfo(appInfo);
                sendParam.setCanClose(false);
                sendParam.setPendingFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // game_id is attached only for apps whose order info marks them as order games.
                if (appInfo.getOrderInfo().isOrderGameApp()) {
                    sendParam.putExtra("game_id", appInfo.getOrderInfo().getOrderGameId());
                }
                Bitmap detailbitmap = BitmapUtils.getNotifyLargeIcon(
                        appInfo.getAppIconUrl(),
                        R.drawable.app_transparent_sideline,
                        R.drawable.app_default_white_bg);
                // A failed icon load means no notice at all.
                if (detailbitmap != null) {
                    NotificationSendHelper.getInstance().showNotificationInThread(sendParam, detailbitmap);
                }
            }
        });
    }

    /**
     * Types 22, 23 and 24 fill their text with the app title, 25 uses a fixed incompatible-model
     * text, and any other type yields an empty content string. Example: type 23 with the title
     * "Foo" gives the order_game_online text filled with "Foo".
     */
    private String getOrderText(int noticeType, String appTitle) {
        switch (noticeType) {
            case 23:
                return StringUtil.getFormattedStringResource(R.string.order_game_online, appTitle);

            case 24:
                return StringUtil.getFormattedStringResource(R.string.order_game_offline, appTitle);

            case 25:
                return StringUtil.getStringResource(R.string.model_incompatible);

            case 22:
                return StringUtil.getFormattedStringResource(R.string.order_game_suc_installed, appTitle);

            default:
                return "";
        }
    }

}
