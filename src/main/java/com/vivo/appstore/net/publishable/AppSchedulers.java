/*
 * Builds two task runners once, when the class is first loaded: one that posts to the main looper
 * and one that posts to its own started handler thread. Only the main runner has a public getter.
 */
package com.vivo.appstore.net.publishable;

import android.os.HandlerThread;
import android.os.Looper;

import scheduler.HandlerTaskRunner;
import scheduler.TaskRunner;

public class AppSchedulers {
    private static final TaskRunner mainScheduler;
    private static final TaskRunner workScheduler;
    
    static {
        mainScheduler = new HandlerTaskRunner(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("appstore_android_scheduler_thread");
        // Math.max(1, 2) always evaluates to 2, so the thread priority is set to 2.
        thread.setPriority(Math.max(1, 2));
        // The thread must be started before getLooper is called, since getLooper waits for a
        // running thread's looper to exist.
        thread.start();
        workScheduler = new HandlerTaskRunner(thread.getLooper());
    }
    
    public AppSchedulers() {
        super();
    }
    
    public static TaskRunner getMainScheduler() {
        return AppSchedulers.mainScheduler;
    }
}
