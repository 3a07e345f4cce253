package com.vivo.appstore.cache.data;

import com.vivo.appstore.model.data.StringPair;

import java.util.List;

/**
 * Lists and strings stay null until set, so check apps and relatives before use.
 */
public class SearchConnectionInfoVO {
    public String searchReqId;

    // The string associated with the search result
    public List<StringPair> relatives;

    // color
    public String color;

    // List of application information
    public List<SearchAppDetailInfo> apps;

    // Whether to see all apps state
    public int seeAllState;

    public String searchTraceData;
    public int highLight;
}
