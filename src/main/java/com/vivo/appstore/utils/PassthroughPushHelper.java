/*
 * Turns a passthrough push payload into a group notification whose tap opens LaunchActivity with
 * the payload's link and push metadata. handleNotifyMessage rejects a null payload, one with
 * neither title nor subtitle, and a subType 1 payload when LawUtil.isLawNewDisabled() is true.
 * checkAndShowNotification then builds the tap PendingIntent once and either posts at once without
 * an icon or loads and frames the icon before posting. Every path ends in postNotification, and
 * isActivationIntent reads the activeType query parameter back from a received Intent.
 */
package com.vivo.appstore.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.model.ResultBitmap;
import com.vivo.appstore.model.jsondata.NotifyMessageInfo;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.reactivestream.publisher.MapFunction;

import app.net.request.BitmapRepository;
import app.net.request.NetParamsUtils;
import app.notify2.NotifyReporter;
import app.reflect.RomVersion;
import scheduler.ReactiveStreamExecutors;

public class PassthroughPushHelper {

    /**
     * Data is set only for a non-empty link, but activeType is always read from the link's query
     * string; for example, a link ending in "?activeType=1" stores "1", the value
     * isActivationIntent later accepts.
     */
    private static PendingIntent createClickIntent(Context context, final NotifyMessageInfo infos,
            long pushId, int requestCode, int flags, String pushType) {
        AppLog.logDebugObjects("PassthroughPushHelper", "infos : ", infos);
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(infos.getLink())) {
            intent.setData(Uri.parse(infos.getLink()));
        }
        intent.putExtra("push_id", String.valueOf(pushId));
        intent.putExtra("activeType",
                NetParamsUtils.getQueryParameter2(infos.getLink(), "activeType"));
        intent.putExtra("subType", String.valueOf(infos.getSubType()));
        intent.putExtra("from_type", "2");
        intent.putExtra("push_type", pushType);
        // Bundle keys are single-valued, so this long replaces the String stored under "push_id"
        // above, and readers get the long.
        intent.putExtra("push_id", pushId);
        // NEW_TASK lets an Activity start from the application context that
        // checkAndShowNotification passes; CLEAR_TOP and RESET_TASK_IF_NEEDED reuse an existing
        // LaunchActivity task instead of stacking a new copy.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * 是否是激活的push
     */
    public static boolean isActivationIntent(Intent intent) {
        // Without an Intent or its data URI there is no activeType to read, so the push counts as
        // non-activation.
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String activeType = NetParamsUtils.getQueryParameter2(data.toString(), "activeType");

        // Only an activeType equal to "1" counts; any other value returns false.
        return String.valueOf(1).equals(activeType);
    }

    /**
     * Handle notify message
     */
    public static void handleNotifyMessage(NotifyMessageInfo notifyMessageInfo, long pushId) {
        AppLog.logDebugWithTag("PassthroughPushHelper", "Handle notify message");
        if (notifyMessageInfo == null) {
            AppLog.logWarn("PassthroughPushHelper", "Notification notifyMessageInfo is null");
            return;
        }

        //need title or sub title
        if (TextUtils.isEmpty(notifyMessageInfo.getTitle()) && TextUtils
                .isEmpty(notifyMessageInfo.getSubTitle())) {
            AppLog.logWarn("PassthroughPushHelper", "Notification title & subTitle is empty");
            return;
        }

        // subType 1 marks an activation notification, which is dropped while
        // LawUtil.isLawNewDisabled() returns true.
        if (notifyMessageInfo.getSubType() == 1 && LawUtil.isLawNewDisabled()) {
            AppLog.logWarn("PassthroughPushHelper",
                    "An activation type notification is received, but the store is active");
            return;
        }

        checkAndShowNotification(notifyMessageInfo, pushId);
    }


    private static void checkAndShowNotification(final NotifyMessageInfo notifyMessageInfo,
            final long pushId) {
        AppLog.logDebugWithTag("PassthroughPushHelper", "Handle notify message check notify message info");
        // The payload's hashCode is the request code, so different payloads tend to get separate
        // PendingIntents. FLAG_UPDATE_CURRENT lets a repeat with the same code refresh the extras
        // instead of keeping stale ones.
        final PendingIntent pendingIntent = createClickIntent(AppStoreApplication.getAppContext(), notifyMessageInfo,
                pushId, notifyMessageInfo.hashCode(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, "1");
        if (TextUtils.isEmpty(notifyMessageInfo.getIconUrl())) {
            postNotification(pushId, notifyMessageInfo, null, pendingIntent);
        } else { // load bitmap
            // The two drawables act as placeholder and fallback for the load. The map step frames
            // the bitmap with corner_bg, and a null result passes through as a null icon.
            BitmapRepository.getInstance()
                    .loadBitmap(notifyMessageInfo.getIconUrl(), 0, R.drawable.placeholder_icon_bg,
                            R.drawable.push_default_icon)
                    .map(new MapFunction<ResultBitmap, Bitmap>() {
                        @Override
                        public Bitmap apply(ResultBitmap resultBitmap) {
                            if (resultBitmap == null) {
                                return null;
                            }
                            return ImageUtil.maskWithFrame(AppStoreApplication.getStaticContext(),
                                    resultBitmap.getBmp(), R.drawable.corner_bg, 0);
                        }
                    })
                    .subscribeOn(ReactiveStreamExecutors.getRunner())
                    .observeOn(AppSchedulers.getMainScheduler())
                    .subscribe(new CommonAndroidSubscriber<Bitmap>() {
                        @Override
                        protected void next(Bitmap resource) {
                            AppLog.logDebugWithTag("PassthroughPushHelper", "Load Image next call back");
                            boolean isShowDefaultIcon = false;
                            // On VOS versions above 6, activation notifications (subType 1) drop
                            // the loaded bitmap and post with no large icon.
                            if (RomVersion.isVosVersionAbove6()
                                    && notifyMessageInfo.getSubType() == 1) {
                                isShowDefaultIcon = true;
                            }
                            postNotification(pushId,
                                    notifyMessageInfo,
                                    isShowDefaultIcon ? null : resource,
                                    pendingIntent
                            );
                        }

                        @Override
                        protected void error(Throwable t) {
                            AppLog.logDebugWithTag("PassthroughPushHelper", "Load Image error call back");
                            // A failed icon load still posts the notification without an icon, so
                            // an image error never suppresses the push.
                            postNotification(pushId, notifyMessageInfo, null, pendingIntent);
                        }

                        @Override
                        protected void complete() {
                        }
                    });

        }
    }

    private static void postNotification(long pushId, final NotifyMessageInfo notifyMessageInfo,
            Bitmap bm, PendingIntent pendingIntent) {
        // Every passthrough notification uses the fixed id 100008. The "1" passed to the reporter
        // matches the push_type given to the tap intent.
        PushNotificationManager.getInstance().showGroupNotification(notifyMessageInfo.getTitle(),
                notifyMessageInfo.getSubTitle(), bm, pendingIntent, 100008);
        NotifyReporter.reportPushPackageClick(pushId, "1", null);
    }
}
