/*
 * Downloads one child file of a larger download on a background thread, resuming at the child's
 * saved offset, and then writes the finished file into the install session. run() calls
 * goToDownload(), which first checks whether the file is already complete on disk, then requests
 * the URL and streams the body through executeDownload() into transferData(). Failures arrive as
 * StopRequestException: goToDownload retries by calling itself, may switch to a second CDN URL
 * once retries run out, and otherwise passes the status to handleDownFailed. Progress lives in the
 * shared ChildDownloadInfo, whose currentBytes and completed flag change while writing, and run()
 * ends by reporting through syncDataToMain.
 */
package com.vivo.ic.dm.download.task;

import android.os.Process;
import android.text.TextUtils;

import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.download.NetConfigManager;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.install2.SilentInstaller;

/**
 * Runnable that downloads one child file of a bundle
 */
public class BundleDownloadRunnable extends DownloadRunnable {

  private static final String TAG = "DL_BundleDownloadRunnable";

  /**
   * Start offset of this child's byte range, read from the child info when the runnable is built.
   */
  private long mStartBytes = 0L;

  /**
   * Progress count handed in by the creator at construction, kept apart from the live count in the
   * child info.
   */
  private long mStartCurrentBytes = 0L;

  /**
   * Retries made on the current URL; goToDownload resets it to zero when it moves to the second
   * CDN, and getRetryCount reports it.
   */
  private int mRetry = 0;


  /**
   * Held as a field so runnableCloseIO can close the open response stream together with the body
   * and response, both before a retry and in the finally block.
   */
  private InputStream mEntityStream;


  public BundleDownloadRunnable(
      DownloadInfo downloadInfo,
      ChildDownloadInfo childDownloadInfo,
      MutiDownload mutiDownload, long currentBytes, SyncHandler syncHandler) {

    super(downloadInfo, childDownloadInfo, mutiDownload, syncHandler);

    mStartBytes = childDownloadInfo.getStartBytes();

    mStartCurrentBytes = currentBytes;

  }

  /**
   * Returns true when nothing needs downloading: setupDestinationFile may first mark the child
   * complete from the file on disk, and a nonzero currentBytes equal to totalBytes also counts as
   * done, while zero progress against a zero total does not.
   */
  private boolean checkChildFileOver(ChildDownloadInfo childDownloadInfo) {
    setupDestinationFile(childDownloadInfo);
    if (childDownloadInfo.isCompleted() || (childDownloadInfo.getCurrentBytes() != 0
        && (childDownloadInfo.getCurrentBytes() == childDownloadInfo
        .getTotalBytes()))) {
      logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
          " bundle executeDownload, Skipping initiating request, already completed");
      return true;
    }
    return false;
  }

  @Override
  public void run() {

    // Runs the network and disk work at background priority, below the default priority of the UI
    // thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
        " BundleDownloadRunnable child thread start ,status>>" + mDownloadInfo.mStatus
            + " mDownloadInfo.mControl>> " + mDownloadInfo.mControl);

    goToDownload();

    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
        " BundleDownloadRunnable child thread is end, status>>" + mDownloadInfo.mStatus
            + " mDownloadInfo.mControl>> " + mDownloadInfo.mControl);

    Exception exception = childDownloadInfo.getException();
    // The file is only written into the install session when the download raised no exception and
    // a session exists; a name already found in mWriteFiles by substring match is skipped.
    if (exception == null && mDownloadInfo.mSession != null) {
      if (TextUtils.isEmpty(mDownloadInfo.mWriteFiles)
          || !mDownloadInfo.mWriteFiles.contains(childDownloadInfo.getFileSingleName())) {
        try {
          SilentInstaller.decompressAndWrite(childDownloadInfo.getFileName(),
              mDownloadInfo.mSession, mDownloadInfo.mVdexInfo,
              FileHelper.isBaseDmFile(childDownloadInfo.getFileName()));
          // Code 4 reports a successful write and returns, so the final code 1 report is not sent
          // in this case; a failed write reports 5 and then still falls through to 1.
          syncDataToMain(4, childDownloadInfo);
          return;
        } catch (Exception e) {
          ChildDownloadLogger
              .logError(mDownloadInfo.mPackageName, "bundle thread decompressAndWrite error: ", e);
          syncDataToMain(5, childDownloadInfo);
        }
      } else {
        ChildDownloadLogger
            .logDebug(mDownloadInfo.mPackageName, "do not write this file ",
                childDownloadInfo.getFileSingleName(),
                " now files: ", mDownloadInfo.mWriteFiles);
      }
    }
    syncDataToMain(1, childDownloadInfo);
  }


  /**
   * Each retry or CDN switch calls this method again, adding one stack frame per attempt. For
   * example, with a max retry count of 3, attempts run with mRetry 0, 1, 2 and 3; the fourth
   * failure finds 3 < 3 false and moves on to the CDN check or to failure.
   */
  private void goToDownload() {
    ResponseBody responseBody = null;
    Response response = null;
    try {
      if (checkChildFileOver(childDownloadInfo)) {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
            "BundleDownloadRunnable checkChildFileOver is over");
        return;
      }

      checkProgressBlock();

      response = getRedirectResponse();

      if (response == null) {
        throw new StopRequestException(getFinalStatusForHttpError(1077),
            "response == null url is: " + mTempUrl);
      }

      checkSourceRequest(response);

      responseBody = response.body();

      executeDownload(childDownloadInfo, response, responseBody);

    } catch (StopRequestException error) {
      // A blocked progress overrides the reported error status
      if (mDownloadInfo.mStatus == 1104 && error.getFinalStatus() != mDownloadInfo.mStatus) {
        error = new StopRequestException(mDownloadInfo.mStatus, "download progress blocked");
      }

      // Retries only while under the configured limit, while control is not 1 and while the status
      // is neither 490 nor 1104; the same three conditions also guard the CDN switch below.
      if (mRetry < NetConfigManager.INSTANCE.getMaxRetryCount() && (mDownloadInfo.mControl != 1)
          && (mDownloadInfo.mStatus != 490) && (mDownloadInfo.mStatus != 1104)) {
        mRetry++;

        // Closes this attempt's stream, body and response before the nested attempt opens new
        // ones; the finally block closes them again afterwards.
        runnableCloseIO(responseBody, response);

        ChildDownloadLogger
            .logDebug(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
                " child thread retry download, code: ",
                error.getFinalStatus(), " msg: ", error.getMessage());

        goToDownload();
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
            " child thread is over, retry times: " + mRetry);
      } else if (isChanageCdn() && (mDownloadInfo.mControl != 1)
          && (mDownloadInfo.mStatus != 490) && (mDownloadInfo.mStatus != 1104)) {
        // 切换cdn后，重置mRetry，继续下载
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "use second cdn");

        mRetry = 0;
        childDownloadInfo.setUsedSecondCdn(true);
        // The next URL is derived from the current one by getSecondDirect, and the child is
        // flagged so the switch is recorded in its state.
        mTempUrl = getSecondDirect(mTempUrl);

        runnableCloseIO(responseBody, response);
        goToDownload();
      } else {
        // With no retry or switch left, the exception's final status, possibly replaced by the
        // blocked-progress status above, goes to handleDownFailed.
        handleDownFailed(error.getFinalStatus(), error);
        return;
      }
    } finally {
      runnableCloseIO(responseBody, response);
    }
  }

  private void runnableCloseIO(ResponseBody responseBody, Response response) {
    IoUtils.closeQuietly(mEntityStream);
    IoUtils.closeQuietly(responseBody);
    IoUtils.closeQuietly(response);
  }

  @Override
  public int getRetryCount() {
    return mRetry;
  }

  /**
   * Fully download the child apk
   */
  private void executeDownload(ChildDownloadInfo childDownloadInfo, Response response, ResponseBody responseBody)
      throws StopRequestException {
    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
        " BundleDownloadRunnable executeDownload, received response for ");

    if (response == null) {
      logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
          " BundleDownloadRunnable response is null!!!");
      throw new StopRequestException(getFinalStatusForHttpError(1069),
          "bundle response is null url: ");
    }

    // Stored in mEntityStream so goToDownload's cleanup can close it even when transferData
    // throws.
    mEntityStream = openResponseEntity(response, responseBody);
    if (mEntityStream == null) {
      logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
          " BundleDownloadRunnable mEntityStream == null is null!!!");
      throw new StopRequestException(getFinalStatusForHttpError(1069),
          "mEntityStream == null url is: ");
    }
    // Each read copies at most 8192 bytes, while the buffered stream in transferData holds up to
    // 20480 bytes from the network stream.
    byte[] data = new byte[8192];

    transferData(childDownloadInfo, data, mEntityStream);
  }


  /**
   * Detects a child finished by an earlier run: an existing file whose length equals totalBytes is
   * marked complete, and an existing file of another length is left for transferData to resume
   * into.
   */
  private void setupDestinationFile(ChildDownloadInfo childDownloadInfo) {
    if (!TextUtils.isEmpty(childDownloadInfo.getFileName())) {
      File file = new File(childDownloadInfo.getFileName());
      long fileLength = file.length();
      if (file.exists()) {
        if (fileLength == childDownloadInfo.getTotalBytes()) {
          // 已完成的apk, 不需要再次下载
          logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
              " setupDestinationFile this child has completed before");
          childDownloadInfo.setCompleted(true);
        }
      } else {
        // For a missing .tmp file, looks for the renamed sibling, e.g. dir/a.tmp becomes
        // dir/a.apk; a sibling of exactly totalBytes is adopted as the completed file, any other
        // size is deleted.
        if (childDownloadInfo.getFileName().endsWith(".tmp")) {
          String finalName = childDownloadInfo.getFileName().substring(0, childDownloadInfo.getFileName().lastIndexOf(".tmp")) + ".apk";
          File finalFile = new File(finalName);
          if (finalFile.exists()) {
            if (finalFile.length() == childDownloadInfo.getTotalBytes()) {
              childDownloadInfo.setCompleted(true);
              childDownloadInfo.setFileName(finalName);
            } else {
              finalFile.delete();
            }
          }
        }
      }
    }
  }

  private void transferData( ChildDownloadInfo childDownloadInfo, byte data[],
      InputStream entityStream) throws StopRequestException {

    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
        " transferData, childInfo >> " + childDownloadInfo.toString());

    BufferedInputStream bufferedInputStream = null;
    RandomAccessFile fileOutputStream = null;
    try {
      int bytesRead = -1;
      fileOutputStream = new RandomAccessFile(childDownloadInfo.getFileName(), "rw");
      // Mode "rw" creates the file if absent, and the write position is the child's start offset
      // plus what it has already written, e.g. start 1,000,000 and current 200 gives offset
      // 1,000,200.
      fileOutputStream.seek(childDownloadInfo.getStartBytes() + childDownloadInfo.getCurrentBytes());
      bufferedInputStream = new BufferedInputStream(entityStream,
          20480);
      for (; ; ) {
        bytesRead = bufferedInputStream.read(data);
        if (bytesRead < 0) {
          // success, end of stream, already reach the end
          handleEndOfStream();
          // Completion is set only after handleEndOfStream returns without throwing.
          childDownloadInfo.setCompleted(true);
          return;
        }
        if (bytesRead == data.length) {
          // the whole buffer was filled
          fileOutputStream.write(data);
        } else {
          // only part of the buffer was filled
          fileOutputStream.write(data, 0, bytesRead);
        }

        // currentBytes grows by exactly the bytes written, so the seek on a later retry lands
        // right after the last write.
        childDownloadInfo
            .setCurrentBytes(childDownloadInfo.getCurrentBytes() + (long) bytesRead);

        dispatchProgress();

        checkPausedOrCanceled();
      }
    } catch (StopRequestException error) {
      // Rethrown as is so stop requests raised inside the loop keep their own status instead of
      // being turned into a read error below.
      throw error;
    } catch (Exception e) {
      // Compares the bytes this child still has to write with the free space.
      if ((childDownloadInfo.getTotalBytes() - childDownloadInfo.getCurrentBytes() > SpaceHelper.getSDAvailableSize())) {
        throw new StopRequestException(197, "no enough space url: exception::"
            + e.getMessage());
      }
      // Called before the read-error status is built, so if it throws, its exception takes the
      // place of the generic read error.
      checkPausedOrCanceled();
      throw new StopRequestException(getFinalStatusForHttpError(1150),
          "bundle response read error url: exception::" + e.getMessage());
    } finally {
      // Close failures are only logged, so they never replace the result or exception already
      // produced by the loop.
      try {

        if (bufferedInputStream != null) {
          bufferedInputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (Exception e) {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
            " transferData, Exception e >> ", e);
      }
    }
  }



}
