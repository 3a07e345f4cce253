/*
 * Thin wrapper that takes the instance from YzfswjManager.getInstance() once at construction and
 * forwards every instance call to it, returning its int or String result unchanged. isAvailable is
 * static and needs no wrapper instance.
 */
package com.vivo.customcenter;

import com.vivo.framework.customcenter.YzfswjManager;

public class YzfswjSDKManager {

    /**
     * Fixed at construction, so all calls on one wrapper go to the same manager instance.
     */
    private final YzfswjManager mManager;

    public YzfswjSDKManager() {
        mManager = YzfswjManager.getInstance();
    }

    public static boolean isAvailable() {
        return YzfswjManager.isAvailableStatic();
    }

    public int addAttribution(String filePath, String appName, String attribution) {
        return mManager.addAttribution(filePath, appName, attribution);
    }

    public int copy(String packageName, String fileName) {
        return mManager.copy(packageName, fileName);
    }

    public int deleteFile(String packageName, boolean del) {
        return mManager.deleteFile(packageName, del);
    }

    public String getVersion() {
        return mManager.getVersion();
    }

    public int removeAttribution(String filePath, String appName, boolean forceRemove) {
        return mManager.removeAttribution(filePath, appName, forceRemove);
    }

    public int writeFile(String filePath, byte[] data) {
        return mManager.writeFile(filePath, data);
    }

}
