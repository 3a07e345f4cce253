/*
 * Holds one category ranking response on top of the base category app list. It adds a category id
 * and type, decision factor and rank type lists, the raw response text and a returned app count.
 * Every field is set and read through plain accessors with no checks.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.model.jsondata.RankTypeList;

import java.util.List;

public class TopCategoryAppsEntity extends CategoryAppsBaseEntity<BaseAppInfo> {
    /**
     * The lists are stored and returned as the same references, so callers share them; both stay
     * null until set.
     */
    private List<DecisionFactorEntity> mDecisionFactoryList;
    private List<RankTypeList> mRankTypeLists;
    private String mRawData;
    private String mType;
    private int mCategoryId;
    /**
     * Starts at 0 and is never compared with the size of the base list; it holds whatever
     * setReturnAppCount was given.
     */
    private int mReturnAppCount = 0;

    public int getCategoryId() {
        return mCategoryId;
    }

    public List<DecisionFactorEntity> getDecisionFactoryList() {
        return mDecisionFactoryList;
    }

    public List<RankTypeList> getRankTypeLists() {
        return mRankTypeLists;
    }

    public String getRawData() {
        return mRawData;
    }

    public int getReturnAppCount() {
        return mReturnAppCount;
    }

    public String getType() {
        return mType;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setDecisionFactoryList(List<DecisionFactorEntity> decisionFactoryList) {
        mDecisionFactoryList = decisionFactoryList;
    }

    public void setRankTypeLists(List<RankTypeList> rankTypeLists) {
        mRankTypeLists = rankTypeLists;
    }

    public void setRawData(String rawData) {
        mRawData = rawData;
    }

    public void setReturnAppCount(int returnAppCount) {
        mReturnAppCount = returnAppCount;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
