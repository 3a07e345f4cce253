/*
 * Serializable bundle of list page settings that CommonAppListActivity reads from the
 * "transmit_entity" intent extra and AppListFragment uses for its title, presenter url, item type
 * and analytics.
 */
package com.vivo.appstore.applist;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InterceptPierceData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Activity 和 Fragment 间传递数据封装类
 */
public class AppListTransmitEntity implements Serializable {

    /**
     * Fixed so that instances serialized into an intent still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = -4004724831601888206L;
    /**
     * 需要的参数
     */
    public String title;
    public String appListDes;
    public int titleStyle;
    public int itemType;
    public String url;
    public String pageTag;
    public int appListType;
    public HashMap<String, String> urlParamMap;

    /**
     * 可选参数
     */
    public String dataPageVisitId;
    public DataAnalyticsMap dataPageVisitCustomParams;
    public String dataSearchClickId;
    public InterceptPierceData interceptPierceData;

    /**
     * Sets only the page tag; every other field stays null or 0 until assigned.
     */
    public AppListTransmitEntity(String tag) {
        this.pageTag = tag;
    }

    @Override
    public String toString() {
        // The intercept data is printed after a line break.
        return "TransmitEntity{url='" + url + "', pageTag='" + pageTag + "', appListType=" + appListType + ", urlParamMap=" + urlParamMap + ", title='" + title + "', appListDes='" + appListDes + "', titleStyle=" + titleStyle + ", itemType=" + itemType + ", dataPageVisitId='" + dataPageVisitId + "', DPVCustomParams=" + dataPageVisitCustomParams + ", SearchClickId='" + dataSearchClickId + "', \n" + interceptPierceData + '}';
    }
}
