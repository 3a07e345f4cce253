/*
 * Holds the fields of one item: package, app and push ids, request, position and test ids, title,
 * content, ad id, domain and a bitmap, with a plain getter and setter for each. The bitmap is
 * transient, so Java serialization leaves it out and it is null after deserialization. toString
 * includes the ids and text but leaves out the bitmap, the ad id and the domain.
 */
package com.vivo.appstore.model.jsondata;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BusinessActiveData implements Serializable {
    /**
     * A fixed version id keeps already-serialized instances readable while it stays unchanged.
     * Changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -5396286198772598000L;
    private String pkg;
    private long appId;
    private long pushId;
    private String reqId;
    private String positionId;
    private String testId; //测试组ID
    private String title;
    private String content;
    /**
     * Transient because the image is not written with the rest of the object. Callers must set it
     * again after deserialization.
     */
    private transient Bitmap bitmap;
    private String adId;
    private String domain;

    @Override
    public String toString() {
        return "pkg=" + pkg + ",appId=" + appId + ",pushId=" + pushId + ",reqId=" + reqId
                + ",positionId=" + positionId + ",testId=" + testId + ",title=" + title
                + ",content=" + content;
    }

    public String getAdId() {
        return adId;
    }

    public long getAppId() {
        return appId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContent() {
        return content;
    }

    public String getDomain() {
        return domain;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPositionId() {
        return positionId;
    }

    public long getPushId() {
        return pushId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTestId() {
        return testId;
    }

    public String getTitle() {
        return title;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
