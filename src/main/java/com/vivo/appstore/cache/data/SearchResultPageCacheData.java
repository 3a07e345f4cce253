package com.vivo.appstore.cache.data;

import java.util.List;

/**
 * Search results display layer data;
 * Various information of the server is aggregated to facilitate the display layer directly call
 * This class includes the assembled data of underlying search results; It should be associated with the display;
 */
public class SearchResultPageCacheData {
    public String prompt;
    /**
     * Null until set, like every list here, so both null and empty need handling.
     */
    public List<String> corrects;
    public String keyWord;
    public int pageElemSwitch;
    /**
     * Return a list of categories of underlying entity models of the affinity page;
     */
    public List<SearchItemInfo> itemList;
    /**
     * Request id for this page; SearchConnectionInfoVO carries its own searchReqId, set
     * separately.
     */
    public String searchReqId;
    // The parameter used by order by, that is, the value passed by the client in new sorting mode
    public String orderParam;
    // List of supported sorting fields
    public List<String> orderByStyles;

    // When traceData is brought when searching, the returned traceData should be carried
    public String searchTraceData;
}
