/*
 * Sends the download-complete notification, notice type 5 in slot 3, once the base chain plus a
 * root-permission condition pass. doShow fills the title, content, icons, installed-app record and
 * detail landing page on the caller's thread. It then sends directly, with no large-icon bitmap
 * and no switch to the notice thread.
 */
package com.vivo.appstore.notify.notifymanager;

import androidx.annotation.NonNull;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.notifymanager.base.SlotNotifyManager;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import app.notification.ExtraEntry;
import app.notify.condition.RootPermissionCondition;
import app.recommend2.BridgeCenter;
import appstore.notifyicon.NotifyIconProxy;
import notify2.NotifyParamBuilder;
import registry.StringRegistry;

import com.vivo.appstore.notify.helper.NotificationSendHelper;
import app.notification.NotifySendParam;

/**
 * 下载完成通知
 */
public class DownloadSuccessNotifyManager extends SlotNotifyManager {

    private static SingletonHolder<DownloadSuccessNotifyManager> instanceHolder =
            new SingletonHolder<DownloadSuccessNotifyManager>() {
                @Override
                protected DownloadSuccessNotifyManager newInstance() {
                    return new DownloadSuccessNotifyManager();
                }
            };

    static DownloadSuccessNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    private DownloadSuccessNotifyManager() {
        super(5, "NotifyLog.DownloadSuccessNotifyManager");
    }

    @Override
    protected int getSlot() {
        // Slot handed to the SlotNotifyManager base.
        return 3;
    }

    @Override
    public int checkResult(ExtraEntry extraEntry) {
        // Adds RootPermissionCondition to the base chain; the entry is not inspected.
        return createChain()
                .addCondition(new RootPermissionCondition())
                .checkConditions("NotifyLog.DownloadSuccessNotifyManager");
    }

    @Override
    public void doShow(@NonNull ExtraEntry extraEntry) {
        final NotifySendParam sendParam = NotifyParamBuilder.buildParam(noticeType);
        sendParam.putExtra("package_name_list", extraEntry.value);
        sendParam.setNotifyId(NotifyIconProxy.getInstance().getCurrentIcon().getDownloadCompleteIcon());
        sendParam.setDisplayFlags(NotifyIconProxy.getInstance().getCurrentIcon().getCompleteIconRes());
        // The entry's label is the title; the content is a fixed resource string.
        sendParam.setNoticeTitle(extraEntry.label);
        sendParam.setNoticeContent(StringUtil.getStringResource(R.string.download_complete_notification));
        sendParam.setIconRes(computeId(extraEntry.count));
        // The installed-app record is passed as found, with no null check here.
        sendParam.setAppInfo(BridgeCenter.getPackageBridge().getInstalledApp(extraEntry.value));
        sendParam.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
        // Sent through showNotification on the current thread, unlike the other managers, which
        // use showNotificationInThread with a bitmap.
        NotificationSendHelper.getInstance().showNotification(sendParam);
    }
}
