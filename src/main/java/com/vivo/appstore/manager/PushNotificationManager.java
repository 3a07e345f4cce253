/*
 * Turns incoming push messages into system notifications and keeps the daily and algorithm checks
 * that decide whether a push is shown. parsePushParams and parseParams read the message's
 * skip-content JSON, apply the include and exclude country lists, and store the push type at index
 * 0 and its info JSON at index 1 of a SparseArray. handlePushMessage then sends the type to
 * buildPayload, which picks a per-type builder that returns a PushPayload holding remote views,
 * click intent, notification id and optional action. showPushNotification turns that payload into
 * a NotificationCompat builder, may download a cover image on a pool thread, and hands the result
 * to NotifyManager. A single lazily created instance holds the context, the icon provider and the
 * request-code counters that all of these builders share.
 */
package com.vivo.appstore.manager;

import app.notify2.NotifyReporter;
import app.notify4.NoticeConfigHelper;
import app.notify4.PushConfigHelper;
import app.notify5.NotifyGroupMapper;
import app.notify5.NotifyTool;
import app.prefs.PrefsRegistry;
import app.analytics4.DataAnalyticsReporter;
import app.net.request.ApiUrls;
import app.reflect.RomVersion;
import app.task.ThreadPools;
import applist.AppListRouter;
import appstore.notifyicon.NotifyIconBase;
import appstore.notifyicon.NotifyIconProxy;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;

import com.bumptech.glide.Glide;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.ClickPushBoardActivity;
import com.vivo.appstore.config.mode.jsondata.NoticeCoreConfig;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.notify.manager.NotifyManager;
import com.vivo.appstore.notify.model.jsondata.NotificationData;
import com.vivo.appstore.receiver.ProxyIntentReceiver;
import com.vivo.appstore.service.NotifyClickService;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.web.WebActivity;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {
    private static final String TAG = "PushNotificationManager";
    private Context context;
    /**
     * Taken from NotifyIconProxy once, in the constructor, so every later notification uses the
     * icon set that was current when the singleton was first created.
     */
    private NotifyIconBase resourceProvider;
    /**
     * These counters are bumped each time a payload with a button is built, so successive pushes
     * get distinct PendingIntent request codes instead of overwriting one another through
     * FLAG_UPDATE_CURRENT; they live only as long as this instance.
     */
    private int openAppRequestCode;
    private int downloadRequestCode;
    private int detailRequestCode;
    private int h5RequestCode;

    private PushNotificationManager() {
        this.context = AppStoreApplication.getContext();
        this.resourceProvider = NotifyIconProxy.getInstance().getCurrentIcon();
    }

    /**
     * Board pushes (type 5) use the custom layout whenever one was built; every other type uses it
     * only when RomVersion.isRomVersionAbove3() is false and a layout exists, and otherwise falls
     * back to the standard title, text, icon and action layout.
     */
    private boolean shouldUseCustomView(RemoteViews remoteView, String pushType) {
        if (isSpecialType(pushType)) {
            return remoteView != null;
        }
        return !RomVersion.isRomVersionAbove3() && remoteView != null;
    }

    /**
     * Works only on Android O and later; below that the builder is left untouched. It always asks
     * to keep the notification expanded, and adds the summary icon only when the resource id is
     * positive, so 0 means "no icon".
     */
    public static void addSummaryIcon(NotificationCompat.Builder builder, int iconRes) {
        if (CommonUtils.isAtLeastO()) {
            Bundle extras = new Bundle();
            extras.putBoolean("custom_always_expand", true);
            if (iconRes > 0) {
                extras.putInt("vivo.summaryIconRes", iconRes);
            }
            builder.addExtras(extras);
        }
    }

    /**
     * The notifyType value comes from the message, and each case only decides on sound and
     * vibration using AudioManager ringer modes (2 normal, 1 vibrate, 0 silent) and the
     * NotificationCompat default flags (1 sound, 2 vibrate, 3 both).
     */
    private void applyVibrationByType(NotificationCompat.Builder builder, int pushType) {
        AudioManager audioManager = (AudioManager) AppStoreApplication.getInstance().getSystemService("audio");
        if (audioManager == null) {
            return;
        }
        int audioMode = audioManager.getRingerMode();
        // Sets a one-entry pattern with no vibrate period first, which any branch below that does
        // not set its own pattern keeps, so ringer modes that are not handled never get a
        // vibration pattern.
        builder.setVibrate(new long[] {0L});
        switch (pushType) {
            // Plays the default sound only in normal ringer mode, and never vibrates.
            case 2:
                if (audioMode == 2) {
                    builder.setDefaults(1);
                }
                break;
            // Vibrates in vibrate mode, or in normal mode when running on O or later or when the
            // ringer-vibration setting (shouldVibrate with type 0) allows it; silent mode gets
            // nothing.
            case 3:
                if (audioMode != 2) {
                    if (audioMode == 1) {
                        builder.setDefaults(2);
                        builder.setVibrate(new long[] {0, 100, 200, 300});
                    }
                } else if (CommonUtils.isAtLeastO() || audioManager.shouldVibrate(0)) {
                    builder.setDefaults(2);
                    builder.setVibrate(new long[] {0, 100, 200, 300});
                }
                break;
            // Like case 3, except that in normal mode it adds sound to vibration, and plays sound
            // alone when vibration is not allowed.
            case 4:
                if (audioMode != 2) {
                    if (audioMode == 1) {
                        builder.setDefaults(2);
                        builder.setVibrate(new long[] {0, 100, 200, 300});
                    }
                } else if (CommonUtils.isAtLeastO() || audioManager.shouldVibrate(0)) {
                    builder.setDefaults(3);
                    builder.setVibrate(new long[] {0, 100, 200, 300});
                } else {
                    builder.setDefaults(1);
                }
                break;
        }
    }

    /**
     * Used only by showGroupNotification; it changes sound and vibration only when isInQuietTime
     * returns true, which happens when the current hour falls outside the configured limit window.
     */
    private void applyNotifyDefaults(NotificationCompat.Builder builder) {
        if (!isInQuietTime()) {
            return;
        }
        AudioManager audioManager = (AudioManager) AppStoreApplication.getInstance().getSystemService("audio");
        if (audioManager == null) {
            return;
        }
        // Normal ringer mode gets sound plus vibration when vibration is allowed, and sound alone
        // otherwise; any other ringer mode gets both defaults and the fixed pattern.
        if (audioManager.getRingerMode() == 2) {
            if (CommonUtils.isAtLeastO() || audioManager.shouldVibrate(0)) {
                builder.setDefaults(3);
                builder.setVibrate(new long[] {0, 100, 200, 300});
            } else {
                builder.setDefaults(1);
            }
        } else {
            builder.setDefaults(3);
            builder.setVibrate(new long[] {0, 100, 200, 300});
        }
        // Below Android O an empty ticker is set, so no ticker text scrolls in the status bar.
        if (!CommonUtils.isAtLeastO()) {
            builder.setTicker("");
        }
    }

    /**
     * The final step for every push notification: it attaches the tap intent and passes the
     * builder, together with grouping, channel and icon data, to NotifyManager for display.
     */
    private void sendNotification(String title, String pushType, Intent intent,
            int notifyId, NotificationCompat.Builder builder, int smallIcon,
            String channelId, String extraId, boolean useCustomView) {
        intent.putExtra("from_type", "2");
        // The notification id doubles as the request code; with FLAG_UPDATE_CURRENT, a later push
        // with the same id and an equal intent updates the extras of the earlier PendingIntent
        // rather than creating a new one.
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        NotifyManager.ShowNotifyWithGroupParams entry = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId,
                builder, false, extraId, useCustomView, smallIcon, channelId,
                AgeLevelUtils.getPushType(pushType), true);
        NotifyManager.getInstance().showNotify(entry);
    }

    /**
     * Runs in three steps: first it reads payload fields and adds the custom extras, then it picks
     * the custom or standard layout and sets icon, priority, sound and channel, and last it sends
     * the notification, either at once or after a cover image has been loaded on a pool thread.
     */
    private void showPushNotification(String pushTitle, final PushPayload payload,
            int notifyType, final String pushType, String coverImg, long msgId) {
        if (payload == null) {
            AppLog.logDebugWithTag(TAG, "showPushNotificationData is null");
            return;
        }
        final String typeCode = getTypeCode(pushType);
        Intent intent = payload.intent;
        final RemoteViews remoteViews = payload.remoteViews;
        final RemoteViews bigRemoteViews = payload.bigRemoteViews;
        int notifyId = payload.notifyId;
        // The group key comes from the type code and the payload's extraId field, which holds the
        // constructor's typeId argument (the package name for board pushes, the topic id for
        // topics, null otherwise).
        final String formIDId = NotifyGroupMapper.getConfigValue(typeCode, payload.extraId);
        // Because the constructor swaps its arguments, the payload's packageName field holds the
        // constructor's extraId argument; it is used only in the report at the end.
        String extraId = payload.packageName;
        if (intent == null) {
            AppLog.logDebugWithTag(TAG, "showPushNotificationData intent is null");
            return;
        }
        Bitmap bitmap = payload.bitmap;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Every type with a payload has a type code, so this parse has a number to read.
        int notificationType = Integer.parseInt(typeCode);
        Pair<NoticeCoreConfig, Boolean> pair = NoticeConfigHelper.getInstance().getNoticeConfig(notificationType, true);
        NoticeCoreConfig config = pair.first;
        double score = config == null ? 0 : config.getDefaultScore();
        Boolean isCoreNotify = pair.second;
        NotificationData extra = NotificationData.builder(notificationType)
                .groupKey(formIDId)
                .isCoreNotify(isCoreNotify)
                .score(score)
                .isResend(false)
                .triggerScene("")
                .copyType("")
                .isPush(true).build();
        NotifyTool.addCustomExtras(builder, extra);

        // The payload's title field was filled from the message content, so it becomes the body
        // text, while pushTitle becomes the heading.
        final String contentText = payload.title;
        // 是否采用自定义样式
        boolean useCustomView = shouldUseCustomView(remoteViews, pushType);
        // With a custom layout the big view falls back to the normal view when there is no big
        // one, so expanding the notification never shows an empty body.
        if (useCustomView) {
            builder.setCustomContentView(remoteViews)
                    .setCustomBigContentView(bigRemoteViews != null ? bigRemoteViews : remoteViews)
                    .setCustomHeadsUpContentView(remoteViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        } else {
            if (payload.action != null) {
                builder.addAction(payload.action);
            }
            if (payload.bitmap != null) {
                builder.setLargeIcon(payload.bitmap);
            }
            builder.setContentText(contentText).setContentTitle(pushTitle);
        }

        // These values come from the push config: the small icon from the provider, and priority
        // and channel from the type code, so pushes of the same type share a channel.
        int smallIconId = resourceProvider.getAppStoreIcon();
        builder.setAutoCancel(true).setSmallIcon(smallIconId).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(PushConfigHelper.instance.getPriorityByPushType(typeCode));
        applyVibrationByType(builder, notifyType);
        addSummaryIcon(builder, resourceProvider.getAppIconRes());

        String channelId = PushConfigHelper.instance.getChannelIdByPushType(typeCode);
        if (CommonUtils.isAtLeastO()) {
            builder.setChannelId(channelId);
        }

        // Places the payload bitmap in the custom layout: in the big view's loading image for
        // board pushes that have a big view, in the banner with the app icon hidden when
        // RomVersion.isRom25, and otherwise in the app icon slot.
        if (useCustomView) {
            if (bitmap != null) {
                if (isSpecialType(pushType) && bigRemoteViews != null) {
                    bigRemoteViews.setViewVisibility(R.id.loading_img, View.VISIBLE);
                    bigRemoteViews.setImageViewBitmap(R.id.loading_img, bitmap);
                } else if (RomVersion.isRom25) {
                    remoteViews.setViewVisibility(R.id.banner, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.app_icon, View.GONE);
                    remoteViews.setImageViewBitmap(R.id.banner, bitmap);
                } else {
                    remoteViews.setImageViewBitmap(R.id.app_icon, bitmap);
                }
            }
            // The ticker gets the remote views only when a custom layout is in use.
            builder.setTicker("appstore", remoteViews);
        } else {
            builder.setTicker("appstore");
        }
        // A cover URL moves the sending onto the default pool, because Glide's submit().get()
        // blocks until the image is loaded or has failed.
        if (!TextUtils.isEmpty(coverImg)) {
            final String link = coverImg;
            final String channelIdFinal = channelId;
            final int smallIconIdFinal = smallIconId;
            // The builder and remote views captured here are changed on the pool thread, and
            // sendNotification runs there even when loading fails, in which case the notification
            // is shown without the cover.
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Glide.with(AppStoreApplication.getInstance())
                                .asBitmap()
                                .load(link)
                                .submit()
                                .get();
                    } catch (Exception e) {
                        AppLog.logDebugObjects(TAG, e);
                    }
                    if (bitmap != null) {
                        // A board push with a custom layout puts the cover in the app icon slot of
                        // both views; every other case replaces the builder's style with
                        // BigPictureStyle, which also overrides the decorated custom style set
                        // earlier.
                        if (isSpecialType(pushType) && useCustomView) {
                            AppLog.logDebugWithTag(TAG, "use custom view");
                            if (remoteViews != null) {
                                remoteViews.setViewVisibility(R.id.app_icon, View.VISIBLE);
                                remoteViews.setImageViewBitmap(R.id.app_icon, bitmap);
                            }
                            if (bigRemoteViews != null) {
                                bigRemoteViews.setViewVisibility(R.id.app_icon, View.VISIBLE);
                                bigRemoteViews.setImageViewBitmap(R.id.app_icon, bitmap);
                            }
                        } else {
                            AppLog.logDebugWithTag(TAG, "use BigPictureStyle");
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap);
                            builder.setStyle(style);
                        }
                    }
                    sendNotification(pushTitle, typeCode, intent, notifyId,
                            builder, smallIconIdFinal, channelIdFinal, formIDId, useCustomView);
                }
            });
        } else {
            sendNotification(pushTitle, typeCode, intent, notifyId,
                    builder, smallIconId, channelId, formIDId, useCustomView);
        }
        // Runs right after the send is scheduled, so with a cover image the report can come before
        // the notification appears.
        NotifyReporter.reportPushPackageClick(msgId, typeCode, extraId);
    }

    /**
     * Reads a "start-end" hour range from prefs, where the default "0-6" means hours 0 to 6, and
     * returns true when the current hour is outside that range. Example: with "0-6" the method
     * returns true at hour 7 and false at hour 3.
     */
    private boolean isInQuietTime() {
        int start = 0;
        int end = 6;
        String limitTime = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTIFY_LIMIT_TIME", "0-6");
        AppLog.logDebugWithTag(TAG, "limitTime:" + limitTime);
        try {
            String[] times = limitTime.split("-");
            // Any other shape, such as "5" or "1-2-3", keeps the default 0 and 6.
            if (times.length == 2) {
                start = Integer.parseInt(times[0].trim());
                // Hours are reduced modulo 24, so "0-30" becomes the range 0 to 6.
                start = start % 24;
                end = Integer.parseInt(times[1].trim());
                end = end % 24;
            }
        } catch (NumberFormatException e) {
            AppLog.logErrorException(TAG, limitTime + " NumberFormatException:"
                    + e.getMessage(), e);
            start = 0;
        } catch (Exception e) {
            AppLog.logErrorException(TAG, limitTime + " Exception:" + e.getMessage(), e);
            start = 0;
        }
        Calendar calendar = Calendar.getInstance();
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
        // A plain range: with 0-6, hour 10 gives 0 > 10 false and 10 > 6 true, so the method
        // returns true.
        if (start >= 0 && start <= end) {
            return start > currentTime || currentTime > end;
        } else if (end >= 0 && start > end) {
            return start > currentTime && currentTime > end;
        } else {
            return false;
        }
    }

    /**
     * A plain value holder passed from the per-type builders to showPushNotification; a null
     * remoteViews field there means the standard layout is used.
     */
    private static class PushPayload {
        public RemoteViews remoteViews;
        public RemoteViews bigRemoteViews;
        public int notifyId;
        public Intent intent;
        public Action action;
        public Bitmap bitmap;
        public String title;
        public String extraId;
        public String packageName;

        /**
         * Note the mapping: the typeId argument is stored in extraId and the extraId argument in
         * packageName, so callers pass the group id seventh and the package name eighth.
         */
        public PushPayload(RemoteViews remoteViews, RemoteViews bigRemoteView,
                int notifyId, Intent intent, Bitmap bitmap, String title, String typeId,
                String extraId, Action action) {
            this.remoteViews = remoteViews;
            this.bigRemoteViews = bigRemoteView;
            this.notifyId = notifyId;
            this.intent = intent;
            this.bitmap = bitmap;
            this.action = action;
            this.title = title;
            this.extraId = typeId;
            this.packageName = extraId;
        }
    }

    /**
     * Builds an app push from the info JSON. It returns null when appId, packageName or
     * versionCode is missing, and it throws (caught in handlePushMessage) when appId or
     * versionCode is not numeric. The body tap opens the app detail page.
     */
    private PushPayload buildAppPayload(long msgId, String appInfo, String title,
            String content, Bitmap bitmap) throws JSONException {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.push_notification_middle);
        JSONObject jsonObject = new JSONObject(appInfo);
        Action.Builder actionBuilder = null;
        String appidStr = JsonParserUtil.getString("appId", jsonObject);
        String extraId = JsonParserUtil.getString("packageName", jsonObject);
        String versionCode = JsonParserUtil.getString("versionCode", jsonObject);
        if (TextUtils.isEmpty(appidStr) || TextUtils.isEmpty(extraId)
                || TextUtils.isEmpty(versionCode)) {
            AppLog.logInfo(TAG, "appId or packageName or versionCode is null");
            return null;
        }
        // Integer.parseInt throws NumberFormatException on a non-numeric versionCode; the
        // exception rises up to handlePushMessage, and no notification is shown.
        int currentVersionCode = Integer.parseInt(versionCode);
        final String rapidId = JsonParserUtil.getString("official", jsonObject);
        boolean isOfficial = "1".equals(rapidId);
        // The notification id is the hash of the appId string, so for example "123" gives 48690,
        // and pushes for the same app use the same id.
        int formidNumber = appidStr.hashCode();
        long appId = Long.parseLong(appidStr);
        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(extraId, appId);
        appDetailJumpData.setPushId(msgId);
        appDetailJumpData.setPushType("4");
        appDetailJumpData.setVersionCode(versionCode);
        Intent intent = AppDetailActivity.createIntent(context, appDetailJumpData);
        intent.putExtra("from_type", "2");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The right button and the action depend on the comparison result: 1 builds a download
        // action, 2 an open action showing the installed app's icon, 3 a direct-open broadcast;
        // any other result leaves the button with no click intent.
        int updateAppType = ApkUtils.compareVersionUpdateType(extraId, currentVersionCode);
        switch (updateAppType) {
            case 1: {
                AppDetailJumpData appDetailJumpDataDownload = new AppDetailJumpData(extraId, appId);
                appDetailJumpDataDownload.setPushId(msgId);
                appDetailJumpDataDownload.setVersionCode(versionCode);
                appDetailJumpDataDownload.setPushReportType(0);
                appDetailJumpDataDownload.setPushType("4");
                appDetailJumpDataDownload.setIsDownload(true);
                appDetailJumpDataDownload.setNotifyId(formidNumber);
                Intent detailIntentDownload = getDetailIntent(AppDetailActivity.class);
                detailIntentDownload.putExtra("jump_data", appDetailJumpDataDownload);
                detailIntentDownload.putExtra("from_type", "2");
                // Pre-increment means the first download request code is 1; the notify id is also
                // handed to NotifyClickService.
                PendingIntent contentIntentDownload = NotifyClickService.createPendingIntent(context,
                        ++downloadRequestCode, detailIntentDownload,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT,
                        formidNumber);
                remoteViews.setOnClickPendingIntent(R.id.pa_right_btn, contentIntentDownload);
                actionBuilder = new Action.Builder(
                        R.drawable.svg_ic_push_notification_install,
                        context.getResources().getString(R.string.push_button_download),
                        contentIntentDownload);
                break;
            }
            case 2: {
                // Replaces the given bitmap with the installed app's icon, and that icon then
                // becomes the large icon or the custom-view image.
                bitmap = ApkUtils.getAppIcon(extraId);
                final AppDetailJumpData appDetailJumpDataCurrent =
                        new AppDetailJumpData(extraId, appId);
                appDetailJumpDataCurrent.setPushId(msgId);
                appDetailJumpDataCurrent.setVersionCode(versionCode);
                appDetailJumpDataCurrent.setPushReportType(1);
                appDetailJumpDataCurrent.setPushType("4");
                appDetailJumpDataCurrent.setIsDownload(true);
                appDetailJumpDataCurrent.setNotifyId(formidNumber);
                Intent detailIntentCurrent = getDetailIntent(AppDetailActivity.class);
                detailIntentCurrent.putExtra("jump_data", appDetailJumpDataCurrent);
                detailIntentCurrent.putExtra("from_type", "2");
                // Detail request codes start at 100 and rise by one per build, so the first one is
                // 100 and the second 101.
                PendingIntent contentIntentOpen2 =
                        NotifyClickService.createPendingIntent(context,
                                detailRequestCode + 100, detailIntentCurrent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT,
                                formidNumber);
                detailRequestCode += 1;
                remoteViews.setOnClickPendingIntent(R.id.pa_right_btn, contentIntentOpen2);
                remoteViews.setImageViewResource(R.id.pa_right_btn,
                        R.drawable.svg_ic_push_notification_open);
                actionBuilder = new Action.Builder(
                        R.drawable.svg_ic_push_notification_open,
                        context.getResources().getString(R.string.push_button_open),
                        contentIntentOpen2);
                break;
            }
            // Open-app request codes start at 200; the broadcast goes to ProxyIntentReceiver and
            // carries the package, app id, push id and version so the app can be opened directly.
            case 3: {
                Intent intentOpen = new Intent(context, ProxyIntentReceiver.class);
                intentOpen.setAction("com.vivo.pushservice.action.OPEN_APP_DIRECT");
                intentOpen.putExtra("packagename", extraId);
                intentOpen.putExtra("appId", appId);
                intentOpen.putExtra("pushId", msgId);
                intentOpen.putExtra("push_type", "4");
                intentOpen.putExtra("versionCode", versionCode);
                PendingIntent contentIntentOpen = PendingIntent.getBroadcast(context,
                        openAppRequestCode + 200, intentOpen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                openAppRequestCode += 1;
                remoteViews.setOnClickPendingIntent(R.id.pa_right_btn, contentIntentOpen);
                remoteViews.setImageViewResource(R.id.pa_right_btn,
                        R.drawable.svg_ic_push_notification_gotoopen);
                actionBuilder = new Action.Builder(
                        R.drawable.svg_ic_push_notification_gotoopen,
                        context.getResources().getString(R.string.push_go_to_open),
                        contentIntentOpen);
                break;
            }
        }

        // The button is made visible whatever the comparison result was, including results with no
        // case above.
        remoteViews.setViewVisibility(R.id.pa_right_btn, View.VISIBLE);
        if (isOfficial) {
            remoteViews.setViewVisibility(R.id.verified, View.VISIBLE);
        }
        remoteViews.setTextViewText(R.id.pa_content, title);
        remoteViews.setTextViewText(R.id.pa_bt_content, content);
        if (RomVersion.isRom25) {
            remoteViews.setTextColor(R.id.pa_content, Color.WHITE);
        }
        // The content, not the title, goes into the payload's title field, and the package name is
        // passed as the extraId argument, so it ends up in packageName.
        return new PushPayload(remoteViews, null,
                formidNumber, intent, bitmap, content, null, extraId,
                actionBuilder != null ? actionBuilder.build() : null);
    }

    /**
     * Builds a board push. Both packageName and url are required, and the tap goes through
     * ClickPushBoardActivity with the original message. Custom layouts are built only when cover
     * thumbnails are enabled; otherwise both views are null and the standard layout is used.
     */
    private PushPayload buildPushBoardPayload(UPSNotificationMessage message, String typeInfo,
            String content, Bitmap bitmap) throws JSONException {
        JSONObject json = new JSONObject(typeInfo);
        String packageName = JsonParserUtil.getString("packageName", json);
        String url = JsonParserUtil.getString("url", json);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            AppLog.logInfo(TAG, "packageName or url is null");
            return null;
        }
        Intent detailIntent = ClickPushBoardActivity.createPushIntent(context, message);
        int formIDNumber = packageName.hashCode();
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (PushConfigHelper.instance.isCoverThumbnailEnabled()) {
            // The pref is adapted only when it equals exactly 1; any other stored value, or none,
            // uses the non-fos layouts.
            boolean isNtFos = PrefsRegistry.getDefaultPrefs().getInt("PUSH_IS_NT_FOS_ADAPTED", 0) == 1;
            int layoutId = R.layout.push_notification_board_normal;
            int bigLayoutId;
            // On Android 11 (API 30) and below, the normal layout is paired with the below-12 big
            // layout, and the fos pref is not consulted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                bigLayoutId = R.layout.push_notification_board_normal_big_below_12;
            } else if (isNtFos) {
                layoutId = R.layout.push_notification_board_normal_fos;
                bigLayoutId = R.layout.push_notification_board_normal_big_fos;
            } else {
                bigLayoutId = R.layout.push_notification_board_normal_big;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            // Both views take their text from the message rather than from the title and content
            // parameters.
            remoteViews.setTextViewText(R.id.pa_content, message.getTitle());
            remoteViews.setTextViewText(R.id.pa_bt_content, message.getContent());
            RemoteViews remoteViewsBig = new RemoteViews(context.getPackageName(), bigLayoutId);
            remoteViewsBig.setTextViewText(R.id.pa_content, message.getTitle());
            remoteViewsBig.setTextViewText(R.id.pa_bt_content, message.getContent());
            // The package name fills both the group id and the package name fields, and board
            // pushes never have an action.
            return new PushPayload(remoteViews, remoteViewsBig, formIDNumber, detailIntent, bitmap, content, packageName, packageName, null);
        } else {
            return new PushPayload(null, null, formIDNumber, detailIntent, bitmap, content, packageName, packageName, null);
        }
    }

    /**
     * Builds a game push whose tap opens the app detail page with an order game id. It needs
     * gameId and packageName, and Integer.parseInt throws when gameId is not numeric.
     */
    private PushPayload buildGamePayload(long msgId, String typeInfo, String title, String content,
            Bitmap bitmap) throws JSONException {
        JSONObject json = new JSONObject(typeInfo);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.push_notification_middle);
        String gameIdStr = JsonParserUtil.getString("gameId", json);
        String packageName = JsonParserUtil.getString("packageName", json);
        if (TextUtils.isEmpty(gameIdStr) || TextUtils.isEmpty(packageName)) {
            AppLog.logInfo(TAG, "gameId or packageName is null");
            return null;
        }
        int formidNumber = gameIdStr.hashCode();
        int gameId = Integer.parseInt(gameIdStr);
        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(packageName);
        appDetailJumpData.setOrderGameId(gameId);
        appDetailJumpData.setPushId(msgId);
        appDetailJumpData.setPushType("4");
        Intent detailIntent = AppDetailActivity.createIntent(context, appDetailJumpData);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Game pushes hide the right button, so only the body tap leads anywhere.
        remoteViews.setViewVisibility(R.id.pa_right_btn, View.GONE);
        remoteViews.setTextViewText(R.id.pa_content, title);
        remoteViews.setTextViewText(R.id.pa_bt_content, content);
        if (RomVersion.isRom25) {
            remoteViews.setTextColor(R.id.pa_content, Color.WHITE);
        }
        return new PushPayload(remoteViews, null, formidNumber, detailIntent, bitmap, content, null, packageName, null);
    }

    /**
     * Builds an H5 push. It needs h5Id and a URL that ApiUrls.isValidUrl accepts; the h5 button
     * sends a broadcast to ProxyIntentReceiver, while a body tap opens WebActivity on the URL.
     */
    private PushPayload buildH5Payload(long msgId, String typeInfo, String title,
            String content, Bitmap bitmap) throws JSONException {
        JSONObject json = new JSONObject(typeInfo);
        String h5Id = JsonParserUtil.getString("h5Id", json);
        String topicUrl = JsonParserUtil.getString("url", json);
        if (TextUtils.isEmpty(h5Id) || !ApiUrls.isValidUrl(topicUrl)) {
            AppLog.logInfoObjects(TAG, "h5Id is null or topicUri is not normal:", topicUrl);
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.push_notification_middle_h5);
        // On RomVersion.isRom25 the title is white; otherwise it uses the push content color
        // resource.
        int colorId = RomVersion.isRom25 ? Color.WHITE : context.getResources().getColor(R.color.push_content_color);
        remoteViews.setTextColor(R.id.pa_content, colorId);
        remoteViews.setTextViewText(R.id.pa_content, title);
        remoteViews.setTextViewText(R.id.pa_bt_content, content);
        Intent intentOpen = new Intent(context, ProxyIntentReceiver.class);
        intentOpen.setAction("com.vivo.pushservice.action.H5_PUSH_ENTER");
        // Long.parseLong throws on a non-numeric h5Id, and handlePushMessage catches the
        // exception.
        intentOpen.putExtra("h5Id", Long.parseLong(h5Id));
        intentOpen.putExtra("pushId", msgId);
        intentOpen.putExtra("push_type", "6");
        intentOpen.putExtra("h5Url", topicUrl);
        intentOpen.putExtra("from_type", "2");
        // H5 request codes start at 300 and rise by one per build.
        PendingIntent contentIntentOpen = PendingIntent.getBroadcast(context,
                h5RequestCode + 300, intentOpen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        h5RequestCode += 1;
        remoteViews.setOnClickPendingIntent(R.id.h5_btn, contentIntentOpen);
        int formIDNumber = h5Id.hashCode();

        // Builds the extra parameter string for the web page; for example, msgId 42 gives
        // "origin=4&messageID=42".
        StringBuilder builder = new StringBuilder();
        final String addressMsg = "messageID";
        builder.append("origin")
                .append("=")
                .append(4)
                .append("&")
                .append(addressMsg)
                .append("=")
                .append(msgId);
        Intent detailIntent = WebActivity.createIntent(context, topicUrl,
                Long.parseLong(h5Id), false, builder.toString());
        detailIntent.putExtra("from_type", "2");
        detailIntent.putExtra("h5_from", "push_from");
        detailIntent.putExtra("push_id", msgId);
        detailIntent.putExtra("push_type", "6");
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // H5 pushes pass neither a group id nor a package name, so both fields stay null.
        return new PushPayload(remoteViews, null, formIDNumber, detailIntent, bitmap, content, null, null, null);
    }

    /**
     * Returns the shared instance, which the holder creates on first use.
     */
    public static PushNotificationManager getInstance() {
        return instanceHolder.getInstance();
    }

    private static SingletonHolder<PushNotificationManager> instanceHolder =
            new SingletonHolder<PushNotificationManager>() {
                @Override
                protected PushNotificationManager newInstance() {
                    return new PushNotificationManager();
                }
            };

    /**
     * The dispatch by parsed type: 2 topic, 3 app, 4 H5, 5 board, 6 game. Any other type returns
     * null, which showPushNotification logs before it drops the push.
     */
    private PushPayload buildPayload(long msgId, String typeInfo, String type, String title,
                                        String content, Bitmap bitmap, UPSNotificationMessage msg) throws JSONException {
        switch (AgeLevelUtils.getPushType(type)) {
            case 2:
                return buildTopicPayload(msgId, typeInfo, title, content, bitmap);
            case 3:
                return buildAppPayload(msgId, typeInfo, title, content, bitmap);
            case 4:
                return buildH5Payload(msgId, typeInfo, title, content, bitmap);
            case 5:
                return buildPushBoardPayload(msg, typeInfo, content, bitmap);
            case 6:
                return buildGamePayload(msgId, typeInfo, title, content, bitmap);
            default:
                return null;
        }
    }

    /**
     * Builds a topic push that opens the topic list through AppListRouter. It returns null,
     * without logging, when topicId or titleO is missing, and it throws when topicId is not
     * numeric.
     */
    private PushPayload buildTopicPayload(
        long msgId, String typeInfo, String title, String content, Bitmap bitmap) throws JSONException {
        JSONObject json = new JSONObject(typeInfo);
        String topicStr = JsonParserUtil.getString("topicId", json);
        String titleO = JsonParserUtil.getString("titleO", json);
        if (TextUtils.isEmpty(topicStr) || TextUtils.isEmpty(titleO)) {
            return null;
        }
        InterceptPierceData data = new InterceptPierceData();
        data.setmOrigin(6);
        data.setmMaterielId(msgId);
        data.setmContentId(Long.parseLong(topicStr));
        data.setmTitle(titleO);
        data.addExternalParam("from", "push");
        data.addExternalParam("push_type", "5");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_middle_h5);
        int colorId = RomVersion.isRom25 ? Color.WHITE : context.getResources().getColor(R.color.push_content_color);
        remoteViews.setTextColor(R.id.pa_content, colorId);
        remoteViews.setTextViewText(R.id.pa_content, title);
        remoteViews.setTextViewText(R.id.pa_bt_content, content);
        // The notification id is the hash of the topic id string, and the topic id is also passed
        // as the group id argument.
        int formIDNumber = topicStr.hashCode();
        Intent detailIntent = AppListRouter.getTopicIntent(context, data, false);
        detailIntent.putExtra("from_type", "2");
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return new PushPayload(remoteViews, null, formIDNumber, detailIntent, bitmap, content, topicStr, null, null);
    }

    /**
     * True only for push type 5, the board type, which gets custom-view and cover-image handling
     * of its own.
     */
    private boolean isSpecialType(String type) {
        return AgeLevelUtils.getPushType(type) == 5;
    }

    /**
     * In include mode it returns true only when the device's country code is in the list; in
     * exclude mode it returns true only when the code is absent.
     */
    private boolean matchCountry(JSONArray countries, boolean bMatch) throws JSONException {
        AppLog.logInfo(TAG, "has countryCode:, include:" + bMatch);
        // A null or empty list returns false in include mode and true in exclude mode. So an empty
        // "include" array makes parsePushParams reject the push, while an empty "exclude" array
        // excludes nothing.
        if (countries == null || countries.length() == 0) {
            return !bMatch;
        }

        String countryCode = CountryCodeUtil.instance.getCountryCode();
        boolean isContain = false;
        // The comparison ignores case, so "in" in the list matches the country code "IN"; the
        // first match ends the loop.
        for (int countryIndex = 0; countryIndex < countries.length(); ++countryIndex) {
            if (countryCode.equalsIgnoreCase(countries.getString(countryIndex))) {
                isContain = true;
                break;
            }
        }

        AppLog.logDebugWithTag(TAG, "has countryCode:" + isContain + ", include:" + bMatch);
        return (bMatch && isContain) || (!bMatch && !isContain);
    }

    /**
     * 解析push参数, 同时返回结果码
     */
    public int parsePushParams(UPSNotificationMessage message, SparseArray<String> result) {
        // Return codes: 0 success, 2 country filter rejected, 3 empty or missing fields or any
        // other failure, 7 invalid skip-content JSON. The result array is filled only when the
        // method returns 0.
        String notifyContent = message.getSkipContent();
        if (TextUtils.isEmpty(notifyContent)) {
            AppLog.logDebugWithTag(TAG, "skipContent is empty.");
            return 3; // push-参数空
        }

        JSONObject object = null;
        try {
            object = new JSONObject(notifyContent);
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "parsePushParams e:", e);
            return 7; // push-JSONException
        }

        // Both filters must pass when both are present; include is checked first. A JSONException
        // thrown here is reported as 3, not 7.
        try {
            if (object.has("include")) {
                JSONArray countries = JsonParserUtil.getJSONArray("include", object);
                if (!matchCountry(countries, true)) {
                    AppLog.logInfo(TAG, "igonre push notify by include");
                    return 2; // push-不在投放范围内
                }
            }

            if (object.has("exclude")) {
                JSONArray countries = JsonParserUtil.getJSONArray("exclude", object);
                if (!matchCountry(countries, false)) {
                    AppLog.logInfo(TAG, "igonre push notify by exclude");
                    return 2; // push-不在投放范围内
                }
            }

            String type = JsonParserUtil.getString("type", object);
            String typeInfo = JsonParserUtil.getString("info", object);
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(typeInfo)) {
                AppLog.logDebugWithTag(TAG, "type or info is empty.");
                return 3; // push-参数空
            }
            // Index 0 holds the raw type and index 1 the info JSON; canShowPush and
            // isFilterSinglePush read these same indices.
            result.put(0, type);
            result.put(1, typeInfo);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "showPushNotify e:", e);
            return 3; // push-参数空
        }

        return 0;
    }

    /**
     * Counts a shown single push toward today's cap, which isFilterSinglePush checks; types other
     * than 3 are ignored.
     */
    public void countSinglePush(int type) {
        if (type == 3) {
            CommonUtils.incrementDefaultPref("SINGLE_PUSH_SEND_NUM", 1);
        }
    }

    /**
     * Sends the analytics event with a fixed transparent type of "4" and the caller's reason.
     */
    public void reportTransparentPush(String reason) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("transparent_type", String.valueOf(4))
                .putKeyValue("reason", reason);
        DataAnalyticsReporter.reportEventInternal("00483|010", true, map);
    }

    /**
     * Shows a non-push notification with the standard layout and the push config for type "7";
     * sound and vibration follow applyNotifyDefaults, so they depend on the hour limit window.
     */
    public void showGroupNotification(String title, String content, Bitmap largeIcon,
            PendingIntent pendingIntent, int id) {
        int smallIcon = resourceProvider.getAppStoreIcon();
        int summaryIcon = resourceProvider.getAppIconRes();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIcon).setLargeIcon(largeIcon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true);
        addSummaryIcon(builder, summaryIcon);
        String channelId = null;
        if (CommonUtils.isAtLeastO()) {
            channelId = PushConfigHelper.instance.getChannelIdByPushType("7");
            builder.setChannelId(channelId);
        }
        builder.setPriority(PushConfigHelper.instance.getPriorityByPushType("7"));
        applyNotifyDefaults(builder);
        builder.setContentIntent(pendingIntent);
        // Cancels any notification already shown with this id first, so the new one replaces it
        // instead of stacking.
        NotifyManager.getInstance().cancelNotify(id);
        NotifyManager.ShowNotifyWithGroupParams entry = new NotifyManager.ShowNotifyWithGroupParams(title, id, builder, false,
                "group_game_service", false, smallIcon, channelId,
                AgeLevelUtils.getPushType("1"), true);
        NotifyManager.getInstance().showNotify(entry);
    }

    /**
     * 处理Push通知
     */
    public void handlePushMessage(long msgId, final UPSNotificationMessage message,
            Bitmap bitmap, final String typeInfo, final String type) {
        // A null title or content becomes an empty string; any exception from parsing or building
        // is logged and swallowed, so a bad push simply shows nothing.
        try {
            String title = message.getTitle() == null ? "" : message.getTitle();
            String content = message.getContent() == null ? "" : message.getContent();
            PushPayload payload = buildPayload(msgId, typeInfo, type, title, content, bitmap, message);
            showPushNotification(title, payload, message.getNotifyType(), type,
                    message.getCoverUrl(), message.getMsgId());
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
    }

    /**
     * Matches the device's country code against a comma-separated list, ignoring case but not
     * whitespace; for example "IN,ID" matches "in", while "IN, ID" does not match "ID". Empty
     * content returns false.
     */
    public boolean matchArea(String content) {
        if (!TextUtils.isEmpty(content)) {
            String[] countries = content.split(",");
            String countryCode = CountryCodeUtil.instance.getCountryCode();
            AppLog.logDebugObjects(TAG, "filterPushRedPoint",
                            "currentArea", countryCode, "content", content);
            for (String country : countries) {
                if (countryCode.equalsIgnoreCase(country)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for AppDetailActivity, which instead goes through getActionIntent; every other
     * activity gets from_type "3" and flags that reuse the task and clear any activities above an
     * existing instance.
     */
    public Intent getActivityIntent(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("from_type", "3");
        if (cls == AppDetailActivity.class) {
            return null;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Safe to dereference because AppDownloadActivity is not the class that getActivityIntent
     * rejects.
     */
    public Intent getDownloadIntent() {
        Intent newIntent = getActivityIntent(AppDownloadActivity.class);
        newIntent.putExtra("from", 3);
        newIntent.putExtra("from_type", "3");
        return newIntent;
    }

    /**
     * 获取推送通知的AppId
     *
     * @param result 通知的info信息
     * @return appId
     */
    public String getAppId(String result) {
        // Returns null for empty input, and also when the JSON is malformed, in which case the
        // error is logged.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String appId = null;
        try {
            JSONObject jb = new JSONObject(result);
            appId = JsonParserUtil.getString("appId", jb);
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "getPushNotificationAppId:", e);
        }
        return appId;
    }

    /**
     * Returns null for empty input or malformed JSON; otherwise it returns whatever JsonParserUtil
     * gives for "packageName".
     */
    public String getPackageName(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String packageName = null;
        try {
            JSONObject jb = new JSONObject(result);
            packageName = JsonParserUtil.getString("packageName", jb);
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "getPushNotificationPkgName:", e);
        }
        return packageName;
    }

    /**
     * Used by canShowPush; returns null for empty input or malformed JSON.
     */
    public String getUrl(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        String url = null;
        try {
            JSONObject jb = new JSONObject(result);
            url = JsonParserUtil.getString("url", jb);
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "getPushNotificationUrl:", e);
        }
        return url;
    }

    /**
     * Returns 0 for empty input or malformed JSON, so callers cannot tell a missing version from
     * version 0.
     */
    public int getVersionCode(String result) {
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        int versionCode = 0;
        try {
            JSONObject jb = new JSONObject(result);
            versionCode = JsonParserUtil.getInt("versionCode", jb);
        } catch (JSONException e) {
            AppLog.logErrorException(TAG, "getPushNotificationVersionCode:", e);
        }
        return versionCode;
    }

    /**
     * 解析push参数
     */
    public SparseArray<String> parseParams(UPSNotificationMessage message) {
        // An empty result means parsePushParams returned a non-zero code, and that code is
        // reported together with the message text.
        SparseArray<String> result = new SparseArray<>(2);
        int resultCode = parsePushParams(message, result);
        if (CommonUtils.isEmptySparseArray(result)) {
            ErrorReportUtil.reportErrorInfo(4, "result: "
                    + resultCode + " " + message);
        }
        return result;
    }

    /**
     * Maps the parsed push type to the config and report code: 2 gives "5" (topic), 3 and 6 give
     * "4" (app, and a game, whose page is an app detail of push type "4"), 4 gives "6" (H5) and 5
     * gives "2" (board). Any other value, including one that cannot be parsed, gives "".
     */
    public String getTypeCode(String pushType) {
        String typeId;
        // An unparseable type falls back to -1, which lands in the default case.
        switch (AgeLevelUtils.getPushTypeOrDefault(pushType, -1)) {
            case 2:
                typeId = "5";
                break;
            case 3:
            case 6:
                typeId = "4";
                break;
            case 4:
                typeId = "6";
                break;
            case 5:
                typeId = "2";
                break;
            default:
                typeId = "";
                break;
        }
        return typeId;
    }

    /**
     * Used by buildAppPayload with AppDetailActivity, so it is never null there.
     */
    public Intent getDetailIntent(Class<? extends Activity> cls) {
        return getActionIntent("ACTION_DETAIL_JUMP_NOTIFY_COMMON_CLICK", cls);
    }

    /**
     * Only AppDetailActivity produces an intent, one aimed at NotifyClickService with the given
     * action; every other class returns null.
     */
    public Intent getActionIntent(String action, Class<? extends Activity> cls) {
        Intent intent = null;
        if (cls != AppDetailActivity.class) {
            return null;
        }
        intent = new Intent(context, NotifyClickService.class);
        intent.putExtra("from_type", "3");
        intent.setAction(action);
        return intent;
    }

    /**
     * True only for a board push (type 5) whose info JSON has a non-empty url.
     */
    public boolean canShowPush(SparseArray<String> result) {
        String typeInfo = result.get(1);
        String type = result.get(0);
        final PushNotificationManager manager = PushNotificationManager.getInstance();
        final String url = manager.getUrl(typeInfo);
        return isSpecialType(type) && !TextUtils.isEmpty(url);
    }

    /**
     * Applies a daily cap to type 3 pushes, where the date is kept as yyyyMMdd in prefs. The first
     * call on a new day resets the count, saves the date and lets the push through; later calls
     * filter once the count reaches the max (by default 2 in India, else 1).
     */
    public boolean isFilterSinglePush(SparseArray<String> result) {
        String type = result.get(0);
        if (AgeLevelUtils.getPushType(type) == 3) {
            int sendNum = PrefsRegistry.getDefaultPrefs().getInt("SINGLE_PUSH_SEND_NUM", 0);
            String resetTime = PrefsRegistry.getDefaultPrefs().getString("SINGLE_PUSH_RESET_TIME", null);
            String currentTime = DateUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyyMMdd");
            AppLog.logDebugObjects(TAG, "isFilterSinglePush currentTime",
                    currentTime, "resetTime", resetTime);
            if (currentTime.equals(resetTime)) {
                int maxNum = PrefsRegistry.getDefaultPrefs().getInt("SINGLE_PUSH_MAX_NUM",
                        CountryCodeUtil.instance.isIndia() ? 2 : 1);
                AppLog.logDebugObjects(TAG, "isFilterSinglePush maxNum",
                        maxNum, "sendNum", sendNum);
                // Example: with a max of 1 and one push already counted today, 1 >= 1 filters the
                // next push.
                return sendNum >= maxNum;
            } else {
                // Only this reset clears the counter, so the count is not reset until a type 3
                // push is checked on a new day.
                PrefsRegistry.getDefaultPrefs().remove("SINGLE_PUSH_SEND_NUM");
                PrefsRegistry.getDefaultPrefs().putString("SINGLE_PUSH_RESET_TIME", currentTime);
            }
        }
        return false;
    }

    /**
     * 检查此次推送是否有算法
     */
    public boolean handleAlgParams(String message, final long msgId) {
        // Returns true only when a personalised push must be held back; every path that returns
        // false after reading algParams reports them, except when the first segment has no "=".
        String algParams;
        try {
            JSONObject object = new JSONObject(message);
            algParams = JsonParserUtil.getString("algParams", object);
        } catch (Exception ex) {
            AppLog.logDebugWithTag(TAG, ex.getMessage());
            return false;
        }

        if (TextUtils.isEmpty(algParams)) {
            AppLog.logDebugWithTag(TAG, "algParams is null");
            return false;
        }

        // The recommend switch counts as on unless the old-user compliance rule applies, in which
        // case the stored pref decides, and a missing pref counts as off.
        boolean recommendSwitch = true;
        if (PrivacyManager.isOldUserNeedCompliance()) {
            recommendSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_PERSONAL_RECOMMEND_SWITCH", false);
        }
        boolean personalSwitch = PushConfigHelper.instance.isPersonaliseEnabled();
        AppLog.logDebugObjects(TAG, "recommendSwitch", recommendSwitch, "judgePersonaliseSwitch", personalSwitch);
        // If personalisation is disabled or the recommend switch is on, the algorithm params are
        // only reported and the push goes ahead.
        if (!personalSwitch || recommendSwitch) {
            NotifyReporter.reportMessageAlg(msgId, algParams);
            return false;
        }

        // The regex needs the escaped bar, because a bare "|" would split between every character.
        String[] algParamArr = algParams.split("\\|");
        if (algParamArr.length > 0) {
            String algSrcId = algParamArr[0];
            String[] algSrcIdArr = algSrcId.split("=");
            if (algSrcIdArr.length > 1) {
                String algCode = algSrcIdArr[1];
                AppLog.logDebugObjects(TAG, "algCode: ", algCode);
                // Example: "src=0|x=1" gives the code "0", which is reported and returns false,
                // while "src=3|x=1" returns true.
                if ("0".equals(algCode)) {
                    NotifyReporter.reportMessageAlg(msgId, algParams);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

}
