package com.vivo.upgrade.library.callback;

/**
 * Stand-in for the vendor self-upgrade SDK's install callback (not served by any registry).
 */
public interface OnInstallListener {
    void onInstall(String packageName, boolean isSuccess);
}
