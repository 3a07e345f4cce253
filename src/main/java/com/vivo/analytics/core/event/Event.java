package com.vivo.analytics.core.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the events the analytics SDK queues and uploads: an id, string params, the pierce
 * (privacy) params that travel apart from the plain ones, and the flags the uploader reads.
 */
public abstract class Event {
    private String eventId;
    private Map<String, String> params;
    private Map<String, String> pierceParams;
    private boolean interceptPierce;
    private boolean encryptEnable;
    private int identifiers;
    private int overseaIdentifiers = Integer.MAX_VALUE;
    private final long createTime = System.currentTimeMillis();
    private String netType;
    private String netName;
    private String userId;
    private boolean foreground = true;
    /** The pipeline's report state (EventAccessor, EventHelper). */
    int index;
    Map<String, String> extParams;
    org.json.JSONObject json;
    /** From the server's setting for the event id (EventHelper): -1 unset. */
    int netLimit = -1;
    int upType = -1;
    boolean forbid;
    boolean flowLimit;

    protected Event(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public boolean isInterceptPierce() {
        return interceptPierce;
    }

    public void setInterceptPierce(boolean interceptPierce) {
        this.interceptPierce = interceptPierce;
    }

    public boolean isEncryptEnable() {
        return encryptEnable;
    }

    public void setEncryptEnable(boolean encryptEnable) {
        this.encryptEnable = encryptEnable;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(int identifiers) {
        this.identifiers = identifiers;
    }

    /** Integer.MAX_VALUE means unset: the SDK's default oversea identifier applies. */
    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    public void setOverseaIdentifiers(int overseaIdentifiers) {
        this.overseaIdentifiers = overseaIdentifiers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventId + ", " + params + "}";
    }
}
