/*
 * Wraps the list of CategoryDetail entries under the JSON key categoryList. hasRecord reports
 * whether there is anything to show.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.utils.GeneralUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryEntity {
    @SerializedName("categoryList")
    private List<CategoryDetail> mCategoryList;

    public List<CategoryDetail> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Negates GeneralUtils.isEmptyList on the list, so the result depends on that helper's
     * handling of null as well as of an empty list.
     */
    public boolean hasRecord() {
        return !GeneralUtils.isEmptyList(mCategoryList);
    }

    public void setCategoryList(List<CategoryDetail> mCategoryList) {
        this.mCategoryList = mCategoryList;
    }

    @Override
    public String toString() {
        return "CategoryEntity{" +
                "categoryList=" + mCategoryList +
                '}';
    }
}
