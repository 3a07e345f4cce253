/*
 * Starts an argument-less AsyncTask on the shared default pool in ThreadPools.
 */
package app.task;

import android.os.AsyncTask;

public class AsyncTaskRunner {
    public static void execute(AsyncTask<Void, Void, Void> task) {
        task.executeOnExecutor(ThreadPools.threadPool, (Void[]) null);
    }
}
