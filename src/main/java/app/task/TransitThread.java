/*
 * Runs tasks on one shared background HandlerThread, started when the class loads. Each task is
 * wrapped so that any Throwable is logged rather than ending the thread.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.appstore.utils.AppLog;

public class TransitThread {
    private static HandlerThread thread = new HandlerThread("appstore_transit_thread");
    private static Handler handler;
    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void post(Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(Runnable task, long delay) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    AppLog.e("TransitThread", "run task failed.", e);
                }
            }
        };
        // A zero-delay post made from the transit thread itself runs at once and synchronously,
        // ahead of tasks already queued. A negative delay is always posted.
        if (delay == 0) {
            if (thread.getThreadId() == android.os.Process.myTid()) {
                r.run();
                return;
            }
        }
        handler.postDelayed(r, delay);
    }
}
