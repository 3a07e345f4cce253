/*
 * Mutable record of one child download: its byte range, progress, destination file, status, error,
 * speed samples and CDN switch state. BundleDownloadRunnable reads the file name, start offset,
 * totals and completion flag from it, writes progress, completion, a renamed file name and the
 * second-CDN flag back during the download, and passes the same instance to syncDataToMain when it
 * finishes.
 */
package com.vivo.ic.dm.download.task;

import android.text.TextUtils;

import java.io.FileOutputStream;

public class ChildDownloadInfo {
  private String mDownloadId;//父任务id
  private int mTid;//子线程id
  private String mUrl;
  /**
   * Absolute offset of this child's range in its file; transferData seeks to this value plus
   * mCurrentBytes.
   */
  private long mStartBytes;
  private long mEndBytes;
  private String mBlockName;
  /**
   * Expected size compared with the file length and with mCurrentBytes to decide completion; stays
   * 0 until set.
   */
  private long mTotalBytes = 0;
  /**
   * Bytes already written from mStartBytes onwards, counted up by the runnable after every chunk.
   */
  private long mCurrentBytes = 0;
  private boolean isBaseApk = false;
  private String mHashId;
  /**
   * Path of the destination file; the runnable may replace a .tmp path with the finished .apk
   * path.
   */
  private String FileName;
  protected int mStatus;
  protected String mErrorMsg;
  /**
   * The runnable only writes the file into the install session when this is null.
   */
  protected Exception mException;
  protected FileOutputStream mOutStream;
  /**
   * Set by the runnable when a finished file is found on disk or the stream ends, and checked
   * first to skip a download.
   */
  private boolean mCompleted = false;
  private long mSpeedSampleStart;
  private long mSpeedSampleBytes;
  private long mSpeed;
  private long mWriteDbTime;
  private boolean mResume;
  private String mSecondCdn;
  /**
   * Set to true when the runnable switches to the second CDN URL.
   */
  private boolean mIsUsedSecondCdn = false;

  public String getBlockName() {
    return mBlockName;
  }

  public long getCurrentBytes() {
    return mCurrentBytes;
  }

  public String getDownloadId() {
    return mDownloadId;
  }

  public long getEndBytes() {
    return mEndBytes;
  }

  public String getErrorMsg() {
    return mErrorMsg;
  }

  public Exception getException() {
    return mException;
  }

  public String getFileName() {
    return FileName;
  }

  /**
   * Returns the part after the last slash, e.g. "dir/base.apk" gives "base.apk"; without a slash
   * lastIndexOf returns -1, so the whole name comes back, and null or empty gives "".
   */
  public String getFileSingleName(){
    if(TextUtils.isEmpty(FileName)){
      return "";
    }
    return FileName.substring(FileName.lastIndexOf("/")+1);
  }

  public String getHashId() {
    return mHashId;
  }

  public FileOutputStream getOutStream() {
    return mOutStream;
  }

  public String getSecondCdn() {
    return mSecondCdn;
  }

  public long getSpeed() {
    return mSpeed;
  }

  public long getSpeedSampleBytes() {
    return mSpeedSampleBytes;
  }

  public long getSpeedSampleStart() {
    return mSpeedSampleStart;
  }

  public long getStartBytes() {
    return mStartBytes;
  }

  public int getStatus() {
    return mStatus;
  }

  public int getTid() {
    return mTid;
  }

  public long getTotalBytes() {
    return mTotalBytes;
  }

  public String getUrl() {
    return mUrl;
  }

  public long getWriteDbTime() {
    return mWriteDbTime;
  }

  public boolean isCompleted() {
    return mCompleted;
  }

  public boolean isBaseApk() {
    return isBaseApk;
  }

  public boolean isResume() {
    return mResume;
  }



  public boolean isUsedSecondCdn() {
    return mIsUsedSecondCdn;
  }

  public void setBaseApk(boolean baseApk) {
    isBaseApk = baseApk;
  }

  public void setBlockName(String blockName) {
    mBlockName = blockName;
  }

  public void setCompleted(boolean completed) {
    mCompleted = completed;
  }

  public void setCurrentBytes(long currentBytes) {
    mCurrentBytes = currentBytes;
  }

  public void setDownloadId(String downloadId) {
    mDownloadId = downloadId;
  }

  public void setEndBytes(long endBytes) {
    mEndBytes = endBytes;
  }

  public void setErrorMsg(String errorMsg) {
    mErrorMsg = errorMsg;
  }

  public void setException(Exception exception) {
    mException = exception;
  }

  public void setFileName(String fileName) {
    FileName = fileName;
  }

  public void setHashId(String hashId) {
    mHashId = hashId;
  }

  public void setOutStream(FileOutputStream outStream) {
    mOutStream = outStream;
  }


  public void setResume(boolean resume) {
    mResume = resume;
  }

  public void setSecondCdn(String secondCdn) {
    mSecondCdn = secondCdn;
  }

  public void setSpeed(long speed) {
    mSpeed = speed;
  }

  public void setSpeedSampleBytes(long speedSampleBytes) {
    mSpeedSampleBytes = speedSampleBytes;
  }

  public void setSpeedSampleStart(long speedSampleStart) {
    mSpeedSampleStart = speedSampleStart;
  }

  public void setStartBytes(long startBytes) {
    mStartBytes = startBytes;
  }

  public void setStatus(int status) {
    mStatus = status;
  }

  public void setTid(int tid) {
    mTid = tid;
  }

  public void setTotalBytes(long totalBytes) {
    mTotalBytes = totalBytes;
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  public void setUsedSecondCdn(boolean usedSecondCdn) {
    mIsUsedSecondCdn = usedSecondCdn;
  }

  public void setWriteDbTime(long writeDbTime) {
    mWriteDbTime = writeDbTime;
  }

  /**
   * Lists every field, including the exception and output stream, and is what the runnable logs at
   * the start of transferData.
   */
  @Override
  public String toString() {
    return "ChildDownloadInfo{" +
        "mDownloadId='" + mDownloadId + '\'' +
        ", mTid=" + mTid +
        ", mUrl='" + mUrl + '\'' +
        ", mStartBytes=" + mStartBytes +
        ", mEndBytes=" + mEndBytes +
        ", mBlockName='" + mBlockName + '\'' +
        ", mTotalBytes=" + mTotalBytes +
        ", mCurrentBytes=" + mCurrentBytes +
        ", isBaseApk=" + isBaseApk +
        ", mHashId='" + mHashId + '\'' +
        ", FileName='" + FileName + '\'' +
        ", mStatus=" + mStatus +
        ", mErrorMsg='" + mErrorMsg + '\'' +
        ", mException=" + mException +
        ", mOutStream=" + mOutStream +
        ", mCompleted=" + mCompleted +
        ", mSpeedSampleStart=" + mSpeedSampleStart +
        ", mSpeedSampleBytes=" + mSpeedSampleBytes +
        ", mSpeed=" + mSpeed +
        ", mWriteDbTime=" + mWriteDbTime +
        ", mResume=" + mResume +
        ", mSecondCdn='" + mSecondCdn + '\'' +
        ", mIsUsedSecondCdn=" + mIsUsedSecondCdn +
        '}';
  }
}
