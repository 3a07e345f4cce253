package app.analytics;

/**
 * Listener told when the exposure SDK starts. ReportManager2.getListener hands none out yet.
 */
public class SdkInitializer {
}
