/*
 * Collects the parameters of a recommendation request through chained setters. Most setters write
 * into paramMap, whose entries carry the request parameters, and some of them also keep the value
 * in a field for the getters. The url, page scene, content tab, first-page attachment and show-all
 * flag live only in fields. Guarded setters ignore empty values, so an empty input leaves the key
 * absent rather than set to "". The others store what they are given.
 */
package com.vivo.appstore.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RecommendRequest implements Serializable {
    /**
     * A fixed serial version lets serialized instances still load after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -1349267544958551522L;

    private String alg;
    private String url;
    private String packageNames;
    private String keyword;
    private String mFirstPageAttachment;
    private int pageIndex;
    private int pageScene;
    private int scene;
    /**
     * Created eagerly, so it is never null. Keys are only ever put or removed, never cleared.
     */
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * -1 marks that no tab position was set.
     */
    private int mContentTabPos = -1;
    /**
     * Defaults to the four-letter string "null", not to a null reference.
     */
    private String mContentTabId = "null";
    private boolean mNeedShowAllData = true;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private RecommendRequest() {}

    public static RecommendRequest build() {
        return new RecommendRequest();
    }

    public String getAlg() {
        return alg;
    }

    public String getContentTabId() {
        return mContentTabId;
    }

    public int getContentTabPos() {
        return mContentTabPos;
    }

    public String getFirstPageAttachment() {
        return mFirstPageAttachment;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageScene() {
        return pageScene;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller show up in this
     * request.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public int getScene() {
        return scene;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedShowAllData() {
        return mNeedShowAllData;
    }

    /**
     * Both key and value must be non-empty, or the call is ignored. Unlike the setters, it returns
     * nothing and cannot be chained.
     */
    public void putKV(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            paramMap.put(key, value);
        }
    }

    public RecommendRequest setActiveTime(String activeTime) {
        if (!TextUtils.isEmpty(activeTime)) {
            paramMap.put("activeTime", activeTime);
        }
        return this;
    }

    /**
     * Unlike the guarded setters, this one and setKeyword and setSearchResultPkg store the value
     * unchecked, null included.
     */
    public RecommendRequest setAlg(String alg) {
        this.alg = alg;
        paramMap.put("alg", alg);
        return this;
    }

    /**
     * An empty attachment (a link without one) takes the key out: the form body takes no null
     * value, as RequestRecommendOuter does with its attachment.
     */
    public RecommendRequest setAttachment(String attachment) {
        if (TextUtils.isEmpty(attachment)) {
            paramMap.remove("attachment");
            return this;
        }
        paramMap.put("attachment", attachment);
        return this;
    }

    public RecommendRequest setCategoryGroupId(String categoryGroupId) {
        if (!TextUtils.isEmpty(categoryGroupId)) {
            paramMap.put("categoryGroupId", categoryGroupId);
        }
        return this;
    }

    public RecommendRequest setCategoryId(String categoryId) {
        if (!TextUtils.isEmpty(categoryId)) {
            paramMap.put("categoryId", categoryId);
        }
        return this;
    }

    public RecommendRequest setChartNo(@Nullable String chartNo) {
        if (!TextUtils.isEmpty(chartNo)) {
            paramMap.put("chartNo", chartNo);
        }
        return this;
    }

    /**
     * Kept only in the field, not in paramMap.
     */
    public RecommendRequest setContentTabId(String contentTabId) {
        mContentTabId = contentTabId;
        return this;
    }

    public RecommendRequest setContentTabPos(int contentTabPos) {
        mContentTabPos = contentTabPos;
        return this;
    }

    /**
     * Returns void, so it cannot be chained. It is separate from the "attachment" key that
     * setAttachment manages.
     */
    public void setFirstPageAttachment(String firstPageAttachment) {
        mFirstPageAttachment = firstPageAttachment;
    }

    public RecommendRequest setKeyword(String keyword) {
        this.keyword = keyword;
        // The map key is "searchKeyword", not the field name.
        paramMap.put("searchKeyword", keyword);
        return this;
    }

    public RecommendRequest setMustHaveAppsRate(String mustHaveAppsRate) {
        if (!TextUtils.isEmpty(mustHaveAppsRate)) {
            paramMap.put("mustHaveAppsRate", mustHaveAppsRate);
        }
        return this;
    }

    public RecommendRequest setNeedShowAllData(boolean needShowAllData) {
        mNeedShowAllData = needShowAllData;
        return this;
    }

    public RecommendRequest setPackageNames(String packageNames) {
        this.packageNames = packageNames;
        // The field keeps null, while the map receives "", so the packageNames key is always
        // present after this call.
        paramMap.put("packageNames", packageNames != null ? packageNames : "");
        return this;
    }

    public RecommendRequest setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        // Stored as a decimal string, so page 2 becomes "2".
        paramMap.put("pageIndex", String.valueOf(pageIndex));
        return this;
    }

    /**
     * Unlike setScene, this value is kept only in the field and never reaches paramMap.
     */
    public RecommendRequest setPageScene(int pageScene) {
        this.pageScene = pageScene;
        return this;
    }

    public RecommendRequest setScene(int scene) {
        this.scene = scene;
        // scene + "" gives the same decimal string as String.valueOf.
        paramMap.put("scene", scene + "");
        return this;
    }

    public RecommendRequest setSearchResultPkg(String pkg) {
        paramMap.put("searchResult", pkg);
        return this;
    }

    public RecommendRequest setTagGroupId(String tagGroupId) {
        if (!TextUtils.isEmpty(tagGroupId)) {
            // Stored under the key "labelGroupId", not "tagGroupId".
            paramMap.put("labelGroupId", tagGroupId);
        }
        return this;
    }

    public RecommendRequest setTagId(String tagId) {
        if (!TextUtils.isEmpty(tagId)) {
            paramMap.put("tagId", tagId);
        }
        return this;
    }

    /**
     * Kept only in the field; the url never enters paramMap.
     */
    public RecommendRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public RecommendRequest setViewTitle(String viewTitle) {
        if (!TextUtils.isEmpty(viewTitle)) {
            paramMap.put("viewTitle", viewTitle);
        }
        return this;
    }

    @Override
    public String toString() {
        // Leaves out pageScene, both content-tab fields and the show-all flag.
        return "RecommendRequest{"
                + "paramMap="
                + paramMap
                + ", url='"
                + url
                + '\''
                + ", pageIndex="
                + pageIndex
                + ", alg='"
                + alg
                + '\''
                + ", scene="
                + scene
                + ", packageNames='"
                + packageNames
                + '\''
                + ", keyword='"
                + keyword
                + '\''
                + ", mFirstPageAttachment="
                + mFirstPageAttachment
                + '}';
    }
}
