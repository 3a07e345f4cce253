/*
 * Gate for auto-update downloads; AutoUpdateManagerImpl calls checkConditions at the start of
 * every download attempt and skips the download when it returns false.
 */
package com.vivo.appstore.autoupdate;

public interface AutoUpdateCondition {
    boolean checkConditions();

    boolean isDownloadAllowed();

    void registerCallback(AutoUpdateCallback callback);

    void release();
}
