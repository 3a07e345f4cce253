package source;

import android.content.Intent;

/**
 * Receives each app start: the intent of the page shown and its class name.
 */
public interface LaunchTracker {
    void onLaunch(Intent intent, String className);
}
