/*
 * A lazily created singleton that keeps one HandlerThread per type string. The thread is created
 * on the first post for that type and reused until removeHandler quits its looper and drops it. A
 * later post to the same type starts a fresh thread. Tasks for one type run one at a time in
 * posting order.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.vivo.appstore.utils.AppLog;

import java.util.concurrent.ConcurrentHashMap;

public class VThreadManager {
    /**
     * Maps each type to the Handler bound to that type's thread.
     */
    private final ConcurrentHashMap<String, CancelableRunnableHelper> handlers;
    private static VThreadManager instance;

    private VThreadManager() {
        this.handlers = new ConcurrentHashMap<>();
    }

    @NonNull
    private synchronized Handler getOrCreateHandler(String type) {
        Handler newHandler = this.handlers.get(type);
        if (newHandler != null) {
            return newHandler;
        }
        AppLog.d("VThread", "create handler of " + type);
        HandlerThread t = new HandlerThread(type);
        t.start();
        newHandler = new CancelableRunnableHelper(type, t.getLooper());
        this.handlers.put(type, (CancelableRunnableHelper) newHandler);
        return newHandler;
    }

    /**
     * Locks on the class, so only one instance is ever created.
     */
    public static synchronized VThreadManager getInstance() {
        VThreadManager vThreadManager;
        synchronized (VThreadManager.class) {
            if (instance == null) {
                instance = new VThreadManager();
            }
            vThreadManager = instance;
        }
        return vThreadManager;
    }

    public synchronized void removeHandler(String type) {
        AppLog.d("VThread", "auto remove handler type " + type);
        CancelableRunnableHelper h = this.handlers.remove(type);
        if (h != null && h.getLooper() != null) {
            // Looper.quit discards messages not yet delivered, so tasks still pending for this
            // type are lost, and the thread ends.
            h.getLooper().quit();
        }
    }

    public void post(Runnable task, String type) {
        // Posting after removeHandler for this type creates a new thread rather than failing.
        getOrCreateHandler(type).post(task);
    }

    /** The same as {@link #post(Runnable, String)}: runs task on the type's thread. */
    public void post2(Runnable task, String type) {
        post(task, type);
    }

    public void postDelayed(Runnable task, String type, long delay) {
        getOrCreateHandler(type).postDelayed(task, delay);
    }

    /** The same as {@link #postDelayed(Runnable, String, long)}: runs task on the type's thread after delay ms. */
    public void postDelayed2(Runnable task, String type, long delay) {
        postDelayed(task, type, delay);
    }

    /**
     * Goes to ThreadPools' serial pool B, not to any per-type thread kept here.
     */
    public void runOnSerialPool(Runnable task) {
        ThreadPools.runOnSerialPoolB(task);
    }

    public void runOnThreadPool(Runnable task) {
        ThreadPools.runOnDefaultPool(task);
    }
}
