/*
 * Carries one notification message for display: a title, a subtitle, an icon address, a link to
 * open and an integer sub-type. It is a mutable bean whose getters return whatever the setters
 * stored, or null and 0 when nothing was set.
 */
package com.vivo.appstore.model.jsondata;

import java.io.Serializable;

/**
 * Serializable lets an instance travel whole through Java serialization. Every field is a String
 * or an int, so nothing extra is needed to write it.
 */
public class NotifyMessageInfo implements Serializable {
    private String title;
    private String subTitle;
    private String iconUrl;
    private String link;//跳转链接
    private int subType;//类型

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }


    public String getSubTitle() {
        return subTitle;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "NotifyMessageInfo{"
                + "title='" + title + '\''
                + ", subTitle='" + subTitle + '\''
                + ", iconUrl='" + iconUrl + '\''
                + ", link='" + link + '\''
                + ", subType=" + subType
                + '}';
    }
}
