/*
 * Public-field record for one search result module: title settings, minimum item count,
 * more-button flag, its apps, an optional banner, download hit words, scene and recommendation
 * ids, user-module limits and position.
 */
package com.vivo.appstore.cache.data;

import com.vivo.appstore.model.jsondata.BannerInfo;

import java.util.List;

public class SearchModuleDetailInfo {
    public boolean titleEnable;
    public String titleIcon;
    public String chartNo;
    public String sceneTitle;
    public String subTitle;
    public int showMinItemNum;
    public boolean moreShowEnable;
    public List<SearchAppDetailInfo> apps;
    public BannerInfo searchBanner;
    public int moduleType;
    // Download hit list
    public List<SearchWord> searchWords;
    public int searchSceneType;
    public SearchUserModuleParam userModuleParam;
    public int recSceneId;

    public int pos;
}
