package com.vivo.analytics.internal.model;

/**
 * One payload of the upload: its JSON text (content), the common block it was built with, the
 * identifier flags its events carry, and once encrypted the bytes that go up with the protocol
 * that tells how they were made. ptType names the payload's layout (the converter's), ptIndex its
 * place in the session's payloads.
 */
public class EventEntity {
    /** content goes up as UTF-8 JSON. */
    public static final int PROTOCOL_PLAIN = 0;
    /** data is AES/CBC/PKCS5 of the JSON, the 16-byte IV first. */
    public static final int PROTOCOL_AES = 1;
    /** as PROTOCOL_AES, of the GZIP of the JSON. */
    public static final int PROTOCOL_GZIP_AES = 2;

    private final String appId;
    private int ptType;
    private int ptIndex;
    private int protocol = PROTOCOL_PLAIN;
    private int flags;
    private String content;
    private String common;
    private byte[] data;

    public EventEntity(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public int getPtType() {
        return ptType;
    }

    public void setPtType(int ptType) {
        this.ptType = ptType;
    }

    public int getPtIndex() {
        return ptIndex;
    }

    public void setPtIndex(int ptIndex) {
        this.ptIndex = ptIndex;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    /** The bytes that go up: the encrypted payload, or content's UTF-8 while unencrypted. */
    public byte[] getData() {
        if (data == null && content != null) {
            return content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
