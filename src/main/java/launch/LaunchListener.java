package launch;

import android.content.Intent;

/**
 * Told by {@link LaunchMonitor} each time a start of the app shows its first page.
 */
public interface LaunchListener {
    void onLaunch(Intent intent, String className);
}
