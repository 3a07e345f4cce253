package pipe;

import java.io.Closeable;

public interface Pipe extends Closeable {

    // return the byte count which has read.
    // if return -1, the pipe is empty and the writing has closed
    int readRangeWithCallback(byte[] buffer, int offset, int len, CancelableRunnableHelper callback);

    /**
     * Fills the buffer from index 0, up to buffer.length bytes, and follows the same -1 rule as
     * the ranged read.
     */
    int readWithCallback(byte[] buffer, CancelableRunnableHelper callback);

    int read(byte[] buffer);

    // return the byte count which has write.
    // if return -1, maybe the pipe has closed
    int write(byte[] buffer, int offset, int len);

    void close();

    boolean closed();

    /**
     * May return a new, empty pipe rather than one holding the buffered data.
     */
    Pipe copy();
}
