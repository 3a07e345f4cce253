/*
 * Holds a tag-list response (code, message, result flag, and whether the data came from cache)
 * plus the list of AppTagInfo entries. Each entry carries tag text and an id, an optional
 * TagColorBean, and ranking and category fields. These ranking and category fields are set by
 * their own setters and are not part of toString. The list getter returns an empty list in place
 * of null, so iteration needs no guard.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.analytics4.AppTypeHelper;

public class AppTagEntity {
    private String code;
    private String msg;
    private boolean result;
    private boolean isCache;
    /**
     * The list may be null; read it through getAppTagList, which guards against that.
     */
    private List<AppTagInfo> value;

    /**
     * Returns the stored list itself when present, so changes to it affect this entity. When the
     * list is null, it returns a new empty list that is not stored.
     */
    public List<AppTagInfo> getAppTagList() {
        return value == null ? new ArrayList<>() : value;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCache() {
        return isCache;
    }

    public boolean isResult() {
        return result;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setValue(List<AppTagInfo> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AppTagEntity{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", value=" + value +
                '}';
    }

    /**
     * A static nested class, so it can be created without an outer AppTagEntity.
     */
    public static class AppTagInfo {
        private String tagName;
        private int tagId;
        private String title;
        private TagColorBean tagColorBean;

        /**
         * Defaults to false; only setTagRanking changes it.
         */
        private boolean mIsTagRanking = false;
        @Nullable
        private String mTypeId;
        /**
         * An int with no initializer, so it reads 0 until setCategoryIndex is called.
         */
        private int mCategoryIndex;
        /**
         * Stays null until setCategoryType runs, and getCategoryType passes that null through.
         */
        @Nullable
        private String mCategoryType;

        public int getCategoryIndex() {
            return mCategoryIndex;
        }

        @Nullable
        public String getCategoryType() {
            return mCategoryType;
        }

        public TagColorBean getTagColorBean() {
            return tagColorBean;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTitle() {
            return title;
        }

        @Nullable
        public String getTypeId() {
            return mTypeId;
        }

        public boolean isTagRanking() {
            return mIsTagRanking;
        }

        public void setCategoryIndex(int categoryIndex) {
            this.mCategoryIndex = categoryIndex;
        }

        /**
         * Takes an int but stores the String that AppTypeHelper.getTypeName returns for it, so the
         * getter returns that name, not the number passed in.
         */
        public void setCategoryType(int categoryType) {
            this.mCategoryType = AppTypeHelper.getTypeName(categoryType);
        }

        public void setTagColorBean(TagColorBean tagColorBean) {
            this.tagColorBean = tagColorBean;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagRanking(boolean tagRanking) {
            this.mIsTagRanking = tagRanking;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypeId(@Nullable String typeId) {
            this.mTypeId = typeId;
        }

        /**
         * Prints only the name, title, id and color bean; the ranking, type id and category fields
         * are left out of the output.
         */
        @Override
        public String toString() {
            return "AppTagInfo{" +
                    "tagName='" + tagName + '\'' +
                    ", title='" + title + '\'' +
                    ", tagId=" + tagId +
                    ", tagColorBean=" + tagColorBean +
                    '}';
        }

        /**
         * Holds three int colors that are fixed at construction, since there are no setters.
         */
        public static class TagColorBean {
            private int textColor;
            private int backgroundColor;
            private int strokeColor;

            public TagColorBean(int textColor, int backgroundColor, int strokeColor) {
                this.textColor = textColor;
                this.backgroundColor = backgroundColor;
                this.strokeColor = strokeColor;
            }

            public int getBackgroundColor() {
                return backgroundColor;
            }

            public int getStrokeColor() {
                return strokeColor;
            }

            public int getTextColor() {
                return textColor;
            }
        }
    }
}
