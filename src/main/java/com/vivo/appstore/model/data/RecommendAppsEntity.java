/*
 * Serializable recommendation card model built on CategoryAppsBaseEntity over BaseAppInfo items.
 * It adds card-level metadata: algorithm tag, title and subtitle, package-name strings, scene,
 * active day, search category, rate text, priority and title icon. Each extra field is a plain
 * get/set pair with no validation. A new instance leaves the strings null and the ints 0. toString
 * prints these fields followed by the parent's own string.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class RecommendAppsEntity extends CategoryAppsBaseEntity<BaseAppInfo>
        implements Serializable {

    /**
     * Fixed serial version keeps stored copies readable while the layout stays compatible;
     * changing it breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = -3822475623812725L;

    //算法标识
    private String mAlg;

    //子CardView模块标题
    private String mTitle;

    //附带的应用包名
    private String mPkgNames;

    //附带的包名
    private String mAttachmentPkg;

    //场景
    private int mSceneId;

    //活跃时间
    private String mActiveDay;

    private String mSearchResultCategory;

    private String mMustHaveAppsRate;

    //子模块副标题
    private String mSubtitle;

    //优先级
    private int mPriority;


    //个性化title的贴片
    private String mTitleIcon;


    public String getActiveDay() {
        return mActiveDay;
    }

    public String getAlg() {
        return mAlg;
    }

    public String getAttachmentPkg() {
        return mAttachmentPkg;
    }

    public String getMustHaveAppsRate() {
        return mMustHaveAppsRate;
    }

    public String getPkgNames() {
        return mPkgNames;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public String getSearchResultCategory() {
        return mSearchResultCategory;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleIcon() {
        return mTitleIcon;
    }

    public void setActiveDay(String activeDay) {
        mActiveDay = activeDay;
    }

    public void setAlg(String alg) {
        mAlg = alg;
    }

    public void setAttachmentPkg(String attachmentPkg) {
        mAttachmentPkg = attachmentPkg;
    }

    public void setMustHaveAppsRate(String mustHaveAppsRate) {
        mMustHaveAppsRate = mustHaveAppsRate;
    }

    public void setPkgNames(String pkgNames) {
        mPkgNames = pkgNames;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setSceneId(final int sceneId) {
        mSceneId = sceneId;
    }

    public void setSearchResultCategory(String searchResultCategory) {
        mSearchResultCategory = searchResultCategory;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleIcon(String titleIcon) {
        mTitleIcon = titleIcon;
    }

    /**
     * Leaves out mSearchResultCategory and mTitleIcon, and wraps the int fields mSceneId and
     * mPriority in quotes like the strings. The parent's toString is appended directly before the
     * closing brace with no separator.
     */
    @Override
    public String toString() {
        return "RecommendAppsEntity{" + "mAlg='" + mAlg + '\'' + ", mTitle='" + mTitle + '\''
                + ", mPkgNames='" + mPkgNames + '\'' + ", mAttachmentPkg='" + mAttachmentPkg + '\''
                + ", mSceneId='" + mSceneId + '\'' + ", mActiveDay='" + mActiveDay + '\''
                + ", mMustHaveAppsRate='" + mMustHaveAppsRate + '\'' + ", mSubtitle='" + mSubtitle
                + '\'' + ", mPriority='" + mPriority + '\'' + super.toString() + '}';
    }
}
