/*
 * Serializable holder for one category tab: a fixed position and CategoryDetail, plus mutable
 * selected and last-category flags. It is stored in fragment arguments by serialization, so its
 * CategoryDetail field must be serializable too.
 */
package com.vivo.appstore.category.model;

import com.vivo.appstore.model.jsondata.CategoryDetail;

import java.io.Serializable;

public class CategoryTabData implements Serializable {
    private final int mPosition;
    private final CategoryDetail mCategoryDetail;
    private boolean mIsSelected;
    /**
     * Starts false in both constructors and changes only through setIsLastCategory. The fragment
     * uses it to decide on a bottom pull view and passes it with the category request.
     */
    private boolean mIsLastCategory;

    public CategoryTabData(int position, CategoryDetail categoryDetail) {
        this.mPosition = position;
        this.mCategoryDetail = categoryDetail;
        this.mIsLastCategory = false;
    }

    public CategoryTabData(int position, CategoryDetail categoryDetail, boolean isSelected) {
        this.mPosition = position;
        this.mCategoryDetail = categoryDetail;
        this.mIsSelected = isSelected;
        this.mIsLastCategory = false;
    }

    public CategoryDetail getCategoryDetail() {
        return mCategoryDetail;
    }

    /**
     * With no detail, this returns -1 and getCategoryName returns an empty string instead of
     * throwing.
     */
    public int getCategoryId() {
        return mCategoryDetail != null ? mCategoryDetail.getCategoryId() : -1;
    }

    public String getCategoryName() {
        return mCategoryDetail != null ? mCategoryDetail.getCategoryName() : "";
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isLastCategory() {
        return mIsLastCategory;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsLastCategory(boolean isLastCategory) {
        this.mIsLastCategory = isLastCategory;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    @Override
    public String toString() {
        // The selected flag is left out of this text.
        return "CategoryTabData{" +
                "mPosition=" + mPosition +
                ", mCategoryDetail=" + mCategoryDetail +
                ", mIsLastCategory=" + mIsLastCategory +
                '}';
    }
}
