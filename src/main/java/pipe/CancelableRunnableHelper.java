package pipe;

/**
 * Told by a pipe reader how far it got: the start offset and the bytes read so far.
 */
public interface CancelableRunnableHelper {
    void onProgress(long start, long bytesRead);
}
