package com.vivo.popcorn.cache;

/**
 * A cache reader that fills what the cache does not hold yet from the network, with request
 * parameters (headers, keys) set before the first read.
 */
public interface Fetcher extends CacheReader {
    void putParam(String key, Object value);
}
