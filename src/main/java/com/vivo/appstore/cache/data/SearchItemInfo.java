package com.vivo.appstore.cache.data;

/**
 * Obtain the entity class of underlying search results;
 * Each search result is one of the module types;
 */
public class SearchItemInfo {
    public int pos;
    public int itemType;
    /**
     * Unset module or app references stay null, so check them before use.
     */
    public SearchModuleDetailInfo moduleDetail;
    // Download recommendation module
    public SearchModuleDetailInfo downloadRcomModule;
    public SearchAppDetailInfo baseApp;
}
