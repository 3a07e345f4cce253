/*
 * Concrete ReportConfig that starts disabled, with a limit of 50 and no sample ids. enable and
 * setLimit return this, so they can be chained after construction.
 */
package app.analytics;

public class DefaultReportConfig extends ReportConfig {
    private int limit = 50;
    private boolean enabledFlag = false;

    @Override
    public int[] getSampleIds() {
        return null;
    }

    @Override
    public int getLimitValue() {
        return this.limit;
    }

    @Override
    public boolean isConfigEnabled() {
        return this.enabledFlag;
    }

    public DefaultReportConfig enable() {
        this.enabledFlag = true;
        return this;
    }

    public DefaultReportConfig setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
