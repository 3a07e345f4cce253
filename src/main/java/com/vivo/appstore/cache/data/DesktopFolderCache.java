/*
 * Public-field holder for a cached desktop folder result, holding the recommended apps and their
 * tracking URLs, a request id and two size counts.
 */
package com.vivo.appstore.cache.data;

import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.model.jsondata.AppInfoSpecialData;

import java.util.List;

/**
 *
 * Data structure of the desktop folder cache
 *
 */
public class DesktopFolderCache {
    public List<AppInfoSpecialData> recList;
    public int cacheDataSize;
    public String requestId;
    public List<TrackUrlDtoInfo> trackUrls;
    public int iconCacheSize;
}
