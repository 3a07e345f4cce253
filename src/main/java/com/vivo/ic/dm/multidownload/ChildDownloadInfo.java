/*
 * Mutable record for one child part of a download: identifiers, the URL and byte range it covers,
 * progress and speed counters, status and error details, and its output stream. Its fields are
 * protected, so other code in the package or in subclasses reads and writes them directly.
 */
package com.vivo.ic.dm.multidownload;

public class ChildDownloadInfo {
    protected java.lang.String mDownloadId;
    protected int mTid;
    protected java.lang.String mUrl;
    protected long mStartBytes;
    protected long mEndBytes;
    protected java.lang.String mBlockName;
    protected long mTotalBytes;
    protected long mCurrentBytes;
    protected long mSpeed;
    protected long mBytesNotified;
    protected long mSpeedSampleStart;
    protected long mSpeedSampleBytes;
    protected java.lang.Exception mException;
    protected long mTimeLastNotification;
    protected int mStatus;
    protected boolean mResume;
    protected boolean mCompleted;
    protected java.lang.String mErrorMsg;
    protected java.io.FileOutputStream mOutStream;

    /**
     * Starts with zero progress and not completed; every other field keeps its Java default until
     * something assigns it.
     */
    public ChildDownloadInfo() {
        mTotalBytes = 0;
        mCurrentBytes = 0;
        mCompleted = false;
    }

    /**
     * Leaves out the exception, error message, output stream and notification and sample counters,
     * so the text shows only identity, range, progress, speed and status.
     */
    @Override
    public String toString() {
        return "ChildDownloadInfo{" +
                "mDownloadId=" + mDownloadId +
                ", mTid=" + mTid +
                ", mUrl='" + mUrl + '\'' +
                ", mStartBytes=" + mStartBytes +
                ", mEndBytes=" + mEndBytes +
                ", mBlockName='" + mBlockName + '\'' +
                ", mTotalBytes=" + mTotalBytes +
                ", mCurrentBytes=" + mCurrentBytes +
                ", mSpeed=" + mSpeed +
                ", mStatus=" + mStatus +
                ", mResume=" + mResume +
                '}';
    }
}
