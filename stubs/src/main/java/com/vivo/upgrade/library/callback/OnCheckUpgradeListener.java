package com.vivo.upgrade.library.callback;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

/**
 * Stand-in for the vendor self-upgrade SDK's check callback (the SDK is not served by any
 * registry). code 0 means a version was found and info describes it.
 */
public interface OnCheckUpgradeListener {
    void onCheckUpgrade(int code, AppUpgradeInfo info);
}
