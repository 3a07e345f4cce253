/*
 * Builds the install-success notification, summarizing one or several installed apps. checkResult
 * must run before doShow on the same instance. It loads installInfo from UpdateNoticeManager for
 * the installed app, then checks the system switch and a channel chosen by whether there is
 * exactly one icon URL. doShow reads installInfo's sorted list: its icon count decides the
 * channel, silent mode, text and landing page. The icons are fetched and composed on the notice
 * thread before sending. release clears UpdateNoticeManager's cache.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;
import android.graphics.Bitmap;

import app.config.AppContext;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;
import app.notify.condition.ConditionChain;
import app.notify.condition.NotifyChannelSwitchCondition;
import app.notify.condition.SystemNotifySwitchCondition;
import app.updatenotice.InstallSuccessNoticeCacheEntity;
import app.updatenotice.UpdateNoticeManager;
import app.net.request.NetParamsUtils;
import app.notify4.NoticeConfigHelper;
import app.notification.NotifySendParam;
import notify2.NotifyParamBuilder;
import app.notify5.NotifyIconComposer;
import app.notify5.NotifyThreadStrategy;
import app.notify5.NotifyTool;
import registry.StringRegistry;

import java.util.ArrayList;

/**
 * 安装成功通知
 */
public class InstallSuccessNotifyManager extends BaseNotifyManager<BaseAppInfo> {

    private static final String TAG = "NotifyLog.InstallSuccessNotifyManager";

    private static SingletonHolder<InstallSuccessNotifyManager> instanceHolder =
            new SingletonHolder<InstallSuccessNotifyManager>() {
                @Override
                protected InstallSuccessNotifyManager newInstance() {
                    return new InstallSuccessNotifyManager();
                }
            };

    private Context appContext;
    /**
     * State shared between checkResult and doShow; doShow reads it without a null check, so a
     * successful checkResult must come first.
     */
    private InstallSuccessNoticeCacheEntity installInfo;

    private InstallSuccessNotifyManager() {
        super(7, "NotifyLog.InstallSuccessNotifyManager");
        appContext = AppContext.getInstance().getContext();
    }

    static InstallSuccessNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    public int checkResult(final BaseAppInfo installedAppInfo) {
        // A null app returns -1 before installInfo is touched, leaving any previous value in
        // place.
        if (installedAppInfo == null) {
            AppLog.logError(TAG, "checkCondition installedAppInfo is null");
            return -1;
        }
        // 做好数据准备
        installInfo = UpdateNoticeManager.getUpdateNotice(installedAppInfo);

        // 获取具体的渠道类型
        String channelId = NoticeConfigHelper.getInstance().getChannelId(noticeType, installInfo.getIconUrls().size() == 1);

        return ConditionChain.create()
                .addCondition(new SystemNotifySwitchCondition()) // 系统权限
                .addCondition(new NotifyChannelSwitchCondition(channelId)) // 该渠道的打开
                .checkConditions(TAG);
    }

    @Override
    public void doShow(final BaseAppInfo info) {
        final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        // The sorted list supplies both the icon URLs and the package names; its icon count is the
        // "size" used for every single-versus-many choice below.
        InstallSuccessNoticeCacheEntity.SortListData finalList = installInfo.getSortListData();
        ArrayList<String> iconUrls = finalList.getIconUrls(); //图标地址
        int size = iconUrls.size();
        param.putExtra("package_name_list", finalList.getPkgNames());

        // 根据数量判断增加通知在不同种渠道，不同的页面进行展示
        String channelId = NoticeConfigHelper.getInstance().getChannelId(noticeType, size == 1);
        param.setChannelId(channelId);
        param.setShowInApp(true); //增加完成在App中展示
        // Only a single-app notification is posted silently.
        param.setSilentMode(size == 1);
        param.setPendingFlags(268435456);
        // The plural resource is chosen by size, e.g. size 3 selects the plural form for three
        // apps.
        param.setNoticeTitle(NotifyTool.buildCountText(appContext, R.plurals.notify_title_install_success_app, size));
        // One app shows installInfo's title text; several apps show names joined from the sorted
        // download-install list.
        param.setNoticeContent(size == 1 ? installInfo.getAppTitles() : NotifyTool.buildAppNamesText(appContext, installInfo.getSortedDownloadInstallList()));

        // 设置跳转页面
        if (size == 1) {
            param.setAppInfo(info);
            param.putExtra("install_referrer", info.getReferrerEntity().getInstallReferrer());
            param.putExtra("activateSource", NetParamsUtils.getQueryParameter2(info.getDownloadUrl(), "activateSource"));
            param.putExtra("attachment", NetParamsUtils.getQueryParameter2(info.getDownloadUrl(), "attachment"));
            param.putExtra("is_first_open_detail", Boolean.TRUE);
            param.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
            param.addSlot(0, R.string.notify_button_open_now);
        } else {
            param.setLandPageClassName(StringRegistry.get("InstallSuccessLoadPageActivity"));
        }

        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                // 获取通知的icon
                final Bitmap largeIcon = NotifyIconComposer.composeIcons(NotifyTool.loadRemoteIcons(appContext, iconUrls));
                NotificationSendHelper.getInstance().showNotificationInThread(param, largeIcon);
            }
        });
    }

    // 释放该场景下的数据缓存
    public void release() {
        // Clears only the shared cache in UpdateNoticeManager; the installInfo field keeps its
        // last value.
        UpdateNoticeManager.clearCache();
    }
}
