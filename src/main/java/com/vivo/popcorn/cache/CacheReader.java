package com.vivo.popcorn.cache;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads the bytes of one cached file from a start position onwards.
 */
public interface CacheReader extends Closeable {
    /** Reads up to buffer.length bytes; 0 or less at the end or once closed. */
    int read(byte[] buffer) throws IOException;
}
