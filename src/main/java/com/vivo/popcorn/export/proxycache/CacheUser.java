package com.vivo.popcorn.export.proxycache;

import com.vivo.popcorn.cache.FilesFetcher;

/**
 * What the local proxy reads a cached file through: readers from a position, and whether the
 * whole file is held.
 */
public interface CacheUser {
    /** A reader of bytes start..end (end -1: to the end of the file); type tells the caller kind. */
    FilesFetcher createFetcher(long start, long end, int type);

    boolean complete();

    /** The file's total size, -1 while unknown. */
    long totalSize();
}
