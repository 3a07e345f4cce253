package com.vivo.appstore.model.data;

/**
 * One tracking URL of an ad-placed (SSP) app as the server sends it in "trackUrls": the URL, the
 * event type it reports (its key in SSPInfo's track-url map, e.g. 2 = click, 5 = exposure), the
 * ad level passed into the click-area placeholders, and the time after which it is no longer
 * sent (0 = never expires).
 */
public class TrackUrlDtoInfo {
    private String url;
    private int type;
    private int level;
    private long expiryDate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public String toString() {
        return "TrackUrlDtoInfo{url=" + url + ", type=" + type + ", level=" + level + ", expiryDate=" + expiryDate + "}";
    }
}
