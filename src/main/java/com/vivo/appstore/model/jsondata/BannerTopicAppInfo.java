/*
 * Holds one app shown in a topic banner's app list: icon, title and package name. The constructor
 * sets only the icon.
 */
package com.vivo.appstore.model.jsondata;

public class BannerTopicAppInfo {
    public String icon;
    public String title;
    public String packageName;

    public BannerTopicAppInfo(String icon) {
        this.icon = icon;
    }
}
