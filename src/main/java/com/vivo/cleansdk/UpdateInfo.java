package com.vivo.cleansdk;

/**
 * What a rule-update check found: where the new rules are and how big they are.
 */
public class UpdateInfo {
    private final String downloadUrl;
    private final long downloadSize;
    private final long version;

    public UpdateInfo(String downloadUrl, long downloadSize, long version) {
        this.downloadUrl = downloadUrl;
        this.downloadSize = downloadSize;
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getVersion() {
        return version;
    }
}
