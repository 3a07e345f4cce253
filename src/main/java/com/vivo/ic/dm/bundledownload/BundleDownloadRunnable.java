/*
 * Downloads one byte range of a bundle on a background thread, writes it into that child's file at
 * its start offset, and reports to a main-thread Handler. run calls runnableDownload, which
 * returns early if the child file is already complete. Otherwise it builds a ranged OkHttp request
 * in getResponse and streams the body through executeDownload and transferData. Progress, failure
 * and thread-finished events go to the Handler as message codes 0, 2 and 1, the last sent once
 * runnableDownload returns. Failures become StopRequestException; status 194, given while the
 * network is usable and fewer than five retries were made, makes runnableDownload retry
 * recursively from the original start offset, and sibling threads share a BundleCoreManager whose
 * recorded exception stops each of them at its next chunk.
 */
package com.vivo.ic.dm.bundledownload;

import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_PARTIAL;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import app.net.request.NetParamsUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.Constants;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.SpaceHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BundleDownloadRunnable implements Runnable {
    private static final String TAG = "AppStore.DL_BundleChildThread";
    /**
     * Parent download shared with the sibling threads; read here for headers, pause control,
     * status and network state.
     */
    private final DownloadInfo mDownloadInfo;
    /**
     * Kept in a field so runnableCloseIO can close the stream of the current attempt.
     */
    private InputStream mEntityStream;
    private Handler mHandler;

    /**
     * Minimum milliseconds between speed samples; the constructor replaces this default.
     */
    private long mDeltaSampleTime = 800;

    /**
     * Retries made so far; getFinalStatusForHttpError stops answering 194 once this reaches 5.
     */
    private int mRetry = 0;
    /**
     * Range start as it was at construction; restored before each retry because addRequestHeaders
     * advances mBundleInfo.mStartBytes.
     */
    private long mStartBytes = 0;
    private BundleCoreManager mBundleCoreManager;

    private BundleDownloadInfo mBundleInfo;

    public BundleDownloadRunnable(DownloadInfo downloadInfo, BundleDownloadInfo childInfo, Handler handler,
        BundleCoreManager bundleCoreManager) {
        this.mDownloadInfo = downloadInfo;
        this.mBundleInfo = childInfo;
        this.mHandler = handler;
        this.mBundleCoreManager = bundleCoreManager;
        // Splits 2000 ms across the core threads with integer division, e.g. 4 threads give 500
        // ms; the core size must be non-zero.
        mDeltaSampleTime = 2000L / mDownloadInfo.getDownloadCoreSize();
        mStartBytes = mBundleInfo.mStartBytes;
    }

    private Request.Builder addRequestHeaders(BundleDownloadInfo childInfo, Request.Builder requestBuilder) {
        Collection<Pair<String, String>> headersTemp = mDownloadInfo.getHeaders();
        // Add the request headers of the download
        for (Pair<String, String> header : headersTemp) {
            requestBuilder.addHeader(header.first, header.second);
        }
        // Moves the start past bytes already written, e.g. start 1000, current 500 and end 4999
        // give "bytes=1500-4999"; transferData later seeks to this new start.
        childInfo.mStartBytes += childInfo.mCurrentBytes;
        requestBuilder.addHeader("Range", "bytes=" + childInfo.mStartBytes + "-" + childInfo.mEndBytes);
        logInfo(" addRequestHeaders childInfo.mStartBytes = " + childInfo.mStartBytes + " childInfo.mEndBytes = "
            + childInfo.mEndBytes);
        return requestBuilder;
    }

    private boolean checkChildFileOver(BundleDownloadInfo childInfo) {
        logInfo("checkChildFileOver childInfo: "+ childInfo);
        // Must run before the check below, since it may mark the child complete or reset
        // mCurrentBytes to 0.
        setupDestinationFile(childInfo);
        // A count of 0 never counts as finished here, even if the total is also 0.
        if (childInfo.mCompleted || (childInfo.mCurrentBytes != 0 && childInfo.mCurrentBytes == childInfo.mTotalBytes)) {
            logInfo(" bundle executeDownload, Skipping initiating request, already completed");
            return true;
        }
        return false;
    }

    private void checkNormalFile(File parentFile) {
        // A null parent or a null listing leaves the directory untouched.
        if (parentFile != null) {
            File[] files = parentFile.listFiles();
            if (files != null && files.length == 1) {
                files[0].delete();
            }
        }
    }

    private void checkOtherThreadHasException() throws StopRequestException {
        if (mBundleCoreManager.getException() != null) {
            // Pause or cancel is checked first so it keeps its own status rather than a sibling's.
            checkPausedOrCanceled();
            logInfo("other thread has exception");
            if (mBundleCoreManager.getException() instanceof StopRequestException) {
                // The sibling's status goes through getFinalStatusForHttpError, so while retries
                // remain this thread gets 194 and retries too.
                throw new StopRequestException(
                    getFinalStatusForHttpError(
                        ((StopRequestException) mBundleCoreManager.getException()).getFinalStatus()),
                    "bundle other thread has exception ::" + mBundleCoreManager.getException().getMessage());
            } else {
                throw new StopRequestException(getFinalStatusForHttpError(1072),
                    "bundle other thread has exception ::" + mBundleCoreManager.getException().getMessage());
            }
        }
    }

    /**
     * 检查下载总进度是否超过了总字节数
     *
     * @throws StopRequestException
     */
    private void checkOverDownload(BundleDownloadInfo childInfo) throws StopRequestException {
        // A total of 0 or less means the size is unknown, so this check can't fire.
        boolean isOverDownload = childInfo.mTotalBytes > 0 && childInfo.mCurrentBytes > childInfo.mTotalBytes;
        if (isOverDownload) {
            logInfoE(
                " currentBytes larger than totalBytes, mCurrentBytes: " + childInfo.mCurrentBytes + " mTotalBytes: "
                    + childInfo.mTotalBytes,
                null);
            throw new StopRequestException(getFinalStatusForHttpError(1154),
                "bundle currentBytes larger than totalBytes url:" + childInfo.mUrl);
        }
    }

    /**
     * 检查下载是否被暂停或取消
     *
     * @throws StopRequestException
     */
    private void checkPausedOrCanceled() throws StopRequestException {
        // Pause is tested before cancel, so when both hold the status is 193.
        if (mDownloadInfo.mControl == 1) {
            logInfo(" checkPausedOrCanceled CONTROL_PAUSED");
            throw new StopRequestException(193, "bundle download paused by owner");
        }
        if (mDownloadInfo.mStatus == 490) {
            logInfo(" checkPausedOrCanceled STATUS_CANCELED");
            throw new StopRequestException(490, "bundle download canceled");
        }
    }

    private void executeDownload(BundleDownloadInfo childInfo, Response response, ResponseBody body)
        throws StopRequestException {
        logInfo(" BundleDownloadRunnable executeDownload, received response for " + childInfo);
        if (response == null) {
            logInfo("response is null!!!");
            throw new StopRequestException(getFinalStatusForHttpError(1069),
                "bundle response is null url: " + mBundleInfo.mUrl);
        }
        // Stored before the null check so runnableCloseIO can close whatever was opened.
        mEntityStream = openResponseEntity(response, body);
        if (mEntityStream == null) {
            throw new StopRequestException(getFinalStatusForHttpError(1069),
                "mEntityStream == null url is: " + childInfo.mUrl);
        } else {
            // Reads in chunks of up to 8 KB; each chunk is followed by the stop checks in
            // transferData.
            byte buffer[] = new byte[8192];
            transferData(childInfo, buffer, mEntityStream);
        }
    }

    /**
     * Get the final status for a failed request: 195 if the network can't be used, 194 (retry) while the
     * retry limit is not reached, otherwise the given status code.
     *
     * @param statusCode the status code of the failure
     * @return the final status to report
     */
    private int getFinalStatusForHttpError(int statusCode) {
        logInfo(" getFinalStatusForHttpError");

        DownloadInfo.NetworkState networkUsable = mDownloadInfo.checkCanUseNetwork();
        // An unusable network takes precedence over the retry count, and 195 is not retried by
        // runnableDownload.
        if (networkUsable != DownloadInfo.NetworkState.OK) {
            return 195;
        } else if (mRetry < 5) {
            return 194;
        } else {
            logInfo(" reached max retries for " + mDownloadInfo.mId + " statusCode:" + statusCode);
            return statusCode;
        }
    }

    /**
     * Read an HTTP header as a long, returning the default value if it is missing or can't be parsed.
     */
    private long getHeaderFieldLong(Response connection, String field, long defaultValue) {
        try {
            // OkHttp returns null for a missing header and Long.parseLong(null) throws
            // NumberFormatException, so both cases reach the catch.
            return Long.parseLong(connection.header(field));
        } catch (NumberFormatException e) {
            logInfoE("getHeaderFieldLong return default NumberFormatException: ", e);
            return defaultValue;
        }
    }

    private Response getResponse() throws StopRequestException {
        Response response = null;
        Request.Builder requestBuilder;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The download id is sent as a query parameter on the child's URL.
            params.put("downloadId", mBundleInfo.mDownloadId);
            requestBuilder = new Request.Builder()
                .url(NetParamsUtils.appendParams(mBundleInfo.mUrl, params)).removeHeader("User-Agent")
                .addHeader("User-Agent", Constants.DEFAULT_USER_AGENT);
        } catch (Exception e) {
            AppLog.i(TAG, "create Request fail url:" + mBundleInfo.mUrl, e);
            throw new StopRequestException(getFinalStatusForHttpError(1060),
                "trying to create Request fail url: " + mBundleInfo.mUrl, e);
        }
        Request request = addRequestHeaders(mBundleInfo, requestBuilder).build();
        try {
            // Synchronous call on this thread; it returns for any HTTP status, and status checking
            // happens in openResponseEntity.
            Call call = BundleCoreManager.sInstance.newCall(request);
            response = call.execute();
            return response;
        } catch (IOException e) {
            AppLog.i(TAG, "execute request url:" + mBundleInfo.mUrl, e);
            handleExecuteException(e);
            throw new StopRequestException(getFinalStatusForHttpError(1068),
                "exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        }
    }

    // Reports a failed child download to the main handler
    private void handleDownFailed(int finalStatus, Exception e) {
        logInfoE(" handleDownFailed() mBundleInfo: " + mBundleInfo.mUrl, e);
        // Message 2 makes the handler copy this status into the parent and record e in the shared
        // manager, which stops the sibling threads.
        mBundleInfo.mSpeed = 0;
        mBundleInfo.mStatus = finalStatus;
        mBundleInfo.mException = e;
        mBundleInfo.mErrorMsg = e.getMessage();
        syncDataToMain(2, mBundleInfo);
    }

    private void handleEndOfStream(BundleDownloadInfo childInfo) {
        logInfo("handleEndOfStream()");
        // Sends a last progress message with speed 0; transferData then marks the child complete.
        childInfo.mSpeed = 0;
        syncDataToMain(0, childInfo);
    }

    /**
     * Turns an exception from executing the request into a StopRequestException whose status depends on the
     * exception type.
     *
     * @throws StopRequestException always
     */
    private void handleExecuteException(IOException e) throws StopRequestException {
        // Subclasses are tested before their parents: the three SSL subclasses before
        // SSLException, and ConnectException before SocketException, so each keeps its own status.
        if (e instanceof SSLHandshakeException) {
            throw new StopRequestException(getFinalStatusForHttpError(1061),
                "exception:" + e.getClass().getSimpleName() + "  bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof SSLPeerUnverifiedException) {
            throw new StopRequestException(getFinalStatusForHttpError(1062),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof SSLKeyException) {
            throw new StopRequestException(getFinalStatusForHttpError(1063),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof SSLException) {
            throw new StopRequestException(getFinalStatusForHttpError(1064),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof ConnectException) {
            throw new StopRequestException(getFinalStatusForHttpError(1065),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof SocketTimeoutException) {
            throw new StopRequestException(getFinalStatusForHttpError(1066),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof SocketException) {
            throw new StopRequestException(getFinalStatusForHttpError(1067),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else if (e instanceof UnknownHostException) {
            throw new StopRequestException(getFinalStatusForHttpError(1071),
                "exception:" + e.getClass().getSimpleName() + " bundle trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        } else {
            throw new StopRequestException(getFinalStatusForHttpError(1068),
                "bundle exception:" + e.getClass().getSimpleName() + " trying to execute request fail url: "
                    + mBundleInfo.mUrl, e);
        }
    }

    private void logInfo(String msg) {
        // Prefixes every line with the package name and child thread id to tell sibling threads
        // apart.
        AppLog.i(TAG, "[" + mDownloadInfo.mPackageName + "](" + mBundleInfo.mTid + ") " + msg);
    }

    private void logInfoE(String msg, Throwable tr) {
        AppLog.e(TAG, "[" + mDownloadInfo.mPackageName + "](" + mBundleInfo.mTid + ") " + msg, tr);
    }

    /**
     * Check the response status and open a stream for the HTTP response entity
     *
     * @return an InputStream to read the response entity, or null if there is no body
     */
    private InputStream openResponseEntity(Response response, ResponseBody body) throws StopRequestException {
        // Used only for logging; a missing or malformed header becomes 0.
        long contentLength = getHeaderFieldLong(response, "Content-Length", 0);
        int statusCode = response.code();
        logInfo(" openResponseEntity statusCode:" + statusCode + " contentLength:" + contentLength);
        // Any status other than 206, or 200 for a range that starts at byte 0, fails the attempt.
        // Except for 404, the status is offset by 3000; e.g. 416 becomes 3416.
        if (statusCode != HTTP_PARTIAL && !(statusCode == HTTP_OK && mBundleInfo.mStartBytes == 0)) {
            if (statusCode != HTTP_NOT_FOUND) {
                statusCode += 3000;
            }
            throw new StopRequestException(getFinalStatusForHttpError(statusCode),
                "bundle no resume dl url:" + mBundleInfo.mUrl);
        }
        if (body != null) {
            return body.byteStream();
        } else {
            return null;
        }
    }

    /**
     * Update the smoothed speed and report progress once per sample interval
     */
    private void reportProgress(BundleDownloadInfo childInfo) {
        final long now = SystemClock.elapsedRealtime();
        final long sampleDelta = now - childInfo.mSpeedSampleStart;

        // Nothing is sent until the interval passes, which throttles messages to the handler.
        if (sampleDelta > mDeltaSampleTime) {
            // E.g. 300000 new bytes over 600 ms give 300000 * 1000 / 600 = 500000 bytes per
            // second.
            final long sampleSpeed = ((childInfo.mCurrentBytes - childInfo.mSpeedSampleBytes) * 1000) / sampleDelta;

            // Speed 0 means no earlier sample, so the first one is taken as is.
            if (childInfo.mSpeed == 0) {
                childInfo.mSpeed = sampleSpeed;
            } else {
                // Weighted average, e.g. previous 400000 and sample 500000 give (1200000 + 500000)
                // / 4 = 425000.
                childInfo.mSpeed = ((childInfo.mSpeed * 3) + sampleSpeed) / 4;
            }

            // Starts a new sample window from the current time and byte count.
            childInfo.mSpeedSampleStart = now;
            childInfo.mSpeedSampleBytes = childInfo.mCurrentBytes;
            syncDataToMain(0, childInfo);
        }
    }

    // Close the entity stream, body and response
    private void runnableCloseIO(ResponseBody responseBody, Response response) {
        // One try covers all three closes, so a failing close skips the remaining ones and is only
        // logged.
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
            logInfoE(" response or mEntityStream close exception: ", e);
        }
    }

    // Bundle download child thread
    private void runnableDownload() {
        Response response = null;
        ResponseBody responseBody = null;
        try {
            // A finished child returns without any request; the finally block then closes nothing.
            if (checkChildFileOver(mBundleInfo)) {
                AppLog.i(TAG, "BundleDownloadRunnable checkChildFileOver is over");
                return;
            }
            response = getResponse();
            responseBody = response.body();
            executeDownload(mBundleInfo, response, responseBody);
        } catch (StopRequestException e) {
            // Only status 194 is retried, and not while paused, so a 195 or the 197 no-space
            // status is reported at once.
            if (mRetry < 5
                && e.getFinalStatus() == 194
                && mDownloadInfo.mControl != 1) {
                // 重试，从起始位置重新下载
                mRetry++;
                // Lets addRequestHeaders compute the range again from the original start.
                mBundleInfo.mStartBytes = mStartBytes;
                // Closes this attempt's streams before the nested attempt opens new ones.
                runnableCloseIO(responseBody, response);
                // Retries by recursion on the same thread; the retry cap limits it to five nested
                // calls.
                runnableDownload();
                logInfo(" child thread is over, retry times: " + mRetry);
            } else {
                // Attaches the URL, then reports the failure to the handler as message 2.
                e.setErrorUrl(mBundleInfo.mUrl);
                handleDownFailed(e.getFinalStatus(), e);
            }
        } finally {
            runnableCloseIO(responseBody, response);
        }
    }

    /**
     * 检查子包文件是否已下载完成，文件不存在时重置已下载字节数
     */
    private void setupDestinationFile(BundleDownloadInfo childInfo) {
        // An empty file name skips all checks and leaves the byte count as it is.
        if (!TextUtils.isEmpty(childInfo.mFileName)) {
            File file = new File(childInfo.mFileName);
            // 父目录中只有一个文件时将其删除
            checkNormalFile(file.getParentFile());
            long fileLength = file.length();
            logInfo(" setupDestinationFile it is resume");
            if (file.exists()) {
                // An existing file of the full length is complete; a shorter one keeps
                // mCurrentBytes so the download resumes.
                if (fileLength == childInfo.mTotalBytes) {
                    logInfo(" setupDestinationFile this child has completed before");
                    childInfo.mCompleted = true; // 子包下载完成
                }
            } else {
                // With no .tmp file, looks for a finished file of the same name ending in .apk,
                // e.g. a/b.tmp becomes a/b.apk.
                if (childInfo.mFileName.endsWith(".tmp")) {
                    String changePath;
                    changePath = childInfo.mFileName.substring(0, childInfo.mFileName.lastIndexOf(".tmp")) + ".apk";
                    File apkFile = new File(changePath);
                    if (!apkFile.exists()) {
                        // 判断是否apk存在
                        childInfo.mCurrentBytes = 0;
                    } else {
                        if (apkFile.length() == childInfo.mTotalBytes) {
                            // 判断apk大小是否是totalBytes
                            childInfo.mCompleted = true;
                            // Points the child at the finished .apk so later steps use it.
                            childInfo.mFileName = changePath;
                        } else {
                            // An .apk of the wrong size is deleted and the child starts again from
                            // byte 0.
                            apkFile.delete();
                            childInfo.mCurrentBytes = 0;
                        }
                    }
                } else {
                    childInfo.mCurrentBytes = 0;
                }
            }
        }
    }

    /**
     * Sync state to Main Thread (flag 0: progress, 1: child thread finished, 2: failed)
     */
    private void syncDataToMain(int flag, BundleDownloadInfo childInfo) {
        Message msg = mHandler.obtainMessage();
        msg.what = flag;
        // The child object itself is sent, so the receiver sees fields this thread changes later.
        msg.obj = childInfo;
        mHandler.sendMessage(msg);
    }

    // Write the response stream into the child file from its start offset
    private void transferData(BundleDownloadInfo childInfo, byte data[], InputStream entityStream)
        throws StopRequestException {
        logInfo(" transferData, childInfo = " + childInfo.toString());
        RandomAccessFile out = null;
        BufferedInputStream bufferedIs = null;
        try {
            // "rw" creates the file if missing; the seek to the advanced start puts new bytes
            // after those already on disk.
            out = new RandomAccessFile(childInfo.mFileName, "rw");
            out.seek(childInfo.mStartBytes);

            // Buffer the entity stream
            bufferedIs = new BufferedInputStream(entityStream, 20480);
            for (;;) {
                int len = bufferedIs.read(data);
                // A negative length marks the end of the body: sends the last progress and flags
                // the child complete.
                if (len < 0) {
                    handleEndOfStream(childInfo);
                    childInfo.mCompleted = true;
                    return;
                }
                if (len == data.length) {
                    out.write(data);
                } else {
                    out.write(data, 0, len);
                }

                // Counted before the checks, so the count includes every chunk written even when a
                // check then stops the loop.
                childInfo.mCurrentBytes += len;
                reportProgress(childInfo); // 上报进度

                // Run after each chunk, so a pause, overrun or sibling failure stops this thread
                // within one chunk.
                checkPausedOrCanceled();
                checkOverDownload(childInfo);
                checkOtherThreadHasException();
            }
        } catch (StopRequestException e) {
            // Rethrown as is so the handler below doesn't turn it into a read error.
            throw e;
        } catch (Exception e) {
            // If the bytes this child still has to write no longer fit in free space, the status
            // is 197, which is not retried.
            if (childInfo.mTotalBytes - childInfo.mCurrentBytes > SpaceHelper.getSDAvailableSize()) {
                throw new StopRequestException(197,
                    "no enough space url:" + mBundleInfo.mUrl + " exception::" + e.getMessage());
            }
            // Pause or cancel keeps its own status instead of the generic read-error status.
            checkPausedOrCanceled();
            throw new StopRequestException(getFinalStatusForHttpError(1150),
                "bundle response read error url:" + mBundleInfo.mUrl + " exception::" + e.getMessage());
        } finally {
            // Close failures are only logged, so they never replace the outcome of the transfer.
            try {
                if (bufferedIs != null) {
                    bufferedIs.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                logInfo(" transferData, Exception e = " + e);
            }
        }
    }

    @Override
    public void run() {
        // Background priority keeps the child download threads from competing with foreground
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnableDownload();
        // Sent once runnableDownload returns, whether it succeeded, failed or skipped, so the
        // handler can count this thread down on the latch.
        syncDataToMain(1, mBundleInfo);
        logInfo(" child thread is over, status: " + mDownloadInfo.mStatus);
    }
}
