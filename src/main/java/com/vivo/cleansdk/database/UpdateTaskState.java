/*
 * Mutable holder for the state of one update task: raw bytes, a label, a position, result and
 * extra string maps, type, new version, old count, message, update size and a begin/end index
 * pair. It has no logic of its own; callers fill it with setters and read it back with getters.
 */
package com.vivo.cleansdk.database;

import java.util.HashMap;

public class UpdateTaskState {
    /**
     * The only field with no initial value, so getRawBytes returns null until setRawBytes is
     * called.
     */
    private byte[] rawBytes;
    private String label = "";
    private int position = 0;
    /**
     * Both maps start empty, not null, so callers can put into them at once; setResultMap and
     * setExtraMap replace the map object, and may set it to null.
     */
    private HashMap<String, String> resultMap = new HashMap();
    private int type = 0;
    private int newVersion = 0;
    private HashMap<String, String> extraMap = new HashMap();
    private int oldCount = 0;
    private String message = "";
    private int updateSize = 0;
    /**
     * beginIndex and endIndex start at -1, which no valid position can take, so -1 marks an index
     * that has not been set.
     */
    private int beginIndex = -1;
    private int endIndex = -1;

    public byte[] getRawBytes() {
        return this.rawBytes;
    }

    public void setRawBytes(byte[] bytes) {
        this.rawBytes = bytes;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public HashMap<String, String> getResultMap() {
        return this.resultMap;
    }

    /**
     * The map passed in is stored by reference, so later changes made by the caller show through
     * getResultMap.
     */
    public void setResultMap(HashMap<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNewVersion() {
        return this.newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public HashMap<String, String> getExtraMap() {
        return this.extraMap;
    }

    public void setExtraMap(HashMap<String, String> extra) {
        this.extraMap = extra;
    }

    public int getOldCount() {
        return this.oldCount;
    }

    public void setOldCount(int count) {
        this.oldCount = count;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public int getUpdateSize() {
        return this.updateSize;
    }

    public void setUpdateSize(int updateSize) {
        this.updateSize = updateSize;
    }

    public int getBeginIndex() {
        return this.beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
