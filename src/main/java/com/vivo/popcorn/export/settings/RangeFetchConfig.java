package com.vivo.popcorn.export.settings;

/**
 * How the video cache fetches a resource: in blocks of byte ranges or in one request, and the
 * timeouts of each range request. Implementations that keep the defaults hand themselves to
 * {@link rangefetch.RangeFetchConfigDefaults}.
 */
public interface RangeFetchConfig {

    /** Whether the resource is fetched in byte-range blocks instead of one request. */
    boolean useRangeFetcher();

    /** The size in bytes of one range block. */
    int getDownloadBlockSize();

    /** The connect timeout of one range request, in milliseconds. */
    int connTimeout();

    /** The read timeout of one range request, in milliseconds. */
    int readTimeOut();
}
