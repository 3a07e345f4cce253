/*
 * Runs one of three cache jobs in the background, chosen by the type code given to the
 * constructor: clear the image cache root, measure its size, or clear it together with every entry
 * of the app's files directory except MMKV storage. On the main thread afterwards, it calls
 * whichever of the two listeners is set. The listeners must be set before the task finishes.
 */
package app.task;

import android.os.AsyncTask;
import android.os.Environment;

import app.imageloader.CacheDirs;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileUtils;

import java.io.File;

public class CacheManagerTask extends AsyncTask {
    private static final String TAG = "CacheManagerTask";
    private long cacheSize;
    private File cacheDir;
    private int taskType;
    private CleanListener cleanListener;
    private SizeListener sizeListener;

    public interface CleanListener {
        void onCleaned();
    }

    public interface SizeListener {
        void onSized(long size);
    }

    public CacheManagerTask(int type) {
        this.taskType = type;
        this.cacheDir = new File(CacheDirs.cacheRoot);
    }

    private void computeCacheSize() {
        this.cacheSize = FileUtils.calculateSize(this.cacheDir);
    }

    /**
     * Acts only on an entry that exists and reports a non-zero length. It deletes the entry with
     * all its contents, then recreates the path only if it was a directory, so a cleared directory
     * is left present and empty, while a deleted file stays gone.
     */
    private void prepareDir(File dir) {
        if (dir != null && dir.exists() && dir.length() > 0) {
            boolean wasDir = dir.isDirectory();
            FileUtils.deleteRecursively(dir);
            if (wasDir && !dir.mkdirs()) {
                AppLog.logError(TAG, "create cache dir failed : " + dir.getPath());
            }
        }
    }

    private void cleanFilesDirs() {
        for (File f : AppStoreApplication.getStaticContext().getFilesDir().listFiles()) {
            // MMKV storage is kept; every other entry of filesDir is cleared
            if (f.getAbsolutePath().contains("mmkv")) {
                AppLog.d(TAG, "ignore mmkv" + f.getAbsolutePath());
            } else {
                prepareDir(f);
            }
        }
    }

    public void setCleanListener(CleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // With external storage not mounted, nothing is cleaned or measured, but onPostExecute
        // still calls the listeners and the size listener receives 0.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        }
        // Type 1 clears the cache root, 2 measures it, and 3 clears it and then the files
        // directory; any other value does nothing.
        switch (this.taskType) {
            case 1:
                prepareDir(this.cacheDir);
                break;
            case 2:
                computeCacheSize();
                break;
            case 3:
                prepareDir(this.cacheDir);
                cleanFilesDirs();
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (this.cleanListener != null) {
            this.cleanListener.onCleaned();
        }
        if (this.sizeListener != null) {
            this.sizeListener.onSized(this.cacheSize);
        }
    }
}
