package com.vivo.ic.dm.notifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The download engine's notifications: one ongoing notification with the progress of the active
 * downloads, the "paused by network" warning, and the finished ones. The app gives the icons,
 * texts and ids by overriding the abstract methods.
 */
public abstract class DownloadNotifier implements DownloadNotification {
    /** The id of the ongoing "downloading" notification. */
    public static final int NOTIFY_ID_DOWNLOADING = 19998;
    private static final String CHANNEL_ID = "dm_download";

    protected final Context mContext;
    protected final Resources mRes;
    private final NotificationManager mManager;

    public DownloadNotifier(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mRes = mContext.getResources();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract int getIconIdDownloadFailed();

    public abstract int getIconIdDownloadSuccess();

    public abstract int getIconIdDownloadWarn();

    public abstract int getIconIdDownloading();

    public abstract int getLargeIconIdDownloadFailed();

    public abstract int getLargeIconIdDownloadSuccess();

    public abstract int getLargeIconIdDownloadWarn();

    public abstract int getLargeIconIdDownloading();

    public abstract int getNotifierIdDownloadFinished(int key);

    public abstract int getNotifierIdDownloadWarn();

    public abstract String getStringChannel();

    public abstract String getStringDownloadFailed();

    public abstract String getStringDownloadSuccess();

    public abstract String getStringDownloadWarnContent();

    public abstract String getStringDownloadWarnTitle();

    public abstract String getStringMultiDownloading(int downloadingNum);

    public abstract String getStringUnKnowTitle();

    /** Whether a download shows in the ongoing notification. */
    public abstract boolean isActiveAndVisible(DownloadInfo info);

    /** Shows (or not) the notifications of finished downloads. */
    public abstract void updateCompletedNotification(Collection collection);

    private Notification.Builder builder() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (mManager != null && mManager.getNotificationChannel(CHANNEL_ID) == null) {
                mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getStringChannel(),
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        return builder;
    }

    private void setLargeIcon(Notification.Builder builder, int resId) {
        if (resId != 0) {
            try {
                builder.setLargeIcon(BitmapFactory.decodeResource(mRes, resId));
            } catch (Exception e) {
                // a missing bitmap leaves the small icon alone
            }
        }
    }

    @Override
    public void updateWith(Collection<DownloadInfo> infos) {
        if (mManager == null) {
            return;
        }
        List<DownloadInfo> active = new ArrayList<>();
        List<DownloadInfo> completed = new ArrayList<>();
        if (infos != null) {
            for (DownloadInfo info : infos) {
                if (info == null) {
                    continue;
                }
                if (info.mStatus == 200) {
                    completed.add(info);
                } else if (isActiveAndVisible(info)) {
                    active.add(info);
                }
            }
        }
        if (!completed.isEmpty()) {
            updateCompletedNotification(completed);
        }
        if (active.isEmpty()) {
            cancelDownloadingNotification();
            return;
        }
        long current = 0;
        long total = 0;
        for (DownloadInfo info : active) {
            current += info.mCurrentBytes;
            total += Math.max(info.getTotalSize(), 0);
        }
        String title;
        if (active.size() == 1) {
            title = TextUtils.isEmpty(active.get(0).mTitle) ? getStringUnKnowTitle() : active.get(0).mTitle;
        } else {
            title = getStringMultiDownloading(active.size());
        }
        Notification.Builder builder = builder()
                .setSmallIcon(getIconIdDownloading())
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        setLargeIcon(builder, getLargeIconIdDownloading());
        if (total > 0) {
            int percent = (int) Math.min(100, current * 100 / total);
            builder.setProgress(100, percent, false).setContentText(percent + "%");
        } else {
            builder.setProgress(100, 0, true);
        }
        mManager.notify(NOTIFY_ID_DOWNLOADING, builder.build());
    }

    @Override
    public void showNetPauseNotification() {
        if (mManager == null) {
            return;
        }
        Notification.Builder builder = builder()
                .setSmallIcon(getIconIdDownloadWarn())
                .setContentTitle(getStringDownloadWarnTitle())
                .setContentText(getStringDownloadWarnContent())
                .setAutoCancel(true);
        setLargeIcon(builder, getLargeIconIdDownloadWarn());
        mManager.notify(getNotifierIdDownloadWarn(), builder.build());
    }

    @Override
    public void hideNetPauseNotification() {
        if (mManager != null) {
            mManager.cancel(getNotifierIdDownloadWarn());
        }
    }

    @Override
    public void cancelAllNotification(int code) {
        if (mManager != null) {
            mManager.cancel(getNotifierIdDownloadFinished(code));
        }
    }

    @Override
    public void cancelDownloadingNotification() {
        if (mManager != null) {
            mManager.cancel(NOTIFY_ID_DOWNLOADING);
        }
    }
}
