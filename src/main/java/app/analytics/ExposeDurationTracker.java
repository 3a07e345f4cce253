package app.analytics;

import java.io.Serializable;

/**
 * How long one exposed item has been on screen: the time of each finished showing adds up in
 * duration, and while it shows, lastResumeTime says since when. ExposeAppData resumes it when the
 * item is exposed and pauses it when the exposure is reset.
 */
public final class ExposeDurationTracker implements Serializable {
    private long duration;
    private long lastResumeTime;
    private boolean resumed;

    public synchronized void onResume() {
        if (resumed) {
            return;
        }
        resumed = true;
        lastResumeTime = System.currentTimeMillis();
    }

    public synchronized void onPause() {
        if (!resumed) {
            return;
        }
        resumed = false;
        if (lastResumeTime > 0) {
            duration += System.currentTimeMillis() - lastResumeTime;
        }
    }

    public synchronized long getDuration() {
        return duration;
    }

    public synchronized boolean isResumed() {
        return resumed;
    }

    public synchronized long getLastResumeTime() {
        return lastResumeTime;
    }
}
