package com.vivo.appstore.model.data;

import java.io.Serializable;

/**
 * One category of a category list: its id, name, icon and type ("1" a game category, otherwise an
 * app category).
 */
public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mCategoryId;
    private String mName;
    private String mIconUrl;
    private String mCategoryType;

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getCategoryType() {
        return mCategoryType;
    }

    public void setCategoryType(String categoryType) {
        mCategoryType = categoryType;
    }

    @Override
    public String toString() {
        return "CategoryInfo{id=" + mCategoryId + ", name=" + mName + ", type=" + mCategoryType + '}';
    }
}
