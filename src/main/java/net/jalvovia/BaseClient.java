/*
 * Base for OkHttp clients that resend a failed request in the background through an HttpDns
 * manager set by the subclass, and report retry outcomes. requestSyncWithRetry, and
 * requestAsyncWithRetry through RetryCallback, ask the manager whether host and path may retry,
 * mark the retry and resend on the thread pool. onRequestSuccess and onRequestFailed then report
 * and reset the host's DnsInfo, but only when that info is flagged for retry on the same path. The
 * DnsInfo lock guards these checks. With no manager set, requests run once with no retry
 * bookkeeping.
 */
package net.jalvovia;

import app.analytics3.AnalyticsReporter;
import app.chain.HttpDns;
import app.task.VThreadManager;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.RequestLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基础网络请求客户端
 */
public abstract class BaseClient implements OkHttpProvider {

    /**
     * Null disables all retry handling; subclasses set it through setDnsManager.
     */
    protected HttpDns dnsManager;

    /**
     * A null exception counts as retryable. Only the async path uses this check; the sync path
     * retries on any exception.
     */
    final boolean isRetryableException(IOException ex) {
        return ex == null
                || ex instanceof ConnectException
                || ex instanceof UnknownHostException
                || ex instanceof SocketTimeoutException;
    }

    /**
     * Matches only info flagged for retry on this same path, read under its lock, so the
     * bookkeeping touches only requests that were actually retried.
     */
    private boolean isDnsInfoMatching(HttpDns.DnsInfo info, String path) {
        if (info == null) {
            return false;
        }
        synchronized (info.lock) {
            return info.retry && Objects.equals(info.path, path);
        }
    }

    /**
     * Reports a failed retry only once the retry limit is reached, but resets the host's info on
     * every matching failure.
     */
    final void onRequestFailed(Request request, String name) {
        if (this.dnsManager == null || request == null) {
            return;
        }
        String host = request.url().host();
        String path = request.url().encodedPath();
        HttpDns.DnsInfo dnsInfo = this.dnsManager.getInfo(host);
        if (!isDnsInfoMatching(dnsInfo, path)) {
            return;
        }
        RequestLogger.INSTANCE.log(request, name, " fail. ", ", dnsInfo:", dnsInfo);
        if (dnsInfo.hasReachedRetryLimit()) {
            reportRetryResult(request, dnsInfo, false);
        }
        this.dnsManager.reset(host);
    }

    /**
     * A success after a retry is reported, its DNS choice is saved as backup, and then the host's
     * info is reset.
     */
    final void onRequestSuccess(Request request, String name) {
        if (this.dnsManager == null || request == null) {
            return;
        }

        String host = request.url().host();
        String path =request.url().encodedPath();
        HttpDns.DnsInfo dnsInfo = this.dnsManager.getInfo(host);
        if (!isDnsInfoMatching(dnsInfo, path)) {
            return;
        }
        RequestLogger.INSTANCE.log(request, name, " success. ", ", dnsInfo:", dnsInfo);
        reportRetryResult(request, dnsInfo, true);
        dnsInfo.saveBackup();
        this.dnsManager.reset(host);
    }

    /**
     * Sends host, path, retry_time from dnsInfo.retryCount and is_success as "1" or "0".
     */
    private void reportRetryResult(
            Request request, HttpDns.DnsInfo dnsInfo, boolean isSuccess) {
        if (request == null || dnsInfo == null) {
            AppLog.logError("BaseClient", "reportRetryResult request is null or dnsInfo is null");
            return;
        }
        // 埋点
        DataAnalyticsMap properties =
                DataAnalyticsMap.newInstance()
                        .putKeyValue("host", request.url().host())
                        .putKeyValue("path", request.url().encodedPath())
                        .putKeyValue("retry_time", String.valueOf(dnsInfo.retryCount))
                        .putKeyValue("is_success", isSuccess ? "1" : "0");
        if (properties != null) {
            AnalyticsReporter.getInstance()
                    .reportAsyncEvent("00934|010", false, properties);
        }

        RequestLogger.INSTANCE.log(request, "reportRetryResult. isRetrySuccess：", isSuccess);
    }

    protected void setDnsManager(HttpDns dnsManager) {
        this.dnsManager = dnsManager;
    }

    /**
     * Returns the enqueued Call, or null when the request is null or setup throws. timeout is in
     * seconds, and 0 or less keeps the client defaults. The caller's callback is wrapped in
     * RetryCallback.
     */
    public Call requestAsyncWithRetry(Request request, long timeout, Callback callback) {
        if (request == null) {
            return null;
        }
        RequestLogger.INSTANCE.log(request, "requestASyncWithRetry start request.");
        String host = request.url().host();
        String path =request.url().encodedPath();
        try {
            RetryCallback retryCb = new RetryCallback(this, callback, request, host, path);
            Call call = getOkHttpClient().newCall(request);
            if (timeout > 0) {
                 call.timeout().timeout(timeout, TimeUnit.SECONDS);
            }
            call.enqueue(retryCb);
            return call;
        } catch (Exception e) {
            AppLog.logThrowable("BaseClient", e);
        }
        return null;
    }

    public Response requestSyncWithRetry(Request request) throws IOException {
        if (request == null) {
            return null;
        }
        RequestLogger.INSTANCE.log(request, "requestSyncWithRetry start request.");
        String host = request.url().host();
        String path =request.url().encodedPath();
        try {
            Call call = getOkHttpClient().newCall(request);
            Response response = call.execute();
            // Without a manager, the response is returned as is.
            if (this.dnsManager == null) {
                return response;
            }
            // This acts only if an earlier retry was flagged for this host and path.
            onRequestSuccess(request, "requestSyncWithRetry");
            return response;
        } catch (Exception e) {
            RequestLogger.INSTANCE.log(request, "requestSyncWithRetry error. exception:", e.getMessage());
            if (this.dnsManager == null) {
                throw e;
            }
            HttpDns.DnsInfo dnsInfo = this.dnsManager.getInfo(host);
            // Without DNS info or network, the error is rethrown with no retry.
            if (dnsInfo == null || !NetUtils.isNetworkAvailable()) {
                throw e;
            }
            // Holding the lock keeps canRetry and markRetry for this host from interleaving with
            // another thread.
            synchronized (dnsInfo.lock) {

                RequestLogger.INSTANCE
                        .log(request, "requestSyncWithRetry error dnsInfo:",
                                dnsInfo, ", this:", this);

                if (!this.dnsManager.canRetry(host, path)) {
                    onRequestFailed(request, "requestSyncWithRetry");
                    throw e;
                }
                this.dnsManager.markRetry(host, path);
                RequestLogger.INSTANCE
                        .log(request, "requestSyncWithRetry error. restart retry。");
                // The retry runs on the pool through this same method and its response is closed,
                // so it only drives the DNS bookkeeping and never reaches the caller.
                VThreadManager.getInstance().runOnThreadPool(() -> {
                    Response r = null;
                    try {
                        r = BaseClient.this.requestSyncWithRetry(request);
                    } catch (Exception e1) {
                        AppLog.logThrowable("BaseClient", e1);
                    } finally {
                        try {
                            if (r != null) {
                                r.close();
                            }
                        } catch (Exception e1) {
                            AppLog.logThrowable("BaseClient", e1);
                        }
                    }
                });
                // The caller still gets the original exception, even when a retry was scheduled.
                throw e;
            }
        }
    }

}
