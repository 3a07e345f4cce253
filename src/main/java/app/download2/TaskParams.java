/*
 * Snapshot of a download task's state handed to listeners: its Files store, segments, state
 * detail, request id, timeout and a parameter map. Segment and StateDetail setters store clones
 * and ignore null. clone() copies every field, so a copy can be handed out while the task keeps
 * changing its own. Files is shared rather than copied, and the URI, cache key, buffer limit and
 * total size read it live, with fallbacks when it is absent.
 */
package app.download2;

import com.vivo.popcorn.base.seg.Segment;
import com.vivo.popcorn.cache.Files;
import com.vivo.popcorn.consts.StateDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务参数
 */
public class TaskParams {
    private Files files;
    private String fileName;
    private String host;
    private String referer;
    private Segment firstSegment;
    private Segment lastSegment;
    private Segment currentSegment;
    private StateDetail state;
    private String requestId;

    // 是否可用
    private boolean enabled;
    private long offset;
    private long timeout;

    private Map<String, Object> params;

    /**
     * Defaults are disabled, timeout -1, and a StateDetail built with 1000. Because setState
     * ignores null, state is never null.
     */
    public TaskParams() {
        enabled = false;
        timeout = -1;
        state = new StateDetail(1000);
    }

    /**
     * Empty string, not null, when no Files is set.
     */
    public String getUri() {
        return null == files ? "" : files.uri();
    }

    public String getCacheKey() {
        return files != null ? files.cacheKey() : "";
    }

    public TaskParams setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    /**
     * A null value leaves the previous segment in place, so these setters cannot clear a field.
     */
    public TaskParams setCurrentSegment(Segment value) {
        if (value != null) {
            this.currentSegment = value.clone();
        }
        return this;
    }

    public TaskParams setFiles(Files value) {
        this.files = value;
        return this;
    }

    public TaskParams setState(StateDetail value) {
        if (value != null) {
            this.state = value.clone();
        }
        return this;
    }

    public TaskParams setReferer(String value) {
        this.referer = value;
        return this;
    }

    public TaskParams setParams(Map<String, Object> value) {
        this.params = value;
        return this;
    }

    public TaskParams setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    /**
     * The copy starts from the constructor defaults and then overwrites them. Segments and state
     * are cloned, while files, the strings and offset are copied as references or values.
     */
    @Override
    public TaskParams clone() {
        TaskParams item = new TaskParams();
        item.files = this.files;
        item.enabled = this.enabled;
        item.timeout = this.timeout;
        item.host = this.host;
        item.fileName = this.fileName;
        item.referer = this.referer;
        if (null != this.firstSegment) {
            item.firstSegment = this.firstSegment.clone();
        }
        if (null != this.currentSegment) {
            item.currentSegment = this.currentSegment.clone();
        }
        if (null != this.lastSegment) {
            item.lastSegment = this.lastSegment.clone();
        }
        if (null != this.state) {
            item.state = this.state.clone();
        }
        item.requestId = this.requestId;
        item.offset = this.offset;
        // A null or empty map leaves params null in the copy. A non-empty map is copied into a new
        // HashMap whose values are shared with the original.
        if (this.params != null && this.params.size() > 0) {
            item.params = new HashMap<>(this.params);
        }
        return item;
    }

    public TaskParams setTimeout(long value) {
        this.timeout = value;
        return this;
    }

    public TaskParams setFirstSegment(Segment value) {
        if (value != null) {
            this.firstSegment = value.clone();
        }
        return this;
    }

    public TaskParams setFileName(final String value) {
        this.fileName = value;
        return this;
    }

    public TaskParams setLastSegment(Segment value) {
        if (value != null) {
            this.lastSegment = value.clone();
        }
        return this;
    }

    public TaskParams setRequestId(String value) {
        this.requestId = value;
        return this;
    }

    public boolean isComplete() {
        return files != null && files.complete();
    }

    public String getFileName() {
        return fileName;
    }

    public TaskParams setHost(String value) {
        this.host = value;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Segment getLastSegment() {
        return lastSegment;
    }

    /**
     * Falls back to 800 * 1024 = 819200 when no Files is set.
     */
    public long getLimitBufferSize() {
        return files != null ? files.limitBufferSize() : 800L * 1024L;
    }

    public String getRequestId() {
        return requestId;
    }

    public Segment getCurrentSegment() {
        return currentSegment;
    }

    public StateDetail getState() {
        return state;
    }

    /**
     * -1 signals that no Files is set.
     */
    public long getTotalSize() {
        return files != null ? files.totalSize() : -1L;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public long getTimeout() {
        return timeout;
    }
}
