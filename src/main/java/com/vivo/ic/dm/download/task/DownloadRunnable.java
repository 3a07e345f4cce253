/*
 * Abstract base for workers that each download one byte range of a larger download over OkHttp and
 * report back to a SyncHandler. A subclass's run logic calls getRedirectResponse, which builds the
 * request (downloadId query parameter plus Range header), executes it and follows redirects until
 * it gets 200 or 206. It then calls openResponseEntity for the body stream and dispatchProgress
 * while reading. Failures become StopRequestException status codes, and progress, database-write
 * and failure events go to the handler as messages with what 0, 3 and 2. mTempUrl is shared
 * mutable state: each redirect replaces it, so every later request and error message uses the
 * newest location.
 */
package com.vivo.ic.dm.download.task;

import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.appstore.utils.CdnCacheCheckHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ChildDownloadLogger;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import app.net.request.NetParamsUtils;

import app.download.NetConfigManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.syrovel.NetClientManager;

import calllocal.CallCache;
import calllocal.CallLocalParams;

public abstract class DownloadRunnable implements Runnable {
    private static final String TAG = "DownloadRunnable";

    /**
     * Per-range state (offsets, bytes done, speed samples, timestamps) that this runnable mutates
     * and also sends as the message object to the handler.
     */
    protected ChildDownloadInfo childDownloadInfo;
    protected SyncHandler mSyncHandler;
    protected DownloadInfo mDownloadInfo;
    protected MutiDownload mutiDownload;
    /**
     * Current request URL, starting as the child's URL and overwritten by getRedirectUrl whenever
     * a redirect resolves.
     */
    protected String mTempUrl;

    public DownloadRunnable(DownloadInfo downloadInfo, ChildDownloadInfo childDownloadInfo, MutiDownload mutiDownload, SyncHandler syncHandler) {
        this.mSyncHandler = syncHandler;
        this.childDownloadInfo = childDownloadInfo;
        this.mDownloadInfo = downloadInfo;
        this.mutiDownload = mutiDownload;
        this.mTempUrl = childDownloadInfo.getUrl();
    }

    /**
     * Copies every header of the whole download, then sets Range from this child's offsets. For
     * example start 1000, current 500, end 1999 resumes with "bytes=1500-1999".
     */
    private Request.Builder addRequestHeaders(ChildDownloadInfo childInfo, Request.Builder request) {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " addRequestHeaders mInfo.mDownloadType:" + mDownloadInfo.mDownloadType);
        for (Pair<String, String> header : mDownloadInfo.getHeaders()) {
            request.addHeader(header.first, header.second);
        }
        long startBytes = childInfo.getStartBytes() + childInfo.getCurrentBytes();
        // single thread download, just add startBytes
        if (mDownloadInfo.mDownloadType != 1) {
            request.addHeader("Range", "bytes=" + startBytes + "-" + childInfo.getEndBytes());
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " addRequestHeaders childInfo.mStartBytes = " +
                    childInfo.getStartBytes() + " childInfo.mEndBytes = " + childInfo.getEndBytes());
        } else {
            // This open-ended range starts at getStartBytes alone; the bytes already counted in
            // getCurrentBytes are not added here.
            request.addHeader("Range", "bytes=" + childInfo.getStartBytes() + "-");
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " addRequestHeaders single thread download, just add startBytes:" +
                    childInfo.getStartBytes() + ",no endBytes");
        }
        return request;

    }

    /**
     * Builds a client from the shared manager with this runnable's retry count, so subclasses
     * overriding getRetryCount get their own timeout settings.
     */
    private OkHttpClient createOkHttpClient() {
        return NetClientManager.getInstance().getDownloadManager().buildClient(true, getRetryCount());
    }


    /**
     * A missing header gives null, and Long.parseLong(null) throws NumberFormatException, so
     * absent and non-numeric values both return the default.
     */
    private long getHeaderFieldLong(Response conn, String header, long defavlue) {
        try {
            String field = conn.header(header);
            return Long.parseLong(field);
        } catch (NumberFormatException e) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " getHeaderFieldLong return default NumberFormatException ", e);
            return defavlue;
        }
    }

    /**
     * Returns the default when the header is absent or reading it throws.
     */
    private String getHeaderFieldString(Response conn, String header, String defavlue) {
        try {
            String field = conn.header(header);
            return field == null ? defavlue : field;
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getHeaderFieldString err: ", e);
            return defavlue;
        }
    }

    /**
     * Makes one HTTP attempt against mTempUrl. A URL that cannot be built becomes status 1060, and
     * an I/O failure is mapped by handleExecuteException. Either code becomes 195 when the network
     * is unusable.
     */
    private Response getResponse() throws StopRequestException {
        Response response;
        Request.Builder request;
        try {
            Map<String, String> urlParam = new HashMap<String, String>();
            urlParam.put("downloadId", childDownloadInfo.getDownloadId());
            String uri = NetParamsUtils.buildQueryString(mTempUrl, urlParam, false);
            request = new Request.Builder().url(uri);
        } catch (Exception e) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " create Request fail url>>" + mTempUrl, e);
            throw new StopRequestException(getFinalStatusForHttpError(1060),
                    "trying to create Request fail url: " + mTempUrl, e);
        }
        request = addRequestHeaders(childDownloadInfo, request);
        Request userRequest = request.build();
        try {
            OkHttpClient httpClient;
            // A timeout of zero or less for this retry count reuses the shared MutiDownload
            // client; otherwise a client is built per request.
            if (NetConfigManager.INSTANCE.getRequestTimeout(getRetryCount()) <= 0) {
                httpClient = MutiDownload.sInstance;
            } else {
                httpClient = createOkHttpClient();
            }
            Call call = httpClient.newCall(userRequest); //与服务器进行联系，创建连接
            CallLocalParams callParams = new CallLocalParams(mDownloadInfo.mDownloadId, true);
            // The call is registered under this download's id before execute so it can be looked
            // up while it is still running.
            CallCache.instance.register(call, callParams);
            response = call.execute();
        } catch (IOException e) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " execute request url>>" + mTempUrl, e);
            handleExecuteException(e);
            throw new StopRequestException(getFinalStatusForHttpError(1068),
                    "exception:" + (e.getClass().getSimpleName()) + " trying to execute request fail url: " + mTempUrl, e);
        }
        return response;
    }

    protected static void logInfo(String packageName, int tid, String s) {
        ChildDownloadLogger.logDebug(packageName, " runnable mtid:" + tid + " message:" + s);
    }

    /**
     * Throttles database syncs: a what-3 message goes out only when more than WRITE_DB_TIMES has
     * passed since the last one. The timestamp is set first so the next check measures from now.
     */
    private void reportDateBase(long now) {
        if (now - childDownloadInfo.getWriteDbTime() > SyncHandler.WRITE_DB_TIMES) {
            childDownloadInfo.setWriteDbTime(now);
            syncDataToMain(3, childDownloadInfo);
        }
    }

    /**
     * Speed is bytes per second over the sample window, smoothed as three parts old speed to one
     * part new. For example, 400000 bytes in 2000 ms gives 200000; with an old speed of 100000 the
     * stored value becomes (300000 + 200000) / 4 = 125000. The window then restarts at the current
     * byte count.
     */
    private void reportProgress(long now) {
        long dis = now - childDownloadInfo.getSpeedSampleStart();
        if (dis > SyncHandler.SPROGRESS_TIMES) {
            long speed = (childDownloadInfo.getCurrentBytes() - childDownloadInfo.getSpeedSampleBytes()) * 1000 / dis;
            if (childDownloadInfo.getSpeed() == 0) {
                childDownloadInfo.setSpeed(speed);
            } else {
                speed = (childDownloadInfo.getSpeed() * 3 + speed) / 4;
                speed = speed >= 0 ? speed : 0;  //添加保护判断是否为负数
                childDownloadInfo.setSpeed(speed);
            }
            childDownloadInfo.setSpeedSampleStart(now);
            childDownloadInfo.setSpeedSampleBytes(childDownloadInfo.getCurrentBytes());
            syncDataToMain(0, childDownloadInfo);
        }
    }

    /**
     * Pause is checked before cancel, so a download that is both paused by control and marked 490
     * stops with 193.
     */
    protected void checkPausedOrCanceled() throws StopRequestException {
        if (mDownloadInfo.mControl == 1 || mDownloadInfo.mStatus == 193) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " checkPausedOrCanceledOrBlock CONTROL_PAUSED");
            throw new StopRequestException(193, "download paused by owner");
        }
        if (mDownloadInfo.mStatus == 490) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " checkPausedOrCanceledOrBlock STATUS_CANCELED");
            throw new StopRequestException(490, "download canceled");
        }

    }

    protected void checkProgressBlock() throws StopRequestException {
        if (mDownloadInfo.mStatus == 1104) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " checkPausedOrCanceledOrBlock STATUS_DOWNLOAD_PROCESS_BLOCK");
            throw new StopRequestException(1104, "download progress blocked");
        }
    }

    /**
     * Sets cache flags on the shared download info. An X-Cache value containing HIT returns at
     * once and skips the L2 check. A present value without HIT sets 0x4000, and an absent or empty
     * header goes straight to the L2 check.
     */
    protected void checkSourceRequest(Response r) {
        //优先检测L1是否缓存命中
        String xCache = getHeaderFieldString(r, "X-Cache", "");
        if (!TextUtils.isEmpty(xCache)) {
            if (xCache.contains("HIT")) {
                //L1缓存命中
                ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "Tid", childDownloadInfo.getTid(), " L1 CACHE HIT");
                return;
            } else {
                //L1缓存未命中打标
                mDownloadInfo.mFlag |= 0x4000;
            }
        }

        //检测L2
        boolean l2CacheMiss = CdnCacheCheckHelper.getInstance().matchesCdnHeader(r);
        // The helper result is treated as a miss flag: true sets 0x8000, false is logged as an L2
        // hit.
        if (l2CacheMiss) {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "Tid", childDownloadInfo.getTid(), " L2 CACHE MISS");
            mDownloadInfo.mFlag |= 0x8000;
        } else {
            ChildDownloadLogger.logDebug(mDownloadInfo.mPackageName, "Tid", childDownloadInfo.getTid(), " L2 CACHE HIT");
        }
    }

    /**
     * Uses elapsedRealtime, which only moves forward and ignores wall-clock changes, so the
     * intervals in both reporters never jump backwards; the database check runs before the
     * progress check.
     */
    protected void dispatchProgress() {
        long now = SystemClock.elapsedRealtime();
        reportDateBase(now);
        reportProgress(now);
    }

    /**
     * Any error code is replaced by 195 while the download reports a network state other than OK,
     * so connectivity loss is not recorded as a server or TLS failure.
     */
    protected int getFinalStatusForHttpError(int errorCode) {
        if (mDownloadInfo.checkCanUseNetwork() != DownloadInfo.NetworkState.OK) {
            return 195;
        } else {
            return errorCode;
        }

    }

    /**
     * Tries up to getMaxReqRetryCount requests. 200 or 206 is returned at once. A 301, 302, 303 or
     * 307 has already moved mTempUrl, so the next pass follows it and the redirect flag 0x10000 is
     * set. Any other status closes the response and retries, and only the last attempt throws.
     * With a count of zero or less the loop never runs and null is returned.
     */
    protected Response getRedirectResponse() throws StopRequestException {
        Response response = null;
        for (int times = 0; times < NetConfigManager.INSTANCE.getMaxReqRetryCount(); times++) {
            int status = -1;
            response = getResponse();
            if (response != null) {
                status = response.code();
            }
            if (status == HttpURLConnection.HTTP_PARTIAL || status == HttpURLConnection.HTTP_OK) {
                return response;
            } else {
                getRedirectUrl(status, response);
            }
            if (status != 301 && status != 302 && status != 303 && status != 307) {
                // Codes the status check rejects are shifted by 3000, for example 404 becomes 3404
                // if isServiceError returns false for it. A null response keeps status -1.
                int errorStatus = Downloads.DownloadStatus.isServiceError(status) ? status : status + 3000;
                Helpers.closeSafety(response);
                if (times + 1 >= NetConfigManager.INSTANCE.getMaxReqRetryCount()) {
                    throw new StopRequestException(errorStatus, "http error " + status + " url:" + mTempUrl, mTempUrl);
                }
            } else {
                mDownloadInfo.mFlag |= 0x10000;
            }
        }
        return response;
    }

    /**
     * Base retry count is 0; it selects the request timeout and the client built by
     * createOkHttpClient.
     */
    protected int getRetryCount() {
        return 0;
    }

    /**
     * Only the four redirect codes do anything; other statuses return untouched. The response is
     * closed on every path that gets past the status check. An empty Location gives 498, and
     * mTempUrl changes only after the location resolves.
     */
    protected void getRedirectUrl(int status, Response r) throws StopRequestException {
        URL url = null;
        String locationUrlOriginal;
        if (status != 301 && status != 302 && status != 303 && status != 307) {
            return;
        }
        String location = r.header("Location");
        if (TextUtils.isEmpty(location)) {
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "location is null!!!");
            Helpers.closeSafety(r);
            throw new StopRequestException(498, "redirect without location url:" + mTempUrl, mTempUrl);
        }
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "statusCode: " + status + " Location :" + location);
        try {
            // Location is resolved against the current URL, so a relative one also parses; a
            // parse failure ends as status 499.
            url = new URL(new URL(mTempUrl), location);
            locationUrlOriginal = url.toString();
        } catch (Exception e) {
            //增加对获取location的错误判定
            logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), "Couldn't resolve redirect URI " + location + " for " + mDownloadInfo.mUri, e);
            //当获取的location出错就停止下载
            throw new StopRequestException(499, "redirect url inefficacy url:" + url + " location:" + location, location);
        } finally {
            Helpers.closeSafety(r);
        }
        //可以重定向成功，把location设置为url
        mTempUrl = locationUrlOriginal;

    }

    /**
     * Moves the request to the second CDN by joining its prefix with the encoded path of the given
     * URL, so the query and fragment are dropped. For example, a URL whose path is /x/y.apk
     * becomes the second-CDN value followed by /x/y.apk. A null or empty URL is returned
     * unchanged.
     */
    protected String getSecondDirect(String url) {
        String finalUrlOriginal = "";
        if (TextUtils.isEmpty(url)) {
            finalUrlOriginal = url;
        } else {
            Uri uri = Uri.parse(url);
            finalUrlOriginal = uri.getEncodedPath();
            finalUrlOriginal = childDownloadInfo.getSecondCdn() + finalUrlOriginal;
        }
        return finalUrlOriginal;
    }

    /**
     * Zeroes speed and records the status, exception and its message on the child before sending
     * what 2, so the handler reads the final failure state.
     */
    protected void handleDownFailed(int errorCode, Exception e) {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " handleDownFailed() " + "mBundleInfo: " + childDownloadInfo.getUrl(), e);
        childDownloadInfo.setSpeed(0);
        childDownloadInfo.setStatus(errorCode);
        childDownloadInfo.setException(e);
        childDownloadInfo.setErrorMsg(e.getMessage());
        syncDataToMain(2, childDownloadInfo);
    }

    /**
     * Speed is zeroed before both messages, so the final database sync (3) and the final progress
     * report (0) both carry a speed of 0.
     */
    protected void handleEndOfStream() {
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " handleEndOfStream end end end >>");
        childDownloadInfo.setSpeed(0);
        syncDataToMain(3, childDownloadInfo);
        syncDataToMain(0, childDownloadInfo);

    }


    /**
     * Checks run from most specific to least. The handshake, peer and key exceptions all extend
     * SSLException, and ConnectException extends SocketException, so moving a broader check
     * earlier would hide their codes. Every path throws, and unmatched types get 1068.
     */
    protected void handleExecuteException(IOException e) throws StopRequestException {
        if ((e instanceof SSLHandshakeException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1061),
                    "exception:" + (e.getClass().getSimpleName()) + "  Runnable trying to execute request fail , " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }

        if ((e instanceof SSLPeerUnverifiedException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1062),
                    "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof SSLKeyException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1063),
                    "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof SSLException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1064),
                    "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof ConnectException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1065), "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof SocketTimeoutException)) {
            //在输入流和输出流读写数据时，如果读或写超时，抛此异常
            throw new StopRequestException(getFinalStatusForHttpError(1066), "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof SocketException)) {
            throw new StopRequestException(getFinalStatusForHttpError(1067), "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        if ((e instanceof UnknownHostException)) {
            //获取不到主机IP(域名未找到)，抛此异常
            throw new StopRequestException(getFinalStatusForHttpError(1071), "exception:" + (e.getClass().getSimpleName()) + " Runnable trying to execute request fail url: " + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
        }
        throw new StopRequestException(getFinalStatusForHttpError(1068), " exception:" + (e.getClass().getSimpleName()) + mTempUrl + " >>errorMsg>>" + e.getMessage(), e);
    }

    /**
     * True only when the config has not closed the second CDN, this child has not used it yet and
     * the download has a non-empty second-CDN value.
     */
    protected boolean isChanageCdn() {
        boolean changeCdn = !DownloadManager.getInstance().getConfig().isClosedSecondCDN()
                && !childDownloadInfo.isUsedSecondCdn() && !TextUtils.isEmpty(mDownloadInfo.mSecondcdn);
        return changeCdn;
    }

    protected InputStream openResponseEntity(Response r, ResponseBody body) {
        // A missing or non-numeric Content-Length is logged as 0.
        long contentLength = getHeaderFieldLong(r, "Content-Length", 0);
        int code = r.code();
        logInfo(mDownloadInfo.mPackageName, childDownloadInfo.getTid(), " openResponseEntity statusCode:" + code
                + " contentLength:" + contentLength);
        // A stream is returned only for 206, or 200 when writing starts at byte 0, with a body;
        // any other case gives null. Content-Length is only logged.
        if ((code == HttpURLConnection.HTTP_PARTIAL
                || code == HttpURLConnection.HTTP_OK
                && childDownloadInfo.getStartBytes() + childDownloadInfo.getCurrentBytes() == 0)
                && null != body) {
            return body.byteStream();
        }
        return null;
    }

    /**
     * The message is obtained from the handler itself, so it is delivered there. The child object
     * is sent by reference, so the handler sees any later changes to it.
     */
    protected void syncDataToMain(int what, ChildDownloadInfo ChildDownloadInfo) {
        Message msg = mSyncHandler.obtainMessage();
        msg.what = what;
        msg.obj = ChildDownloadInfo;
        mSyncHandler.sendMessage(msg);
    }

    /**
     * Four-argument variant logs at error level with the throwable; the three-argument one logs at
     * debug level.
     */
    protected static void logInfo(String packageName, int tid, String s, Throwable throwable) {
        ChildDownloadLogger.logError(packageName, " runnable mtid:" + tid + " message:" + s, throwable);
    }
}
