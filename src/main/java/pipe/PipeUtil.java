/*
 * Reads into the whole buffer through readWithCallback with no progress callback.
 */
package pipe;

public final class PipeUtil {
    public static int read(Pipe pipe, byte[] buffer) {
        return pipe.readWithCallback(buffer, null);
    }
}
