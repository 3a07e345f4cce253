/*
 * Tracks one recommendation request for a source: its id, creation time, request context, status,
 * whether it has been reported, the presenter to call back, and the outer request and entity. The
 * constructor records the creation time from the wall clock. Every other field is filled in later
 * through setters and stays null, false or -1 until then.
 */
package com.vivo.appstore.model.data;

import app.install.guide.CachedRecommendPresenter;

import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;

public class RecommendRequestRecord {

    private String sourceName;
    private String requestId;
    private long createTime;
    /*请求的context信息*/
    private RecommendContextInfo contextInfo;
    /*请求状态*/
    private int status = -1;
    private boolean reported = false;
    private CachedRecommendPresenter callback;
    private RecommendOuterEntity outerEntity;
    private RequestRecommendOuter outerRequest;

    public RecommendRequestRecord(String sourceName, String requestId) {
        this.sourceName = sourceName;
        this.requestId = requestId;
        // Wall-clock milliseconds, so a record's age is the current time minus this value; the age
        // can jump if the device clock is changed.
        createTime = System.currentTimeMillis();
    }

    public RecommendContextInfo getContextInfo() {
        return contextInfo;
    }

    public int getStatus() {
        return status;
    }

    public CachedRecommendPresenter getCallback() {
        return callback;
    }

    public RecommendOuterEntity getOuterEntity() {
        return outerEntity;
    }

    public RequestRecommendOuter getOuterRequest() {
        return outerRequest;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setContextInfo(RecommendContextInfo contextInfo) {
        this.contextInfo = contextInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setCallback(CachedRecommendPresenter callback) {
        this.callback = callback;
    }

    public void setOuterEntity(RecommendOuterEntity outerEntity) {
        this.outerEntity = outerEntity;
    }

    public void setOuterRequest(RequestRecommendOuter outerRequest) {
        this.outerRequest = outerRequest;
    }

    /** The fresh request that replaced a cached result came back with nothing. */
    private boolean resultEmpty;

    /**
     * False until set, including for records whose request was never refreshed.
     */
    public boolean isResultEmpty() {
        return resultEmpty;
    }

    public void setResultEmpty(boolean resultEmpty) {
        this.resultEmpty = resultEmpty;
    }
}
