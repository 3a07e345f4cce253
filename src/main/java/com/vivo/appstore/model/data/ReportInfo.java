/*
 * Carries a report entry (key, time, title, content, length and remark) plus a topic banner. Its
 * fields are package-visible, so classes in this package can read and set them directly. The
 * banner is read under different names: getIconUrl returns the picture, getName the banner name,
 * getDescription the description and getWebUrl the relative URL.
 */
package com.vivo.appstore.model.data;

public class ReportInfo {
    String key;
    /**
     * Has a setter but no getter in this class; code in the same package can read the field
     * directly.
     */
    long timeValue;
    String title;
    String content;
    long lengthValue;
    String remark;
    /**
     * A topic banner of the history topic list: picture, name, description and the web page it
     * opens.
     */
    String bannerPic;
    String bannerName;
    String bannerDesc;
    String relativeUrl;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getLengthValue() {
        return lengthValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setKey(String value) {
        key = value;
    }

    public void setTimeValue(long value) {
        timeValue = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setLengthValue(long value) {
        lengthValue = value;
    }

    public void setRemark(String value) {
        remark = value;
    }

    public void setBannerPic(String value) {
        bannerPic = value;
    }

    public void setBannerName(String value) {
        bannerName = value;
    }

    public void setBannerDesc(String value) {
        bannerDesc = value;
    }

    public void setRelativeUrl(String value) {
        relativeUrl = value;
    }

    /**
     * Returns the banner picture, so it stays null until setBannerPic is called.
     */
    public String getIconUrl() {
        return bannerPic;
    }

    public String getName() {
        return bannerName;
    }

    public String getDescription() {
        return bannerDesc;
    }

    public String getWebUrl() {
        return relativeUrl;
    }

    /** The topic page is titled with the banner's name. */
    public String getWebTitle() {
        // Returns the same value as getName, so setBannerName changes both the topic name and the
        // page title.
        return bannerName;
    }
}
