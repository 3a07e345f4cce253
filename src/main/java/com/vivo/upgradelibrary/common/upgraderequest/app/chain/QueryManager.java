package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryListenerAdapter;

/** Starts and stops upgrade queries. */
public interface QueryManager {
    void query(String pkgName, UpgradeConfigure configure, UpgradeQueryListenerAdapter listener,
            OnExitApplicationCallback exitCallback);

    void stopQuery();
}
