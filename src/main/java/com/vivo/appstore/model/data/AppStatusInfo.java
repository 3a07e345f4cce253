/*
 * Holds one app entry's display, paging and status values as plain fields with getters and
 * setters. Only hasPermissionBit computes anything: it tests bits in the permissionBits mask. None
 * of the setters checks, trims or copies its argument, so null strings and negative numbers are
 * stored as given. A few fields start with non-zero or non-null defaults, so an object that was
 * never filled in still returns those values rather than zero or null.
 */
package com.vivo.appstore.model.data;

public class AppStatusInfo {

    /**
     * Starts at 0, so until setPermissionBits is called, hasPermissionBit returns true only for a
     * mask of 0.
     */
    private long permissionBits = 0L;
    private String trackId;
    private String detailUrl;
    /**
     * Defaults to an empty string instead of null, so getHeaderText on a fresh object returns "".
     * setHeaderText(null) still stores null.
     */
    private String headerText = "";
    private int priority = 0;
    /**
     * Starts at 10000 instead of the int default of 0; setPageSize overwrites it with any value,
     * including zero or a negative.
     */
    private int pageSize = 10000;
    /**
     * This mask is separate from permissionBits and starts at zero; no helper here tests single
     * bits of it.
     */
    private long flags;
    /**
     * Starts at -1, so a caller can't tell an unset index from one explicitly set to -1.
     */
    private int sortIndex = -1;
    private String pkgKey;
    /**
     * Still read and written through the deprecated getLegacyUrl and setLegacyUrl, like legacyPath
     * below.
     */
    @Deprecated
    private String legacyUrl;
    @Deprecated
    private String legacyPath;
    private long lastModified;
    private int statusCode;
    private String extraParam;
    private String iconUrl;
    private String subtitle;
    private String titleText;
    private String ageLevel;
    /**
     * This explicit 0, like the ones on versionLevel and lineCount, equals the int default, so
     * removing the initializer changes nothing.
     */
    private int cardStyle = 0;
    private String desc;
    private String ssUrl;
    private String tagName;
    private long reserveTime;
    private long sizeBytes;
    private String apkFileName;
    private int orderState;
    private long updateTime;
    private int versionLevel = 0;
    private int reserveState;
    private String versionName;
    private int tagType;
    private int lineCount = 0;
    private String coverUrl;
    private String label;
    private int installState;
    private int downloadState;
    private String pageTitle;
    private String sourceName;
    private String category;
    private String attrs;

    @Deprecated
    public String getLegacyPath() {
        return legacyPath;
    }

    /**
     * Replaces the whole mask rather than adding bits; to add one bit, OR it with
     * getPermissionBits() first, e.g. setPermissionBits(getPermissionBits() | 4L).
     */
    public void setPermissionBits(long permission) {
        permissionBits = permission;
    }

    public long getFlags() {
        return flags;
    }

    public void setTrackId(String id) {
        this.trackId = id;
    }

    public String getLabel() {
        return label;
    }

    public void setStatusCode(int status) {
        statusCode = status;
    }

    public int getInstallState() {
        return installState;
    }

    public String getHeaderText() {
        return headerText;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTagType() {
        return tagType;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    @Deprecated
    public String getLegacyUrl() {
        return legacyUrl;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public long getPermissionBits() {
        return permissionBits;
    }

    public String getTrackId() {
        return trackId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * True only when every bit of the mask is set. With permissionBits = 6 (binary 110): bit 4
     * gives 6 & 4 = 4, so true; bit 12 gives 6 & 12 = 4, which is not 12, so false; bit 0 gives 0
     * == 0, so true. It reads through getPermissionBits(), so a subclass that overrides the getter
     * changes the result.
     */
    public boolean hasPermissionBit(long bit) {
        return (getPermissionBits() & bit) == bit;
    }

    public void setExtraParam(String text) {
        extraParam = text;
    }

    public void setVersionLevel(int level) {
        versionLevel = level;
    }

    public void setIconUrl(String url) {
        iconUrl = url;
    }

    public void setUpdateTime(long time) {
        updateTime = time;
    }

    public void setLineCount(int count) {
        lineCount = count;
    }

    public void setReserveTime(long time) {
        reserveTime = time;
    }

    public void setCoverUrl(String url) {
        coverUrl = url;
    }

    public void setSizeBytes(long bytes) {
        sizeBytes = bytes;
    }

    public void setVersionName(String vn) {
        versionName = vn;
    }

    public void setSsUrl(String url) {
        ssUrl = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setSortIndex(int index) {
        sortIndex = index;
    }

    public int getVersionLevel() {
        return versionLevel;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setPriority(int p) {
        priority = p;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setSubtitle(String text) {
        subtitle = text;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setDownloadState(int state) {
        downloadState = state;
    }

    public long getReserveTime() {
        return reserveTime;
    }

    public void setApkFileName(String name) {
        apkFileName = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setPkgKey(String key) {
        this.pkgKey = key;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setAttrs(String value) {
        attrs = value;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setOrderState(int state) {
        orderState = state;
    }

    public String getSsUrl() {
        return ssUrl;
    }

    public void setCardStyle(int style) {
        cardStyle = style;
    }

    public String getDesc() {
        return desc;
    }

    public void setReserveState(int state) {
        reserveState = state;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSourceName(String name) {
        sourceName = name;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTagName(String tag) {
        tagName = tag;
    }

    public int getPriority() {
        return priority;
    }

    public void setAgeLevel(String level) {
        ageLevel = level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCategory(String value) {
        category = value;
    }

    public int getDownloadState() {
        return downloadState;
    }

    @Deprecated
    public void setLegacyPath(String path) {
        legacyPath = path;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    /**
     * Stores the whole long as given. Callers that change one bit must merge it with getFlags()
     * themselves.
     */
    public void setFlags(long flags) {
        this.flags = flags;
    }

    public String getPkgKey() {
        return pkgKey;
    }

    public void setLabel(String text) {
        label = text;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setInstallState(int state) {
        installState = state;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setHeaderText(String text) {
        headerText = text;
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public int getReserveState() {
        return reserveState;
    }

    public void setTagType(int type) {
        tagType = type;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setPageTitle(String title) {
        pageTitle = title;
    }

    public String getTagName() {
        return tagName;
    }

    @Deprecated
    public void setLegacyUrl(String url) {
        legacyUrl = url;
    }

    public String getAgeLevel() {
        return ageLevel;
    }

    public void setLastModified(long time) {
        lastModified = time;
    }

    public String getCategory() {
        return category;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
