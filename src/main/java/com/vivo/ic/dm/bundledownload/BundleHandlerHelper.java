/*
 * Receives the child download threads' messages on the given Looper and merges them into the
 * parent DownloadInfo. Code 0 (progress) is counted, and once the count reaches the latch's
 * remaining count the manager writes the bundle and parent rows and listeners are notified. Code 2
 * (failure) copies the child status unless the parent is already 490 and records the child's
 * exception in BundleCoreManager for the sibling threads. Code 1 counts the latch down as each
 * child thread ends. setDownloadInfo and setDownloadManager must be called before messages arrive,
 * since handleMessage reads both without null checks.
 */
package com.vivo.ic.dm.bundledownload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;

import java.util.concurrent.CountDownLatch;

public class BundleHandlerHelper extends Handler {
    private static final String TAG = "Appstore.BundleHandlerHelper";
    private DownloadManager mManager;
    private DownloadInfo mDownloadInfo;
    private BundleCoreManager mBundleCoreManager;
    private CountDownLatch mCountDownLatch;

    /**
     * Progress messages since the last database write; reset to 0 after each write.
     */
    private int mReportNum = 0;

    public BundleHandlerHelper(Looper looper, BundleCoreManager bundleCoreManager) {
        super(looper);
        mBundleCoreManager = bundleCoreManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BundleDownloadInfo childInfo = (BundleDownloadInfo) msg.obj;
        switch (msg.what) {
            case 0: {
                if (Downloads.DownloadStatus.isStatusCompleted(mDownloadInfo.mStatus)) {
                    // 下载已结束，不再处理进度
                } else {
                    mReportNum++;
                    AppLog.i(TAG, "mSyncHandler PROGRESS mDownloadInfo:" + mDownloadInfo);
                    // E.g. with a latch count of 3, every third progress message triggers a write;
                    // at count 0 every message does.
                    if (mCountDownLatch != null && mReportNum >= mCountDownLatch.getCount()) {
                        mBundleCoreManager.getCurrentProgress();
                        mBundleCoreManager.writeBundleDowndsDb();
                        int rows = mDownloadInfo.writeToDatabase("DOWNLOAD_PROGRESS_MESSAGE");
                        AppLog.i("mSyncHandler PROGRESS writeToDatabase rows: " + rows + " mDownloadInfo: "
                            + mDownloadInfo);
                        if (rows > 0) {
                            mManager.notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
                            mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes,
                                mDownloadInfo.getTotalSize());
                            notifyDownloadTrafficstatistics();
                        } else {
                            // No row updated: the download status is set to 490.
                            mDownloadInfo.mStatus = 490;
                        }
                        mReportNum = 0;
                    }
                }
                break;
            }
            case 2: {
                // A status of 490 is not overwritten by the child's failure status.
                if (mDownloadInfo.mStatus != 490) {
                    mDownloadInfo.mStatus = childInfo.mStatus; // 直接设置
                }
                mDownloadInfo.mSpeed = 0;
                // At 490 the byte count is reset and nothing is written; otherwise the failure is
                // stored.
                if (mDownloadInfo.mStatus == 490) {
                    mDownloadInfo.mCurrentBytes = 0;
                } else {
                    mDownloadInfo.writeToDatabase("DOWNLOAD_FAILED_MESSAGE");
                }
                mManager.notifyDownloadSpeed(mDownloadInfo, mDownloadInfo.mSpeed);
                mManager.notifyDownloadSize(mDownloadInfo, mDownloadInfo.mCurrentBytes, mDownloadInfo.getTotalSize());
                notifyDownloadTrafficstatistics();
                mBundleCoreManager.setException(childInfo.mException);
                break;
            }
            case 1: {
                if (mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                }
                break;
            }
            default:
                break;
        }
    }

    public void notifyDownloadTrafficstatistics() {
        // Only when mNetworkChanged is 254: reports bytes since the last report, clamped at 0,
        // then moves the baseline to the current count.
        if (254 == mDownloadInfo.mNetworkChanged) {
            long byteLen = mDownloadInfo.mCurrentBytes - mDownloadInfo.mPreBytes;
            mManager.notifyDownloadTrafficstatistics(mDownloadInfo.mPackageName, mDownloadInfo.mNetworkChanged,
                mDownloadInfo.mDownloadTaskType, byteLen > 0 ? byteLen : 0);
            mDownloadInfo.mPreBytes = mDownloadInfo.mCurrentBytes;
        }
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        mCountDownLatch = countDownLatch;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public void setDownloadManager(DownloadManager manager) {
        mManager = manager;
    }
}
