/*
 * Public-field record for one app in a search result: identity, display and highlight flags, rank,
 * reservation and business markers, trace data and a search factor entity.
 */
package com.vivo.appstore.cache.data;

import com.vivo.appstore.model.jsondata.FactorInfoEntity;

/**
 * Search app details
 *
 */
public class SearchAppDetailInfo {
    public int gameId;
    public String packageName;
    public String mainTitle;
    public int showScreen;
    public boolean recommendFlag;
    public long onSaleDate;
    public int reservedStatus;
    public int highlight;
    public int correctedCategoryRank;
    public int appBuz;
    public boolean isBusiness;
    public String sTraceData;
    public int showType;
    public FactorInfoEntity searchFactors;
}
