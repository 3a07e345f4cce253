package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in store server before the first test of the run, so that the system property
 * appstore.server is set before any test loads app.net.request.ApiUrls. Registered as surefire's
 * JUnit listener.
 */
public class StoreServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StoreServer.shared();
    }
}
