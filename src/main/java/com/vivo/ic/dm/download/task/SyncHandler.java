/*
 * Collects the reports of the child downloads of one split download on this handler's looper and
 * folds them into the shared DownloadInfo: progress and speed notifications, finished and failed
 * children, batched database writes, session bookkeeping and block detection. setDownloadInfo must
 * be called before any message, because nearly every case reads mDownloadInfo. Finish messages
 * count the latch down. The failure and write counters are compared with the latch's remaining
 * count, so a batched step runs once there are as many reports as children still counted. Without
 * a latch, nothing is counted down and the batched steps never run.
 */
package com.vivo.ic.dm.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;

import java.util.concurrent.CountDownLatch;

public class SyncHandler extends Handler {
    public static final int DOWNLOAD_PROGRESS_MESSAGE = 0;
    public static final int DOWNLOAD_FINISH_MESSAGE = 1;
    public static final int DOWNLOAD_FAILED_MESSAGE = 2;
    public static final int DOWNLOAD_WRITEDB_MESSAGE = 3;
    public static final int DOWNLOAD_WRITE_SESSION_FINISH_MESSAGE = 4;
    public static final int DOWNLOAD_WRITE_SESSION_ERROR_MESSAGE = 5;
    public static final int DOWNLOAD_CHECK_BLOCK = 10;
    private MutiDownload mutiDownload;
    /**
     * Counted down once per finished child, and its remaining count is also the batch size for
     * failure and database-write messages; may stay null, which skips both.
     */
    private CountDownLatch mCountDownLatch;
    private DownloadInfo mDownloadInfo;
    private long currentProgress;
    /**
     * Bytes already downloaded when setDownloadInfo ran; progress messages notify only after
     * mCurrentBytes grows past it, so a resumed download stays silent until it makes new progress.
     */
    private long initCurrentSize;
    /**
     * Write and failure messages received since the last batched write; each counter restarts at 0
     * after its batch fires.
     */
    private int mWriteNum = 0;
    private int mFailNum = 0;

    public static int SPROGRESS_TIMES = 100;
    public static int WRITE_DB_TIMES = 800;

    public SyncHandler(Looper looper, MutiDownload mutiDownload) {
        super(looper);
        this.mutiDownload = mutiDownload;
    }

    /**
     * Latches once any child reports a second CDN, so a later child that did not use one cannot
     * clear bit 2 of mFlag again.
     */
    private boolean isUsedSecondCdnThread = false;

    public CountDownLatch getCountDownLatch() {
        return mCountDownLatch;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs for every message, so obj must be null or a ChildDownloadInfo even for
        // cases that never read it.
        ChildDownloadInfo childDownloadInfo = (ChildDownloadInfo) msg.obj;
        long progress = 0;
        switch (msg.what) {
            case DOWNLOAD_PROGRESS_MESSAGE:
                // Once the download has an end status, progress messages only log and skip both
                // the notifications and the block check.
                if (Downloads.DownloadStatus.isEndStatus(mDownloadInfo.mStatus)) {
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "SyncHandler ,status:" + mDownloadInfo.mStatus);
                } else {
                    // The value used below is read from mCurrentBytes after this call, not taken
                    // from a return value.
                    mutiDownload.getCurrentProgress();
                    progress = mDownloadInfo.mCurrentBytes;
                    currentProgress = progress;

                    if (progress > initCurrentSize) {
                        DownloadManager.getInstance().notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
                        DownloadManager.getInstance().notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.getTotalSize());
                        // Float division: 1000 of 1000 bytes gives 1.0 and records the completion
                        // time; a total of 0 gives Infinity, or NaN when nothing was downloaded
                        // either.
                        float percent = (float) mDownloadInfo.mCurrentBytes / mDownloadInfo.getTotalSize();
                        // A hundred time of 0 means none is recorded yet, so the 100% moment is
                        // stored only once, both in mutiDownload and in DownloadInfo.
                        if (mutiDownload.getHundredTime() == 0 && percent >= 1.0f) {
                            long timeNow = System.currentTimeMillis();
                            mutiDownload.setHundredTime(timeNow);
                            mDownloadInfo.writeHundredTime(timeNow);
                        }
                        notifyDownloadTrafficstatistics();
                    }
                    // Runs for every progress message before an end status, even when no new bytes
                    // arrived.
                    mutiDownload.refreshCheckBlock();
                }
                break;
            case DOWNLOAD_WRITE_SESSION_FINISH_MESSAGE:
                // Without a file name nothing is appended, but control still falls through to the
                // finish handling below.
                if (childDownloadInfo != null && !TextUtils.isEmpty(childDownloadInfo.getFileName())) {
                    // Appends the child's single file name to the comma-separated list: an empty
                    // list plus b gives b, and a plus b gives a,b.
                    String fileSingleName = childDownloadInfo.getFileSingleName();
                    String originDownloadFiles = mDownloadInfo.mWriteFiles;
                    StringBuilder builder = new StringBuilder(TextUtils.isEmpty(originDownloadFiles) ? "" : originDownloadFiles);
                    //判断是不是拼接分隔符","
                    if (!TextUtils.isEmpty(originDownloadFiles)) {
                        builder.append(",");
                    }
                    builder.append(fileSingleName);
                    mDownloadInfo.updateWrittenFileName(builder.toString());
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "write session finish fileName: ", fileSingleName,
                            ", newFileNames: ", mDownloadInfo.mWriteFiles);
                }
                // falls through: a finished session write also counts as a finished child
            case DOWNLOAD_FINISH_MESSAGE:
                // Until the latch above is set, each finishing child decides bit 2: for children A
                // (no), B (yes), C (no), the bit is cleared, then set at B, and stays set at C.
                if (!isUsedSecondCdnThread) {
                    // flag bit 2: a second CDN was used
                    if (childDownloadInfo.isUsedSecondCdn()) {
                        mDownloadInfo.mFlag |= 2;
                        isUsedSecondCdnThread = true;
                    } else {
                        mDownloadInfo.mFlag &= ~2;
                    }
                }
                // One count per finished child, including children that reached here through a
                // session write.
                if (mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                }
                break;
            case DOWNLOAD_FAILED_MESSAGE:
                // Statuses 490 and 1104 are kept once set; any other parent status is replaced by
                // the failing child's status.
                if (mDownloadInfo.mStatus != 490
                        && mDownloadInfo.mStatus != 1104) {
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "download failed status: ", mDownloadInfo.mStatus);
                    mDownloadInfo.mStatus = childDownloadInfo.getStatus();
                }
                mDownloadInfo.mSpeed = 0;
                // At status 490 the stored byte count is cleared along with the speed.
                if (mDownloadInfo.mStatus == 490) {
                    mDownloadInfo.mCurrentBytes = 0;
                }
                mFailNum++;
                if (mCountDownLatch != null) {
                    // With a remaining latch count of 3, the third failure triggers one refresh,
                    // notification and database write; if two children already finished (count 1),
                    // the first failure does.
                    if (mFailNum >= mCountDownLatch.getCount()) {
                        mutiDownload.getCurrentProgress();
                        DownloadManager.getInstance().notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
                        DownloadManager.getInstance().notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.getTotalSize());
                        ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "download failed status: ", mDownloadInfo.mStatus);
                        notifyDownloadTrafficstatistics();
                        mutiDownload.writeDownloadDb();
                        mFailNum = 0;
                    }
                }
                // Runs for every failure, whether or not the batch above fired.
                mutiDownload.setException(childDownloadInfo.mException);
                break;
            case DOWNLOAD_WRITEDB_MESSAGE:
                mWriteNum++;
                if (mCountDownLatch != null) {
                    // Same batching as for failures: the write runs once the write requests reach
                    // the number of children still counted by the latch.
                    if (mWriteNum >= mCountDownLatch.getCount()) {
                        // A non-positive result marks the download with 490, which later child
                        // failures then leave in place.
                        if(mutiDownload.writeDownloadDb() <= 0) {
                            mDownloadInfo.mStatus = 490;
                        }
                        mWriteNum = 0;
                    }
                }
                break;
            case DOWNLOAD_WRITE_SESSION_ERROR_MESSAGE:
                // The session and the database are touched only when a session object or a
                // positive session id exists.
                if (mDownloadInfo.mSession != null || mDownloadInfo.mInstallSessionId > 0) {
                    mDownloadInfo.clearSession();
                    mDownloadInfo.writeSessionIdToDatabase(0);
                }
                break;
            case DOWNLOAD_CHECK_BLOCK:
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "check download blocked, passive download");
                // 1104 is one of the two statuses that later child failures do not overwrite.
                mDownloadInfo.mStatus = 1104;
                mutiDownload.writeDownloadDb();
                break;
            default:
                break;
        }
    }


    /**
     * 上报流量统计信息
     */
    public void notifyDownloadTrafficstatistics() {
        if (254 == mDownloadInfo.mNetworkChanged) {// 网络状态是否满足流量统计的条件
            // Only bytes since the last report are sent, clamped at 0: previous 3000 and current
            // 5000 report 2000, while current 0 after a reset reports 0 and moves the baseline
            // down to 0.
            long currentBytes = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            DownloadManager.getInstance().notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged, mDownloadInfo.mDownloadTaskType,
                    (currentBytes > 0 ? currentBytes : 0));
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;// 重新给定上次下载量
        }
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.mCountDownLatch = countDownLatch;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
        // Both baselines start at the info's current bytes, so progress is measured from here for
        // each new DownloadInfo.
        initCurrentSize = this.currentProgress = downloadInfo.mCurrentBytes;
    }
}
