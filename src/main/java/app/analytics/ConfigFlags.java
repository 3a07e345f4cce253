package app.analytics;

/**
 * The reporter the exposure SDK flushes its batches to. ReportManager2.getReporter hands none out yet: batches stay in ExposeManager.
 */
public class ConfigFlags {
}
