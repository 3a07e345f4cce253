package com.vivo.cleansdk;

/**
 * Updates the clean-rule database from the rule server: check, download, cancel.
 */
public interface IUpdateManager {
    void checkPackageNewVersion();

    boolean checkDataVersionUpdate();

    long getLastUpdateTime();

    void startDownload(UpdateInfo info);

    void cancelUpdate();

    void release();
}
