/*
 * Holds the state of one download piece, base or split, with byte range, progress, status, error
 * and speed-sampling fields. Only toString is defined here; the fields are protected, so code in
 * the same package or in subclasses reads and writes them.
 */
package com.vivo.ic.dm.bundledownload;

public class BundleDownloadInfo {

    protected boolean mIsBaseApk;
    protected String mUrl;
    protected String mFileName;
    protected String mMd5;
    protected int mTid;
    protected long mStartBytes;
    protected long mEndBytes;
    /**
     * Total, progress and completion start at zero or false; the other fields keep Java defaults
     * until set.
     */
    protected long mTotalBytes = 0;
    protected long mCurrentBytes = 0;
    protected int mStatus;
    protected String mErrorMsg;
    protected Exception mException;
    protected boolean mCompleted = false;
    //for download speed calculation
    protected long mSpeedSampleStart;
    protected long mSpeedSampleBytes;
    protected long mSpeed;
    protected String mDownloadId;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null shows as 'null', and the exception
        // prints through its own toString or as null.
        return "BundleDownloadInfo{" +
                "mIsBaseApk=" + mIsBaseApk +
                ", mUrl='" + mUrl + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mTid=" + mTid +
                ", mStartBytes=" + mStartBytes +
                ", mEndBytes=" + mEndBytes +
                ", mTotalBytes=" + mTotalBytes +
                ", mCurrentBytes=" + mCurrentBytes +
                ", mStatus=" + mStatus +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                ", mException=" + mException +
                ", mCompleted=" + mCompleted +
                ", mSpeedSampleStart=" + mSpeedSampleStart +
                ", mSpeedSampleBytes=" + mSpeedSampleBytes +
                ", mSpeed=" + mSpeed +
                ", mDownloadId='" + mDownloadId + '\'' +
                '}';
    }
}
