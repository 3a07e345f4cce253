/*
 * A banner entry with public fields for display, jump target, tracking and topic apps, plus a
 * lazily created SSPInfo and an attached BaseAppInfo. Identity is defined by bannerId,
 * topicPosition and sceneId: equals and hashCode both use exactly these three, so equal banners
 * hash alike in sets and maps. dataSrc "0" marks network data, and both isNet and getDataNt derive
 * from it.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.List;

public class BannerInfo extends BaseDetailJumpInfo {
    public static final int BANNER_STYLE_HOME_TOP = 1;
    public final static int INSTALL_FILTER_YES = 1;
    /**
     * -1 marks a position that is not valid.
     */
    public static final int INVALID_BANNER_POSITION = -1;

    public int bannerId;
    public String description;
    public String bannerPic;
    public int bannerStyle;
    public int bannerType;
    public List<BannerTopicAppInfo> topicApps;
    public String relativeUrl;
    public int relativeId;
    public String packageName;
    /**
     * Defaults to "0", so a new instance counts as network data for isNet and getDataNt.
     */
    public String dataSrc = "0";
    public String versionCode;
    public String icon;
    public String title;
    public int topicPosition;
    public String sceneId;
    public String clientReqId;
    public String clientTrackInfo;
    public String versionName;
    public String trackParam;
    public String algBuried;
    public String bannerExBtnPic;
    public List<TrackUrlDtoInfo> nonStandardTrackUrls;
    /**
     * Defaults to the string "4" until it is reassigned.
     */
    public String modType = "4";
    public String mainTag;
    public int installFilter;
    private SSPInfo mNonStandardSSPInfo;
    private BaseAppInfo mBaseAppInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is compared rather than instanceof, so a subclass instance never equals a
        // BannerInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // A null sceneId makes equals false against any other object, even one with the same
        // fields and a null sceneId; only the same reference still matches.
        if (sceneId == null) {
            return false;
        }
        BannerInfo info = (BannerInfo) o;
        return this.bannerId == info.bannerId
                && this.topicPosition == info.topicPosition
                && sceneId.equals(info.sceneId);
    }

    public BaseAppInfo getBaseAppInfo() {
        return mBaseAppInfo;
    }

    /**
     * Any value other than "0", including null, maps to "1"; for example, dataSrc "2" gives "1".
     */
    public String getDataNt() {
        return "0".equals(dataSrc) ? "0" : "1";
    }

    public String getDataSrc() {
        return dataSrc;
    }

    @NonNull
    public SSPInfo getNonStandardSSPInfo() {
        // Created on first access and then kept, so every later call returns the same instance and
        // the result is never null.
        if (mNonStandardSSPInfo == null) {
            mNonStandardSSPInfo = new SSPInfo();
        }
        return mNonStandardSSPInfo;
    }

    @Override
    public int hashCode() {
        // For example, bannerId 7 and topicPosition 3 give 21, plus sceneId.hashCode() when
        // sceneId is set. Overflow only wraps, which keeps the result consistent with equals.
        int value = bannerId * topicPosition;
        if (sceneId != null) {
            value += sceneId.hashCode();
        }
        return value;
    }

    public boolean isNet() {
        return "0".equals(dataSrc);
    }

    public void setBaseAppInfo(BaseAppInfo baseAppInfo) {
        mBaseAppInfo = baseAppInfo;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "bannerId=" + bannerId +
                ", description='" + description + '\'' +
                ", bannerPic='" + bannerPic + '\'' +
                ", bannerStyle=" + bannerStyle +
                ", bannerType=" + bannerType +
                ", relativeUrl='" + relativeUrl + '\'' +
                ", relativeId=" + relativeId +
                ", packageName='" + packageName + '\'' +
                ", dataSrc='" + dataSrc + '\'' +
                ", topicPosition=" + topicPosition +
                ", sceneId='" + sceneId + '\'' +
                ", clientReqId='" + clientReqId + '\'' +
                ", clientTrackInfo='" + clientTrackInfo + '\'' +
                ", trackParam='" + trackParam + '\'' +
                ", algBuried='" + algBuried + '\'' +
                ", modType='" + modType + '\'' +
                '}';
    }


}
