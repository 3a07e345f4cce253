/*
 * Carries one report event with its package, version, level, install type, original level and
 * extra parameters, and sends it when run on the scheduler's executor. The enabled flag is checked
 * at run time, so a task scheduled while reporting was on is dropped if reporting was switched off
 * before it runs. Otherwise it marks the scheduler started, builds the parameter map through
 * SelfReportImpl and posts it.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class DelayedReportTask implements Runnable {
    public final String eventCode;
    public final String packageName;
    public final String updateLevel;
    public final Map params;
    public final SelfReportImpl reportHandler;
    public final String infoDigest;
    public final String versionCode;
    public final String originalLevel;

    public DelayedReportTask(SelfReportImpl reportHandler, String event, String packageName, String versionCode, String updateLevel, String infoDigest, String originalLevel, HashMap<String, String> params) {
        this.reportHandler = reportHandler;
        this.eventCode = event;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.updateLevel = updateLevel;
        this.infoDigest = infoDigest;
        this.originalLevel = originalLevel;
        this.params = params;
    }

    @Override
    public final void run() {
        if (this.reportHandler.enabled && !TextUtils.isEmpty(this.eventCode)) {
            if (!this.reportHandler.started) {
                ReportScheduler reporter = this.reportHandler;
                // Sets the started flag on the first send; later runs find it already true and go
                // straight to building the report.
                if (reporter.enabled && !reporter.started) {
                    reporter.started = true;
                }
            }

            Map reportParams = SelfReportImpl.buildReportParams(this.reportHandler, this.packageName, this.eventCode, this.versionCode, this.updateLevel, this.infoDigest, this.originalLevel, this.params);
            SelfReportImpl.postReport(this.reportHandler, this.eventCode, reportParams);
        }

    }
}
