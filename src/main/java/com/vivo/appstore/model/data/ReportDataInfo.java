/*
 * Serializable bundle of reporting fields attached to a content item: data source, module code,
 * algorithm, parent details, request and content ids, module style, scene, tab position and id,
 * banner fields, exposure list and related flags. Most members are plain get/set pairs. Several
 * defaults are the literal text "null" rather than a null reference, so they print and compare as
 * text until set. Three getters derive values: getDataNt and isCache both reduce mDataSrc to live
 * versus cache, and getModuleStyle remaps two negative style codes.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;
import java.util.List;

public class ReportDataInfo implements Serializable {

    private static final long serialVersionUID = -134278274125993104L;

    //数据来源
    //"0":实况数据
    //其他:缓存数据
    private String mDataSrc = "0";
    //模块标识
    private String mRecModuleCode;
    //算法id
    private String mRecAlg = "null";
    //父id
    private String mParentId;
    //父包名
    private String mParentPkgName;
    //父pos
    private String mParentPos;
    //请求id
    private String mRequestId = "null";
    //内容类型
    private int mContentType;
    //内容id
    private String mContentId = "null";
    //模板样式
    private String mModuleStyle;
    //scene
    private int mScene;
    //页面
    private int mPageScene;

    //tab位置, 默认为-1
    private int mContentTabPos = -1;
    //tabID
    private String mContentTabId = "null";
    //父应用状态
    private String mParentState;

    private String mAttachmentPkg;
    private String mBannerContentType;
    private String mBannerId;
    private String mBannerPosition;
    private String mBannerTopicId;
    private String mClientReqId;
    /**
     * The setter stores the reference, so the caller's list and this object share one list; the
     * field is null until set.
     */
    private List<ValueInteger> mExposureList;
    /**
     * Starts false, and nothing in this class resets it once setHadRegisterExposure(true) has been
     * called.
     */
    private boolean mHadRegisterExposure;
    private String mNoticeTriggerScene;
    private String mUninstalledPackage;


    public String getAttachmentPkg() {
        return mAttachmentPkg;
    }

    public String getBannerContentType() {
        return mBannerContentType;
    }

    public String getBannerId() {
        return mBannerId;
    }

    public String getBannerPosition() {
        return mBannerPosition;
    }

    public String getBannerTopicId() {
        return mBannerTopicId;
    }

    public String getClientReqId() {
        return mClientReqId;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentTabId() {
        return mContentTabId;
    }

    public int getContentTabPos() {
        return mContentTabPos;
    }

    public int getContentType() {
        return mContentType;
    }

    /**
     * 用作 ntr 判断 0：实况   1：缓存
     */
    public String getDataNt() {
        // Calls equals on the "0" literal, so a null mDataSrc gives "1" instead of throwing: "0"
        // gives "0", and "2" gives "1".
        return "0".equals(mDataSrc) ? "0" : "1";
    }

    public String getDataSrc() {
        return mDataSrc;
    }

    public List<ValueInteger> getExposureList() {
        return mExposureList;
    }

    public String getModuleStyle() {
        // Maps "-12" to "12" and "-20" to "-2". Every other value, including null, passes through
        // unchanged, so the stored style and the returned one can differ.
        if ("-12".equals(mModuleStyle)) {
            return "12";
        } else if ("-20".equals(mModuleStyle)) {
            return "-2";
        } else {
            return mModuleStyle;
        }
    }

    public String getNoticeTriggerScene() {
        return mNoticeTriggerScene;
    }

    public int getPageScene() {
        return mPageScene;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getParentPkgName() {
        return mParentPkgName;
    }

    public String getParentPos() {
        return mParentPos;
    }

    public String getParentState() {
        return mParentState;
    }

    public String getRecAlg() {
        return mRecAlg;
    }

    public String getRecModuleCode() {
        return mRecModuleCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getScene() {
        return mScene;
    }

    public String getUninstalledPackage() {
        return mUninstalledPackage;
    }

    /**
     * 是否是缓存
     *
     * @return true:缓存, false:实况
     */
    public boolean isCache() {
        // Always the opposite of getDataNt returning "0": "0" gives false, and null or any other
        // text gives true.
        return !"0".equals(mDataSrc);
    }

    public boolean isHadRegisterExposure() {
        return mHadRegisterExposure;
    }

    public void setAttachmentPkg(String attachmentPkg) {
        mAttachmentPkg = attachmentPkg;
    }

    public void setBannerContentType(String bannerContentType) {
        mBannerContentType = bannerContentType;
    }

    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    public void setBannerPosition(String bannerPosition) {
        mBannerPosition = bannerPosition;
    }

    public void setBannerTopicId(String bannerTopicId) {
        mBannerTopicId = bannerTopicId;
    }

    public void setClientReqId(String clientReqId) {
        mClientReqId = clientReqId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setContentTabId(String contentTabId) {
        mContentTabId = contentTabId;
    }

    public void setContentTabPos(int contentTabPos) {
        mContentTabPos = contentTabPos;
    }

    public void setContentType(final int contentType) {
        mContentType = contentType;
    }

    public void setDataSrc(String dataSrc) {
        mDataSrc = dataSrc;
    }

    public void setExposureList(List<ValueInteger> exposureList) {
        mExposureList = exposureList;
    }

    public void setHadRegisterExposure(boolean hadRegisterExposure) {
        mHadRegisterExposure = hadRegisterExposure;
    }

    public void setModuleStyle(String moduleStyle) {
        mModuleStyle = moduleStyle;
    }

    public void setNoticeTriggerScene(String noticeTriggerScene) {
        mNoticeTriggerScene = noticeTriggerScene;
    }

    public void setPageScene(int pageScene) {
        mPageScene = pageScene;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setParentPkgName(String parentPkgName) {
        mParentPkgName = parentPkgName;
    }

    public void setParentPos(String parentPos) {
        mParentPos = parentPos;
    }

    public void setParentState(String parentState) {
        mParentState = parentState;
    }

    public void setRecAlg(String recAlg) {
        mRecAlg = recAlg;
    }

    public void setRecModuleCode(String recModuleCode) {
        mRecModuleCode = recModuleCode;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public void setUninstalledPackage(String uninstalledPackage) {
        mUninstalledPackage = uninstalledPackage;
    }

    /**
     * Prints only the core fields; the banner, exposure, client request, attachment, uninstalled
     * package and notice fields are omitted. mModuleStyle is shown as stored, without
     * getModuleStyle's remapping.
     */
    @Override
    public String toString() {
        return "ReportDataInfo{" + "mDataSrc='" + mDataSrc + '\'' + ", mRecModuleCode='"
                + mRecModuleCode + '\'' + ", mRecAlg='" + mRecAlg + '\'' + ", mParentId='"
                + mParentId + '\'' + ", mParentPkgName='" + mParentPkgName + '\''
                + ", mParentPos='" + mParentPos + '\'' + ", mRequestId='" + mRequestId + '\''
                + ", mContentType=" + mContentType + ", mContentId=" + mContentId
                + ", mModuleStyle='" + mModuleStyle + '\'' + ", mScene=" + mScene + "', mPageScene="
                + mPageScene + "', mContentTabPos=" + mContentTabPos + "', mContentTabId='"
                + mContentTabId + '\'' + ", mParentState='" + mParentState + '\'' + '}';
    }

    /**
     * Returns the fixed serialization id; since it is static, it is the same for every instance
     * and can be read without creating one.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
