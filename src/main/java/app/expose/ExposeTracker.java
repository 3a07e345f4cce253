/*
 * Tracks whether one target is exposed and drives the reporting and debug-overlay calls around
 * that state. expose stores the root-view option, marks the target exposed, updates the overlay
 * and sends an expose report. reset clears exposure on the target's view, sends one unexpose
 * report per stored report type, updates the overlay and marks the target unexposed. isExposed
 * reflects whichever of the two ran last.
 */
package app.expose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.analytics.ReportManager2;
import exposure.ExposureHelper;
import exposure.ExposeReporter;

public class ExposeTracker {
    @NonNull
    private ExposeTarget target;
    @Nullable
    private ExposeOption rootViewOption;
    private List<ReportManager2> reportTypes = new ArrayList<>();
    private boolean exposed = false;

    public ExposeTracker(@NonNull ExposeTarget target) {
        this.target = target;
    }

    @Nullable
    public ExposeOption getRootViewOption() {
        return rootViewOption;
    }

    public List<ReportManager2> getReportTypes() {
        return reportTypes;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void reset() {
        // The target must also be a View, or this cast throws ClassCastException.
        ExposureHelper.clearExposure((View) target);
        // Each stored report type gets its own unexpose report; an empty list sends none.
        if (reportTypes.size() != 0) {
            for (ReportManager2 type : reportTypes) {
                ExposeReporter.reportUnexpose(null, type, true);
            }
        }
        ExposeDebugHelper.logExpose(target);
        exposed = false;
    }

    public void expose(@Nullable ExposeOption option, boolean debugOnly) {
        rootViewOption = option;
        exposed = true;
        ExposeDebugHelper.logUnexpose(target);
        ExposeReporter.reportExpose();
        // With debugOnly true, the target is also handed to ExposureHelper.trackExposure after the
        // expose report.
        if (debugOnly) {
            ExposureHelper.trackExposure(target);
        }
    }
}
