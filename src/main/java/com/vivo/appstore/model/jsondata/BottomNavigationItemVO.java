/*
 * Extends the name and icon path of BaseIconEntity with a bottom tab's icon names per state,
 * dark-mode variants, backdrops, marketing badge images, a target link and an int place.
 */
package com.vivo.appstore.model.jsondata;

public class BottomNavigationItemVO extends BaseIconEntity {
    /**
     * icon代表的是没有选中状态下icon的名字
     * iconClick：代表的是选中状态下icon的名字
     */
    public String icon;
    public String iconClick;
    /**
     * String link: 外链地址，所在tab最终跳转的地址
     */
    public String link;
    public int place;
    /**
     * Used for the light theme; darkClickBackdrop below is its dark-mode counterpart.
     */
    public String clickBackdrop;
    //支持暗黑模式
    public String darkIcon;
    //深色点击状态
    public String darkIconClick;
    public String darkClickBackdrop;
    //角标、背景版本icon的图标路径
    public String iconBackPath;
    public String iconClickPath;
    //营销位的背景和角标
    public String iconBack;
    public String darkIconBack;
}
