/*
 * Mutable holder describing one app in red-point update data. Kotlin null checks keep packageName
 * and icon non-null both at construction and in their setters. The remaining string fields start
 * as null and get values only through their setters. The second constructor serves Kotlin default
 * arguments: it substitutes defaults for the two flags chosen by the mask and then delegates to
 * the main constructor.
 */
package com.vivo.appstore.notify.model.jsondata;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RedPointUpdateAppInfo {
    private int categoryType;
    private boolean folderEntrDis;
    /**
     * No constructor sets this, so it stays null until setGradeF is called; the same holds for
     * offSale and topNations.
     */
    private String gradeF;
    private String icon;
    private boolean isTopApp;
    private String offSale;
    private String packageName;
    private String topNations;
    private int versionCode;

    public RedPointUpdateAppInfo(String packageName, int versionCode, int categoryType, String icon, boolean isTopApp, boolean folderEntrDis) {
        // Throws at once if either argument is null, so both fields start out non-null.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.categoryType = categoryType;
        this.icon = icon;
        this.isTopApp = isTopApp;
        this.folderEntrDis = folderEntrDis;
    }

    // Mask bits 0x10 and 0x20 select the defaults for isTopApp (true) and folderEntrDis (false)
    public RedPointUpdateAppInfo(String packageName, int versionCode, int categoryType, String icon, boolean isTopApp, boolean folderEntrDis, int mask, DefaultConstructorMarker marker) {
        // For example, mask 16 forces isTopApp to true whatever was passed, mask 48 also forces
        // folderEntrDis to false, and mask 0 keeps both arguments; the marker argument is never
        // read.
        this(packageName, versionCode, categoryType, icon, (mask & 16) != 0 ? true : isTopApp, (mask & 32) != 0 ? false : folderEntrDis);
    }

    public final int getCategoryType() {
        return this.categoryType;
    }

    public final boolean getFolderEntrDis() {
        return this.folderEntrDis;
    }

    public final String getGradeF() {
        return this.gradeF;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getOffSale() {
        return this.offSale;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getTopNations() {
        return this.topNations;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final boolean isTopApp() {
        return this.isTopApp;
    }

    public final void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public final void setFolderEntrDis(boolean folderEntrDis) {
        this.folderEntrDis = folderEntrDis;
    }

    public final void setGradeF(String gradeF) {
        this.gradeF = gradeF;
    }

    public final void setIcon(String icon) {
        // Passing null throws instead of storing it, and setPackageName keeps the same rule.
        Intrinsics.checkNotNullParameter(icon, "<set-?>");
        this.icon = icon;
    }

    public final void setOffSale(String offSale) {
        this.offSale = offSale;
    }

    public final void setPackageName(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "<set-?>");
        this.packageName = packageName;
    }

    public final void setTopApp(boolean isTopApp) {
        this.isTopApp = isTopApp;
    }

    public final void setTopNations(String topNations) {
        this.topNations = topNations;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
