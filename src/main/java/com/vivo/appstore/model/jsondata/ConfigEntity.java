/*
 * A plain holder of configuration values as public fields, unrelated by type to
 * ConfigData.ConfigEntity despite the shared name; some fields have non-zero or true initializers,
 * and the rest start at 0, false or null.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class ConfigEntity {
    public int remainingSpaceLimit = 1024;
    public List<String> btnPicStyleLangList;
    public int uninstallRecommendFrequency = 5;
    public int uninstallRecommendSeconds = 10;
    public boolean uninstallRecommendFlag = true;
    public int superiorPkgNum = 5;
    public boolean installNotice = true;
    public boolean updateNotice = true;
    public int redStatus = 1;
    public int autoMobileUpdateCount;
    public boolean canAutoWifiDownload;
    public int clientClickCacheMaxRows;
    public int clientShowCacheMaxRows;
    public String faqUrl;
    public int failReportType;
    /**
     * Null by default, so membership checks need a null guard.
     */
    public List<String> domainWhiteList;
    public boolean reportNetMonitor;
}
