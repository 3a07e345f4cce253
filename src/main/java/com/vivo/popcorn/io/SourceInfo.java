package com.vivo.popcorn.io;

/**
 * What an opened {@link DataSource} learnt about its content.
 */
public class SourceInfo {
    private final long length;
    private final String mimeType;

    public SourceInfo(long length, String mimeType) {
        this.length = length;
        this.mimeType = mimeType;
    }

    public long length() {
        return length;
    }

    public String mimeType() {
        return mimeType;
    }
}
