/*
 * Data for a monthly recommendation topic: ids, two titles, description, colours and images for
 * the page, a validity window, pit positions, two app lists and tracking URLs, plus request id and
 * line number. Fields are private and reached through getters and setters that store values as
 * given. getTrackUrls alone substitutes an empty list when none is set; the other reference
 * getters may return null.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.ArrayList;
import java.util.List;

public class MonthlyRecommendInfo {
    /**
     * id and topicId are long, so ids above Integer.MAX_VALUE fit.
     */
    private long id;
    private long topicId;
    private String titleO;
    private String titleI;
    /**
     * Colour fields are raw strings with no format check here, so any text passes through to
     * whatever draws them.
     */
    private String background;
    private String desc;
    private String backgroundImg;
    private String pageTitle;
    private String pageColor;
    private String topicColor;
    private String buttonColor;
    private String bottomColor;
    /**
     * Validity dates are raw strings; nothing in this class parses them or compares them with the
     * current time.
     */
    private String validStartDate;
    private String validEndDate;
    /**
     * Elements are boxed Integers, so an entry may be null.
     */
    private List<Integer> pitPositions;
    /**
     * apps and baseAppInfos are independent lists; setting one does not update the other.
     */
    private List<PopAppInfo> apps;
    private List<BaseAppInfo> baseAppInfos;
    /**
     * May stay null; getTrackUrls hides that from callers.
     */
    private List<TrackUrlDtoInfo> trackUrls;
    private String requestId;
    /**
     * Defaults to 0 until setLineNum is called.
     */
    private int lineNum;

    /**
     * Returns the stored list, so changes by the caller alter this object's state.
     */
    public List<PopAppInfo> getApps() {
        return apps;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public List<BaseAppInfo> getBaseAppInfos() {
        return baseAppInfos;
    }

    public String getBottomColor() {
        return bottomColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public int getLineNum() {
        return lineNum;
    }

    public String getPageColor() {
        return pageColor;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Returned as stored; null when no positions were set.
     */
    public List<Integer> getPitPositions() {
        return pitPositions;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitleI() {
        return titleI;
    }

    public String getTitleO() {
        return titleO;
    }

    public String getTopicColor() {
        return topicColor;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * A null field yields a new empty ArrayList on each call that is never stored, so adding to it
     * has no lasting effect; a non-null field returns the stored list itself, whose changes
     * persist.
     */
    public List<TrackUrlDtoInfo> getTrackUrls() {
        if (trackUrls == null) {
            return new ArrayList<>();
        } else {
            return trackUrls;
        }
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public void setApps(List<PopAppInfo> apps) {
        this.apps = apps;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setBaseAppInfos(List<BaseAppInfo> baseAppInfos) {
        this.baseAppInfos = baseAppInfos;
    }

    public void setBottomColor(String bottomColor) {
        this.bottomColor = bottomColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setPageColor(String pageColor) {
        this.pageColor = pageColor;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPitPositions(List<Integer> pitPositions) {
        this.pitPositions = pitPositions;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTitleI(String titleI) {
        this.titleI = titleI;
    }

    public void setTitleO(String titleO) {
        this.titleO = titleO;
    }

    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Storing null is allowed; getTrackUrls then returns empty lists.
     */
    public void setTrackUrls(List<TrackUrlDtoInfo> trackUrls) {
        this.trackUrls = trackUrls;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }

    public void setValidStartDate(String validStartDate) {
        this.validStartDate = validStartDate;
    }

    @Override
    public String toString() {
        // trackUrls is read from the field, not the getter, so an unset value prints null even
        // though getTrackUrls returns an empty list.
        return "MonthlyRecommendInfo{" +
                "id=" + id +
                ", topicId=" + topicId +
                ", titleO='" + titleO + '\'' +
                ", titleI='" + titleI + '\'' +
                ", background='" + background + '\'' +
                ", desc='" + desc + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", pageColor='" + pageColor + '\'' +
                ", topicColor='" + topicColor + '\'' +
                ", buttonColor='" + buttonColor + '\'' +
                ", validStartDate='" + validStartDate + '\'' +
                ", validEndDate='" + validEndDate + '\'' +
                ", pitPositions=" + pitPositions +
                ", apps=" + apps +
                ", baseAppInfos=" + baseAppInfos +
                ", trackUrls=" + trackUrls +
                ", requestId='" + requestId + '\'' +
                ", bottomColor='" + bottomColor + '\'' +
                '}';
    }
}
