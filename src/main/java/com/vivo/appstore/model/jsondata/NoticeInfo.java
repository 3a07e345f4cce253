/*
 * Four string fields describing one notice: scene, title, text and icon.
 */
package com.vivo.appstore.model.jsondata;

public class NoticeInfo {
    public String scene;
    public String title;
    public String notice;
    public String icon;
}
