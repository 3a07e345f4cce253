package app.analytics;

/**
 * Default report settings of the exposure SDK. ReportManager2.getDefaultConfig hands none out yet.
 */
public class ReportDefaults {
}
