/*
 * Contract for an item that can say whether exposure is enabled, give a non-null list of report
 * types, hold an optional root-view option and be reset.
 */
package app.expose;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.analytics.ReportManager2;

public interface ExposeTarget {
    boolean isExposeEnabled();

    @NonNull
    List<ReportManager2> getReportTypesToReport();

    @Nullable
    ExposeOption getRootViewOption();
    void setRootViewOption(@Nullable ExposeOption option);

    void resetExpose();
}
