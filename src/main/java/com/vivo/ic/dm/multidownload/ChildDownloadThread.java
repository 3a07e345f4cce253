/*
 * Downloads one byte range of a file on a background-priority thread and reports to the owning
 * loader through a Handler. run calls goToDownload, which skips blocks already finished, sends a
 * ranged request through the shared OkHttp client and copies the body into the block file. Old
 * downloads append each chunk to the file named by mBlockName; others seek to mStartBytes in it
 * through RandomAccessFile. Progress, end and failure reach the handler as messages with what 0, 1
 * or 2, each carrying the same ChildDownloadInfo object. Every failure is a StopRequestException
 * whose status passes through getFinalStatusForHttpError, and goToDownload retries while that
 * yields 194.
 */
package com.vivo.ic.dm.multidownload;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.appstore.core.AppCore;
import app.net.request.NetParamsUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetworkUtils;
import com.vivo.ic.dm.Config;
import com.vivo.ic.dm.Constants;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One instance serves one ChildDownloadInfo; it mutates that object's byte counters, speed and
 * status in place while the handler's thread may read it.
 */
public class ChildDownloadThread implements Runnable {
    private static final String TAG = "AppStore.DL_ChildDownloadThread";
    private final DownloadInfo mInfo;
    private ChildDownloadInfo mChildInfo;
    /**
     * Static, so every constructor call resets the sampling interval for all instances of this
     * class, not only the new one.
     */
    private static long mDeltaSampleTime = 800L;
    /**
     * Counts retries done by goToDownload; both its retry test and getFinalStatusForHttpError stop
     * treating failures as retryable once it reaches 5.
     */
    private int mRetry = 0;
    /**
     * Kept as a field so closeIOStream can close the body stream of the attempt in progress,
     * including before a retry.
     */
    private InputStream mEntityStream;

    private ChildDownloadManager mChildDownloadManager;
    private Handler mHandler;
    private Config mConfig;

    /**
     * Chooses the write path in transferData (append per chunk versus RandomAccessFile) and allows
     * setupDestinationFile to mark a full-length block as complete.
     */
    private boolean mIsOldDownload = false;

    /**
     * Block start captured at construction; addRequestHeaders adds mCurrentBytes to
     * mChildInfo.mStartBytes on every attempt, so goToDownload restores it from here before a
     * retry to avoid counting progress twice.
     */
    private long mStartBytes = 0;

    public ChildDownloadThread(DownloadInfo info, ChildDownloadInfo childInfo, Handler loaderHandler,
                               ChildDownloadManager childDownloadManager, boolean oldDownload) {
        mInfo = info;
        mChildInfo = childInfo;
        mHandler = loaderHandler;
        mChildDownloadManager = childDownloadManager;
        mConfig = DownloadManager.getInstance().getConfig();
        // Divides a 2000 ms budget by the number of download threads; for example 4 threads give a
        // 500 ms speed-sampling interval.
        mDeltaSampleTime = 2000L / info.getDownloadCoreSize();
        mIsOldDownload = oldDownload;
        mStartBytes = mChildInfo.mStartBytes;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        goToDownload();
        // Sent after every outcome, including failures that already sent a what=2 message from
        // handleDownFailed, so the loader always learns the thread has ended.
        syncDataToMain(1, mChildInfo);
        logInfo(" child thread is over, status: " + mInfo.mStatus);
    }

    /**
     * Prepares the block file first, since setupDestinationFile may set mCompleted for an old,
     * full-length block.
     */
    private boolean checkChildFileOver(final ChildDownloadInfo childInfo) {
        logInfo("checkChildFileOver childInfo: " + childInfo);
        setupDestinationFile(childInfo);
        // A zero byte count never counts as finished, even when mTotalBytes is zero or negative,
        // so such blocks still issue a request.
        if (childInfo.mCompleted
                || (childInfo.mCurrentBytes != 0 && childInfo.mCurrentBytes >= childInfo.mTotalBytes)) {
            logInfo(" executeDownload, Skipping initiating request, already completed");
            return true;
        }
        return false;
    }

    /**
     * The message object is the live ChildDownloadInfo, not a snapshot, so the receiver sees
     * whatever the thread has written by the time it handles the message.
     */
    private void syncDataToMain(int what, final ChildDownloadInfo childInfo) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = childInfo;
        mHandler.sendMessage(msg);
    }

    /**
     * Retries recursively: a 194 status with the download not paused (mControl != 1) restores the
     * start offset, closes the current streams and calls itself again, at most five times because
     * mRetry is checked and increased here. Any other status, or the sixth failure, goes to
     * handleDownFailed with the block URL attached.
     */
    private void goToDownload() {
        Response response = null;
        ResponseBody responseBody = null;
        try {
            if (checkChildFileOver(mChildInfo)) {
                AppLog.log(TAG, "ChildDownloadThread checkChildFileOver is over");
                return;
            }
            response = getResponse();
            responseBody = response.body();
            executeDownload(mChildInfo, response, responseBody);
        } catch (StopRequestException e) {
            if (mRetry < 5 && e.getFinalStatus() == 194
                    && mInfo.mControl != 1) {
                mRetry++;
                // Without this reset the next addRequestHeaders would add mCurrentBytes onto an
                // offset that already includes it, skipping bytes in the Range header.
                mChildInfo.mStartBytes = mStartBytes;
                closeIOStream(responseBody, response);
                goToDownload();
                logInfo(" child thread is over, retry status  and times:: " + mInfo.mStatus + "::"
                        + mRetry);
                return;
            } else {
                e.setErrorUrl(mChildInfo.mUrl);
                handleDownFailed(e.getFinalStatus(), e);
            }
        } finally {
            // Also runs after a recursive retry returns, closing this attempt's response a second
            // time; failures while closing are only logged.
            closeIOStream(responseBody, response);
        }
    }

    /**
     * Closes in order stream, body, response; one exception stops the remaining closes and is
     * logged rather than thrown.
     */
    private void closeIOStream(ResponseBody responseBody, Response response) {
        try {
            if (mEntityStream != null) {
                mEntityStream.close();
            }
            if (responseBody != null) {
                responseBody.close();
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            logInfo(" response or mEntityStream close exception: ", e);
        }
    }

    /**
     * An empty block name leaves everything untouched. Without resume any existing file is
     * deleted; with resume an empty file is deleted, an old download whose file already equals
     * mTotalBytes is marked complete, and any other length is kept for continuation.
     */
    private void setupDestinationFile(ChildDownloadInfo childInfo) {
        logInfo(" setupDestinationFile mResume " + childInfo.mResume);
        if (TextUtils.isEmpty(childInfo.mBlockName)) {
            return;
        }

        File file = new File(childInfo.mBlockName);
        long fileLength = file.length();

        if (!childInfo.mResume) {
            logInfo("it is not resume");
            if (file.exists()) {
                logInfo(" setupDestinationFile, not resume, found file, deleting ");
                file.delete();
            }
        } else {
            logInfo(" setupDestinationFile it is resume");
            if (file.exists()) {
                if (fileLength == 0) {
                    logInfo(" setupDestinationFile resume found fileLength=0, deleting");
                    file.delete();
                } else if (fileLength == childInfo.mTotalBytes && mIsOldDownload) {
                    // file is complete
                    logInfo(" setupDestinationFile this child has completed before");
                    childInfo.mCompleted = true;
                } else {
                    logInfo(" setupDestinationFile, resuming download, and block file length: "
                            + fileLength);
                }
            }
        }
    }

    /**
     * A null response or a response without a usable stream both end in a mapped status built from
     * 1069, which becomes a retry while attempts remain and the network is up.
     */
    private void executeDownload(ChildDownloadInfo childInfo, Response response, ResponseBody responseBody)
            throws StopRequestException {
        logInfo(" ChildDownloadThread executeDownload, received response for " + childInfo);
        if (response == null) {
            logInfo("response is null!!!");
            throw new StopRequestException(getFinalStatusForHttpError(1069),
                    "response is null url: " + mChildInfo.mUrl);
        }

        mEntityStream = openResponseEntity(response, responseBody);

        if (mEntityStream != null) {
            byte data[] = new byte[8192];
            transferData(childInfo, data, mEntityStream);
        } else {
            throw new StopRequestException(getFinalStatusForHttpError(1069),
                    "mEntityStream == null url is: " + mChildInfo.mUrl);
        }
    }

    /**
     * The downloadId is added to the URL query, and the default User-Agent replaces any earlier
     * one. Errors building the request map from 1060; execution errors first go through
     * handleExecuteException for a specific code and otherwise map from 1068.
     */
    private Response getResponse() throws StopRequestException {
        Request.Builder builder;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("downloadId", mChildInfo.mDownloadId);
            builder = new Request.Builder()
                    .url(NetParamsUtils.buildQueryString(mChildInfo.mUrl, params, false))
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", Constants.DEFAULT_USER_AGENT);
        } catch (Exception e) {
            AppLog.log(TAG, "create Request fail url:" + mChildInfo.mUrl, e);
            throw new StopRequestException(getFinalStatusForHttpError(1060),
                    "trying to create Request fail url: " + mChildInfo.mUrl, e);
        }
        // Must run before the call because addRequestHeaders also advances mChildInfo.mStartBytes,
        // which openResponseEntity and transferData read later.
        Request request = addRequestHeaders(mChildInfo, builder).build();

        try {
            // execute is a long blocking operation
            return ChildDownloadManager.sInstance
                        .newCall(request)
                        .execute();
        } catch (IOException e) {
            AppLog.log(TAG, "execute request url:" + mChildInfo.mUrl, e);
            handleExecuteException(e);
            throw new StopRequestException(
                    getFinalStatusForHttpError(1068),
                    "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: " + mChildInfo.mUrl, e);
        }
    }

    /**
     * Copies every header from the download info, then writes the Range. Example: start 1000, 500
     * bytes already done, end 1999 gives start 1500 and "bytes=1500-1999"; download type 1 sends
     * "bytes=1500-" instead.
     */
    private Request.Builder addRequestHeaders(ChildDownloadInfo childInfo, Request.Builder builder) {
        logInfo(" addRequestHeaders mInfo.mDownloadType:"+mInfo.mDownloadType);
        for (Pair<String, String> header : mInfo.getHeaders()) {
            builder.addHeader(header.first, header.second);
        }
        childInfo.mStartBytes += childInfo.mCurrentBytes;
        //单线程断点续传，只需要添加startBytes即可，不用添加endBytes
        if (mInfo.mDownloadType != 1) {
            builder.addHeader("Range", "bytes=" + childInfo.mStartBytes + "-" + childInfo.mEndBytes);
            logInfo(" addRequestHeaders childInfo.mStartBytes = "
                    + childInfo.mStartBytes + " childInfo.mEndBytes = " + childInfo.mEndBytes);
        } else {
            builder.addHeader("Range", "bytes=" + childInfo.mStartBytes + "-");
            logInfo(" addRequestHeaders single thread download, just add startBytes:" +
                    childInfo.mStartBytes + ",no endBytes");
        }
        return builder;
    }

    /**
     * Read errors map from 1150, so they are retried like other transfer errors while attempts
     * remain.
     */
    private int readFromResponse(byte[] data, InputStream entityStream) throws StopRequestException {
        try {
            return entityStream.read(data);
        } catch (IOException e) {
            throw new StopRequestException(
                    getFinalStatusForHttpError(1150),
                    "readFromResponse response read error url:" + mChildInfo.mUrl, e);
        }
    }


    /**
     * Each chunk updates mCurrentBytes and progress, then checks pause or cancel, overrun of
     * mTotalBytes, and a sibling thread's recorded exception, any of which ends the loop by
     * throwing. End of stream validates the byte count in handleEndOfStream before mCompleted is
     * set.
     */
    private void transferData(final ChildDownloadInfo childInfo, byte[] data, final InputStream entityStream)
            throws StopRequestException {
        logInfo(" transferData, childInfo = " + childInfo.toString());
        if (mIsOldDownload) {
            for (; ; ) {
                // 1. 从InputStream读取
                int bytesRead = readFromResponse(data, entityStream);
                if (bytesRead == -1) { // end of stream
                    handleEndOfStream(childInfo);
                    childInfo.mCompleted = true;
                    return;
                }

                // 2. append data to the block file
                writeDataToDestination(childInfo, data, bytesRead);
                childInfo.mCurrentBytes += bytesRead;
                // 3. re calculate speed and notify
                reportProgress(childInfo);

                checkPausedOrCanceled();
                checkOverDownload(childInfo);

                // other thread happen exception
                checkOtherThreadHasException();
            }
        } else {
            BufferedInputStream bufferedInputStream = null;
            RandomAccessFile randomAccessFile = null;
            try {
                // Seeks to the start offset already advanced by mCurrentBytes in
                // addRequestHeaders, so a resumed block continues where its bytes end.
                randomAccessFile = new RandomAccessFile(childInfo.mBlockName, "rw");
                randomAccessFile.seek(childInfo.mStartBytes);
                bufferedInputStream = new BufferedInputStream(entityStream, 20 * 1024);
                for (; ; ) {
                    int bytesRead = bufferedInputStream.read(data);
                    if (bytesRead < 0) { // end of stream
                        handleEndOfStream(childInfo);
                        childInfo.mCompleted = true;
                        return;
                    }
                    if (bytesRead == data.length) {
                        randomAccessFile.write(data);
                    } else {
                        randomAccessFile.write(data, 0, bytesRead);
                    }
                    childInfo.mCurrentBytes += bytesRead;
                    reportProgress(childInfo);
                    checkPausedOrCanceled();
                    checkOverDownload(childInfo);

                    // other thread happen exception
                    checkOtherThreadHasException();
                }
            } catch (StopRequestException e) {
              // Rethrown unchanged so pause, cancel and overrun statuses are not replaced by the
              // generic mapping below.
              throw e;
            } catch (Exception e) {
                // Checked against the bytes this block still has to write. Status 197
                // bypasses the retry mapping.
                if (childInfo.mTotalBytes - childInfo.mCurrentBytes > SpaceHelper.getSDAvailableSize()) {
                    throw new StopRequestException(197,
                            "no enough space ,exception::" + e.getMessage());
                } else {
                    // Lets a pause or cancel that happened during the failed write report its own
                    // status instead of a transfer error.
                    checkPausedOrCanceled();
                    throw new StopRequestException(
                            getFinalStatusForHttpError(1150), "transferData："
                            + "：" + e);
                }
            } finally {
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }

                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (Exception e) {
                    logInfo(" transferData, close Exception e = " + e);
                }
            }
        }
    }

    /**
     * Accepts 206, or 200 only when the request started at byte 0, because a 200 body holds the
     * whole file and would be wrong for a later offset. Any other code closes the response and
     * throws: 404 stays 404 and others add 3000 (500 becomes 3500) before the retry mapping. A 206
     * or 200 with a null body returns null, which executeDownload treats as an error.
     */
    private InputStream openResponseEntity(Response response, ResponseBody responseBody)
            throws StopRequestException {
        // Only logged here; a missing or non-numeric header makes Long.parseLong throw
        // NumberFormatException, which yields the 0 default.
        long contentLength = getHeaderFieldLong(response, "Content-Length", 0L);

        int statusCode = response.code();
        logInfo(" openResponseEntity statusCode:" + statusCode + " contentLength:" + contentLength);
        if (statusCode == 206 || (statusCode == 200 && mChildInfo.mStartBytes == 0)) {
            if (responseBody != null) {
                return responseBody.byteStream();
            }
        } else {
            int finalStatus = statusCode == 404 ? statusCode : statusCode + 3000;
            response.close();
            throw new StopRequestException(getFinalStatusForHttpError(finalStatus), "no resume dl url:" + mChildInfo.mUrl);
        }
        return null;
    }

    private long getHeaderFieldLong(Response response, String field, long defaultValue) {
        try {
            return Long.parseLong(response.header(field));
        } catch (NumberFormatException e) {
            logInfo("getHeaderFieldLong return default NumberFormatException: ", e);
            return defaultValue;
        }
    }

    /**
     * Opens the block file in append mode when no stream is held; an open failure maps from 1152
     * and a write failure from 1153. The finally block always closes and clears the stream, so the
     * next chunk opens it again.
     */
    private void writeDataToDestination(ChildDownloadInfo childInfo, byte[] data, int bytesRead)
            throws StopRequestException {
        try {
            if (childInfo.mOutStream == null) {
                try {
                    childInfo.mOutStream = new FileOutputStream(childInfo.mBlockName, true);
                } catch (FileNotFoundException e) {
                    AppLog.log(TAG, e);
                    throw new StopRequestException(
                            getFinalStatusForHttpError(1152),
                            "childInfo.mBlockName:" + childInfo.mBlockName, e);
                }
            }
            try {
                childInfo.mOutStream.write(data, 0, bytesRead);
            } catch (IOException e) {
                AppLog.log(TAG, e);
                throw new StopRequestException(
                        getFinalStatusForHttpError(1153),
                        "write file error url:" + childInfo.mUrl, e);
            }
        } finally {
            closeDestination(childInfo);
        }
    }

    private void closeDestination(ChildDownloadInfo childInfo) {
        try {
            if (childInfo.mOutStream != null) {
                childInfo.mOutStream.close();
                // Clearing the field makes writeDataToDestination open a fresh stream on the next
                // chunk.
                childInfo.mOutStream = null;
            }
        } catch (IOException e) {
            logInfo(" exception when closing the file after download : ", e);
        }
    }

    /**
     * When the overall size is known (not -1), the block must have received exactly its
     * mTotalBytes; a short or long block maps from 1151. Type 1 downloads instead set the whole
     * download's status to 200 here, then a what=0 message reports the final state.
     */
    private void handleEndOfStream(final ChildDownloadInfo childInfo)
            throws StopRequestException {
        logInfo("handleEndOfStream()");
        childInfo.mSpeed = 0;
        if (mInfo.mTotalBytes != -1 && childInfo.mCurrentBytes != childInfo.mTotalBytes) {
            throw new StopRequestException(
                    getFinalStatusForHttpError(1151),
                    "stream close current:" + childInfo.mCurrentBytes + " total:" + childInfo.mTotalBytes + " url:" + mChildInfo.mUrl);
        } else if (mInfo.mDownloadType == 1) {
            mInfo.mStatus = 200;
        }
        syncDataToMain(0, childInfo);
    }

    /**
     * Recomputes speed only after mDeltaSampleTime has passed, as bytes per second smoothed by 3:1
     * with the previous value. Example: 1,000,000 bytes in 500 ms gives 2,000,000; with a previous
     * 1,000,000 the stored speed becomes (3,000,000 + 2,000,000) / 4 = 1,250,000.
     */
    private void reportProgress(ChildDownloadInfo childInfo) {
        final long realElepse = SystemClock.elapsedRealtime();
        final long speedDelta = realElepse - childInfo.mSpeedSampleStart;

        if (speedDelta > mDeltaSampleTime) {
            final long sampleDelta = childInfo.mCurrentBytes - childInfo.mSpeedSampleBytes;

            final long speed = (sampleDelta * 1000) / speedDelta;

            // A zero speed, as set by handleEndOfStream and handleDownFailed, takes the new sample
            // as is instead of averaging it.
            if (childInfo.mSpeed == 0) {
                childInfo.mSpeed = speed;
            } else {
                childInfo.mSpeed = ((childInfo.mSpeed * 3) + speed) / 4;
            }

            childInfo.mSpeedSampleStart = realElepse;
            childInfo.mSpeedSampleBytes = childInfo.mCurrentBytes;
            syncDataToMain(0, childInfo);
        }

        final long bytesDelta = childInfo.mCurrentBytes - childInfo.mBytesNotified;
        final long timeDelta = realElepse - childInfo.mTimeLastNotification;
        // Both thresholds must pass, more than 4096 bytes and more than 1500 ms since the last
        // mark, before the notification markers move.
        if (bytesDelta > 4096 && timeDelta > 1500) {
            childInfo.mBytesNotified = childInfo.mCurrentBytes;
            childInfo.mTimeLastNotification = realElepse;
        }
    }

    /**
     * Pause wins over cancel when both apply; both statuses are thrown directly, skipping the
     * retry mapping, and goToDownload's retry test also refuses to retry while paused.
     */
    private void checkPausedOrCanceled() throws StopRequestException {
        if (mInfo.mControl == 1) {
            logInfo(" checkPausedOrCanceled CONTROL_PAUSED");
            throw new StopRequestException(193, "download paused by owner");
        }
        if (mInfo.mStatus == 490) {
            logInfo(" checkPausedOrCanceled STATUS_CANCELED");
            throw new StopRequestException(490, "download canceled");
        }
    }

    /**
     * A total of zero or less disables the check, so blocks of unknown size are never stopped for
     * overrun.
     */
    private void checkOverDownload(final ChildDownloadInfo childInfo) throws StopRequestException {
        if (childInfo.mTotalBytes > 0 && childInfo.mCurrentBytes > childInfo.mTotalBytes) {
            logInfo(" currentBytes larger than totalBytes, mCurrentBytes: " + childInfo.mCurrentBytes
                    + " mTotalBytes: " + childInfo.mTotalBytes, null);
            throw new StopRequestException(
                    getFinalStatusForHttpError(1154),
                    "currentBytes larger than totalBytes url:" + childInfo.mUrl);
        }
    }

    /**
     * Checks pause and cancel first so those statuses take priority over a sibling's error. A
     * sibling StopRequestException's status goes through the mapping again, so it becomes 194
     * while this thread has retries and network; other exception types map from 1072.
     */
    private void checkOtherThreadHasException() throws StopRequestException {
        if (mChildDownloadManager.getException() != null) {
            checkPausedOrCanceled();
            logInfo("other thread has exception ::" + mChildDownloadManager.getException().getMessage());
            if (mChildDownloadManager.getException() instanceof StopRequestException) {
                throw new StopRequestException(
                        getFinalStatusForHttpError(((StopRequestException) mChildDownloadManager.getException())
                                .getFinalStatus()), "other thread has exception ::" + mChildDownloadManager.getException()
                        .getMessage());
            } else {
                throw new StopRequestException(
                        getFinalStatusForHttpError(1072), "other thread has exception ::" + mChildDownloadManager
                        .getException().getMessage());
            }
        }
    }

    /**
     * Order matters because the three specific SSL exceptions extend SSLException and
     * ConnectException extends SocketException, so subclasses are tested first.
     * UnknownHostException throws 1071 without the mapping; any other IOException returns normally
     * and the caller maps 1068.
     */
    private void handleExecuteException(IOException ex) throws StopRequestException {
        if (ex instanceof SSLHandshakeException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1061),
                    "exception:" + ex.getClass().getSimpleName() + "  trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof SSLPeerUnverifiedException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1062),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof SSLKeyException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1063),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof SSLException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1064),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof ConnectException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1065),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof SocketTimeoutException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1066),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof SocketException) {
            throw new StopRequestException(getFinalStatusForHttpError(
                    1067),
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        } else if (ex instanceof UnknownHostException) {
            throw new StopRequestException(1071,
                    "exception:" + ex.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mChildInfo.mUrl, ex);
        }
    }

    /**
     * With no network the code is replaced by 195 when mobile data is allowed or the network state
     * is not MOBILE, else 196. With a network, fewer than five retries turn any code into 194,
     * which goToDownload retries; after that the given code is returned unchanged.
     */
    private int getFinalStatusForHttpError(int statusCode) {
        logInfo(" getFinalStatusForHttpError");
        int finalStatus = statusCode;
        final DownloadInfo.NetworkState networkUsable = mInfo.checkCanUseNetwork();
        if (!NetworkUtils.isNetworkAvailable(AppCore.getInstance().getContext())) {
            if (mConfig.allowUsingMobileNet()
                    || networkUsable != DownloadInfo.NetworkState.MOBILE) {
                finalStatus = 195;
            } else {
                finalStatus = 196;
            }
        } else if (mRetry < 5) {
            finalStatus = 194;
        } else {
            logInfo(" reached max retries for " + mInfo.mId + " statusCode:" + statusCode);
        }
        return finalStatus;
    }

    /**
     * Records the final status, exception and message on the shared child info before the what=2
     * message so the receiver can read them.
     */
    private void handleDownFailed(int finalStatus, Exception falseReason) {
        logInfo(" handleDownFailed() mChildInfo: " + mChildInfo, falseReason);
        mChildInfo.mSpeed = 0;
        mChildInfo.mStatus = finalStatus;
        mChildInfo.mException = falseReason;
        mChildInfo.mErrorMsg = falseReason.getMessage();
        syncDataToMain(2, mChildInfo);
    }

    /**
     * Deletes the named file only when the name is non-empty and the file exists.
     */
    private void clearTmpFile(String tmpFileName) {
        logInfo(" clear tmp file in child, mInfo.mStatus: " + mInfo.mStatus);
        if (!TextUtils.isEmpty(tmpFileName)) {
            File tmpFile = new File(tmpFileName);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Prefixes each line with the download id in brackets and the child's mTid in parentheses to
     * tell concurrent threads apart.
     */
    private void logInfo(String msg) {
        AppLog.log(TAG, "[" + mInfo.mId + "]" + "(" + mChildInfo.mTid + ") " + msg);
    }

    private void logInfo(String msg, Throwable e) {
        AppLog.log(TAG, "[" + mInfo.mId + "]" + "(" + mChildInfo.mTid + ") " + msg, e);
    }
}
