/*
 * Sends the download-failure notification, notice type 6 in slot 2. doShow fills the shared
 * parameters from the ExtraEntry and looks up the installed app, then splits on the entry's order.
 * Codes 197 and 4003 build a no-space notice with a clean-space button; any other code builds a
 * general failure notice. Both branches load the large icon and send on the notice thread, and
 * neither sends when the app lookup returns null.
 */
package com.vivo.appstore.notify.notifymanager;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.notifymanager.base.SlotNotifyManager;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import app.recommend2.BridgeCenter;
import notify2.NotifyParamBuilder;
import app.notification.ExtraEntry;
import app.notification.NotifySendParam;
import appstore.notifyicon.NotifyIconProxy;
import app.notify5.NotifyThreadStrategy;
import registry.StringRegistry;

import com.vivo.appstore.notify.helper.NotificationSendHelper;

/**
 * 下载失败通知
 */
public class DownloadFailedNotifyManager extends SlotNotifyManager {
    /**
     * Single lazily created instance behind getInstance.
     */
    private static SingletonHolder<DownloadFailedNotifyManager> instanceHolder =
            new SingletonHolder<DownloadFailedNotifyManager>() {
                @Override
                protected DownloadFailedNotifyManager newInstance() {
                    return new DownloadFailedNotifyManager();
                }
            };

    static DownloadFailedNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    private DownloadFailedNotifyManager() {
        super(6, "NotifyLog.DownloadFailedNotifyManager");
    }

    /**
     * Runs on the notice thread. Overwrites the title and content with the no-space texts, adds
     * the clean-space button in slot 0, marks notice_detail as "2" and makes the notice
     * non-closable; a null appInfo sends nothing.
     */
    private void buildErrorNotification(BaseAppInfo appInfo, NotifySendParam sendParam) {
        if (appInfo != null) {
            sendParam.setNoticeTitle(StringUtil.getFormattedStringResource(R.string.download_error_notification_title_new, appInfo.getAppTitle()));
            sendParam.setNoticeContent(StringUtil.getStringResource(R.string.install_fail_no_space_notice_content));
            sendParam.addSlot(0, R.string.manager_phone_space_clean);
            sendParam.putExtra("notice_detail", "2");
            sendParam.setCanClose(false);

            sendParam.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
            // setAppName receives the clean-space page name from the registry, alongside
            // AppDetailActivity as the landing page.
            sendParam.setAppName(StringRegistry.get("CleanSpaceActivity"));
            sendParam.setChannelId("channel_id_7_suspension");
            Bitmap detailbitmap = BitmapUtils.getNotifyLargeIcon(appInfo.getAppIconUrl(),
                    R.drawable.app_transparent_sideline, R.drawable.app_default_white_bg);
            NotificationSendHelper.getInstance().showNotificationInThread(sendParam, detailbitmap);
        }

    }

    @Override
    protected int getSlot() {
        return 2;
    }

    @Override
    public int checkResult(ExtraEntry extraEntry) {
        // Uses only the conditions of the base chain; the entry is not inspected.
        return createChain().checkConditions("NotifyLog.DownloadFailedNotifyManager");
    }

    @Override
    public void doShow(@NonNull final ExtraEntry extraEntry) {
        // Fields set before the branch are shared by both notice variants; each branch adds only
        // its own text, extras and icon.
        final NotifySendParam sendParam = NotifyParamBuilder.buildParam(noticeType);
        sendParam.putExtra("package_name_list", extraEntry.value);
        sendParam.setNotifyId(NotifyIconProxy.getInstance().getCurrentIcon().getDownloadWarningIcon());
        sendParam.setDisplayFlags(NotifyIconProxy.getInstance().getCurrentIcon().getWarningIconRes());
        // Id derived from the entry's count through the base computeId.
        sendParam.setIconRes(computeId(extraEntry.count));
        // Both branches check this for null and then skip sending.
        final BaseAppInfo appInfo = BridgeCenter.getPackageBridge().getInstalledApp(extraEntry.value);
        sendParam.setAppInfo(appInfo);
        sendParam.setLandPageClassName(StringRegistry.get("AppDetailActivity"));

        int type = extraEntry.order;

        // Only these two order codes choose the no-space variant.
        if (type == 197 || type == 4003) {
            NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
                @Override
                public void run() {
                    buildErrorNotification(appInfo, sendParam);
                }
            });
        } else {
            // The general variant uses extraEntry.label in the title instead of the app title and
            // sets notice_detail to "1".
            sendParam.setNoticeTitle(StringUtil.getFormattedStringResource(R.string.download_error_notification_title_new, extraEntry.label));
            sendParam.setNoticeContent(StringUtil.getStringResource(R.string.install_fail_normal_notice_content));
            sendParam.putExtra("notice_detail", "1");

            NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
                @Override
                public void run() {
                    if (appInfo != null) {
                        Bitmap detailbitmap = BitmapUtils.getNotifyLargeIcon(appInfo.getAppIconUrl(),
                                R.drawable.app_transparent_sideline, R.drawable.app_default_white_bg);
                        NotificationSendHelper.getInstance().showNotificationInThread(sendParam, detailbitmap);
                    }
                }
            });
        }

    }
}
