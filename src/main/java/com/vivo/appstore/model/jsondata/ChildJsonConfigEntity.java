/*
 * A public-field configuration holder covering download-related values, uninstall recommendation
 * timing, notice switches and a few limits. Several fields carry non-zero defaults, so a partially
 * filled instance still holds those values. toString lists every field in declaration order for
 * logging.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class ChildJsonConfigEntity {
    public List<String> domainWhiteList;
    public List<String> btnPicStyleLangList;
    /**
     * These fields have no initializer, so they read 0, false or null until assigned.
     */
    public int autoMobileUpdateCount;
    public int failReportType;
    /**
     * These defaults survive until overwritten: 1024, 5, 10, true, then superiorPkgNum 5, both
     * notices true and redStatus 1.
     */
    public int remainingSpaceLimit = 1024;
    public int uninstallRecommendFrequency = 5;
    public int uninstallRecommendSeconds = 10;
    public boolean uninstallRecommendFlag = true;
    public boolean reportNetMonitor;
    public boolean canAutoWifiDownload;
    public String faqUrl;
    public int superiorPkgNum = 5;
    public int clientClickCacheMaxRows;
    public int clientShowCacheMaxRows;
    public boolean installNotice = true;
    public boolean updateNotice = true;
    public int redStatus = 1;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Log lines begin with "ConfigEntity{" rather than the class name, so search for that
        // label in logs.
        sb.append("ConfigEntity{");
        sb.append("domainWhiteList=");
        sb.append(domainWhiteList);
        sb.append(", btnPicStyleLangList=");
        sb.append(btnPicStyleLangList);
        sb.append(", autoMobileUpdateCount=");
        sb.append(autoMobileUpdateCount);
        sb.append(", failReportType=");
        sb.append(failReportType);
        sb.append(", remainingSpaceLimit=");
        sb.append(remainingSpaceLimit);
        sb.append(", uninstallRecommendFrequency=");
        sb.append(uninstallRecommendFrequency);
        sb.append(", uninstallRecommendSeconds=");
        sb.append(uninstallRecommendSeconds);
        sb.append(", uninstallRecommendFlag=");
        sb.append(uninstallRecommendFlag);
        sb.append(", reportNetMonitor=");
        sb.append(reportNetMonitor);
        sb.append(", canAutoWifiDownload=");
        sb.append(canAutoWifiDownload);
        // Only faqUrl is wrapped in quotes, so a null prints as 'null'.
        sb.append(", faqUrl='");
        sb.append(faqUrl);
        sb.append('\'');
        sb.append(", superiorPkgNum=");
        sb.append(superiorPkgNum);
        sb.append(", clientClickCacheMaxRows=");
        sb.append(clientClickCacheMaxRows);
        sb.append(", clientShowCacheMaxRows=");
        sb.append(clientShowCacheMaxRows);
        sb.append(", installNotice=");
        sb.append(installNotice);
        sb.append(", updateNotice=");
        sb.append(updateNotice);
        sb.append(", redStatus=");
        sb.append(redStatus);
        sb.append('}');
        return sb.toString();
    }
}
