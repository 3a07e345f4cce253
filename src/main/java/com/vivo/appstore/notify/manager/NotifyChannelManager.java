/*
 * Creates the app's notification channels and reports whether they are enabled. createAllChannels
 * registers five channels on Android O and later and records some channel ids, by importance, with
 * the notice and push config helpers. getChannelsStatus turns five channel checks into a string of
 * "1" and "0" digits. The system NotificationManager is fetched once when the shared instance is
 * built and kept in a static field used by both paths.
 */
package com.vivo.appstore.notify.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import app.config.AppContext;

import app.notify4.NoticeConfigHelper;
import app.notify4.PushConfigHelper;

public class NotifyChannelManager {
    private static final String TAG = "NotifyLog.NotifyChannelManager";
    private static SingletonHolder<NotifyChannelManager> instanceHolder =
            new SingletonHolder<NotifyChannelManager>() {
                @Override
                protected NotifyChannelManager newInstance() {
                    return new NotifyChannelManager();
                }
            };
    private Context context;
    /**
     * Static, but set only in the constructor, so it is null until getInstance has run once.
     */
    private static NotificationManager systemNotificationManager;

    private NotifyChannelManager() {
        this.context = AppContext.getInstance().getContext();
        systemNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotifyChannelManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * A channel counts as enabled below Android O, when it does not exist, or when its importance
     * is anything but IMPORTANCE_NONE. The result is false when the app context or the system
     * manager is missing.
     */
    public boolean isChannelEnabled(String channelId) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            AppLog.d(TAG, "checkNotificationsChannelEnabled context is null");
            return false;
        }
        if (!CommonUtils.isAndroidOreoOrLater()) {
            return true;
        }
        if (systemNotificationManager == null) {
            return false;
        }
        NotificationChannel channel = systemNotificationManager.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getChannelsStatus() {
        StringBuilder channelStatus = new StringBuilder();
        channelStatus.append(getChannelStatus("channel"));
        channelStatus.append(getChannelStatus("channel_id_4_message"));
        channelStatus.append(getChannelStatus("channel_id_6_app_update"));
        channelStatus.append(getChannelStatus("channel_id_7_other"));
        channelStatus.append(getChannelStatus("channel_id_7_suspension"));
        return channelStatus.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getChannelStatus(String channelId) {
        if (isChannelEnabled(channelId)) {
            return "1";
        }
        return "0";
    }

    /**
     * Does nothing below Android O. After importance, the arguments are vibration, sound, then the
     * type26 and type3 flags that decide which config helpers record the id.
     */
    public void createAllChannels() {
        if (CommonUtils.isAndroidOreoOrLater()) {
            createChannel("channel_id_6_app_update",
                    context.getString(R.string.channel_id_app_update),
                    NotificationManager.IMPORTANCE_LOW, false, true,
                    false, false);
            createChannel("channel_id_4_message",
                    context.getString(R.string.channel_id_message),
                    NotificationManager.IMPORTANCE_DEFAULT, true, true,
                    false, true);
            createChannel("channel_id_7_suspension",
                    context.getString(R.string.channel_id_suspension),
                    NotificationManager.IMPORTANCE_HIGH, true, true,
                    true, true);
            createChannel("channel_id_7_other",
                    context.getString(R.string.channel_id_other),
                    NotificationManager.IMPORTANCE_LOW, false, true,
                    true, true);
            //静默刷新渠道
            createChannel("channel_id_7_silent_refresh", context.getString(R.string.refresh_text),
                    NotificationManager.IMPORTANCE_DEFAULT, false, false,
                    false, false);
        }
    }

    /**
     * With sound off, setSound(null, null) silences the channel; with sound on, the system default
     * stays. type26 records the id with NoticeConfigHelper under this importance and type3 with
     * PushConfigHelper; one channel can be recorded with both.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId, String name, int importance,
                               boolean vibration, boolean sound,
                               boolean type26, boolean type3) {
        final NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableVibration(vibration);
        if (!sound) {
            channel.setSound(null, null);
        }
        systemNotificationManager.createNotificationChannel(channel);
        if (type26) {
            NoticeConfigHelper.getInstance().setChannelId(importance, channelId);
        }
        if (type3) {
            PushConfigHelper.instance.setChannelId(importance, channelId);
        }
    }
}
