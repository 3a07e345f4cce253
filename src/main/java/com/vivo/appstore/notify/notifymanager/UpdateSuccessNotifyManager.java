/*
 * Sends the update-success notification, notice type 9, for one or several updated apps.
 * checkResult must run before doShow: it loads the cached update notice into notifyInfo and gates
 * on the system and channel switches. doShow reads that same field to build the text and landing
 * page. Exactly one icon URL marks a single-app, silent notice that opens the app's detail page;
 * any other count opens the update list. Icons load and are composed on the notice thread, and
 * release clears the helper's cache.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.model.UpdateAppEntity;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import notify2.NotifyParamBuilder;
import app.notify.condition.ConditionChain;
import app.notify.condition.NotifyChannelSwitchCondition;
import app.notify.condition.SystemNotifySwitchCondition;
import app.config.AppContext;
import app.notify4.NoticeConfigHelper;
import app.notification.NotifySendParam;
import app.notify5.NotifyIconComposer;
import app.notify5.NotifyThreadStrategy;
import app.notify5.NotifyTool;
import registry.StringRegistry;
import app.updatenotice.UpdateNoticeCache;
import app.updatenotice.UpdateSuccessNoticeCacheHelper;

/**
 * 更新成功提示通知栏
 */
public class UpdateSuccessNotifyManager extends BaseNotifyManager<BaseAppInfo> {
    private static SingletonHolder<UpdateSuccessNotifyManager> instanceHolder =
            new SingletonHolder<UpdateSuccessNotifyManager>() {
                @Override
                protected UpdateSuccessNotifyManager newInstance() {
                    return new UpdateSuccessNotifyManager();
                }
            };

    static UpdateSuccessNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Written by checkResult and read by doShow, so doShow on its own finds null or a stale cache.
     */
    private UpdateNoticeCache notifyInfo;
    private Context context = AppContext.getInstance().getContext();

    private UpdateSuccessNotifyManager() {
        super(9, "NotifyLog.UpdateSuccessNotifyManager");
    }

    @Override
    public int checkResult(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null) {
            AppLog.logDebugWithTag("NotifyLog.UpdateSuccessNotifyManager", "checkCondition appInfo is null");
            // A null app stops the check with -1 before the cache is touched.
            return -1;
        }

        notifyInfo = UpdateSuccessNoticeCacheHelper.getNoticeCache(context, baseAppInfo);

        // Single-app means exactly one icon URL; zero, or two or more, count as multi-app.
        boolean isSilent = notifyInfo.getIconUrls().size() == 1;

        String channelId = NoticeConfigHelper.getInstance().getChannelId(noticeType, isSilent);
        // Builds a fresh ConditionChain instead of using createChain. It checks the system
        // notification switch and the switch of the channel that matches the silent flag.
        return ConditionChain.create()
                .addCondition(new SystemNotifySwitchCondition())
                .addCondition(new NotifyChannelSwitchCondition(channelId))
                .checkConditions("NotifyLog.UpdateSuccessNotifyManager");
    }

    @Override
    public void doShow(BaseAppInfo appInfo) {
        //发送通知
        final NotifySendParam sendParam = NotifyParamBuilder.buildParam(noticeType);
        sendParam.putExtra("package_name_list", notifyInfo.getPkgNames());

        // Recomputed from the same cache, so the channel here matches the one checked in
        // checkResult.
        boolean isSilent = notifyInfo.getIconUrls().size() == 1;
        sendParam.setSilentMode(isSilent);
        sendParam.setChannelId(NoticeConfigHelper.getInstance().getChannelId(noticeType, isSilent));

        sendParam.setShowInApp(true);

        sendParam.setPendingFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The count comes from the app list, not the icon list, through a plurals resource.
        sendParam.setNoticeTitle(NotifyTool.buildCountText(context, R.plurals.notify_title_update_success_app, notifyInfo.getAppInfos().size()));
        sendParam.setNoticeContent(notifyInfo.buildTitleText());

        if (isSilent) {
            //单应用更新
            sendParam.setAppInfo(appInfo);
            sendParam.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
            sendParam.addSlot(0, R.string.notify_button_open_now);
        } else {
            //多应用更新，跳转到应用更新列表界面
            sendParam.setLandPageClassName(StringRegistry.get("UpdateSuccessLoadPageActivity"));
            // The full app list travels as the applist extra for the list page.
            sendParam.putExtra("applist", new UpdateAppEntity(notifyInfo.getAppInfos()));
        }

        // Remote icons load on the notice thread, not the caller's. The task reads the cache
        // captured here, so it matches the title and content built above.
        final UpdateNoticeCache sendInfo = notifyInfo;
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                List<String> urlList = sendInfo.getIconUrls();
                // Loads from a copy of the URL list, so the loader works on its own list.
                List<Bitmap> detailbitmap = NotifyTool.loadRemoteIcons(context, new ArrayList<>(urlList));
                // Combines the loaded bitmaps into one large icon.
                Bitmap largeIcon = NotifyIconComposer.composeIcons(detailbitmap);
                NotificationSendHelper.getInstance().showNotificationInThread(sendParam, largeIcon);
            }
        });
    }

    /**
     * Clears the helper's cache; notifyInfo keeps its last reference until the next checkResult.
     */
    public void release() {
        UpdateSuccessNoticeCacheHelper.clearCache();
    }
}
