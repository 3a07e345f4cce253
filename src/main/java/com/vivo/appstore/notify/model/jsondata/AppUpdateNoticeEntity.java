/*
 * Plain mutable holder for one app-update notice: the target package and version, the trigger
 * scene, plain and HTML title and content, a trace id, a copy type and a category type. Each field
 * is read and written only through its own getter and setter, with no validation, so null strings
 * and a version code of 0 are kept as given.
 */
package com.vivo.appstore.notify.model.jsondata;

public final class AppUpdateNoticeEntity {
    private String packageName;
    /**
     * Primitive, so an unset version reads 0, unlike the boxed categoryType, which can hold null.
     */
    private int versionCode;
    private int noticeTriggerScene;
    private String title;
    private String content;
    private String htmlTitle;
    private String htmlContent;
    private String traceId;
    private String copyType;
    /**
     * Starts at 1 for a new instance. As an Integer it can be set to null, and getCategoryType
     * then returns null, so unboxing it into an int would throw.
     */
    private Integer categoryType = 1;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final int getNoticeTriggerScene() {
        return noticeTriggerScene;
    }

    public final void setNoticeTriggerScene(int noticeTriggerScene) {
        this.noticeTriggerScene = noticeTriggerScene;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getHtmlTitle() {
        return htmlTitle;
    }

    public final void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public final String getHtmlContent() {
        return htmlContent;
    }

    public final void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public final String getTraceId() {
        return traceId;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final String getCopyType() {
        return copyType;
    }

    public final void setCopyType(String copyType) {
        this.copyType = copyType;
    }
    public final Integer getCategoryType() {
        return categoryType;
    }

    public final void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }
    @Override
    public String toString() {
        // Lists every field except categoryType, so a logged instance does not show the category;
        // null strings print as the text null.
        return "AppUpdateNoticeEntity(packageName=" + packageName + ", versionCode=" + versionCode + ", noticeTriggerScene=" + noticeTriggerScene + ", title=" + title +", content=" + content + ", htmlTitle=" + htmlTitle + ", htmlContent=" + htmlContent + ", traceId=" + traceId + ", copyType=" + copyType + ")";
    }
}
