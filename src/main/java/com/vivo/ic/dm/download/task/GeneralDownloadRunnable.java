/*
 * Downloads one block of a multi-part download on its own background thread, then reports the
 * block back through syncDataToMain. run calls goToDownload, which checks the block file, requests
 * the (possibly redirected) URL and streams the body into the block file through executeDownload
 * and transferData. A StopRequestException at any step is caught there and either retried on the
 * same URL, retried on a second CDN URL with the retry count reset, or passed to handleDownFailed.
 * An "old" download appends to a per-block file; otherwise all children write into one shared file
 * at their own offsets.
 */
package com.vivo.ic.dm.download.task;

import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.download.NetConfigManager;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class GeneralDownloadRunnable extends DownloadRunnable {
    private static final String TAG = "DL_GeneralDownloadRunnable";
    /**
     * Retries made on the current URL; reset to 0 when switching to the second CDN and reported by
     * getRetryCount.
     */
    private int mRetry = 0;
    /**
     * Body stream of the current attempt, kept in a field so closeIOStream can close it; each
     * retry overwrites it after the previous one has been closed.
     */
    private InputStream mEntityStream;
    /**
     * Chooses between append-to-own-block-file writing and seek-into-shared-file writing in
     * transferData, and changes how setupDestinationFile treats an existing file.
     */
    private boolean mIsOldDownload = false;
    private long mStartBytes = 0L;

    public GeneralDownloadRunnable(DownloadInfo downloadInfo, ChildDownloadInfo childDownloadInfo, MutiDownload mutiDownload, SyncHandler deliver, boolean isOldDownload) {
        super(downloadInfo, childDownloadInfo, mutiDownload, deliver);
        mStartBytes = childDownloadInfo.getStartBytes();
        mIsOldDownload = isOldDownload;
    }

    /**
     * Returns true when the block needs no request: marked completed (possibly by
     * setupDestinationFile just above), or currentBytes non-zero and at least totalBytes. With
     * currentBytes 0 and totalBytes 0 it returns false, so an empty block is still requested.
     */
    private boolean checkChildFileOver(ChildDownloadInfo childDownloadInfo) {
        setupDestinationFile(childDownloadInfo);
        if (!childDownloadInfo.isCompleted() && (childDownloadInfo.getCurrentBytes() == 0L || childDownloadInfo.getCurrentBytes() < childDownloadInfo.getTotalBytes())) {
            return false;
        } else {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " executeDownload, Skipping initiating request, already completed");
            return true;
        }
    }

    /**
     * A totalBytes of 0 or less disables this check, so a block of unknown size can grow without
     * limit here.
     */
    private void checkOverDownload(ChildDownloadInfo childDownloadInfo) throws StopRequestException {
        if (childDownloadInfo.getTotalBytes() > 0L && childDownloadInfo.getCurrentBytes() > childDownloadInfo.getTotalBytes()) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " currentBytes larger than totalBytes, mCurrentBytes: " +
                    childDownloadInfo.getCurrentBytes() + " mTotalBytes: " + childDownloadInfo.getTotalBytes());
            throw new StopRequestException(getFinalStatusForHttpError(1154), "currentBytes larger than totalBytes url:" + mTempUrl);

        }

    }

    /**
     * Nulling the stream after closing makes the next writeDataToDestination open a new append
     * stream instead of writing to a closed one.
     */
    private void closeDestination(ChildDownloadInfo childDownloadInfo) {
        try {
            if (childDownloadInfo.getOutStream() != null) {
                childDownloadInfo.getOutStream().close();
                childDownloadInfo.setOutStream(null);
            }
        } catch (IOException e) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " exception when closing the file after download : ", e);
        }
    }

    /**
     * Closes in the order entity stream, body, response, all inside one try; a failure is only
     * logged, so callers may call this repeatedly.
     */
    private void closeIOStream(ResponseBody responseBody, Response resp) {
        try {
            if (mEntityStream != null) {
                mEntityStream.close();
            }
            if (responseBody != null) {
                responseBody.close();
            }
            if (resp != null) {
                resp.close();
            }
        } catch (Exception e)  {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " response or mEntityStream close exception: ", e);
        }
    }

    /**
     * Both a missing response and a missing body stream end with the 1069-based status, which
     * goToDownload may retry; transferData is given an 8 KB read buffer.
     */
    private void executeDownload(ChildDownloadInfo childDownloadInfo, Response response, ResponseBody responseBody) throws StopRequestException {
        if (null == response) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " response is null!!!");
            throw new StopRequestException(getFinalStatusForHttpError(1069),
                    "response is null url: " + mTempUrl);
        } else {
            mEntityStream = openResponseEntity(response, responseBody);
            if (mEntityStream == null) {
                throw new StopRequestException(getFinalStatusForHttpError(1069), "mEntityStream == null url is: " + mTempUrl);
            }
            transferData(childDownloadInfo, new byte[8192], mEntityStream);
        }
    }

    /**
     * Order: skip a finished block, check the stall watchdog, fetch the response, validate it,
     * then stream the body. Retries are recursive, so each retry or CDN switch runs a full nested
     * attempt before this call returns.
     */
    private void goToDownload() {
        StopRequestException stopRequestException = null;
        Response rsp = null;
        ResponseBody responseBody = null;
        try {
            if (checkChildFileOver(childDownloadInfo)) {
                logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " checkChildFileOver is over");
                return;
            }
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName,childDownloadInfo.getTid(), " start download, status = ", mDownloadInfo.mStatus);
            // Checked before any network work, so a stall already flagged on the download ends
            // this attempt early.
            checkProgressBlock();
            rsp = getRedirectResponse();
            if(null == rsp){
                throw new StopRequestException(getFinalStatusForHttpError(1077), "response == null url is: " + mTempUrl);
            }
            checkSourceRequest(rsp);
            responseBody = rsp.body();
            executeDownload(childDownloadInfo, rsp, responseBody);
        }catch (StopRequestException exception){
            stopRequestException = exception;
        }  finally {
            // on a stop request the streams are closed after the failure has been handled
            if (null == stopRequestException) {
                closeIOStream(responseBody,rsp);
            }
        }

        // Worked case: a stalled download has mStatus 1104 and fails with, say, a read error; the
        // exception is rewritten to 1104, the 1104 test then rules out both the retry and the CDN
        // switch, and handleDownFailed gets 1104.
        if (null != stopRequestException) {
            try {
                //若是进度过慢导致中断, 则展示虚假提示网络信号差的状态
                if (mDownloadInfo.mStatus == 1104 &&
                        stopRequestException.getFinalStatus() != mDownloadInfo.mStatus) {
                    stopRequestException = new StopRequestException(mDownloadInfo.mStatus, "download progress blocked");
                }
                // Retries stop when the configured limit is reached, when mControl is 1, or when
                // mStatus is 490 or 1104.
                if (mRetry < NetConfigManager.INSTANCE.getMaxRetryCount() && mDownloadInfo.mControl != 1 &&
                        mDownloadInfo.mStatus != 490 &&
                        mDownloadInfo.mStatus != 1104) {

                    mRetry++;
                    // The previous attempt's streams must be closed before recursing, because the
                    // nested call overwrites mEntityStream.
                    closeIOStream(responseBody,rsp);
                    ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " child thread retry download, " +
                            "code: ", stopRequestException.getFinalStatus(), " msg: ", stopRequestException.getMessage());

                    goToDownload();

                    // Runs only after the nested attempt, including any further retries, has
                    // returned.
                    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " child thread is over, retry status  and times::" +
                            " " + mDownloadInfo.mStatus + ">>" + mRetry);
                } else {
                    // Reached when retries on the current URL are used up; with the same control
                    // and status conditions, the second CDN URL gets a fresh retry budget because
                    // mRetry goes back to 0.
                    if (isChanageCdn() && mDownloadInfo.mControl != 1 &&
                            mDownloadInfo.mStatus != 490 &&
                            mDownloadInfo.mStatus != 1104) {
                        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "use second cdn");
                        mRetry = 0;
                        childDownloadInfo.setUsedSecondCdn(true);
                        mTempUrl = getSecondDirect(mTempUrl);
                        closeIOStream(responseBody,rsp);
                        goToDownload();
                    } else {
                        // Recording the URL that was being used at failure time keeps the error
                        // tied to the CDN that actually failed.
                        stopRequestException.setErrorUrl(mTempUrl);
                        handleDownFailed(stopRequestException.getFinalStatus(), stopRequestException);
                    }
                }
            } finally {
                closeIOStream(responseBody,rsp);
            }
        }
    }

    /**
     * End of stream is reported as -1 by InputStream.read; only an IOException is turned into the
     * 1150-based status.
     */
    private int readFromResponse(byte[] bytes, InputStream entityStream) throws StopRequestException {
        try {
            return entityStream.read(bytes);
        } catch (IOException ex) {
            throw new StopRequestException(getFinalStatusForHttpError(1150), "readFromResponse response read error url:" + mTempUrl, ex);
        }
    }

    /**
     * A block that is not resuming always starts from an empty file. A resumed block keeps its
     * file unless it is an empty block file of its own (old download): in place, the children
     * share one file, which another child may have opened and not yet written. It is marked
     * completed only for an old download whose file length equals the block total.
     */
    private void setupDestinationFile(ChildDownloadInfo childDownloadInfo) {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile mResume>>" + childDownloadInfo.isResume());
        // Without a block name there is no file to prepare, and checkChildFileOver decides only
        // from the byte counters.
        if (TextUtils.isEmpty(childDownloadInfo.getBlockName())) {
            return;
        }

        File file = new File(childDownloadInfo.getBlockName());
        // File.length returns 0 for a missing file, so the length is safe to read before the
        // existence check.
        long fileLength = file.length();

        if (!childDownloadInfo.isResume()) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " sit is not resume");
            if (file.exists()) {
                logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile, not resume, found file, " +
                        "deleting");
                file.delete();
            }
        } else {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile it is resume");
            if (file.exists()) {
                if (fileLength == 0 && mIsOldDownload) {
                    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile resume found fileLength=0, " +
                            "deleting");
                    file.delete();
                } else if (fileLength == childDownloadInfo.getTotalBytes() && mIsOldDownload) {
                    /**
                     * !!! the difference between old download and new download
                     */
                    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile this child has " +
                            "completed before");
                    childDownloadInfo.setCompleted(true);
                } else {
                    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " setupDestinationFile, resuming download, and " +
                            "block file length>>" + fileLength);
                }
            }
        }
    }

    /**
     * Both branches add each chunk to currentBytes, then publish progress, check for pause or
     * cancel, and check for over-download, in that order, so a pause takes effect at most one
     * buffer after a write.
     */
    private void transferData(ChildDownloadInfo childDownloadInfo, byte[] bytes, InputStream entityStream) throws StopRequestException {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " transferData, childInfo = " + childDownloadInfo.toString());
        if (mIsOldDownload) {
            while (true) {
                int bytesRead = readFromResponse(bytes, entityStream);
                if (bytesRead == -1) { // success, end of stream already reached
                    handleEndOfStream();
                    childDownloadInfo.setCompleted(true);
                    return;
                }
                // Called once per chunk and closes its stream every time, so no file handle stays
                // open between reads.
                writeDataToDestination(childDownloadInfo, bytes, bytesRead);
                childDownloadInfo.setCurrentBytes(childDownloadInfo.getCurrentBytes() + bytesRead);
                dispatchProgress();
                checkPausedOrCanceled();
                checkOverDownload(childDownloadInfo);
            }
        } else {
            RandomAccessFile file = null;
            BufferedInputStream inputStream = null;
            StopRequestException stopRequestException = null;
            try {

                file = new RandomAccessFile(childDownloadInfo.getBlockName(), "rw");
                // The shared file is written at the block start plus what is already done, e.g.
                // startBytes 1,000,000 and currentBytes 4,096 give offset 1,004,096.
                file.seek(childDownloadInfo.getStartBytes() + childDownloadInfo.getCurrentBytes());
                // Reads go through a 20 KB buffer while writes still use the caller's 8 KB array.
                inputStream = new BufferedInputStream(entityStream, 20 * 1024);
                while (true) {
                    int bytesRead = inputStream.read(bytes);
                    if (bytesRead < 0) {
                        handleEndOfStream();
                        childDownloadInfo.setCompleted(true);
                        break;
                    }
                    // A full read writes the whole array; a short read writes only the first
                    // bytesRead bytes, so stale buffer contents never reach the file.
                    if (bytesRead == bytes.length) {
                        file.write(bytes);
                    } else {
                        file.write(bytes, 0, bytesRead);
                    }
                    childDownloadInfo.setCurrentBytes(childDownloadInfo.getCurrentBytes() + bytesRead);
                    dispatchProgress();
                    checkPausedOrCanceled();
                    checkOverDownload(childDownloadInfo);
                }
            } catch (StopRequestException exception) {
                // Kept and rethrown after the finally block closes both files, so pause, cancel
                // and over-download stops do not leak handles.
                stopRequestException = exception;
            } catch (Exception ex) {
                // Compares the bytes this block still has to write with free storage, and
                // reports status 197.
                if (childDownloadInfo.getTotalBytes() - childDownloadInfo.getCurrentBytes() > SpaceHelper.getSDAvailableSize()) {
                    throw new StopRequestException(197, "no enough space ,exception::"
                            + ex.getMessage());
                } else {
                    // A pause or cancel during an I/O error is reported as that stop rather than
                    // as a generic 1150 write error.
                    checkPausedOrCanceled();
                    throw new StopRequestException(
                            getFinalStatusForHttpError(1150), "url:" + mTempUrl + "transferData," +
                            "error message>>" + ex.getMessage(), ex);
                }
            } finally {
                try {
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(file);
                } catch (Exception e) {
                    logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " transferData, close Exception e >>", e);
                }

                if (null != stopRequestException) {
                    throw stopRequestException;
                }
            }
        }
    }

    /**
     * Opens the block file in append mode, so the data lands after whatever the file already
     * holds; an open failure maps to 1152 and a write failure to 1153.
     */
    private void writeDataToDestination(ChildDownloadInfo childDownloadInfo, byte[] bytes, int bytesRead) throws StopRequestException {
        try {
            if (childDownloadInfo.mOutStream == null) {
                try {
                    childDownloadInfo.mOutStream = new FileOutputStream(childDownloadInfo.getBlockName(), true);
                } catch (FileNotFoundException fex) {
                    AppLog.logThrowable(TAG, fex);
                    throw new StopRequestException(getFinalStatusForHttpError(1152), "childInfo.mBlockName:"
                            + childDownloadInfo.getBlockName(), fex);
                }
            }

            try {
                childDownloadInfo.mOutStream.write(bytes, 0, bytesRead);
            } catch (IOException ex) {
                AppLog.logThrowable(TAG, ex);
                throw new StopRequestException(getFinalStatusForHttpError(1153), "write file error url:" + mTempUrl, ex);
            }
        } finally {
            closeDestination(childDownloadInfo);
        }
    }

    /**
     * Fails this child with the raw status 1154 on over-download, otherwise rethrows any failure
     * another child stored in the shared MutiDownload, keeping its status if it was a
     * StopRequestException and using 1072 otherwise.
     */
    protected void checkThreadHasException() throws StopRequestException {
        if (childDownloadInfo.getTotalBytes() > 0L && childDownloadInfo.getCurrentBytes() > childDownloadInfo.getTotalBytes()) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " currentBytes larger than totalBytes, mCurrentBytes");
            throw new StopRequestException(1154,
                    "checkThreadHasException currentBytes larger than totalBytes ");
        } else {
            if (mutiDownload.getException() != null) {
                logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "gener other thread has exception", mutiDownload.getException());
                if (mutiDownload.getException() instanceof StopRequestException) {
                    StopRequestException stopRequestException = (StopRequestException) mutiDownload.getException();
                    throw new StopRequestException(stopRequestException.getFinalStatus(), " gener other thread has exception ::" +
                            stopRequestException.getMessage());
                } else {
                    throw new StopRequestException(1072, " gener other thread has exception ::" +
                            mutiDownload.getException().getMessage());
                }
            }
        }
    }

    @Override
    public int getRetryCount() {
        return mRetry;
    }

    @Override
    public void run() {
        // Background priority keeps block downloads from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
                " GeneralDownload child thread start, status: " + mDownloadInfo.mStatus + " mDownloadInfo.mControl: " + mDownloadInfo.mControl);
        goToDownload();
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(),
                " GeneralDownload child thread is over, status: " + mDownloadInfo.mStatus + " mDownloadInfo.mControl: " + mDownloadInfo.mControl);
        // Runs after goToDownload returns, whether it succeeded, was skipped or failed, so the
        // main side always receives this block's final state.
        syncDataToMain(1, childDownloadInfo);
    }

}
