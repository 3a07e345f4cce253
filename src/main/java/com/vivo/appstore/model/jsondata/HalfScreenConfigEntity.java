/*
 * Config bean for a half-screen popup: an enable switch off by default, interval and count limits,
 * an auto-download flag, a valid time, and channel and protocol string lists exposed through
 * getters only.
 */
package com.vivo.appstore.model.jsondata;

import java.util.ArrayList;
import java.util.List;

public class HalfScreenConfigEntity {
    public boolean enable = false;
    public int popInterval = 72;
    public int hpPopTimes = 1;
    public boolean autoDl = true;
    public int validTime = 1000;
    private ArrayList<String> whiteChannels;
    private ArrayList<String> blackProtocols;

    /**
     * Returns the stored list itself, so callers may see null and any change affects this object.
     */
    public List<String> getBlackProtocols() {
        return blackProtocols;
    }

    public List<String> getWhiteChannels() {
        return whiteChannels;
    }

    @Override
    public String toString() {
        return "HalfScreenConfigEntity{" +
                "enable=" + enable +
                ", popInterval=" + popInterval +
                ", whiteChannels='" + whiteChannels + '\'' +
                ", autoDl=" + autoDl +
                ", validTime=" + validTime +
                '}';
    }
}
