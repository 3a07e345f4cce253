/*
 * Abstract settings for reporting: optional sample ids, a numeric limit and an enabled switch.
 */
package app.analytics;

public abstract class ReportConfig {
    public abstract int[] getSampleIds();

    public abstract int getLimitValue();

    public abstract boolean isConfigEnabled();
}
