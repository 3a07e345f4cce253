/*
 * Holds four display strings, title, tips, dBtn and oBtn, as public fields with no logic; any of
 * them may be null if never filled.
 */
package com.vivo.appstore.model.jsondata;

/**
 * 拉起参数
 */
public class OfficialGuideTextEntity {
    public String title;
    public String tips;
    public String dBtn;
    public String oBtn;
}
