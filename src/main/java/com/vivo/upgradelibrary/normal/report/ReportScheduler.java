/*
 * Shared base for the self-report handler, holding the lazily created executor and the volatile
 * enabled and started flags that report tasks read from executor threads.
 */
package com.vivo.upgradelibrary.normal.report;

import com.vivo.upgradelibrary.common.network.RequestParams;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ReportScheduler extends RequestParams {

    public ScheduledThreadPoolExecutor executor;

    public volatile boolean started = false;

    public volatile boolean enabled = false;

    public final void ensureExecutor() {
        // Created on first use with at most two threads; idle threads, core ones included, end
        // after 60 seconds.
        if (this.executor == null) {
            this.executor = new ScheduledThreadPoolExecutor(2);
            this.executor.setMaximumPoolSize(2);
            this.executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
            this.executor.allowCoreThreadTimeOut(true);
            this.executor.allowCoreThreadTimeOut(true);
        }

    }

}
