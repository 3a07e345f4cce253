package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of one named worker thread of {@link VThreadManager}; it can drop the tasks it
 * still holds.
 */
public class CancelableRunnableHelper extends Handler {
    private final String type;

    public CancelableRunnableHelper(String type, Looper looper) {
        super(looper);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** Removes {@code task} if it has not run yet. */
    public void cancel(Runnable task) {
        removeCallbacks(task);
    }

    /** Removes every task still waiting. */
    public void cancelAll() {
        removeCallbacksAndMessages(null);
    }
}
