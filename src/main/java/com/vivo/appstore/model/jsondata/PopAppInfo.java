/*
 * Models one app offered inside a pop-up: its identity, display text, download address, size,
 * version, obb and patch files, plus tracking data. It is a mutable bean, and every field is
 * private and reached through a getter and setter pair. The nested ObbBean and PatchesBean classes
 * carry the expansion-file and incremental-patch details in the same style. Fields stay at Java
 * defaults until set, so string and object getters may return null. getTrackUrls is the one getter
 * that never does.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.ArrayList;
import java.util.List;

public class PopAppInfo {

    /**
     * Opaque algorithm reporting text carried through unchanged; nothing in this class parses it.
     */
    private String algBuried;//算法相关打点

    private String apk;
    private String backgroundColor;         //icon背景色
    private String category;                //分类
    /**
     * categoryId, downloadCount, id and size are longs, so values past the int range are held
     * without overflow.
     */
    private long categoryId;                //分类id
    private long downloadCount;//下载量
    private String fileHashId;              //apk的hashId
    private String icon;                    //icon
    private String gifIcon;                 //GIF图标
    private long id;//id
    private int label;                      //标签
    /**
     * Null when no obb data was set; getObb passes that null straight through.
     */
    private ObbBean obb;//obb文件信息

    private String packageName;//包名
    private String downloadUrl;//下载链接
    /**
     * The rating is kept as a String, not a number, so it must be parsed before any numeric
     * comparison.
     */
    private String rate;//评分
    private long size;//大小
    private String source;
    private String title;//应用标题
    /**
     * updateTime is a String too, unlike the long fields used for sizes and ids.
     */
    private String updateTime;
    /**
     * Only versionCode is numeric; versionName is free text.
     */
    private int versionCode;
    private String versionName;//版本名
    private String ss;
    private String oneWords;
    /**
     * operType and sell are plain int codes; no constants or checks in this class limit their
     * values.
     */
    private int operType;//操作
    private int sell;//商业化

    private int security;
    private int compatible;//兼容性检测
    /**
     * dlOrder, like security, compatible and appBuz, is an int flag with no range check here.
     */
    private int dlOrder;//是否可以使用移动网络下载
    private int appBuz;//是否是版权应用

    /**
     * Null unless setPatches was called. getPatches returns it as is, so callers must check for
     * null before iterating.
     */
    private List<PatchesBean> patches; // 增量包信息
    private String extensionParam;              //扩展字段

    /**
     * This tracking string is kept beside trackUrls and sspShowType; none of the three appears in
     * toString.
     */
    private String trackParam;  // ssp 统计上报
    /**
     * May be null only until the first getTrackUrls call, which fills it.
     */
    private List<TrackUrlDtoInfo> trackUrls;
    private int sspShowType;

    /**
     * Leaves every field at its default, null for references and 0 for numbers. An instance that
     * is only partly filled still answers every getter without error.
     */
    public PopAppInfo() {
    }

    public String getAlgBuried() {
        return algBuried;
    }

    public String getApk() {
        return apk;
    }

    public int getAppBuz() {
        return appBuz;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCategory() {
        return category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getCompatible() {
        return compatible;
    }

    public int getDlOrder() {
        return dlOrder;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExtensionParam() {
        return extensionParam;
    }

    public String getFileHashId() {
        return fileHashId;
    }

    public String getGifIcon() {
        return gifIcon;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getLabel() {
        return label;
    }

    public ObbBean getObb() {
        return obb;
    }

    public String getOneWords() {
        return oneWords;
    }

    public int getOperType() {
        return operType;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<PatchesBean> getPatches() {
        return patches;
    }

    public String getRate() {
        return rate;
    }

    public int getSecurity() {
        return security;
    }

    public int getSell() {
        return sell;
    }

    public long getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getSs() {
        return ss;
    }

    public int getSspShowType() {
        return sspShowType;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackParam() {
        return trackParam;
    }

    /**
     * Creates and stores an empty ArrayList the first time it finds null, so it never returns null
     * and repeated calls return the same list. Items a caller adds to the returned list stay in
     * this object. After setTrackUrls(null), the next call makes a new empty list.
     */
    public List<TrackUrlDtoInfo> getTrackUrls() {
        if (trackUrls == null) {
            trackUrls = new ArrayList<>();
        }
        return trackUrls;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAlgBuried(String algBuried) {
        this.algBuried = algBuried;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public void setAppBuz(int appBuz) {
        this.appBuz = appBuz;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCompatible(int compatible) {
        this.compatible = compatible;
    }

    public void setDlOrder(int dlOrder) {
        this.dlOrder = dlOrder;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtensionParam(String extensionParam) {
        this.extensionParam = extensionParam;
    }

    public void setFileHashId(String fileHashId) {
        this.fileHashId = fileHashId;
    }

    public void setGifIcon(String gifIcon) {
        this.gifIcon = gifIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setObb(ObbBean obb) {
        this.obb = obb;
    }

    public void setOneWords(String oneWords) {
        this.oneWords = oneWords;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPatches(List<PatchesBean> patches) {
        this.patches = patches;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    public void setSspShowType(int sspShowType) {
        this.sspShowType = sspShowType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackParam(String trackParam) {
        this.trackParam = trackParam;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getTrackUrls.
     */
    public void setTrackUrls(List<TrackUrlDtoInfo> trackUrls) {
        this.trackUrls = trackUrls;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Describes the app's expansion files as a main entry and a patch entry, each with a string, a
     * long size and a hash id. All fields are null or 0 until set.
     */
    public static class ObbBean {
        private String mainObb;
        private String patchObb;
        private long mainObbSize;
        private long patchObbSize;
        private String mainObbHashId;
        private String patchObbHashId;

        public ObbBean() {
        }

        public String getMainObb() {
            return mainObb;
        }

        public String getMainObbHashId() {
            return mainObbHashId;
        }

        public long getMainObbSize() {
            return mainObbSize;
        }

        public String getPatchObb() {
            return patchObb;
        }

        public String getPatchObbHashId() {
            return patchObbHashId;
        }

        public long getPatchObbSize() {
            return patchObbSize;
        }

        public void setMainObb(String mainObb) {
            this.mainObb = mainObb;
        }

        public void setMainObbHashId(String mainObbHashId) {
            this.mainObbHashId = mainObbHashId;
        }

        public void setMainObbSize(long mainObbSize) {
            this.mainObbSize = mainObbSize;
        }

        public void setPatchObb(String patchObb) {
            this.patchObb = patchObb;
        }

        public void setPatchObbHashId(String patchObbHashId) {
            this.patchObbHashId = patchObbHashId;
        }

        public void setPatchObbSize(long patchObbSize) {
            this.patchObbSize = patchObbSize;
        }

        @Override
        public String toString() {
            return "ObbBean{"
                    + "mainObb='" + mainObb + '\''
                    + ", mainObbHashId='" + mainObbHashId + '\''
                    + ", mainObbSize=" + mainObbSize
                    + ", patchObb='" + patchObb + '\''
                    + ", patchObbHashId='" + patchObbHashId + '\''
                    + ", patchObbSize=" + patchObbSize
                    + '}';
        }
    }

    /**
     * Describes one incremental patch: its address, size, hash ids and versions. lvVersionCode is
     * a String and patchVer an int, so lvVersionCode must be parsed before it can be compared with
     * the int versionCode of PopAppInfo.
     */
    public static class PatchesBean {

        private String lvHashId;
        /**
         * Shares its name with PopAppInfo.fileHashId but is a separate field of the patch; nothing
         * in this code links the two.
         */
        private String fileHashId;
        private String patchUrl;
        private long patchSize;
        private String lvVersionCode;
        private int patchVer;

        public PatchesBean() {
        }

        public String getFileHashId() {
            return fileHashId;
        }

        public String getLvHashId() {
            return lvHashId;
        }

        public String getLvVersionCode() {
            return lvVersionCode;
        }

        public long getPatchSize() {
            return patchSize;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public int getPatchVer() {
            return patchVer;
        }

        public void setFileHashId(String fileHashId) {
            this.fileHashId = fileHashId;
        }

        public void setLvHashId(String lvHashId) {
            this.lvHashId = lvHashId;
        }

        public void setLvVersionCode(String lvVersionCode) {
            this.lvVersionCode = lvVersionCode;
        }

        public void setPatchSize(long patchSize) {
            this.patchSize = patchSize;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public void setPatchVer(int patchVer) {
            this.patchVer = patchVer;
        }

        @Override
        public String toString() {
            return "PatchesBean{"
                    + "lvHashId='" + lvHashId + '\''
                    + ", fileHashId='" + fileHashId + '\''
                    + ", patchUrl='" + patchUrl + '\''
                    + ", patchSize=" + patchSize
                    + ", lvVersionCode='" + lvVersionCode + '\''
                    + ", patchVer=" + patchVer
                    + '}';
        }
    }

    @Override
    public String toString() {
        // Labels the output AppInfo, not PopAppInfo. It prints obb and patches through their own
        // toString, or as null when unset. trackParam, trackUrls and sspShowType are not included.
        return "AppInfo{"
                + "apk='" + apk + '\''
                + ", algBuried='" + algBuried + '\''
                + ", backgroundColor='" + backgroundColor + '\''
                + ", category='" + category + '\''
                + ", categoryId=" + categoryId
                + ", downloadCount=" + downloadCount
                + ", fileHashId='" + fileHashId + '\''
                + ", icon='" + icon + '\''
                + ", gifIcon='" + gifIcon + '\''
                + ", id=" + id
                + ", label=" + label
                + ", obb=" + obb
                + ", packageName='" + packageName + '\''
                + ", downloadUrl='" + downloadUrl + '\''
                + ", rate='" + rate + '\''
                + ", size=" + size
                + ", source='" + source + '\''
                + ", title='" + title + '\''
                + ", updateTime='" + updateTime + '\''
                + ", versionCode=" + versionCode
                + ", versionName='" + versionName + '\''
                + ", ss='" + ss + '\''
                + ", oneWords='" + oneWords + '\''
                + ", operType=" + operType
                + ", sell=" + sell
                + ", security=" + security
                + ", compatible=" + compatible
                + ", dlOrder=" + dlOrder
                + ", appBuz=" + appBuz
                + ", patches=" + patches
                + ", extensionParam=" + extensionParam
                + '}';
    }
}
