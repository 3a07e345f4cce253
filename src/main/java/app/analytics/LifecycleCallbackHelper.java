package app.analytics;

/**
 * Event settings of the exposure SDK (which events it samples). ReportManager2.getEventConfig hands none out yet.
 */
public class LifecycleCallbackHelper {
}
