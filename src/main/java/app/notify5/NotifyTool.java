/*
 * Collects helpers used while building notifications: extras written into a
 * NotificationCompat.Builder, text and icon loading for app lists, a limit-time window check that
 * drives sound and vibration, and small prefs writes. Context, AudioManager and
 * NotificationManagerCompat are cached lazily in static fields on first use and kept for the life
 * of the process. applyRingerAlert depends on the result of isInLimitTime.
 */
package app.notify5;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.updatenotice.InstallSuccessNoticeCacheEntity;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.manager.NotifyManager;
import com.vivo.appstore.notify.model.jsondata.NotificationData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotifyTool {
    private static AudioManager audioManager;
    private static Context context;
    private static NotificationManagerCompat notificationManager;

    /**
     * 自定义的通知参数
     * @param builder NotificationCompat.Builder
     * @param notificationData NotificationData
     */
    public static void addCustomExtras(NotificationCompat.Builder builder,
            NotificationData notificationData) {
        if (builder == null || notificationData == null) {
            AppLog.logError("NotifyLog.NotificationTool", "addCustomExtras: builder or "
                    + "notificationData is null");
            return;
        }
        // All values go into one Bundle that is merged into the builder's extras under these fixed
        // keys; anything reading the notification must use the same key strings.
        Bundle extras = new Bundle();
        extras.putBoolean("INTENT_EXTRA_NOTIFY_IS_CORE", notificationData.isCoreNotify);
        extras.putDouble("INTENT_EXTRA_NOTIFY_SCORE", notificationData.score);
        extras.putBoolean("INTENT_EXTRA_NOTIFY_IS_RESEND", notificationData.isResend);
        extras.putString("INTENT_EXTRA_NOTIFY_GROUP_KEY", notificationData.groupKey);
        extras.putInt("notice_type", notificationData.noticeType);
        extras.putString("notice_trigger_scene",
                notificationData.triggerScene);
        //isPush 用于区分是否为push透传消息
        extras.putBoolean("INTENT_EXTRA_NOTIFY_IS_PUSH", notificationData.isPush);
        extras.putString("copywriting_type", notificationData.copyType);
        builder.addExtras(extras);
    }


    public static boolean isInLimitTime() {
        boolean ret =false;
        // The window is "start-end" in whole hours with a default of 0-6; each hour is reduced
        // modulo 24, so 24-6 means 0-6.
        String limitTimeStr = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTIFY_LIMIT_TIME",   "0-6");
        AppLog.logDebugObjects("NotifyLog.NotificationTool", "limitTime:", limitTimeStr);
        // Any parse failure leaves the window at 0-6, because end is assigned only after both
        // parts parse and start is reset to 0. A string without exactly one dash, such as "8-",
        // also keeps 0-6.
        int start = 0, end =  6;
        try {
            String[] time = limitTimeStr.split("-");
            if (time.length == 2) {
                start = Integer.parseInt(time[0].trim()) % 24;
                end = Integer.parseInt(time[1].trim()) % 24;
            }
        } catch (NumberFormatException e) {
            AppLog.logErrorException("NotifyLog.NotificationTool",
                    limitTimeStr + " NumberFormatException:" + e.getMessage(), e);
            start = 0;
        } catch (Exception e) {
            AppLog.logErrorException("NotifyLog.NotificationTool",
                    limitTimeStr + " Exception:" + e.getMessage(), e);
            start = 0;
        }
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Returns true when the current hour lies outside the window, with both ends counted as
        // inside it. With 0-6, hours 0 through 6 give false and 7 through 23 give true.
        if (start >= 0 && start <= end) {
            if (start > currentHour || currentHour > end) { // 当前时间不在限制时段内
                ret = true; // allowed to notify
            }
        } else if (end >= 0 && start > end) { // 跨零点的限制时段
            if (start > currentHour && currentHour > end) {
                ret = true;
            }
        }
        return ret;
    }

    public static void cancelNotify(int id) {
        NotifyManager.getInstance().cancelNotify(id);
    }

    /**
     * Local entries go to BitmapUtils.getPackageIcon and all others are downloaded with
     * BitmapUtils.downloadBitmap; the caller skips a null result.
     */
    private static Bitmap loadBitmap(Context context, String iconUrl, boolean isLocalIcon) {
        if (isLocalIcon) {
             return BitmapUtils.getPackageIcon(context, iconUrl);
        }
       return BitmapUtils.downloadBitmap(iconUrl, null);
    }

    public static Spanned buildAppNamesText(@NonNull Context context,
            @NonNull List<InstallSuccessNoticeCacheEntity.DownloadInstallData> appInfoList) {
        //绘制 appNames
        String appNamesStr = "";
        // Names are joined with commas and no spaces. Only the first entry can be coloured, and
        // only when its isSspInfo() is true, so [A (ssp), B] gives <font
        // color='#FF8541'>A</font>,B. An empty list yields an empty Spanned.
        if (!appInfoList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (InstallSuccessNoticeCacheEntity.DownloadInstallData appInfo : appInfoList) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                    stringBuilder.append(appInfo.getAppTitle());
                } else {
                    if (appInfo.isSspInfo()) {
                        stringBuilder
                                .append("<font color='#FF8541'>")
                                .append(appInfo.getAppTitle())
                                .append("</font>");
                    } else {
                        stringBuilder.append(appInfo.getAppTitle());
                    }
                }
            }
            appNamesStr = stringBuilder.toString();
        }
        return Html.fromHtml(appNamesStr);
    }

    public static Spanned buildCountText(@NonNull Context context, @PluralsRes int countResId,
            int count) {
        // count selects the plural form, and the coloured HTML count fills the resource's first
        // format argument before Html.fromHtml parses the result.
        String countText = "<font color='#FF8537'>" + count + "</font>";
        return Html.fromHtml(context.getResources().getQuantityString(countResId, count,
                countText));
    }

    private static List<Bitmap> loadBitmaps(Context context, ArrayList<String> list, boolean isLocalIcon) {
        //顺序
        List<Bitmap> sequentialBitmapList = new ArrayList<>();
        // ArrayList.clone makes a shallow copy, so changes the caller later makes to its list do
        // not affect this loop.
        ArrayList<String> localList = (ArrayList<String>) list.clone();
        int index = 0;
        int maxSize = 4;
        for (String iconUrl : localList) {
            if(TextUtils.isEmpty(iconUrl)) {
                continue;
            }
            Bitmap iconBitmap = loadBitmap(context, iconUrl, isLocalIcon);
            if(iconBitmap == null) {
                continue;
            }
            // index counts only icons that loaded, and the fifth successful load stops the loop
            // before that icon is added. At most four bitmaps come back, in input order, and empty
            // entries and failed loads are skipped without counting.
            index++;
            if (index > maxSize) {
                break;
            }
            // Each kept icon is rounded and resized by BitmapUtils.roundCorner to a square of the
            // dp_70 dimension with the dp_9 radius; the radius is first truncated to whole pixels.
            float radius = (int) context.getResources().getDimension(R.dimen.dp_9);
            int size = (int) context.getResources().getDimension(R.dimen.dp_70);
            iconBitmap = BitmapUtils.roundCorner(iconBitmap, radius, size, size);
            sequentialBitmapList.add(iconBitmap);
        }
        return sequentialBitmapList;
    }

    public static List<Bitmap> loadLocalIcons(Context context, ArrayList<String> list) {
        return loadBitmaps(context, list, true);
    }

    public static List<Bitmap> loadRemoteIcons(Context context, ArrayList<String> list) {
        return loadBitmaps(context, list, false);
    }

    /**
     * 通知社是否有通知权限
     */
    public static boolean isNotificationEnabled() {
        // The context and manager are created on the first call and reused afterwards, while each
        // call asks the system afresh for this app's notification setting.
        if(context == null) {
            context = AppContext.getInstance().getContext();
        }
        if(notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * 添加始终展开的通知参数
     * @param builder 通知构建者
     */
    public static void addAlwaysExpandExtra(NotificationCompat.Builder builder) {
        // addExtras merges this flag with any extras already on the builder.
        Bundle extras = new Bundle();
        extras.putBoolean("custom_always_expand", true);
        builder.addExtras(extras);
    }

    public static void addSummaryIcon(NotificationCompat.Builder builder,
            int drawableResId) {
        // The summary icon extra is written only on Android O or later and only for a positive
        // resource id; otherwise the builder is left unchanged.
        if (CommonUtils.isAndroidOreoOrLater()) {
            if (drawableResId > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("vivo.summaryIconRes", drawableResId);
                builder.addExtras(bundle);
            }
        }
    }

    public static void applyRingerAlert(NotificationCompat.Builder builder) {
        // Sound and vibration are set only when isInLimitTime returns true, that is outside the
        // configured window; inside it the builder keeps whatever defaults it already has.
        boolean inTime = isInLimitTime();
        if (inTime) {
            if (audioManager == null) {
                audioManager =
                        (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            // In normal ringer mode, vibration is added on O or later or when the ringer vibrate
            // setting allows it, otherwise sound only is set. In any other ringer mode both sound
            // and vibration defaults are set.
            if (audioManager != null) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (CommonUtils.isAndroidOreoOrLater() || audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                        // The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates
                        // 300 ms.
                        builder.setVibrate(new long[]{0, 100, 200, 300});// 延迟震动,再次震动
                    } else {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    builder.setVibrate(new long[]{0, 100, 200, 300});// 延迟震动,再次震动
                }
                // Before O an empty ticker text is also set.
                if (!CommonUtils.isAndroidOreoOrLater()) {
                    builder.setTicker("");
                }
            }
        }
    }
    public static void saveCleanTime(String key, long cleanTime) {
        // Clean times go to their own prefs file rather than the default prefs used elsewhere in
        // this class.
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putLong2(key, cleanTime);
    }

    public static void saveNowTime(AppPrefs prefs, String key) {
        // Stores the current epoch milliseconds under the key in the given prefs.
        prefs.putLong2(key,System.currentTimeMillis());
    }
}
