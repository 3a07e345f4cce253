package alivetimer;

import android.os.SystemClock;

/**
 * Counts the time a task has been kept alive while the app is active: update adds the time since
 * the last update, pause stops counting until the next update, reset starts over.
 */
public class AliveTimer {
    private long lastMark = -1L;
    private long elapsed;
    private boolean paused;

    public void reset() {
        lastMark = -1L;
        elapsed = 0L;
        paused = false;
    }

    public void update() {
        long now = SystemClock.elapsedRealtime();
        if (lastMark >= 0 && !paused) {
            elapsed += now - lastMark;
        }
        lastMark = now;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /** Whether the counted time is over duration (ms). */
    public boolean exceeds(long duration) {
        return elapsed > duration;
    }

    /** Whether the timer has been started since the last reset. */
    public boolean isValid() {
        return lastMark >= 0;
    }

    public long getElapsed() {
        return elapsed;
    }
}
