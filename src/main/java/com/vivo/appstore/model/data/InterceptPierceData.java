/*
 * Bundles ids, a type, a title and a list position for a piece of content with a lazily created
 * map of extra parameters and a PageLoadHelper. Extras go in through the add and put methods, and
 * the put variants return this for chaining. They come out through typed getters that fall back to
 * a default, or to an empty string, when the key is absent or holds another type. The search
 * keyword and total search id live in the same map under fixed keys, and clone carries over only
 * the map and the helper.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import com.vivo.appstore.manager.PageLoadHelper;

import java.io.Serializable;
import java.util.HashMap;

public class InterceptPierceData implements Serializable {

    private static final long serialVersionUID = -8780430875954843219L;
    private long mMaterielId; //素材ID
    private int mOrigin; //请求来源
    private long mContentId; //内容ID
    private int mContentType; //内容类型
    private String mTitle; //位标题
    private int mListPos; //列表在第几项
    private long mDumpId;
    private HashMap<String, Object> mExternalParams;
    private PageLoadHelper mPageLoadHelper;

    public static InterceptPierceData newInstance() {
        return new InterceptPierceData();
    }

    /**
     * Creates the map on first use. A null key or value is stored as given, since HashMap accepts
     * both.
     */
    public void addExternalParam(String key, Object value) {
        if (mExternalParams == null) {
            mExternalParams = new HashMap<>();
        }
        mExternalParams.put(key, value);
    }

    /**
     * A null map is ignored, and entries already present under the same keys are overwritten.
     */
    public void addExternalParamMap(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }

        if (mExternalParams == null) {
            mExternalParams = new HashMap<>();
        }
        mExternalParams.putAll(params);
    }

    /**
     * Empties the map but keeps the instance, so later adds write into the same map.
     */
    public void clear() {
        if (mExternalParams != null) {
            mExternalParams.clear();
        }
    }

    /**
     * A null or empty key answers false without looking in the map.
     */
    public boolean containsKey(String key) {
        if (mExternalParams == null || TextUtils.isEmpty(key)) {
            return false;
        }

        return mExternalParams.containsKey(key);
    }

    /**
     * Only a stored Boolean counts. The String "true" or a missing key yields defaultValue.
     */
    public boolean getExternalBooleanParam(String key, boolean defaultValue) {
        if (mExternalParams != null) {
            Object value = mExternalParams.get(key);
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        }
        return defaultValue;
    }

    /**
     * Matches Integer only. A value put as 5L (a Long) or as the String "5" returns defaultValue.
     */
    public int getExternalIntegerParam(String key, int defaultValue) {
        if (mExternalParams != null) {
            Object value = mExternalParams.get(key);
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return defaultValue;
    }

    public Object getExternalParam(String key) {
        return mExternalParams == null ? null : mExternalParams.get(key);
    }

    /**
     * Never returns null: no map, a missing key, a null value or a non-String value each give an
     * empty string.
     */
    public String getExternalStringParam(String key) {
        if (mExternalParams == null) {
            return "";
        }
        Object value = mExternalParams.get(key);
        if (!(value instanceof String)) {
            return "";
        }
        return (String) value;
    }

    public PageLoadHelper getPageLoadHelper() {
        return mPageLoadHelper;
    }

    /**
     * Reads the entry written by putSearchKeyword and returns an empty string when it is unset.
     */
    public String getSearchKeyword() {
        return getExternalStringParam("keyword");
    }

    public String getTotalSearchId() {
        return getExternalStringParam("total_search_id");
    }

    public long getmContentId() {
        return mContentId;
    }

    public int getmContentType() {
        return mContentType;
    }

    public long getmDumpId() {
        return mDumpId;
    }

    /**
     * Returns the live map, or null before any add, so changes made through it affect this object.
     */
    public HashMap<String, Object> getmExternalParams() {
        return mExternalParams;
    }

    public int getmListPos() {
        return mListPos;
    }

    public long getmMaterielId() {
        return mMaterielId;
    }

    public int getmOrigin() {
        return mOrigin;
    }

    public String getmTitle() {
        return mTitle;
    }

    public InterceptPierceData putExternalParam(String key, Object value) {
        addExternalParam(key, value);
        return this;
    }

    public InterceptPierceData putSearchKeyword(String keyword) {
        addExternalParam("keyword", keyword);
        return this;
    }

    public InterceptPierceData putTotalSearchId(String totalSearchId) {
        addExternalParam("total_search_id", totalSearchId);
        return this;
    }

    public void setPageLoadHelper(PageLoadHelper pageLoadHelper) {
        this.mPageLoadHelper = pageLoadHelper;
    }

    public void setmContentId(long mContentId) {
        this.mContentId = mContentId;
    }

    public void setmContentType(int mContentType) {
        this.mContentType = mContentType;
    }

    public void setmDumpId(long mDumpId) {
        this.mDumpId = mDumpId;
    }

    /**
     * Stores the given map itself, so later addExternalParam calls write into the caller's map.
     */
    public void setmExternalParams(HashMap<String, Object> mExternalParams) {
        this.mExternalParams = mExternalParams;
    }

    public void setmListPos(int mListPos) {
        this.mListPos = mListPos;
    }

    public void setmMaterielId(long mMaterielId) {
        this.mMaterielId = mMaterielId;
    }

    public void setmOrigin(int mOrigin) {
        this.mOrigin = mOrigin;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("InterceptPierceData==>");
        sb.append(" mMaterielId:").append(mMaterielId);
        sb.append(" mContentId:").append(mContentId);
        sb.append(" mContentType:").append(mContentType);
        sb.append(" mTitle:").append(mTitle);
        sb.append(" mListPos:").append(mListPos);
        sb.append(" mDumpId:").append(mDumpId);
        // The extras are appended only when the map is non-empty.
        if (mExternalParams != null && mExternalParams.size() > 0) {
            sb.append(mExternalParams);
        }
        return sb.toString();
    }

    /**
     * Builds a new object with its own copy of the map, whose values are still shared, and with
     * the same PageLoadHelper. The ids, type, title, list position and dump id are not carried
     * over and stay at 0 or null.
     */
    @Override
    public InterceptPierceData clone() {
        InterceptPierceData newInterceptData = new InterceptPierceData();
        if (mExternalParams != null) {
            newInterceptData.mExternalParams = new HashMap<>(mExternalParams);
        }

        newInterceptData.mPageLoadHelper = mPageLoadHelper;

        return newInterceptData;
    }
}
