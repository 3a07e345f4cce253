package app.analytics;

import androidx.annotation.NonNull;

import app.expose2.ExposeItem;
import exposure.ExposeReporter;

/**
 * Holds what one ExposeAppData has been reported with and hands an exposure on to the shared
 * ExposeManager. An exposure counts only while reporting is asked for (flag) and a report type is
 * given; ExposeManager itself lets each data through once.
 */
public class DownloadListCallback {
    private ReportManager2 lastReportType;
    private int reportCount;

    public boolean process(boolean flag, ReportManager2 reportManager2, ExposeAppData exposeAppData,
                           ExposeItem model, @NonNull ExposeAppDataProvider exposeAppDataProvider) {
        if (!flag || reportManager2 == null || exposeAppData == null) {
            return false;
        }
        boolean wasExposed = exposeAppData.isExposed();
        ExposeReporter.getExposeManager().expose(reportManager2, model, exposeAppData, exposeAppDataProvider);
        if (wasExposed || !exposeAppData.isExposed()) {
            return false;
        }
        lastReportType = reportManager2;
        reportCount++;
        return true;
    }

    /** Lets the data be exposed again, e.g. when its view is recycled for new content. */
    public void reset(ExposeAppData exposeAppData) {
        if (exposeAppData != null) {
            exposeAppData.setExposed(false);
        }
    }

    public ReportManager2 getLastReportType() {
        return lastReportType;
    }

    public int getReportCount() {
        return reportCount;
    }
}
