/*
 * Lifecycle callbacks of a download task, each passed the TaskParams that describe the task.
 */
package app.download2;

public interface DownloadListener2 {
    void onStart(TaskParams taskParams);
    void onProgressChanged(TaskParams taskParams);
    void onStop(TaskParams taskParams);
    void onError(TaskParams taskParams);
    void onSuccess(TaskParams taskParams);
    void onFinish(TaskParams taskParams);
}
