/*
 * Declares the download operations reached through BridgeCenter.getDownloadBridge(): starting a
 * task, adding and removing progress listeners and size listeners, reading a byte total, and
 * pausing or resuming all work.
 */
package app.recommend2;

import android.content.Context;

import app.callback4.DownloadParams;
import app.callback4.ProgressListener;
import app.callback4.SizeListener;

public interface DownloadBridge {
    void startTask(Context context, int type, DownloadParams params);
    void addObserver(ProgressListener listener);
    void removeObserver(ProgressListener listener);
    long getTotalBytes();
    void addTask(SizeListener listener);
    void removeTask(SizeListener listener);
    void pauseAll();
    void resumeAll();
}
