package com.vivo.appstore.cache.data;

/**
 * Download hit search words
 *
 */
public class SearchWord {
    /**
     * Plain int; no constants for it are defined here.
     */
    public int type;
    public String keyword;
}
