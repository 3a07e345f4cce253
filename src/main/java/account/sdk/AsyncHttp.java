/*
 * Lazily created singleton; executeAsync is static and runs a FileUploadTask for the URL, map and
 * callback on AsyncTask's shared thread pool, so tasks can run in parallel.
 */
package account.sdk;

import android.os.AsyncTask;

import java.util.HashMap;

public final class AsyncHttp {
    public static volatile AsyncHttp instance;

    public static AsyncHttp getInstance() {
        if (instance == null) {
            synchronized (AsyncHttp.class) {
                if (instance == null) {
                    instance = new AsyncHttp();
                }
            }
        }
        return instance;
    }

    public static void executeAsync(String url, HashMap hashMap, HttpCallback httpCallback) {
        new FileUploadTask(url, hashMap, httpCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
