/*
 * Turns a push message into a notification that opens LaunchActivity with the message's deep link.
 * handlePushMessage drops null, title-less or suppressed messages and hands the rest to
 * sendDeepLinkNotification. That method first builds the PendingIntent. When an icon URL is
 * present, it loads and frames the icon on a background runner and shows the notification on the
 * main scheduler. Without an icon, or when loading fails, the notification goes out with no large
 * icon. isDeepLinkIntent lets the receiving side recognize such intents by the activeType query
 * parameter in the intent data.
 */
package com.vivo.appstore.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.model.ResultBitmap;
import com.vivo.appstore.model.jsondata.NotifyMessageInfo;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.reactivestream.publisher.MapFunction;

import app.notify2.NotifyReporter;
import app.reflect.RomVersion;
import app.net.request.BitmapRepository;
import app.net.request.NetParamsUtils;
import scheduler.ReactiveStreamExecutors;

public class DeepLinkPushHelper {
    private static final String TAG = "DeepLinkPushHelper";

    /**
     * The link becomes the intent data only when it is not empty. Its activeType query value and
     * the push metadata go into extras. The caller's requestCode and flags pass straight to
     * PendingIntent.getActivity.
     */
    private static PendingIntent createClickIntent(Context context, NotifyMessageInfo notifyMessageInfo, long pushId,
                                            int requestCode, int flags, String pushType) {
        AppLog.logDebugObjects(TAG, "infos : ", notifyMessageInfo);
        Intent deepIntent = new Intent(context, LaunchActivity.class);
        deepIntent.setAction(Intent.ACTION_VIEW);

        if (!TextUtils.isEmpty(notifyMessageInfo.getLink())) {
            Uri uri = Uri.parse(notifyMessageInfo.getLink());
            deepIntent.setData(uri);
        }
        // Runs even when the link is empty, so activeType is whatever getQueryParameter2 returns
        // for an empty or null link.
        String activeType = NetParamsUtils.getQueryParameter2(notifyMessageInfo.getLink(),
                "activeType");
        deepIntent.putExtra("push_id", String.valueOf(pushId));
        deepIntent.putExtra("activeType", activeType);
        deepIntent.putExtra("subType", String.valueOf(notifyMessageInfo.getSubType()));
        deepIntent.putExtra("from_type", "2");
        deepIntent.putExtra("push_type", pushType);
        // Reuses the "push_id" key from above, so this long value replaces the String value in the
        // extras.
        deepIntent.putExtra("push_id", pushId);
        // NEW_TASK lets the activity start from a notification outside any task. CLEAR_TOP
        // finishes activities above an existing LaunchActivity instead of stacking a new one.
        deepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context, requestCode, deepIntent, flags);
    }

    public static void handlePushMessage(NotifyMessageInfo notifyMessageInfo, long pushId) {
        AppLog.logDebugWithTag(TAG, "handlePushMessage start");
        if (null == notifyMessageInfo) {
            AppLog.logInfo(TAG, "notifyMessageInfo is null");
            return;
        }
        // The message is dropped only when both title and subtitle are empty; either one is enough
        // to show it.
        if (TextUtils.isEmpty(notifyMessageInfo.getTitle())
                && TextUtils.isEmpty(notifyMessageInfo.getSubTitle())) {
            AppLog.logInfo(TAG, "title and subTitle are empty");
            return;
        }
        // Sub type 1 messages are skipped while LawUtil.isLawNewDisabled() is true, which the log
        // describes as the store already being activated.
        if (notifyMessageInfo.getSubType() == 1 && LawUtil.isLawNewDisabled()) {
            AppLog.logInfo(TAG, "store already activated, skip activation notify");
            return;
        }
        sendDeepLinkNotification(notifyMessageInfo, pushId);
    }

    public static boolean isDeepLinkIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String activeType = NetParamsUtils.getQueryParameter2(uri.toString(),
                "activeType");
        // Only an activeType of exactly "1" counts. A missing parameter or any other value returns
        // false.
        return String.valueOf(1).equals(activeType);
    }

    private static void sendDeepLinkNotification(final NotifyMessageInfo infos, final long pushId) {
        AppLog.logDebugWithTag(TAG, "sendDeepLinkNotification start");
        final Context context = AppStoreApplication.getAppContext();
        // The message's hashCode is the request code, so equal messages share one PendingIntent
        // and FLAG_UPDATE_CURRENT replaces its extras. FLAG_IMMUTABLE stops the receiver from
        // changing the wrapped intent.
        final PendingIntent clickIntent = createClickIntent(context, infos, pushId,
                                                             infos.hashCode(),
                                                             PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                                                             "1");
        if (!TextUtils.isEmpty(infos.getIconUrl())) {
            final int defaultResId = 2131231045;
            final int errorResId = 2131230993;
            // The map step runs on the ReactiveStreamExecutors runner, and the callbacks run on
            // the main scheduler, as set below.
            BitmapRepository.getInstance().loadBitmap(infos.getIconUrl(), 0, defaultResId, errorResId)
                    .map(new MapFunction<ResultBitmap, Bitmap>() {
                        @Override
                        public Bitmap apply(ResultBitmap bitmap) {
                            // Frames the loaded bitmap with a mask drawable at zero corner radius;
                            // a null result yields null instead.
                            if (bitmap != null) {
                                int cornerRadius = 0;
                                return ImageUtil.maskWithFrame(AppStoreApplication.getStaticContext(), bitmap.getBmp(),
                                        2131231814, cornerRadius);
                            } else {
                                return null;
                            }
                        }
                    })
                    .subscribeOn(ReactiveStreamExecutors.getRunner())
                    .observeOn(AppSchedulers.getMainScheduler())
                    .subscribe(new CommonAndroidSubscriber<Bitmap>() {
                        @Override
                        protected void next(Bitmap result) {
                            AppLog.logDebugWithTag(TAG, "Load Image next call back");
                            boolean largeIcon;
                            // On systems where isVosVersionAbove6() is true, sub type 1
                            // notifications drop the loaded icon. Every other case keeps it.
                            if (RomVersion.isVosVersionAbove6() && infos.getSubType() == 1) {
                                largeIcon = false;
                            } else {
                                largeIcon = true;
                            }
                            // When largeIcon is false, null is passed and the loaded bitmap is
                            // discarded.
                            showNotification(pushId, infos, largeIcon == false ? null : result, clickIntent);
                        }

                        @Override
                        protected void error(Throwable t) {
                            AppLog.logDebugWithTag(TAG, "Load Image error call back");
                            // A load failure still shows the notification, just without a large
                            // icon.
                            showNotification(pushId, infos, null, clickIntent);
                        }

                        @Override
                        protected void complete() {
                        }
                    });
        } else {
            showNotification(pushId, infos, null, clickIntent);
        }
    }

    private static void showNotification(long pushId, final NotifyMessageInfo notifyMessageInfo,
                                  Bitmap largeIcon, PendingIntent pendingIntent) {
        // Passes the same fixed value 100008 for every message, together with the title, subtitle,
        // icon and click intent.
        PushNotificationManager.getInstance().showGroupNotification(notifyMessageInfo.getTitle(),
                notifyMessageInfo.getSubTitle(), largeIcon,
                pendingIntent, 100008);
        // Runs right after the notification is shown, not when the user taps it. It runs for every
        // message that reaches this method.
        NotifyReporter.reportPushPackageClick(pushId, "1", null);
    }

}
