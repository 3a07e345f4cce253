package com.vivo.ic.dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.vivo.ic.dm.download.DownloadTaskManager;
import com.vivo.ic.dm.util.DMUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download engine's service, bound by DownloadManager.startDownloadService. Each
 * {@link DownloadBinder#download()} scans the download table and starts a task
 * ({@link DownloadTaskManager}, which fetches the file over HTTP) for each row that should run:
 * control 0 (not paused) and a pending, running or waiting status, up to the config's number of
 * concurrent downloads. A task that ends scans again, so queued rows follow; the notifier is
 * kept up to date with the running tasks.
 */
public class DownloadService extends Service {
    private static final String TAG = "DL_DownloadService";
    private static final long NOTIFY_INTERVAL_MS = 1000;

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Map<Long, DownloadInfo> mRunning = new LinkedHashMap<>();
    private HandlerThread mScanThread;
    private Handler mScanHandler;
    private ExecutorService mExecutor;
    private long mLastNotifyTime;

    private final DownloadListener mProgressListener = new DownloadListenerAdapter() {
        @Override
        public void onDownloadSizeChange(DownloadInfo downloadInfo, long downloaded, long total) {
            long now = System.currentTimeMillis();
            if (now - mLastNotifyTime >= NOTIFY_INTERVAL_MS) {
                mLastNotifyTime = now;
                updateNotification();
            }
        }
    };

    /** The binder that DownloadManager keeps: download() starts what is pending. */
    public class DownloadBinder extends Binder {
        public void download() {
            scheduleScan();
        }

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScanThread = new HandlerThread("DL_DownloadScan");
        mScanThread.start();
        mScanHandler = new Handler(mScanThread.getLooper());
        mExecutor = Executors.newCachedThreadPool();
        DownloadManager.getInstance().addDownloadListener(mProgressListener);
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        scheduleScan();
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleScan();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance().removeDownloadListener(mProgressListener);
        if (mScanThread != null) {
            mScanThread.quitSafely();
        }
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        super.onDestroy();
    }

    private void scheduleScan() {
        Handler handler = mScanHandler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(mScan);
        handler.post(mScan);
    }

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    /** A row that a task should run now. */
    static boolean isRunnable(int control, int status) {
        if (control != 0) {
            return false;
        }
        return status == Downloads.DownloadStatus.STATUS_PENDING
                || status == Downloads.DownloadStatus.STATUS_RUNNING
                || status == Downloads.DownloadStatus.STATUS_WAITING_TO_RETRY
                || status == Downloads.DownloadStatus.STATUS_WAITING_FOR_NETWORK
                || status == Downloads.DownloadStatus.STATUS_QUEUED_FOR_WIFI;
    }

    private void scan() {
        Context context = getApplicationContext();
        List<DownloadInfo> toStart = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Column.CONTENT_URI, null,
                    null, null, "_id ASC");
            int max = DownloadManager.getInstance().getMaxDownloadCount();
            synchronized (mRunning) {
                while (cursor != null && cursor.moveToNext()) {
                    DownloadInfo info = DownloadInfo.fromCursor(context, cursor);
                    if (info.mControl == 1 && mRunning.containsKey(info.mId)) {
                        // a pause set on the row reaches its running task, which stops with 193
                        mRunning.get(info.mId).mControl = 1;
                    }
                    if (!isRunnable(info.mControl, info.mStatus)
                            || mRunning.containsKey(info.mId) || DMUtil.isIdDownloading(info.mId)) {
                        continue;
                    }
                    boolean waitsForNetwork = info.mStatus == Downloads.DownloadStatus.STATUS_WAITING_FOR_NETWORK
                            || info.mStatus == Downloads.DownloadStatus.STATUS_QUEUED_FOR_WIFI;
                    if (waitsForNetwork && info.checkCanUseNetwork() != DownloadInfo.NetworkState.OK) {
                        continue;
                    }
                    if (mRunning.size() + toStart.size() >= max) {
                        break;
                    }
                    toStart.add(info);
                }
                for (DownloadInfo info : toStart) {
                    mRunning.put(info.mId, info);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "scan", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (final DownloadInfo info : toStart) {
            Log.i(TAG, "start download " + info);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(info);
                }
            });
        }
        if (!toStart.isEmpty()) {
            updateNotification();
        }
    }

    private void runTask(DownloadInfo info) {
        try {
            new DownloadTaskManager(info, getApplicationContext()).onDownloadStart();
        } catch (Throwable e) {
            Log.e(TAG, "download task failed " + info.mPackageName, e);
        } finally {
            synchronized (mRunning) {
                mRunning.remove(info.mId);
            }
            Log.i(TAG, "download ended " + info);
            updateNotification();
            scheduleScan();
        }
    }

    private void updateNotification() {
        List<DownloadInfo> running;
        synchronized (mRunning) {
            running = new ArrayList<>(mRunning.values());
        }
        try {
            DownloadManager manager = DownloadManager.getInstance();
            manager.setIsHasNotification(!running.isEmpty());
            manager.getNotifier().updateWith(running);
        } catch (Exception e) {
            Log.e(TAG, "updateNotification", e);
        }
    }

    /** The number of tasks running now. */
    public int getRunningCount() {
        synchronized (mRunning) {
            return mRunning.size();
        }
    }

    /** A listener that ignores every event; the service only follows progress. */
    private static class DownloadListenerAdapter implements DownloadListener {
        @Override
        public void onDownloadSizeChange(DownloadInfo downloadInfo, long downloaded, long total) {
        }

        @Override
        public void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed) {
        }

        @Override
        public void onDownloadStopped(DownloadInfo downloadInfo, int finalStatus) {
        }

        @Override
        public void onDownloadTrafficstatistics(String pkgName, int start, int end, long deltaTraffic) {
        }

        @Override
        public void onReportDownloadCdnStatus(DownloadInfo downloadInfo) {
        }

        @Override
        public void onReportDownloadNetWorkStop(DownloadInfo downloadInfo, int status, int busiType) {
        }

        @Override
        public void onReportDownloadStart(DownloadInfo downloadInfo, String extra) {
        }

        @Override
        public void onReportFirstDownloadProgress(DownloadInfo downloadInfo, String extra) {
        }

        @Override
        public void onReportPreDownloadEnd(DownloadInfo downloadInfo, String extra, long delta) {
        }

        @Override
        public void onReportWaittingNet(DownloadInfo downloadInfo) {
        }
    }
}
