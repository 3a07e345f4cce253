package com.vivo.analytics.reportconfig;

/**
 * The server's setting for one event id: the network it may go up on (-1 unset, 0 any, 1 wifi
 * only), how it goes up (-1 unset, 0 delayed, 1 immediately), whether it is forbidden and whether
 * it counts against the flow limit.
 */
public final class EventConfig {
    private final String id;
    private final int net;
    private final int up;
    private final boolean forbid;
    private final boolean flowLimit;

    private EventConfig(EventConfigBuilder b) {
        this.id = b.id;
        this.net = b.net;
        this.up = b.up;
        this.forbid = b.forbid;
        this.flowLimit = b.flowLimit;
    }

    public String getId() {
        return id;
    }

    public int getNet() {
        return net;
    }

    public int getUp() {
        return up;
    }

    public boolean isForbid() {
        return forbid;
    }

    public boolean isFlowLimit() {
        return flowLimit;
    }

    @Override
    public String toString() {
        return "EventConfig{id=" + id + ", net=" + net + ", up=" + up + ", forbid=" + forbid + ", fl=" + flowLimit + "}";
    }

    public static final class EventConfigBuilder {
        private String id = "";
        private int net = -1;
        private int up = -1;
        private boolean forbid;
        private boolean flowLimit;

        public EventConfigBuilder setId(String id) {
            this.id = id != null ? id : "";
            return this;
        }

        public EventConfigBuilder setNet(int net) {
            this.net = net;
            return this;
        }

        public EventConfigBuilder setUp(int up) {
            this.up = up;
            return this;
        }

        public EventConfigBuilder setForbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }

        public EventConfigBuilder setFlowLimit(boolean flowLimit) {
            this.flowLimit = flowLimit;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
