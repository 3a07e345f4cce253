/*
 * Runs tasks on one shared background HandlerThread, started when the class loads. Each task is
 * wrapped so that any Throwable is logged rather than ending the thread, and the thread's priority
 * is set on every post.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.appstore.utils.AppLog;

public class WorkerThread {
    private static HandlerThread thread = new HandlerThread("appstore_worker_thread");
    /**
     * The default priority evaluates to 3.
     */
    private static final int priority = Math.max(1, 3);
    private static Handler handler;
    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HandlerThread getThread() {
        return thread;
    }

    public static void post(Runnable task) {
        postWithPriority(task, 0, priority);
    }

    public static void postDelayed(Runnable task, long delay) {
        postWithPriority(task, delay, priority);
    }

    /**
     * With no delay from the worker thread itself, the task runs inline; a negative delay is
     * treated the same as zero.
     */
    public static void postWithPriority(Runnable task, long delay, int priority) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    AppLog.logThrowable("WorkerThread", e);
                }
            }
        };
        // Applies to the one shared thread, so each post changes the priority for every task that
        // runs afterwards, including tasks already queued.
        thread.setPriority(priority);
        // Called from the worker thread itself with no delay, the task runs at once, ahead
        // of queued tasks.
        if (delay <= 0 && thread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            handler.postDelayed(r, delay);
        }
    }
}
