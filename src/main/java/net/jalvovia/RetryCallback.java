/*
 * Wraps the caller's callback for requestAsyncWithRetry: it forwards each result first, then does
 * the DNS retry bookkeeping. A retryable failure, when the manager allows it, marks a retry and
 * resends the request on the thread pool with no callback. A response triggers the base success
 * check.
 */
package net.jalvovia;

import app.chain.HttpDns;
import app.task.VThreadManager;

import androidx.annotation.NonNull;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.RequestLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class RetryCallback implements Callback {
    final BaseClient outer;
    final Callback delegate;
    final Request request;
    final String host;
    final String path;

    RetryCallback(BaseClient outer, Callback cb, Request request, String host, String path) {
        this.outer = outer;
        this.delegate = cb;
        this.request = request;
        this.host = host;
        this.path = path;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // The caller hears of every failure before any retry, so it never waits on the background
        // resend.
        if (this.delegate != null) {
            this.delegate.onFailure(call, e);
        }
        RequestLogger.INSTANCE.log(this.request, "requestASyncWithRetry error. exception:", e.getMessage());
        // Only connect, unknown-host and timeout errors, or a null exception, are retried.
        if (!this.outer.isRetryableException(e) || this.outer.dnsManager == null) {
            return;
        }

        HttpDns.DnsInfo dnsInfo = this.outer.dnsManager.getInfo(host);
        if (dnsInfo == null || !NetUtils.isNetworkAvailable()) {
            return;
        }
        synchronized (dnsInfo.lock) {
            RequestLogger.INSTANCE
                    .log(this.request, "requestASyncWithRetry error dnsInfo:",
                    dnsInfo, ", this:", this);
            if (!this.outer.dnsManager.canRetry(host, path)) {
                RequestLogger.INSTANCE
                        .log(this.request,
                                "requestASyncWithRetry error. not need retry。");
                // No retry is allowed, so the host's info is reset before the failure check runs.
                this.outer.dnsManager.reset(host);
                this.outer.onRequestFailed(request, "requestASyncWithRetry");
                 return;
             }
             this.outer.dnsManager.markRetry(host, path);
             RequestLogger.INSTANCE
                     .log(this.request, "requestASyncWithRetry error. restart retry。");
             // The resend has a null callback, so its outcome only feeds the DNS bookkeeping.
             VThreadManager.getInstance().runOnThreadPool(() -> {
                 try {
                     outer.requestAsyncWithRetry(request, 0, null);
                 } catch (Exception ex) {
                     AppLog.logThrowable("BaseClient", ex);
                 }
             });
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (this.delegate != null) {
            this.delegate.onResponse(call, response);
        } else {
            try {
                response.close();
            } catch (Exception e) {
                AppLog.logThrowable("BaseClient", e);
            }
        }
        // Success bookkeeping runs after the delegate has handled the response.
        if (this.outer.dnsManager != null) {
            this.outer.onRequestSuccess(request, "requestASyncWithRetry");
        }
    }
}
