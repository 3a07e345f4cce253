/*
 * Holds one recommended app as mapped by Gson, adding display, download, category, patch and
 * age-rating fields to the shared special data it extends. The copy constructor pulls twelve
 * special-data fields in from an AppInfoSpecialData. toSpecialData writes the same twelve fields
 * back out into a fresh instance, so the two types convert both ways. Per-list state (position,
 * scene id, request id, algorithm message and a linked BaseAppInfo) lives in private fields behind
 * getters and setters. Two instances are equal when their id and packageName match.
 */
package com.vivo.appstore.rec.model;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.AppInfoSpecialData;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class AppInfo extends AppInfoSpecialData {

    public String coverPic;
    public String developerName;
    public String size;
    public float rate;
    public String title;
    public String updateTime;
    public long downloadCount;
    public String versionName;
    public String versionCode;
    public int compatible;
    public int manuStatus;
    public String icon;
    public String oneWords;
    public long categoryId;
    public int categoryType;
    public int categoryRank;
    public String category;
    public String mainTag;
    public String videoUrl;
    public int upgrade;

    /**
     * Gson fills this field from the JSON key "apk" rather than from the field name.
     */
    @SerializedName("apk")
    public String apkUrl;
    public String vSize;
    public short source;
    public String bundleStr;
    public int types;
    public long id;
    public String gifIcon;

    @Deprecated
    public int operType;
    public String ssSize;
    @Deprecated
    public String ss;
    public int label;
    public int security;
    public int sell;
    @Deprecated
    public String backgroundColor;
    public AppInfo() {
    }

    /**
     * Copies only the twelve special-data fields, and every AppInfo-specific field keeps its
     * default. List and object fields are assigned by reference, so this instance and the source
     * share them.
     */
    public AppInfo(AppInfoSpecialData appInfoSpecialData) {
        // A null source leaves every field at its default, the same result as the no-argument
        // constructor.
        if (appInfoSpecialData == null) {
            return;
        }
        packageName = appInfoSpecialData.packageName;
        trackUrls = appInfoSpecialData.trackUrls;
        extensionParam = appInfoSpecialData.extensionParam;
        attachment = appInfoSpecialData.attachment;
        sspShowType = appInfoSpecialData.sspShowType;
        algBuried = appInfoSpecialData.algBuried;
        trackParam = appInfoSpecialData.trackParam;
        dlOrder = appInfoSpecialData.dlOrder;
        appBuz = appInfoSpecialData.appBuz;
        recommendFlag = appInfoSpecialData.recommendFlag;
        supportBit = appInfoSpecialData.supportBit;
        sTraceData = appInfoSpecialData.sTraceData;
    }

    public List<Patch> patches;
    public Obb obb;

    private long mCurrentPosition;
    private int mSceneId;
    private String mRequestId;

    /**
     * Inverse of the copying constructor: it builds a new AppInfoSpecialData carrying the same
     * twelve fields, again by reference. Everything AppInfo adds on top is dropped.
     */
    public AppInfoSpecialData toSpecialData() {
        AppInfoSpecialData appInfoSpecialData = new AppInfoSpecialData();
        appInfoSpecialData.dlOrder = dlOrder;
        appInfoSpecialData.recommendFlag = recommendFlag;
        appInfoSpecialData.packageName = packageName;
        appInfoSpecialData.attachment = attachment;
        appInfoSpecialData.algBuried = algBuried;
        appInfoSpecialData.extensionParam = extensionParam;
        appInfoSpecialData.sspShowType = sspShowType;
        appInfoSpecialData.trackParam = trackParam;
        appInfoSpecialData.trackUrls = trackUrls;
        appInfoSpecialData.appBuz = appBuz;
        appInfoSpecialData.sTraceData = sTraceData;
        appInfoSpecialData.supportBit = supportBit;
        return appInfoSpecialData;
    }

    /**
     * Backed by mShowCallbackRecommend, declared below, which starts false.
     */
    public boolean getShowCallbackRecommend() {
        return mShowCallbackRecommend;
    }

    public void setShowCallbackRecommend(boolean showCallbackRecommend) {
        this.mShowCallbackRecommend = showCallbackRecommend;
    }

    private boolean mShowCallbackRecommend;

    private String mAlgMessage;
    private BaseAppInfo mBaseAppInfo;

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public String getAlgMessage() {
        return mAlgMessage;
    }

    public void setAlgMessage(String mAlgMessage) {
        this.mAlgMessage = mAlgMessage;
    }

    public void setCurrentPosition(long mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public void setSceneId(int mSceneId) {
        this.mSceneId = mSceneId;
    }

    /**
     * Links a BaseAppInfo to this item. toString prints it, so once it is set that object's own
     * text also appears in logs.
     */
    public void setBaseAppInfo(BaseAppInfo baseAppInfo) {
        this.mBaseAppInfo = baseAppInfo;
    }

    public BaseAppInfo getBaseAppInfo() {
        return mBaseAppInfo;
    }

    /**
     * Identity is the pair id plus packageName. Because the check uses getClass() rather than
     * instanceof, an instance of a subclass is never equal to a plain AppInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppInfo appInfo = (AppInfo) o;
        return id == appInfo.id
                && Objects.equals(packageName, appInfo.packageName);
    }

    /**
     * Stays consistent with equals by hashing only packageName and id. A null packageName hashes
     * as 0, so for id 7 the result is 0 * 31 + Long.hashCode(7) = 7.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(packageName) * 31 + Long.hashCode(id);
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    /**
     * Prints most server fields and the tracking state for logs. Private fields such as
     * mCurrentPosition and mShowCallbackRecommend are left out.
     */
    @Override
    public String toString() {
        return "AppInfo{"
                + "id=" + id
                + ", ss='" + ss + '\''
                + ", operType=" + operType
                + ", icon='" + icon + '\''
                + ", coverPic='" + coverPic + '\''
                + ", packageName='" + packageName + '\''
                + ", title='" + title + '\''
                + ", size='" + size + '\''
                + ", rate=" + rate
                + ", developerName='" + developerName + '\''
                + ", apkUrl='" + apkUrl + '\''
                + ", downloadCount=" + downloadCount
                + ", versionName='" + versionName + '\''
                + ", versionCode='" + versionCode + '\''
                + ", category='" + category + '\''
                + ", categoryId=" + categoryId
                + ", source=" + source
                + ", fileHashId='" + fileHashId + '\''
                + ", patches=" + patches
                + ", obb=" + obb
                + ", label=" + label
                + ", security=" + security
                + ", compatible=" + compatible
                + ", sell=" + sell
                + ", backgroundColor='" + backgroundColor + '\''
                + ", upgrade=" + upgrade
                + ", types=" + types
                + ", bundleStr='" + bundleStr + '\''
                + ", gifIcon='" + gifIcon + '\''
                + ", dlOrder=" + dlOrder
                + ", recommendFlag=" + recommendFlag
                + ", trackUrls=" + trackUrls
                + ", extensionParam='" + extensionParam + '\''
                + ", attachment='" + attachment + '\''
                + ", sspShowType=" + sspShowType
                + ", algBuried='" + algBuried + '\''
                + ", trackParam='" + trackParam + '\''
                + ", mRequestId='" + mRequestId + '\''
                + ", mAlgMessage='" + mAlgMessage + '\''
                + ", mSceneId=" + mSceneId
                + ", mBaseAppInfo=" + mBaseAppInfo
                + '}';
    }

    /**
     * One entry of the patches list, holding its version, size, URL and hash values as plain
     * public fields.
     */
    public static class Patch {
        public int patchVer;
        public long patchSize;
        public String patchUrl;
        public String lvVersionCode;
        public String lvHashId;
        public String fileHashId;
    }

    /**
     * Holds a main entry and a patch entry, each kept as a string with its own hash id and a long
     * size.
     */
    public static class Obb {
        public String patchObbHashId;
        public String mainObb;
        public String mainObbHashId;
        public String patchObb;
        public long mainObbSize;
        public long patchObbSize;
    }

    public String fileHashId;

    public String ageLv;
    public String ageLvCont;
}
