package com.vivo.appstore.model.data;

import app.install.guide.PreDetailPresenter;
import app.model2.StatusInfo;

/**
 * State of one pending request, tied to the package name, source name and callback given at
 * construction.
 */
public class RequestTask {
    /**
     * All flags start false and change through their setters.
     */
    private boolean backgroundInstallDisabled = false;
    private boolean noQueueThread = false;
    private boolean interrupted = false;
    private BaseAppInfo appInfo;
    private String packageName;
    private String sourceName;
    private long startTime;
    private long createTime;
    private PreDetailPresenter callback;
    private ThirdBackSwitch backSwitch;
    private StatusInfo listener;
    private BaseAppExtInfo detail;
    private String tag;
    /**
     * handled and timeout default to false and 0. timeout is stored as given, with no unit or
     * range check here.
     */
    private boolean handled;
    private long timeout;
    /** When the prepared detail page was last seen, and how long its parse took. */
    private long lastVisibleTime;
    private long parserDuration;

    public RequestTask(String packageName, String sourceName, PreDetailPresenter callback) {
        this.packageName = packageName;
        this.sourceName = sourceName;
        this.callback = callback;
        // createTime is stamped once, in wall-clock milliseconds. startTime is separate and stays
        // 0 until setStartTime is called.
        createTime = System.currentTimeMillis();
    }

    public StatusInfo getListener() {
        return listener;
    }

    public BaseAppExtInfo getDetail() {
        return detail;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    public String getTag() {
        return tag;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getTimeout() {
        return timeout;
    }

    public PreDetailPresenter getCallback() {
        return callback;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public ThirdBackSwitch getBackSwitch() {
        return backSwitch;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isBackgroundInstallDisabled() {
        return backgroundInstallDisabled;
    }

    public boolean isNoQueueThread() {
        return noQueueThread;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setListener(StatusInfo listener) {
        this.listener = listener;
    }

    public void setDetail(BaseAppExtInfo detail) {
        this.detail = detail;
    }

    public void setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public void setBackgroundInstallDisabled(boolean backgroundInstallDisabled) {
        this.backgroundInstallDisabled = backgroundInstallDisabled;
    }

    public void setNoQueueThread(boolean noQueueThread) {
        this.noQueueThread = noQueueThread;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /** The detail page of this jump has taken the preload (AppDetailJumpManager.markFinished). */
    private boolean finished;

    /** A status (StatusInfo) for the preload has arrived (PreDetailPresenter.applyPreloadData). */
    private boolean statusReceived;
    /** The stored app info was replaced by the preload (possibly by null). */
    private boolean appInfoUpdated;

    public boolean isStatusReceived() {
        return statusReceived;
    }

    public void setStatusReceived(boolean statusReceived) {
        this.statusReceived = statusReceived;
    }

    public boolean isAppInfoUpdated() {
        return appInfoUpdated;
    }

    public void setAppInfoUpdated(boolean appInfoUpdated) {
        this.appInfoUpdated = appInfoUpdated;
    }

    /** The detail model reports a missing app with status code 3 (no app info in the response). */
    public boolean isNotFound() {
        return listener != null && listener.code == 3;
    }

    /** A status arrived but no app info came with it, and the app was not reported missing. */
    public boolean isLoadFailed() {
        return statusReceived && appInfo == null && !isNotFound();
    }

    /** No detail (screenshots, description, new feature) was loaded for the task. */
    public boolean isDetailEmpty() {
        return detail == null;
    }

    /**
     * The request is over once its result (app info or status) has arrived, or the detail page
     * has taken it (markFinished): a page started after the preload finished still gets its data.
     */
    public boolean isFinished() {
        return finished || appInfoUpdated || statusReceived;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLastVisibleTime() {
        return lastVisibleTime;
    }

    public void setLastVisibleTime(long lastVisibleTime) {
        this.lastVisibleTime = lastVisibleTime;
    }

    public long getParserDuration() {
        return parserDuration;
    }

    public void setParserDuration(long parserDuration) {
        this.parserDuration = parserDuration;
    }

    public void setBackSwitch(ThirdBackSwitch backSwitch) {
        this.backSwitch = backSwitch;
    }

    /** The fresh request that replaced a cached result came back with nothing. */
    private boolean resultEmpty;

    public boolean isResultEmpty() {
        return resultEmpty;
    }

    public void setResultEmpty(boolean resultEmpty) {
        this.resultEmpty = resultEmpty;
    }
}
