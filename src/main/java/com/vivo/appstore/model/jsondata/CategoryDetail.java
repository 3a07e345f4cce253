/*
 * A Serializable category with an id, name, scene id, icon and a list of BannerContainer banners.
 * Each SerializedName annotation binds a JSON key without the m prefix to its private field, so
 * renaming a field does not change the wire format.
 */
package com.vivo.appstore.model.jsondata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryDetail implements Serializable {

    @SerializedName("categoryId")
    private int mCategoryId;
    @SerializedName("categoryName")
    private String mCategoryName;
    @SerializedName("sceneId")
    private int mSceneId;
    @SerializedName("icon")
    private String mIcon;
    /**
     * Holds the list exactly as set or parsed; it may be null when the key is absent.
     */
    @SerializedName("categoryBannerList")
    private List<BannerContainer> mCategoryBannerList;

    /**
     * Returns the stored list or null, with no empty-list fallback, so callers must check before
     * iterating.
     */
    public List<BannerContainer> getCategoryBannerList() {
        return mCategoryBannerList;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public void setCategoryBannerList(List<BannerContainer> mCategoryBannerList) {
        this.mCategoryBannerList = mCategoryBannerList;
    }

    public void setCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setSceneId(int mSceneId) {
        this.mSceneId = mSceneId;
    }

    @Override
    public String toString() {
        return "CategoryDetail{" +
                "categoryId=" + mCategoryId +
                ", categoryName='" + mCategoryName + '\'' +
                ", sceneId=" + mSceneId +
                ", icon='" + mIcon + '\'' +
                ", categoryBannerList=" + mCategoryBannerList +
                '}';
    }
}
