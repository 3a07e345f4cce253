/*
 * Stops the chain without notifying the caller when flag bit 16 is set and PatchSupport reports no
 * light-upgrade support. Otherwise it lets the chain continue.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.patch.PatchSupport;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckLightUpgradeEnvChain implements UpgradeCheckChain {
    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        // When bit 16 is clear, the patch support check is skipped and this step never fails.
        if ((NetworkFlagHolder.sFlagLocal.get() & 16) == 16 && !PatchSupport.instance.supportsLightUpgrade()) {
            Logger.error("CheckLightUpgradeEnvChain", "current patch version don't support LightUpgrade");
            return false;
        }
        return true;
    }
}
