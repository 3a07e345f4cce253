/*
 * Holds one pop-up activity for display: its content type, image, title, link or H5 address,
 * on-screen position, and the apps to show in two list forms. It also holds standard and
 * non-standard tracking data. Plain fields sit behind getters and setters. The two tracking-list
 * getters and getNonStandardSSPInfo are marked @NonNull and substitute an empty value when their
 * field is null.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopupActInfo {

    private int contentType;
    /**
     * Two app lists with different element types sit side by side: apps holds PopAppInfo and list
     * holds BaseAppInfo. Each has its own getter and setter, and either may be null.
     */
    private List<PopAppInfo> apps;
    private List<BaseAppInfo> list;

    private String title;//标题
    private String img;//图片
    private long popupId;//弹窗
    private String link;//跳转链接
    private String popupUrl;//H5链接
    /**
     * Stored and returned as the same array, not a copy, so changing an element through
     * getPosition changes this object.
     */
    private int[] position;//弹窗位置
    private int placement;
    private String suggestions;

    private String requestId;//算法上报数据
    private int listNumber;//一行下载应用数量
    private int listStyle;
    private List<TrackUrlDtoInfo> trackUrls;
    private List<TrackUrlDtoInfo> nonStandardTrackUrls;
    /**
     * There is no setter for this field here; getNonStandardSSPInfo creates it on first use.
     */
    private SSPInfo mNonStandardSSPInfo;

    public PopupActInfo() {
    }

    public List<PopAppInfo> getApps() {
        return apps;
    }

    public int getContentType() {
        return contentType;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public List<BaseAppInfo> getList() {
        return list;
    }

    public int getListNumber() {
        return listNumber;
    }

    public int getListStyle() {
        return listStyle;
    }

    @NonNull
    public SSPInfo getNonStandardSSPInfo() {
        // Creates and keeps an empty SSPInfo on the first call, so every later call returns that
        // same object and changes to it persist.
        if (mNonStandardSSPInfo == null) {
            mNonStandardSSPInfo = new SSPInfo();
        }
        return mNonStandardSSPInfo;
    }

    @NonNull
    public List<TrackUrlDtoInfo> getNonStandardTrackUrls() {
        // On null this returns a new ArrayList each time and does not store it, unlike
        // getNonStandardSSPInfo, so anything added to the returned list is lost. getTrackUrls
        // behaves the same way.
        return nonStandardTrackUrls == null ? new ArrayList<>() : nonStandardTrackUrls;
    }

    public int getPlacement() {
        return placement;
    }

    public long getPopupId() {
        return popupId;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public int[] getPosition() {
        return position;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSuggestions() {
        return suggestions;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public List<TrackUrlDtoInfo> getTrackUrls() {
        return trackUrls == null ? new ArrayList<>() : trackUrls;
    }

    public void setApps(List<PopAppInfo> apps) {
        this.apps = apps;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setList(List<BaseAppInfo> list) {
        this.list = list;
    }

    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public void setPopupId(long popupId) {
        this.popupId = popupId;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSuggestions(String suggestions) {
        this.suggestions = suggestions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackUrls(List<TrackUrlDtoInfo> trackUrls) {
        this.trackUrls = trackUrls;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString so position prints its values, such as [0, 1], instead of an array
        // identity; a null position prints null.
        return "PopupActInfo{"
                + "popupId=" + popupId
                + ", placement=" + placement
                + ", contentType=" + contentType
                + ", link='" + link + '\''
                + ", img='" + img + '\''
                + ", title='" + title + '\''
                + ", popupUrl='" + popupUrl + '\''
                + ", position=" + Arrays.toString(position)
                + ", apps=" + apps
                + ", list=" + list
                + ", suggestions='" + suggestions + '\''
                + ", requestId='" + requestId + '\''
                + ", trackUrls=" + trackUrls
                + ", listStyle=" + listStyle
                + ", listNumber=" + listNumber
                + '}';
    }
}
