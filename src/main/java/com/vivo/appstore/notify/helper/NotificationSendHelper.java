/*
 * Builds and posts app store notifications from a NotifySendParam. showNotification and
 * sendSingleAppRecNotify check the param and hand the work to NotifyThreadStrategy; the latter
 * first loads the app's large icon inside that work. showNotificationInThread maps param fields
 * onto a NotificationCompat builder and adds actions, summary icon, channel, group and custom
 * extras. It then cancels the previous notification of the same notice type, shows the new one
 * through NotifyManager, reports it and saves the current time under the param's package name. The
 * singleton reads the context, resources and icon settings once, when first created.
 */
package com.vivo.appstore.notify.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notification.NotifySendParam.NoticeSlot;
import app.notify2.NotifyReporter;
import app.notify5.ActionExpandTool;
import app.notify5.NotifyGroupMapper;
import app.notify5.NotifyThreadStrategy;
import app.notify5.NotifyTool;
import app.prefs.PrefsRegistry;
import appstore.notifyicon.NotifyIconBase;
import appstore.notifyicon.NotifyIconProxy;
import notify.intent.DefaultNotifyIntentBuilder;
import notify.intent.NotifyIntentBuilderFactory;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.manager.NotifyCancelManager;
import com.vivo.appstore.notify.manager.NotifyManager;
import com.vivo.appstore.notify.manager.NotifyManager.ShowNotifyWithGroupParams;
import com.vivo.appstore.notify.model.jsondata.NotificationData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;

public class NotificationSendHelper {
    /**
     * Icon set taken once in the constructor; it supplies the fallback small icon and summary icon
     * values.
     */
    private NotifyIconBase settings;
    private Context context;
    private Resources resources;
    private static SingletonHolder<NotificationSendHelper> instanceHolder = new SingletonHolder<NotificationSendHelper>() {
        @Override
        protected NotificationSendHelper newInstance() {
            return new NotificationSendHelper();
        }
    };

    private NotificationSendHelper() {
        this.context = AppContext.getInstance().getContext();
        this.resources = context.getResources();
        this.settings = NotifyIconProxy.getInstance().getCurrentIcon();
    }

    public static NotificationSendHelper getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * 对外的发送通知方法
     */
    public void showNotification(final NotifySendParam param) {
        if (param == null) {
            AppLog.logError("NotifyLog.AppStoreNotificationSendHelper", "showNotification：param is null");
            return;
        }
        // The notice type is passed to runOnNoticeThread together with the work; no large icon is
        // used on this path.
        NotifyThreadStrategy.instance.runOnNoticeThread(param.getNoticeType(), ()->showNotificationInThread(param, null));
    }

    public void sendSingleAppRecNotify(NotifySendParam param) {
        if (param == null) {
            AppLog.logError("NotifyLog.AppStoreNotificationSendHelper", "sendSingleAppRecNotify：param is null");
            return;
        }
        final BaseAppInfo info = param.getAppInfo();
        // Both app info and a non-empty package name are required; otherwise nothing is queued.
        if (info == null || TextUtils.isEmpty(info.getAppPkgName())) {
            AppLog.logError("NotifyLog.AppStoreNotificationSendHelper", "sendSingleAppRecNotify：" + info);
            return;
        }

        NotifyThreadStrategy.instance.runOnNoticeThread(param.getNoticeType(), () -> {
            // The bitmap is loaded inside the queued work, not on the caller's thread; the two
            // drawable ids go to BitmapUtils with the URL.
            Bitmap bitmap = BitmapUtils.getNotifyLargeIcon(info.getAppIconUrl(), R.drawable.app_transparent_sideline, R.drawable.app_default_white_bg);
            showNotificationInThread(param, bitmap);
        });
    }

    /**
     * Public, so it can also be called directly with a ready bitmap. It does nothing for a null
     * param or when a block country code is stored.
     */
    public void showNotificationInThread(final NotifySendParam param, final Bitmap largeIcon) {
        if (param == null) {
            AppLog.logError("NotifyLog.AppStoreNotificationSendHelper", "showNotificationInThread：param is null");
            return;
        }

        if (isBlockedCountry()) {
            AppLog.logDebugWithTag("NotifyLog.AppStoreNotificationSendHelper", "Don't send notify in no support distribute country.");
            return;
        }

        AppLog.logDebugObjects("NotifyLog.AppStoreNotificationSendHelper", "showNotificationInThread param:", param);

        // A positive notify id from the param becomes the small icon; 0 or less falls back to the
        // settings. Example: getNotifyId() of 0 gives settings.getAppStoreIcon().
        int smallIconResId = param.getNotifyId() > 0 ? param.getNotifyId() : settings.getAppStoreIcon();
        // Fallback for the summary icon below, used only when the param's badge count is 0.
        int badgeCount = param.getDisplayFlags() > 0 ? param.getDisplayFlags() : settings.getAppIconRes();

        DefaultNotifyIntentBuilder intentBuilder = NotifyIntentBuilderFactory.create(param.getNoticeType(), param.isSilentMode());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconResId)
                .setAutoCancel(true)
                .setPriority(param.getLayoutRes())
                .setContentIntent(intentBuilder.getPendingIntentNoLand(param))
                .setVisibility(param.getPriority());

        if (GeneralUtils.isAndroid9OrLater()) {
            builder.setSubText(param.getTitle());
        }

        long timeout = param.getTime();
        if (timeout > 0) {
            builder.setTimeoutAfter(timeout);
        }

        NotificationCompat.Style style = param.getStyle();
        if (style != null) {
            builder.setStyle(style);
        }

        if (param.isAutoCancel()) {
            builder.setColorized(true);
        }

        if (param.isShowInApp()) {
            builder.setDeleteIntent(intentBuilder.getDeletePendingIntent(param));
        }

        RemoteViews remoteViews = param.getContentView();
        // The custom layout is used only when isCanPush is true and a content view exists. The big
        // view falls back to the normal one, and the large icon is not set in this branch.
        if (param.isCanPush() && remoteViews != null) {
            builder.setContentTitle(param.getNoticeTitle()).setContentText(param.getNoticeContent());
            builder.setCustomContentView(remoteViews);
            RemoteViews bigRemoteViews = param.getBigContentView();
            builder.setCustomBigContentView(bigRemoteViews == null ? remoteViews : bigRemoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        } else {
            builder.setContentTitle(param.getNoticeTitle()).setContentText(param.getNoticeContent());
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
        }

        if (!GeneralUtils.isEmptyList(param.getSlots())) {
            for (int i = 0; i < param.getSlots().size(); i++) {
                NoticeSlot actionParam = param.getSlots().get(i);
                if (actionParam == null) {
                    AppLog.logDebugWithTag("NotifyLog.AppStoreNotificationSendHelper", "showNotificationInThread actionParam is null");
                    // A null slot ends the whole method, so the notification is not shown,
                    // reported or timestamped, even if earlier actions were added.
                    return;
                }
                // The slot index is passed so each action gets its own pending intent. The action
                // icon comes from getRangeStart, and the label is the string resource at
                // getRangeEnd.
                PendingIntent actionIntent = intentBuilder.getPendingIntent(i, param);
                builder.addAction(new NotificationCompat.Action.Builder(actionParam.getRangeStart(),
                        context.getResources().getString(actionParam.getRangeEnd()), actionIntent).build());
            }
        }

        // Example: a badge count of 3 uses 3. A badge count of 0 uses getDisplayFlags when
        // positive, else settings.getAppIconRes().
        if (param.getBadgeCount() != 0) {
            NotifyTool.addSummaryIcon(builder, param.getBadgeCount());
        } else {
            NotifyTool.addSummaryIcon(builder, badgeCount);
        }

        if (ActionExpandTool.instance.isExpandType(param.getNoticeType())) {
            NotifyTool.addAlwaysExpandExtra(builder);
        }

        setNotificationChannel(builder, param.getChannelId());

        // The ringer alert is applied when the channel is the suspension channel or when the value
        // passed to setPriority equals PRIORITY_HIGH.
        if ("channel_id_7_suspension".equals(param.getChannelId()) ||
                param.getLayoutRes() == NotificationCompat.PRIORITY_HIGH) {
            NotifyTool.applyRingerAlert(builder);
        }

        String groupKey = NotifyGroupMapper.getGroupId(param.getNoticeType());
        AppLog.logDebugObjects("NotifyLog.AppStoreNotificationSendHelper", "groupKey", groupKey);
        // The marker group id is replaced by the app's package name, so each app gets its own
        // group. With no app info the key becomes null and no group is set.
        if ("group_package_name".equals(groupKey)) {
            groupKey = param.getAppInfo() != null ? param.getAppInfo().getAppPkgName() : null;
            AppLog.logDebugObjects("NotifyLog.AppStoreNotificationSendHelper", "groupKey", groupKey);
        }
        if (groupKey != null) {
            builder.setGroup(groupKey);
        }

        // The same group key, possibly null, is stored in the extras; isPush is always false on
        // this path.
        NotificationData notificationData = NotificationData.builder(param.getNoticeType())
                .groupKey(groupKey)
                .isCoreNotify(param.isCore())
                .score(param.getNotifyScore())
                .isResend(param.isResend())
                .triggerScene(param.getTriggerScene())
                .copyType(param.getCopywritingType())
                .isPush(false)
                .build();
        NotifyTool.addCustomExtras(builder, notificationData);

        // 发送消息
        NotifyCancelManager.INSTANCE.cancelLastNotify(false, param.getNoticeType());
        ShowNotifyWithGroupParams notifyParam = buildNotificationParam(builder, param, groupKey, smallIconResId);
        NotifyManager.getInstance().showNotify(notifyParam);

        NotifyReporter.reportNoticeSendParams(param);

        // Records the send time in the default prefs under the param's package name, after the
        // report.
        NotifyTool.saveNowTime(PrefsRegistry.getDefaultPrefs(), param.getPackageName());
    }

    /**
     * The notify id comes from getIconRes, and no-clear is the inverse of isCanClose. The package
     * name is set only when app info exists.
     */
    private ShowNotifyWithGroupParams buildNotificationParam(NotificationCompat.Builder builder, NotifySendParam param, String groupKey, int smallIconResId) {
        ShowNotifyWithGroupParams notifyParam = new ShowNotifyWithGroupParams()
                .setBuilder(builder)
                .setTitle(param.getNoticeTitle())
                .setNotifyId(param.getIconRes())
                .setGroupKey(groupKey)
                .setIconResId(smallIconResId)
                .setChannelId(param.getChannelId())
                .setNoClear(!param.isCanClose())
                .setPush(param.isCanPush())
                .setNoticeType(param.getNoticeType());

        // setPkg
        BaseAppInfo appInfo = param.getAppInfo();
        if (appInfo != null) {
            notifyParam.setPackageName(appInfo.getAppPkgName());
        }
        return notifyParam;
    }

    /**
     * Channel ids exist only from Android 8, so on older versions the builder is left without one.
     */
    public void setNotificationChannel(NotificationCompat.Builder builder, String channelId) {
        if (GeneralUtils.isAndroid8OrLater()) {
            builder.setChannelId(channelId);
        }
    }

    /**
     * Any non-empty stored value blocks sending; its content is not compared with anything.
     */
    private boolean isBlockedCountry() {
        String countryCode = PrefsRegistry.getDefaultPrefs().getString("KEY_BLOCK_COUNTRY_CODE", null);
        return !TextUtils.isEmpty(countryCode);
    }
}
