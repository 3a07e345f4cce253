package app.callback4;

/**
 * Progress callback reporting the current amount as a long value.
 */
public interface ProgressListener {
    /**
     * 进度回调
     * @param current 进度大小
     */
    void onProgress(long current);
}
