/*
 * Holds shared ReportManager2 reporters for recommendation items and modules, and for developer
 * and recommendation units on the detail page. Each reporter is created once, when the class
 * loads, and setEvent binds it to an event id and an event name. Callers use the static fields
 * directly.
 */
package com.vivo.appstore.rec;

import app.analytics.ReportManager2;

/**
 * 数据上报{@link ReportManager2}
 */

public final class RecReportKeys {

    private RecReportKeys() {}

    /**
     * A single instance sits behind the private constructor, but the reporters are static, so
     * callers reach them through the class rather than this object.
     */
    public static final RecReportKeys INSTANCE = new RecReportKeys();

    /**
     * Rec Item
     */
    public static final ReportManager2 recItemReport = new ReportManager2("")
            .setEvent("079|001|455|010", "rec_item");

    /**
     * Rec Module
     */
    public static final ReportManager2 recModuleReport = new ReportManager2("")
            .setEvent("079|005|455|010", "rec_module");

    /**
     * 开发者——应用单元
     */
    public static final ReportManager2 detailDeveloperReport = new ReportManager2("")
            .setEvent("014|038|455|010", "detail_developer");

    /**
     * 详情推荐——应用单元
     */
    public static final ReportManager2 detailFacReport = new ReportManager2("")
            .setEvent("014|012|455|010", "detail_fac");

    /**
     * 详情页推荐——模块
     */
    public static final ReportManager2 detailFacModuleReport = new ReportManager2("")
            .setEvent("014|036|455|010", "detail_fac_module");
}
