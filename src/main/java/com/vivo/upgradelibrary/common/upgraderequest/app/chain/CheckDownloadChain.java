/*
 * Decides what to do when the update's package already has a DownloadState whose status is 50; a
 * missing state counts as 40, so it never matches. Without flag bit 16, that case reports result 6
 * to the caller and stops the chain. With bit 16 set, the step instead stops the current upgrade
 * if its level is 2, 7 or 8, and the chain continues. In every other case it returns true.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckDownloadChain implements UpgradeCheckChain {
    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        if ((NetworkFlagHolder.sFlagLocal.get() & 16) != 16) {
            DownloadState state = BridgeStateHolder.registry.states.get(infoIn.getPkgName());
            // Status 50 is the only value acted on here. For example, a package with no registered
            // state reads as 40 and passes.
            if ((state != null ? state.status.get() : 40) == 50) {
                chainManager.callResultToCaller(6, infoIn, 4);
                return false;
            }
        } else {
            DownloadState state = BridgeStateHolder.registry.states.get(infoIn.getPkgName());
            if ((state != null ? state.status.get() : 40) == 50) {
                ModuleBridge bridge = ModuleBridge.instance;
                BaseUpgrade runningUpgrade = bridge.currentUpgrade;
                // Only a running upgrade at level 2, 7 or 8 is stopped. A running upgrade at any
                // other level keeps running, and the chain still proceeds.
                if (runningUpgrade != null && (runningUpgrade.getUpgradeLevel() == 2
                        || runningUpgrade.getUpgradeLevel() == 7 || runningUpgrade.getUpgradeLevel() == 8)) {
                    BaseUpgrade oldTask = bridge.currentUpgrade;
                    if (oldTask != null) {
                        Logger.info("CheckDownloadChain", "silent downloading , this is light mode , stop other silent downloading " + chainManager.getTaskId());
                        oldTask.stopUpgrade();
                    }
                }

            }
            Logger.debug("CheckDownloadChain", "light mode , unRegisterAllSilentTiming");
        }
        return true;
    }
}
