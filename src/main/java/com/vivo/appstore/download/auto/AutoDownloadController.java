/*
 * Declares the checks and actions an auto-download trigger needs: enablement, whether it may fire
 * or resume, timing, and network availability.
 */
package com.vivo.appstore.download.auto;

public interface AutoDownloadController {
    boolean isAutoDownloadEnabled();

    boolean canTrigger(int triggerType);

    AutoDownloadHelper.TriggerResult triggerAutoDownload(int triggerType);

    void updateLastTime(long time);

    boolean isTimeout(long nowTime);

    boolean canResume(int triggerType);

    void recordTime(long time);

    boolean isNetworkAvailable();
}
