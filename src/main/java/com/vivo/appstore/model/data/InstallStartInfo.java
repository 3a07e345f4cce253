package com.vivo.appstore.model.data;

/**
 * The install being followed: its package and when it started (elapsedRealtime, ms). Kept as
 * JSON in the settings, so that a restart goes on from it.
 */
public class InstallStartInfo {
    public String packageName;
    public Long startTime;
}
