package com.vivo.vzstd;

/**
 * A zstd decoding failure. ErrorId is the decoder's error number (1 for malformed input, 2 for a
 * stream handle that is not open); callers offset it into their own result codes.
 */
public class ZstdException extends Exception {
    private final long errorId;

    public ZstdException(long errorId, String message) {
        super(message);
        this.errorId = errorId;
    }

    public ZstdException(long errorId, String message, Throwable cause) {
        super(message, cause);
        this.errorId = errorId;
    }

    public long ErrorId() {
        return errorId;
    }
}
