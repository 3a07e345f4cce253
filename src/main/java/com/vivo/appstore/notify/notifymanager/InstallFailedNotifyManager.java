/*
 * Builds and posts the notification shown when an app install fails. checkResult picks the channel
 * from extra.order: permission-error orders go to the fixed suspension channel, and all others go
 * to the configured channel for noticeType. It then checks the system notification switch and that
 * channel's switch. doShow looks up the installed app by the package name in extra.value and, if
 * the lookup returns null, only logs an error. Otherwise it builds either the storage-cleanup
 * variant (fillNotification) or a normal failure message, and loads the large icon and sends the
 * notification on the notice thread.
 */
package com.vivo.appstore.notify.notifymanager;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.recommend2.BridgeCenter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.notifymanager.base.SlotNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;
import app.notify.condition.ConditionChain;
import app.notify.condition.NotifyChannelSwitchCondition;
import app.notify.condition.SystemNotifySwitchCondition;
import app.notify4.NoticeConfigHelper;
import app.notification.ExtraEntry;
import app.notification.NotifySendParam;
import appstore.notifyicon.NotifyIconProxy;
import notify2.NotifyParamBuilder;
import app.notify5.NotifyThreadStrategy;
import registry.StringRegistry;

public class InstallFailedNotifyManager extends SlotNotifyManager {

    private static final String TAG = "NotifyLog.InstallFailedNotifyManager";

    /**
     * Lazily created single instance, reached only through the package-private getInstance.
     */
    private static SingletonHolder<InstallFailedNotifyManager> instanceHolder =
            new SingletonHolder<InstallFailedNotifyManager>() {
                @Override
                protected InstallFailedNotifyManager newInstance() {
                    return new InstallFailedNotifyManager();
                }
            };

    private Context appContext;

    private InstallFailedNotifyManager() {
        // noticeType, used throughout this class, is an inherited field and is not assigned here.
        super(8, "NotifyLog.InstallFailedNotifyManager");
        appContext = AppContext.getInstance().getContext();
    }

    static InstallFailedNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    @Override
    protected int getSlot() {
        return 2;
    }

    @Override
    public int checkResult(final ExtraEntry extra) {
        String channelId;
        // Uses the same permission-error test as doShow, so the channel switch checked here is the
        // one fillNotification later posts on.
        if (PackageUtils.isPermissionError(extra.order)) {
            channelId = "channel_id_7_suspension";
        } else {
            channelId = NoticeConfigHelper.getInstance().getSingleChannelId(noticeType);
        }// 校验安装错误条件
        // Conditions run in the order they are added, and the chain's int result is returned
        // unchanged as this manager's check result.
        return ConditionChain.create()
                .addCondition(new SystemNotifySwitchCondition()) // 系统权限
                .addCondition(new NotifyChannelSwitchCondition(channelId)) // 渠道一级开关
                .checkConditions(TAG);
    }

    @Override
    public void doShow(@NonNull final ExtraEntry extra) {
        // 构建通知参数
        final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.putExtra("package_name_list", extra.value);

        param.setNotifyId(NotifyIconProxy.getInstance().getCurrentIcon().getInstallFailedIcon());
        param.setDisplayFlags(NotifyIconProxy.getInstance().getCurrentIcon().getInstallFailedIconRes());
        param.setIconRes(computeId(extra.count));
        param.setLandPageClassName(StringRegistry.get("AppDetailActivity"));

        // extra.value is treated as a package name; when no installed app matches, nothing is
        // posted at all.
        final BaseAppInfo appInfo = BridgeCenter.getPackageBridge().getInstalledApp(extra.value);
        if (appInfo == null) {
            AppLog.logError(TAG, "checkSuccess info is null, pkgName=" + extra.value);
        } else {
            param.setAppInfo(appInfo);
            // Permission errors get the storage-cleanup variant, which sets its own title,
            // content, button and channel inside fillNotification.
            if (PackageUtils.isPermissionError(extra.order)) {
                // Both branches defer icon loading and sending to the notice thread keyed by
                // noticeType, so doShow returns before the notification is posted.
                NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
                    @Override
                    public void run() {
                        fillNotification(appInfo, param);
                    }
                });
            } else {
                // 构造安装错误信息
                param.setNoticeTitle(StringUtil.getFormattedStringResource(
                        R.string.install_error_notification_title_new, extra.label));

                // Order -1000010 gets the unknown-error text, a "view now" button and
                // notice_detail "3". Any other order gets the normal content and "1"; the
                // permission-error variant uses "2".
                if (extra.order == -1000010) {
                    param.setNoticeContent(StringUtil.getStringResource(R.string.install_unknown_error_notify_tip_msg));
                    param.addSlot(0, R.string.view_now);
                    param.putExtra("notice_detail", "3");
                } else {
                    param.setNoticeContent(StringUtil.getStringResource(R.string.install_fail_normal_notice_content));
                    param.putExtra("notice_detail", "1");
                }
                NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
                    @Override
                    public void run() {
                        // The large icon comes from the app's icon URL, with the two drawables
                        // passed as the outline and default background.
                        final Bitmap largeIcon = BitmapUtils.getNotifyLargeIcon(appInfo.getAppIconUrl(), R.drawable.app_transparent_sideline, R.drawable.app_default_white_bg);
                        NotificationSendHelper.getInstance().showNotificationInThread(param, largeIcon);
                    }
                });
            }
        }
    }

    /**
     * Does nothing if appInfo is null. The title uses appInfo's own title rather than extra.label,
     * and the result cannot be swiped away.
     */
    private void fillNotification(BaseAppInfo appInfo, NotifySendParam param) {
        if (appInfo != null) {
            param.setNoticeTitle(StringUtil.getFormattedStringResource(R.string.install_error_notification_title_new, appInfo.getAppTitle()));
            param.setNoticeContent(StringUtil.getStringResource(R.string.install_fail_no_space_notice_content));
            param.addSlot(0, R.string.manager_phone_space_clean);

            param.putExtra("notice_detail", "2");
            param.setCanClose(false);
            param.setLandPageClassName(StringRegistry.get("AppDetailActivity"));
            // The clean-space activity name goes into setAppName, while the landing page stays the
            // detail activity.
            param.setAppName(StringRegistry.get("CleanSpaceActivity"));
            // Must match the channel that checkResult checked for permission errors.
            param.setChannelId("channel_id_7_suspension");

            final Bitmap largeIcon = BitmapUtils.getNotifyLargeIcon(appInfo.getAppIconUrl(), R.drawable.app_transparent_sideline, R.drawable.app_default_white_bg);
            NotificationSendHelper.getInstance().showNotificationInThread(param, largeIcon);
        }
    }

}
