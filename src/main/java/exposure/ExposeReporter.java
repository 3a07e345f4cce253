package exposure;

import app.analytics.ExposeManager;
import app.analytics.ReportManager2;

/**
 * Owns the one ExposeManager that batches exposures per report type, and flushes it when a
 * tracked container has exposed its items or resets.
 */
public class ExposeReporter {
    private static final ExposeManager EXPOSE_MANAGER = new ExposeManager();

    public static ExposeManager getExposeManager() {
        return EXPOSE_MANAGER;
    }

    public static void reportExpose() {
        EXPOSE_MANAGER.flush();
    }

    public static void reportUnexpose(Object data, ReportManager2 reportType, boolean flushNow) {
        if (flushNow) {
            EXPOSE_MANAGER.flush();
        }
    }
}
