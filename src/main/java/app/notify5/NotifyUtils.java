/*
 * Static helpers for the app's notification code. They test whether the system would show a
 * notification, read extras from a notification Intent, and pack those extras into a
 * NotifyReportParam for reporting. Most getters return a fallback for a null Intent but otherwise
 * pass on what getStringExtra gives, so a missing key can still produce null.
 * checkNotificationEnabled blocks until a pool task finishes and then defers to
 * isNotificationUnavailable, which combines the global switch with the per-channel test in
 * isClosedChannel.
 */
package app.notify5;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AppContext;
import app.notify2.NotifyReportParam;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.ReflectUtil;
import app.task.ThreadPools;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.concurrent.CountDownLatch;

/**
 * @Desc Notification util
 */
public class NotifyUtils {

    /**
     * Blocks the calling thread until ReflectUtil.enableNotification has run on the default pool.
     * It then returns true only when neither the global switch nor the suspension channel is off.
     */
    public static boolean checkNotificationEnabled() {
        // 在线程池中执行开启通知，并等待其完成
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadPools.runOnDefaultPool(() -> {
            ReflectUtil.enableNotification();
            // Counted down after the call returns, so await below wakes only once
            // enableNotification has finished.
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            AppLog.logErrorException("NotifyUtils", "enableNotification: ", e);
            // Restores the interrupt flag that await cleared, then still falls through to the
            // availability check without waiting further.
            Thread.currentThread().interrupt();
        }
        /** 系统通知未打开有两种状态：全局关闭通知，和 series channel未开启。**/
        return !isNotificationUnavailable();
    }

    /**
     * Returns true only when the named channel exists and its importance is IMPORTANCE_NONE or
     * lower. An empty name, a pre-Oreo device, a missing service or an unknown channel all count
     * as not closed.
     */
    public static boolean isClosedChannel(final String channelName) {

        if (TextUtils.isEmpty(channelName)) {
            AppLog.logError("NotifyUtils", "isClosedChannel param error ,context and channelId don't be None.");
            return false;
        }

        //开关关闭判断, 仅有8.0以上版本才有该功能,8.0以下不需要，直接返回false
        if (!GeneralUtils.isAndroidOreoOrLater()) {
            return false;
        }

        NotificationManager mNotificationManager = (NotificationManager) AppContext.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == mNotificationManager) {
            return false;
        }
        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(channelName);
        if (null == mChannel) {
            return false;
        }
        return mChannel.getImportance() <= NotificationManager.IMPORTANCE_NONE;
    }


    public static int getNotifyId(Intent intent) {
        if (intent == null) {
            return 0;
        }
        // 0 stands both for a null Intent and for an absent notify_id extra.
        return intent.getIntExtra("notify_id", 0);
    }

    public static int getNoticeType(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra("notice_type", 0);
    }


    public static boolean isNoticeType(int type, Intent intent) {
        return type == NotifyUtils.getNoticeType(intent);
    }

    /**
     * Only notice types 4 and 28 count; the result is boxed but never null.
     */
    public static Boolean isSpecialNoticeType(int type) {
        return type == 4 || type == 28;
    }

    /**
     * Returns true when either condition blocks display. For example, notifications on globally
     * but channel_id_7_suspension set to none gives true.
     */
    public static boolean isNotificationUnavailable() {
        // 全局关闭了通知
        boolean globalDisabled = !GeneralUtils.areNotificationsEnabled2(AppContext.getInstance().getContext());
        // 关闭了浮窗的通道
        boolean channelDisabled = isClosedChannel("channel_id_7_suspension");
        return globalDisabled || channelDisabled;
    }

    /**
     * A null Intent gives a fresh NotifyReportParam with nothing set. Otherwise each extra is
     * copied through the getters here, so their fallbacks apply. Some values are normalised: an
     * empty or missing copy id becomes the string "null", and url status is "1" only when the tail
     * big picture extra is non-empty.
     */
    public static NotifyReportParam buildNoticeBuilder(Intent intent) {
        if (intent == null) {
            return NotifyReportParam.obtain();
        }
        String copyId = getCopyId(intent);
        return NotifyReportParam.obtain()
                .setSendOrder(getSendOrder(intent))
                .setNoticeType(getNoticeType(intent))
                .setNotifyId(getNotifyId(intent))
                .setAiMapContext(getAiMapContext(intent))
                .setRequestId(getAiRequestId(intent))
                .setNoticeClickArea(getNoticeClickArea(intent))
                .addPkgNames(intent.getStringArrayListExtra("package_name_list"))
                .setNoticeTriggerScene(getNoticeTriggerScene(intent))
                .setNoticeStyle(getNoticeStyle(intent))
                .setFoldStyle(getFoldStyle(intent))
                .setDecidingFactorList(getDecidingFactorList(intent))
                .setCopywritingType(getCopywritingType(intent))
                .setCopyId(TextUtils.isEmpty(copyId) ? "null" : copyId)
                .setRecUpdate(getSourceRecApp(intent))
                .setUrlStatus(!TextUtils.isEmpty(NotifyUtils.getNoticeIniTailBigPic(intent))
                        ? "1" : "0")
                .setIsResend(isResend(intent));
    }

    /**
     * 通知类型为 3 时返回是否来自推荐应用，其他类型返回空串
     **/
    private static String getSourceRecApp(Intent intent) {
        if (intent == null) {
            return "";
        }
        if (3 == NotifyUtils.getNoticeType(intent)) {
            return intent.getBooleanExtra("source_rec_app", false) ? "1"
                    : "0";
        }
        return "";
    }

    private static String isResend(Intent intent) {
        if (intent == null) {
            return "0";
        }
        // Reports the resend flag as "1" or "0" so it fits a string report field.
        return intent.getBooleanExtra("INTENT_EXTRA_NOTIFY_IS_RESEND", false) ? "1" : "0";
    }

    private static String getCopyId(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("copy_id");
    }

    public static String getNoticeIniTailBigPic(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("notice_ini_tail_big_pic");
    }

    private static String getCopywritingType(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("copywriting_type");
    }

    public static String getFoldStyle(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("fold_style");
    }

    /**
     * A null Intent defaults to send order "1", but an Intent without send_order still yields
     * null.
     */
    public static String getSendOrder(Intent intent) {
        if (intent == null) {
            return String.valueOf(1);
        }
        return intent.getStringExtra("send_order");
    }

    public static String getNoticeStyle(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("notice_style");
    }

    public static String getDecidingFactorList(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("deciding_factor_list");
    }

    public static String getNoticeTriggerScene(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("notice_trigger_scene");
    }

    public static String getNoticeClickArea(Intent intent) {
        String noticeClickArea = null;
        if (intent != null) {
            noticeClickArea = intent.getStringExtra("notice_click_area");
        }
        // Unlike the other getters, both a null Intent and a missing or empty extra become "0".
        return TextUtils.isEmpty(noticeClickArea) ? "0" : noticeClickArea;

    }

    public static String getAiMapContext(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("ai_mapContext");
    }

    public static String getAiRequestId(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("ai_request_id");
    }

    public static String getUninstalledPackage(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("uninstalled_package");
    }
    
    /**
     * 获取一键更新通知的发送排名
     **/
    public static String getUpdateNoticeSendOrder() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        // Returns the stored position and then steps the counter through
        // GeneralUtils.incrementDefaultPref. This method only reads KEY_UPDATE_NOTICE_SEND_TIME
        // and never writes it, so the daily reset depends on whoever records that time.
        int sendOrder = prefs.getInt("KEY_UPDATE_NOTICE_SEND_ORDER", 1);
        // If the last recorded send time is not within today, the order restarts at 1. For
        // example, a stored order of 3 with yesterday's time returns "1" instead of "3".
        if (!GeneralUtils.isWithinToday(prefs.getLong("KEY_UPDATE_NOTICE_SEND_TIME", 0))) {
            sendOrder = 1;
            prefs.putInt("KEY_UPDATE_NOTICE_SEND_ORDER", 1);
        }
        GeneralUtils.incrementDefaultPref("KEY_UPDATE_NOTICE_SEND_ORDER", 1);
        AppLog.logDebugObjects("NotifyUtils", "getUpdateNoticeSendOrder", sendOrder);
        return String.valueOf(sendOrder);
    }
}
