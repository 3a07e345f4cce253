package com.vivo.framework.customcenter;

/**
 * Stand-in for the system's custom-center service for pre-installed files (a framework API no
 * registry serves). The service is absent here: it reports itself unavailable and every
 * operation fails with -1.
 */
public final class YzfswjManager {
    private static final YzfswjManager INSTANCE = new YzfswjManager();

    private YzfswjManager() {
    }

    public static YzfswjManager getInstance() {
        return INSTANCE;
    }

    public static boolean isAvailableStatic() {
        return false;
    }

    public int addAttribution(String filePath, String appName, String attribution) {
        return -1;
    }

    public int copy(String packageName, String fileName) {
        return -1;
    }

    public int deleteFile(String packageName, boolean del) {
        return -1;
    }

    public String getVersion() {
        return null;
    }

    public int removeAttribution(String filePath, String appName, boolean forceRemove) {
        return -1;
    }

    public int writeFile(String filePath, byte[] data) {
        return -1;
    }
}
