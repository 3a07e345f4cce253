package app.callback4;

/**
 * Callback reporting the total size as a long value.
 */
public interface SizeListener {
    /**
     * 大小回调
     * @param total 总大小
     */
    void onSize(long total);
}
