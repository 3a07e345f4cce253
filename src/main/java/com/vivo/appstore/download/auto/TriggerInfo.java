/*
 * Holds a numeric trigger type and a string key; only the constructor sets them.
 */
package com.vivo.appstore.download.auto;

public class TriggerInfo {

    private int type;
    private String key;

    public TriggerInfo(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }
}
